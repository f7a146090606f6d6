package com.ralsalor.common.security;

import com.ibm.json.java.JSONObject;
import com.ralsalor.common.security.JWSAuthenticationValidationException.JWSAuthValidationExceptionCode;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;
import java.util.StringTokenizer;

import org.apache.commons.codec.binary.Base64;

/**
 * A higher level object interface to JWS (JSON Web Signature).
 */
public class JWSParts {

	private static final String ALG = "alg";
	private static final String JPK = "jpk";
	private static final String X5C = "x5c";
	private static final String MOD = "mod";
	private static final String EXP = "exp";
	private static final String RSA = "RSA";

	private static final String SHA_256_WITH_RSA = "SHA256withRSA";
	private static final String RS_256 = "RS256";

	private static final String UTF8 = "UTF-8";

	public final String header64;
	public final String payload64;
	public final String signature64;
	public final JSONObject header;
	public final JSONObject payload;
	public final byte[] signature;

	private PublicKey publicKey;
	private X509Certificate x509Certificate;

	public JWSParts(String jws)
			throws UnsupportedEncodingException, IOException,
			JWSAuthenticationValidationException {

		// This form always verifies the signature before returning.
		this(jws, true);
		// Signature is validated.
	}

	/**
	 * @param jws
	 *      the serialized jws
	 * @param doValidate         
	 *      whether to validate the signature after deserializing.
	 */
	public JWSParts(String jws, boolean doValidate) throws IOException,
			JWSAuthenticationValidationException {

		// StringTokenizer skips empty tokens. "h.p.s" gives three parts, but "h..s" gives two and
		// is rejected.
		StringTokenizer st = new StringTokenizer(jws, ".");
		if (st.countTokens() != 3) {
			throw new JWSAuthenticationValidationException(
					JWSAuthValidationExceptionCode.INVALID_PARTS_COUNT);
		}
		header64 = st.nextToken();
		payload64 = st.nextToken();
		signature64 = st.nextToken();
		// A header or payload that is valid JSON but not an object throws ClassCastException out
		// of the constructor unwrapped.
		header = (JSONObject) JSONObject.parse(new String(Base64
				.decodeBase64(header64), "UTF-8"));
		payload = (JSONObject) JSONObject.parse(new String(Base64
				.decodeBase64(payload64), "UTF-8"));
		signature = Base64.decodeBase64(signature64);
		// With doValidate false, the parts are parsed but not verified. validateSignature must run
		// before the payload is relied on.
		if (doValidate) {
			validateSignature();
		}
	}

	/**
	 * Validate the signature of the JSON Web Signature.
	 * 
	 */
	public void validateSignature() throws JWSAuthenticationValidationException {
		// jpk is checked first, so a header carrying both jpk and x5c is verified with the
		// embedded key only.
		if (header.containsKey(JPK)) {
			// We only support RSA keys for now.
			validateWithPublicKey();
		} else if (header.containsKey(X5C)) {
			validateWithCertificate();
		} else {
			throw new JWSAuthenticationValidationException(
					JWSAuthValidationExceptionCode.MALFORMED_HEADER);
		}
	}

	private void validateWithPublicKey() throws JWSAuthenticationValidationException{

		try {
			// verify key algorithm matches
			if (header.get(ALG) == null || header.get(JPK) == null) {
				throw new JWSAuthenticationValidationException(
						JWSAuthValidationExceptionCode.MALFORMED_HEADER);
			}

			if (!(header.get(JPK) instanceof JSONObject)) {
				throw new JWSAuthenticationValidationException(
						JWSAuthValidationExceptionCode.MALFORMED_HEADER);
			}

			JSONObject jpkJson = (JSONObject) header.get(JPK);

			// All three key members must be present before any decoding starts.
			if (jpkJson.get(ALG) == null || jpkJson.get(MOD) == null
					|| jpkJson.get(EXP) == null) {
				throw new JWSAuthenticationValidationException(
						JWSAuthValidationExceptionCode.MALFORMED_HEADER);
			}

			// TODO make this a list someday.
			if (!RSA.equals(jpkJson.get(ALG))) {
				throw new JWSAuthenticationValidationException(
						JWSAuthValidationExceptionCode.UNSUPPORTED_ALGORITHM);
			}

			// Sign 1 reads the bytes as an unsigned big-endian number. The leading zero byte that
			// toByteArray can add on the signing side therefore does no harm.
			BigInteger mod = new BigInteger(1, Base64
					.decodeBase64((String) jpkJson.get(MOD)));
			BigInteger exp = new BigInteger(1, Base64
					.decodeBase64((String) jpkJson.get(EXP)));

			// instantiate the keys.
			RSAPublicKeySpec rsaKeyspec = new RSAPublicKeySpec(mod, exp);
			publicKey = KeyFactory.getInstance(RSA).generatePublic(rsaKeyspec);

			// verify the signature.
			Signature signature = Signature.getInstance(SHA_256_WITH_RSA);
			signature.initVerify(publicKey);
			// The signed input is the encoded header and payload exactly as received, joined by a
			// dot. Any change to either part fails verification.
			signature.update((header64 + "." + payload64).getBytes(UTF8));

			if (!signature.verify(this.signature)) {
				throw new JWSAuthenticationValidationException(
						JWSAuthValidationExceptionCode.INVALID_SIGNATURE);
			}
		} catch (UnsupportedEncodingException usee) {
			throw new JWSAuthenticationValidationException(
					JWSAuthValidationExceptionCode.UNSUPPORTED_ENCODING, usee);
		} catch (ClassCastException cce) {
			throw new JWSAuthenticationValidationException(
					JWSAuthValidationExceptionCode.MALFORMED_HEADER, cce);
		} catch (NoSuchAlgorithmException nsae) {
			// A missing algorithm is a platform problem rather than bad input, so it is rethrown
			// unchecked.
			throw new RuntimeException(nsae);
		} catch (InvalidKeySpecException ikse) {
			throw new RuntimeException(ikse);
		} catch (InvalidKeyException ikee) {
			throw new JWSAuthenticationValidationException(
					JWSAuthValidationExceptionCode.INVALID_KEY, ikee);
		} catch (SignatureException se) {
			throw new RuntimeException(se);
		}
	}

	private void validateWithCertificate() throws JWSAuthenticationValidationException {
		try {
			// verify key algorithm matches
			if (header.get(ALG) == null || header.get(X5C) == null) {
				throw new JWSAuthenticationValidationException(
						JWSAuthValidationExceptionCode.MALFORMED_HEADER);
			}
			// x5c is read as a single Base64 DER certificate string. A JSON array here ends as
			// MALFORMED_HEADER through the ClassCastException handler.
			byte[] encodedCert = Base64.decodeBase64((String) header.get(X5C));

			// Create the input stream to read the certificate.
			InputStream inStream = new ByteArrayInputStream(encodedCert);
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			x509Certificate = (X509Certificate) cf
					.generateCertificate(inStream);

			// verify the signature.
			Signature signature = Signature.getInstance(SHA_256_WITH_RSA);
			// Only the signature is checked against the certificate's key. Judging who issued the
			// certificate is left to callers through getCertificate().
			signature.initVerify(x509Certificate);
			signature.update((header64 + "." + payload64).getBytes(UTF8));

			if (!signature.verify(this.signature)) {
				throw new JWSAuthenticationValidationException(
						JWSAuthValidationExceptionCode.INVALID_SIGNATURE);
			}
		} catch (UnsupportedEncodingException usee) {
			throw new JWSAuthenticationValidationException(
					JWSAuthValidationExceptionCode.UNSUPPORTED_ENCODING, usee);
		} catch (ClassCastException cce) {
			throw new JWSAuthenticationValidationException(
					JWSAuthValidationExceptionCode.MALFORMED_HEADER, cce);
		} catch (NoSuchAlgorithmException nsae) {
			throw new RuntimeException(nsae);
		} catch (InvalidKeyException ikee) {
			throw new JWSAuthenticationValidationException(
					JWSAuthValidationExceptionCode.INVALID_KEY, ikee);
		} catch (SignatureException se) {
			throw new RuntimeException(se);
		} catch (CertificateException ce) {
			throw new JWSAuthenticationValidationException(
					JWSAuthValidationExceptionCode.INVALID_CERTIFICATE, ce);
		}
	}

	/**
	 * This constructor creates a signed JWSParts object whose header
	 * carries the RSA public key.
	 * <p>
	 * 
	 * @param payload
	 * @param privateKey
	 *      the private key to use for signing the jws
	 * @param publicKey
	 *      the public key used for signing
	 */
	public JWSParts(JSONObject payload, PrivateKey privateKey,
			RSAPublicKey publicKey) {
		// Kept so getPublicKey() returns it without any validation step.
		this.publicKey = publicKey;
		this.payload = payload;

		// compute the base64 of the payload.
		payload64 = Base64.encodeBase64URLSafeString(payload.toString()
				.getBytes(Charset.forName(UTF8)));

		// set the header and compute the base64 of the header.
		header = new JSONObject();
		// RS256 is the JWS name for the SHA256withRSA used by createSignature.
		header.put(ALG, RS_256);
		JSONObject pkJson = new JSONObject();

		pkJson.put(ALG, RSA);
		// toByteArray is two's complement and may start with a zero byte. The reading side's
		// BigInteger(1, ...) accepts it.
		String mod = Base64.encodeBase64URLSafeString(publicKey.getModulus()
				.toByteArray());
		pkJson.put(MOD, mod);
		String exp = Base64.encodeBase64URLSafeString(publicKey
				.getPublicExponent().toByteArray());
		pkJson.put(EXP, exp);

		header.put(JPK, pkJson);
		// header64 and payload64 must both be set before createSignature, which signs header64 +
		// "." + payload64.
		header64 = Base64.encodeBase64URLSafeString(header.toString()
				.getBytes(Charset.forName(UTF8)));

		// create signature
		signature = createSignature(privateKey);
		signature64 = Base64.encodeBase64URLSafeString(signature);
	}

	/**
	 * This constructor creates a JWSParts object and returns it. Provide the
	 * certificate along with the other inputs.
	 * <p>
	 * 
	 * @param payload
	 * @param privateKey
	 *      the private key to use for signing the jws
	 * @param certificate
	 *      the certificate corresponding to the private key.
	 */
	public JWSParts(JSONObject payload, PrivateKey privateKey,
			X509Certificate certificate) {
		this.x509Certificate = certificate;
		this.payload = payload;

		payload64 = Base64.encodeBase64URLSafeString(payload.toString()
				.getBytes(Charset.forName(UTF8)));

		// set the header and compute the base64 of the header.
		header = new JSONObject();
		header.put(ALG, RS_256);
		byte[] cert;
		try {
			cert = certificate.getEncoded();
			// URL-safe Base64; decodeBase64 on the reading side accepts this alphabet.
			String x5cValue = Base64.encodeBase64URLSafeString(cert);
			header.put(X5C, x5cValue);
		} catch (CertificateEncodingException e) {
			// not recoverable
			throw new RuntimeException(e);
		}

		header64 = Base64.encodeBase64URLSafeString(header.toString()
				.getBytes(Charset.forName(UTF8)));

		// create signature
		signature = createSignature(privateKey);
		signature64 = Base64.encodeBase64URLSafeString(signature);
	}

	private byte[] createSignature(PrivateKey privateKey) {
		try {
			// Create signature
			Signature sig = Signature.getInstance(SHA_256_WITH_RSA);
			sig.initSign(privateKey);
			sig.update((header64 + "." + payload64).getBytes(UTF8));
			return sig.sign();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public String asString() {
		// Compact form, parsed back by JWSParts(String).
		return header64 + "." + payload64 + "." + signature64;
	}

	/**
	 * @return the public key used to sign or verify the signature. Note that
	 *         this is null unless it was given to the constructor or read
	 *         from the header by validateSignature.
	 */
	public PublicKey getPublicKey() {
		return publicKey;
	}

	/**
	 * @return the certificate used to sign or verify the signature. Note that
	 *         this is null unless it was given to the constructor or read
	 *         from the header by validateSignature.
	 */
	public X509Certificate getCertificate() {
		return x509Certificate;
	}

}
