/*
 * Maps each error type to the HTTP status and the error code and description a caller reports, all
 * held in public final fields: 401 for a missing or invalid token, 400 for an invalid request and
 * 403 for insufficient scope.
 */
package com.ralsalor.common.security.oauth;

public class AccessTokenException extends Exception {

  public enum ErrorType {
    missing_token,
    invalid_request,
    invalid_token,
    insufficient_scope
  }

  private static final int SC_BAD_REQUEST = 400;
  private static final int SC_UNAUTHORIZED = 401;
  private static final int SC_FORBIDDEN = 403;

  public final int responseCode;
  public final String errorCode;
  public final String errorDescription;

  /**
   * Create AccessTokenException with the given error type and error description
   * accordingly.
   *
   * @param errorType
   *          see {@link ErrorType}
   * @param errorDescription
   */
  public AccessTokenException(ErrorType errorType, String errorDescription) {
    // A missing token yields no error code or description, and the given description is dropped.
    if (errorType == ErrorType.missing_token) {
      responseCode = SC_UNAUTHORIZED;
      errorCode = null;
      this.errorDescription = null;
    } else if (errorType == ErrorType.invalid_request) {
      responseCode = SC_BAD_REQUEST;
      // The error code is the enum constant's name, for example "invalid_token".
      errorCode = errorType.name();
      this.errorDescription = errorDescription;
    } else if (errorType == ErrorType.invalid_token) {
      responseCode = SC_UNAUTHORIZED;
      errorCode = errorType.name();
      this.errorDescription = errorDescription;
    } else if (errorType == ErrorType.insufficient_scope) {
      responseCode = SC_FORBIDDEN;
      errorCode = errorType.name();
      this.errorDescription = errorDescription;
    } else {
      throw new IllegalArgumentException("Unsupported access error type: "
          + errorType.name());
    }
  }
}
