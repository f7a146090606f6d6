package com.ralsalor.common.security.oauth;

import java.security.PublicKey;

/**
 * An access token parser class.
 *
 * Typically, the {@link #parseToken(String, PublicKey, String)} will be used.
 *
 */
public class AccessTokenParser {

  /**
   * Parses a given access token and returns an instance of
   * {@link IAccessToken}, that contains the information associated with the
   * retrieved token.
   *
   * when an invalid access token is passed the method throws an
   * {@link AccessTokenException}.
   *
   * @param accessToken
   * @param serverPublicKey
   * @param scope
   * @return {@link IAccessToken token}
   * @throws AccessTokenException
   */
  public static IAccessToken parseToken(String accessToken,
      PublicKey serverPublicKey, String scope) throws AccessTokenException {

    // Order matters: the signature is checked before expiration and scope, so an unsigned token
    // never has its claims trusted.
    IAccessToken retVal = RalsalorAccessToken.validator(accessToken)
        .checkSignature(serverPublicKey).checkExpiration().checkScope(scope);

    return retVal;
  }

  /**
   * Parses a given access token and returns an instance of
   * {@link IAccessToken}, that contains the information associated with the
   * retrieved token.
   *
   * when an invalid access token is passed the method throws an
   * {@link AccessTokenException}.
   *
   * @param accessToken
   * @param serverPublicKey
   * @return {@link IAccessToken}
   * @throws AccessTokenException
   */
  public static IAccessToken parseToken(String accessToken,
      PublicKey serverPublicKey) throws AccessTokenException {

    // Skips the scope check, so any validly signed, unexpired token is accepted regardless of
    // scope.
    IAccessToken retVal = RalsalorAccessToken.validator(accessToken)
        .checkSignature(serverPublicKey).checkExpiration();

    return retVal;
  }
}
