package com.ralsalor.common.security;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.X509V3CertificateGenerator;

/**
 * Builds X.509 v3 certificates signed with SHA256withRSA. Each one can carry an optional UTF-8
 * string in an extension.
 */
public class CertificateGenerator {
	
	private static final SecureRandom SECURE_RANDOM = new SecureRandom();
	private static final BouncyCastleProvider PROVIDER = new BouncyCastleProvider();
	private static final String SIGNATURE_ALGORITHM = "SHA256withRSA";
	private static final String RALSALOR_EXTENSION_OID = "1.2.3.4.5";
	static {
		// Registered once at class load, so the provider name passed to generate() resolves.
		Security.addProvider(PROVIDER);
	}
	
	/** 
	 * @param clientPublicKey the client public key
	 * @param clientDN the client DN
	 * @param wlExtensionStr the additional data to be included in the certificate. 
	 * @param caCert the CA certificate of the intermediate CA that will sign this certificate. if null, this means 
	 * 		  that we are a self signed CA.
	 * @param caPrivateKey the private key of the intermediate CA that will sign this certificate.
	 * @return a X.509 certificate
	 * @throws CertificateEncodingException 
	 * @throws InvalidKeyException 
	 * @throws NoSuchProviderException 
	 * @throws NoSuchAlgorithmException 
	 * @throws SignatureException 
	 */
	public static X509Certificate generateCertificate(PublicKey clientPublicKey, String clientDN, String wlExtensionStr, X509Certificate caCert, PrivateKey caPrivateKey) throws NoSuchAlgorithmException, CertificateEncodingException, NoSuchProviderException, SignatureException, InvalidKeyException, UnsupportedEncodingException {
		Date startDate = new Date(System.currentTimeMillis());

		Calendar cal = Calendar.getInstance();
		cal.setTime(startDate);
		// Validity runs from now until 50 years later.
		cal.add(Calendar.YEAR, 50);
		Date expiryDate = cal.getTime();
		
		// 64 random bits give a value in the range 0 to 2^64 - 1.
		BigInteger serialNumber = new BigInteger(64, SECURE_RANDOM);

		// Prepare certificate parameters.
		if (serialNumber.compareTo((new BigInteger("0"))) < 0) {
            serialNumber = serialNumber.negate();
        }
		X509V3CertificateGenerator certGen = new X509V3CertificateGenerator();
		
		X500Principal subjectName = new X500Principal(clientDN);
		// With no caCert, issuer equals subject. caPrivateKey must then pair with clientPublicKey
		// for the certificate to verify.
		X500Principal issuerName = (caCert != null ? caCert.getSubjectX500Principal() : subjectName); // If caCert is null we are self signed.

		certGen.setSerialNumber(serialNumber);
		certGen.setIssuerDN(issuerName);
		certGen.setNotBefore(startDate);
		certGen.setNotAfter(expiryDate);
		certGen.setSubjectDN(subjectName); 
		certGen.setPublicKey(clientPublicKey);
		
		// Add additional data as an extension
		if (wlExtensionStr != null) {
			byte[] wlExtensionBytes = wlExtensionStr.getBytes("UTF-8");
			// Non-critical, so verifiers that do not know this OID still accept the certificate.
			certGen.addExtension(RALSALOR_EXTENSION_OID, false, wlExtensionBytes);
		}
		certGen.setSignatureAlgorithm(SIGNATURE_ALGORITHM);
		return certGen.generate(caPrivateKey, PROVIDER.getName());
	}
	
	public static String getWlExtension(X509Certificate certificate) throws IOException {
		String extensionStr = null;
		
		byte[] extensionValue = certificate.getExtensionValue(RALSALOR_EXTENSION_OID);
		if (extensionValue != null) {
			// getExtensionValue returns the value wrapped in a DER OCTET STRING. Unwrapping it
			// once yields the bytes added by generateCertificate.
			byte[] extensionBytes = DEROctetString.getInstance(DEROctetString.fromByteArray(extensionValue)).getOctets();
			extensionStr = new String(extensionBytes, "UTF-8");
		}
		
		// Null when the certificate has no such extension.
		return extensionStr;
	}

}
