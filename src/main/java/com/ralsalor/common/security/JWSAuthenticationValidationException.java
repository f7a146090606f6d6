package com.ralsalor.common.security;

/**
 * Thrown when a JWS can't be read or its signature doesn't hold; the code tells why.
 */
public class JWSAuthenticationValidationException extends Exception {

	private static final long serialVersionUID = 1L;

	public enum JWSAuthValidationExceptionCode {
		INVALID_PARTS_COUNT,
		MALFORMED_HEADER,
		UNSUPPORTED_ALGORITHM,
		INVALID_SIGNATURE,
		UNSUPPORTED_ENCODING,
		INVALID_KEY,
		INVALID_CERTIFICATE
	}

	/**
	 * A null code never gets here: the constructor fails at code.name() first.
	 */
	private final JWSAuthValidationExceptionCode code;

	public JWSAuthenticationValidationException(JWSAuthValidationExceptionCode code) {
		// The message is the constant's name, so renaming a constant changes the text that is
		// logged.
		super(code.name());
		this.code = code;
	}

	public JWSAuthenticationValidationException(JWSAuthValidationExceptionCode code, Throwable cause) {
		super(code.name(), cause);
		this.code = code;
	}

	public JWSAuthValidationExceptionCode getCode() {
		return code;
	}
}
