/*
 * Creates JWS strings and access tokens with one RSA key pair, reads them back, and checks the
 * error code for each tampered or malformed form. The pair `keys` signs everything valid, and
 * `other` serves for the wrong-key and second-certificate cases. Tampered forms are made by
 * splitting a good JWS on '.' and swapping in a new Base64URL header or payload. failure() turns
 * each rejected parse into its code for comparison.
 */
package com.ralsalor.common.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;

import org.apache.commons.codec.binary.Base64;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ibm.json.java.JSONObject;
import com.ralsalor.common.security.JWSAuthenticationValidationException.JWSAuthValidationExceptionCode;
import com.ralsalor.common.security.oauth.AccessTokenException;
import com.ralsalor.common.security.oauth.AccessTokenParser;
import com.ralsalor.common.security.oauth.RalsalorAccessToken;

/** Signs JWS and access tokens, then reads them back; tampered ones fail with their code. */
class JWSPartsTest {
    /**
     * Both pairs are generated once for the class, because 2048-bit RSA generation is slow. No
     * test changes them.
     */
    static KeyPair keys;
    static KeyPair other;

    @BeforeAll
    static void keys() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        keys = gen.generateKeyPair();
        other = gen.generateKeyPair();
    }

    @SuppressWarnings("unchecked")
    static JSONObject payload(String user) {
        JSONObject p = new JSONObject();
        p.put("user", user);
        return p;
    }

    /**
     * Fails the test unless parsing throws, and returns the exception's code.
     */
    static JWSAuthValidationExceptionCode failure(String jws) {
        return assertThrows(JWSAuthenticationValidationException.class, () -> new JWSParts(jws)).getCode();
    }

    @Test
    void signedWithPublicKeyValidatesAndTamperedFails() throws Exception {
        // The non-ASCII name checks that the payload survives encoding and decoding as UTF-8.
        String jws = new JWSParts(payload("Jos\u00e9"), keys.getPrivate(), (RSAPublicKey) keys.getPublic()).asString();
        JWSParts read = new JWSParts(jws);
        assertEquals("Jos\u00e9", read.payload.get("user"));
        assertEquals(keys.getPublic(), read.getPublicKey());

        String[] parts = jws.split("\\.");
        // Keeps the original header and signature but changes the payload, so only the signature
        // check can reject it.
        String forged = Base64.encodeBase64URLSafeString(payload("admin").toString().getBytes("UTF-8"));
        assertEquals(JWSAuthValidationExceptionCode.INVALID_SIGNATURE, failure(parts[0] + "." + forged + "." + parts[2]));
        assertEquals(JWSAuthValidationExceptionCode.INVALID_PARTS_COUNT, failure(parts[0] + "." + parts[1]));
        // A header with an algorithm but no key is rejected as malformed.
        String bare = Base64.encodeBase64URLSafeString("{\"alg\":\"RS256\"}".getBytes("UTF-8"));
        assertEquals(JWSAuthValidationExceptionCode.MALFORMED_HEADER, failure(bare + "." + parts[1] + "." + parts[2]));
        // The embedded key names DSA, so parsing stops with an unsupported-algorithm code.
        String dsa = Base64.encodeBase64URLSafeString("{\"alg\":\"RS256\",\"jpk\":{\"alg\":\"DSA\",\"mod\":\"AQ\",\"exp\":\"AQ\"}}".getBytes("UTF-8"));
        assertEquals(JWSAuthValidationExceptionCode.UNSUPPORTED_ALGORITHM, failure(dsa + "." + parts[1] + "." + parts[2]));
    }

    @Test
    void signedWithGeneratedCertificateValidates() throws Exception {
        // A certificate for the same key with a custom extension value. The verify call throws if
        // the certificate is not signed by the matching private key.
        X509Certificate cert = CertificateGenerator.generateCertificate(keys.getPublic(), "CN=device", "app-data", null, keys.getPrivate());
        assertEquals("app-data", CertificateGenerator.getWlExtension(cert));
        cert.verify(keys.getPublic());

        String jws = new JWSParts(payload("u"), keys.getPrivate(), cert).asString();
        assertEquals(cert, new JWSParts(jws).getCertificate());

        String[] parts = jws.split("\\.");
        // "AAAA" can't be parsed as a certificate.
        String badCert = Base64.encodeBase64URLSafeString("{\"alg\":\"RS256\",\"x5c\":\"AAAA\"}".getBytes("UTF-8"));
        assertEquals(JWSAuthValidationExceptionCode.INVALID_CERTIFICATE, failure(badCert + "." + parts[1] + "." + parts[2]));
        // Issued by cert and signed with keys' private key, so its issuer is cert's subject.
        X509Certificate otherCert = CertificateGenerator.generateCertificate(other.getPublic(), "CN=other", null, cert, keys.getPrivate());
        assertEquals(cert.getSubjectX500Principal(), otherCert.getIssuerX500Principal());
        // Uses only the header of a JWS signed by `other`. With payload and signature made by
        // `keys`, the signature no longer matches the header's certificate.
        String signedByOther = new JWSParts(payload("u"), other.getPrivate(), otherCert).asString().split("\\.")[0];
        assertEquals(JWSAuthValidationExceptionCode.INVALID_SIGNATURE, failure(signedByOther + "." + parts[1] + "." + parts[2]));
    }

    @Test
    void accessTokenIsCheckedForIssuerExpiryAndScope() throws Exception {
        // One minute ahead, so the token is still valid while this test runs.
        long later = System.currentTimeMillis() + 60000;
        String token = RalsalorAccessToken.builder(later).userIdentity("alice").deviceIdentity("d1").scope("read")
                .build(keys.getPrivate(), (RSAPublicKey) keys.getPublic()).asString();
        assertEquals("alice", AccessTokenParser.parseToken(token, keys.getPublic(), "read").getUserIdentity());

        // A token checked with the wrong public key gives 401 with invalid_token. A missing scope
        // gives 403. An expiry of 1 ms after the epoch is already past.
        AccessTokenException e = assertThrows(AccessTokenException.class, () -> AccessTokenParser.parseToken(token, other.getPublic()));
        assertEquals(401, e.responseCode);
        assertEquals("invalid_token", e.errorCode);
        e = assertThrows(AccessTokenException.class, () -> AccessTokenParser.parseToken(token, keys.getPublic(), "write"));
        assertEquals(403, e.responseCode);
        String expired = RalsalorAccessToken.builder(1L).scope("read").build(keys.getPrivate(), (RSAPublicKey) keys.getPublic()).asString();
        e = assertThrows(AccessTokenException.class, () -> AccessTokenParser.parseToken(expired, keys.getPublic()));
        assertEquals("access token expired", e.errorDescription);
        // A null token still throws, but with no error code set.
        e = assertThrows(AccessTokenException.class, () -> AccessTokenParser.parseToken(null, keys.getPublic()));
        assertEquals(null, e.errorCode);
    }
}
