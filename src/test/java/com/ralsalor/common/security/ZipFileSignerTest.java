/*
 * Builds an RSA key pair and certificate, stores them in a keystore file, signs a small zip whose
 * comment holds ZipFileSigner's padding string, and verifies the result with the standard
 * Signature API. The signature covers the whole unsigned file, padding included, and replaces the
 * padding in place, so the file keeps its length and every byte before the last 512. A second test
 * checks that CustomizedSSLSocketFactory drops protocols and cipher suites the wrapped factory
 * does not support.
 */
package com.ralsalor.common.security;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Signature;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.codec.binary.Base64;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ralsalor.common.security.directupdate.ZipFileSigner;
import com.ralsalor.common.util.CustomizedSSLSocketFactory;
import com.ralsalor.common.util.KeystoreUtils;

/** Signs a zip with a key from a keystore file; the signature sits in the zip comment's padding. */
class ZipFileSignerTest {
    @TempDir
    Path dir;

    @Test
    void signsZipIntoItsCommentPadding() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        KeyPair keys = gen.generateKeyPair();
        // The key pair signs its own certificate, which the keystore needs as the chain of a
        // private key entry.
        Certificate cert = CertificateGenerator.generateCertificate(keys.getPublic(), "CN=signer", null, null, keys.getPrivate());
        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        ks.load(null, null);
        // One password, pw, protects both the key entry and the store file, and sign() later gets
        // the alias du with it.
        ks.setKeyEntry("du", keys.getPrivate(), "pw".toCharArray(), new Certificate[] { cert });
        File ksFile = dir.resolve("keys.p12").toFile();
        try (FileOutputStream out = new FileOutputStream(ksFile)) {
            ks.store(out, "pw".toCharArray());
        }

        File zip = dir.resolve("update.zip").toFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("www/index.html"));
            out.write("<html/>".getBytes("UTF-8"));
            // The comment is the last field of a zip file, so the padding fills the file's final
            // bytes.
            out.setComment(ZipFileSigner.getPaddingString());
        }
        byte[] unsigned = Files.readAllBytes(zip.toPath());

        KeyStore loaded = KeystoreUtils.loadKeystore(ksFile.getPath(), "pw");
        new ZipFileSigner(Signature.getInstance("SHA256withRSA"), loaded, "du", "pw").sign(zip);

        byte[] signed = Files.readAllBytes(zip.toPath());
        // Equal length shows the signature fit inside the padding, so the comment length recorded
        // in the zip still holds.
        assertEquals(unsigned.length, signed.length);
        // The last 512 bytes are the comment; trimming strips the padding left around the Base64
        // signature.
        String comment = new String(signed, signed.length - 512, 512, "US-ASCII").trim();
        Signature verify = Signature.getInstance("SHA256withRSA");
        verify.initVerify(KeystoreUtils.extractCertificate(loaded, "du").getPublicKey());
        // Verified against the file as it was before signing, padding included.
        verify.update(unsigned);
        assertTrue(verify.verify(Base64.decodeBase64(comment)));
        assertArrayEquals(Arrays.copyOf(unsigned, unsigned.length - 512), Arrays.copyOf(signed, signed.length - 512));
        try (ZipFile z = new ZipFile(zip)) {
            // ZipFile reading the same text back as its comment shows the archive still parses.
            assertEquals(comment, z.getComment().trim());
        }

        // A wrong store password must fail with the keystore-read message.
        Exception e = assertThrows(Exception.class, () -> KeystoreUtils.loadKeystore(ksFile.getPath(), "wrong"));
        assertTrue(e.getMessage().startsWith("Can't read from keystore file"), e.getMessage());
    }

    @Test
    void socketFactoryKeepsOnlySupportedProtocols() throws Exception {
        CustomizedSSLSocketFactory f = new CustomizedSSLSocketFactory(SSLContext.getDefault().getSocketFactory(),
                new String[] { "TLSv1.2", "SSLv9" }, new String[] { "NO_SUCH_SUITE" });
        // SSLv9 and NO_SUCH_SUITE are unknown to the default context, so only TLSv1.2 survives and
        // the suite list is empty.
        assertArrayEquals(new String[] { "TLSv1.2" }, f.getSupportedProtocols());
        assertEquals(0, f.getSupportedCipherSuites().length);
        try (SSLSocket s = (SSLSocket) f.createSocket()) {
            // An unconnected socket from createSocket() already carries the filtered protocol
            // list.
            assertArrayEquals(new String[] { "TLSv1.2" }, s.getEnabledProtocols());
        }
        // No preference keeps the defaults, not every supported suite and protocol.
        SSLSocketFactory plain = SSLContext.getDefault().getSocketFactory();
        try (SSLSocket s = (SSLSocket) new CustomizedSSLSocketFactory(plain, null, null).createSocket();
                SSLSocket d = (SSLSocket) plain.createSocket()) {
            assertArrayEquals(d.getEnabledCipherSuites(), s.getEnabledCipherSuites());
            assertArrayEquals(d.getEnabledProtocols(), s.getEnabledProtocols());
        }
    }
}
