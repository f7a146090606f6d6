/*
 * Builds and validates signed access tokens whose JSON payload holds a version, an expiration, a
 * scope and a nested data object with user, device and application ids. Builder fills the payload
 * and passes it with the keys to JWSParts. Validator parses a token string into JWSParts, then
 * offers chained checks that return the validator or throw AccessTokenException. Parse must run
 * before any check or getter, because they all read jws; the static validator factory does this.
 */
package com.ralsalor.common.security.oauth;

import com.ibm.json.java.JSONObject;
import com.ralsalor.common.security.JWSAuthenticationValidationException;
import com.ralsalor.common.security.JWSParts;

import java.io.IOException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;

public class RalsalorAccessToken {

  /** The token type: bearer */
  public static final String TOKEN_TYPE = "Bearer";

  private static final String VERSION_1 = "1.0";

  protected static final String VERSION = VERSION_1;

  protected static final String VERSION_FILED = "wl_token_version";
  protected static final String EXPIRATION_FILED = "expiration";
  protected static final String SCOPE_FILED = "scope";
  protected static final String DATA_FIELD = "data";
  protected static final String USER_IDENTITY_FIELD = "user_id";
  protected static final String DEVICE_IDENTITY_FIELD = "device_id";
  protected static final String APPLICATION_IDENTITY_FIELD = "application_id";

  public static class Builder {

    /**
     * Set by build; the asserts that read it only fire when assertions are enabled.
     */
    private boolean locked;

    private JSONObject payload = new JSONObject();
    private JSONObject data;

    public Builder() {
      payload.put(VERSION_FILED, VERSION);
      data = new JSONObject();
      // The data object is put into the payload before any id is added, so later puts on data show
      // up in the payload.
      payload.put(DATA_FIELD, data);
    }

    public Builder expiration(long millis) {
      assert !locked;
      payload.put(EXPIRATION_FILED, millis);
      return this;
    }

    public Builder userIdentity(String userId) {
      assert !locked;
      data.put(USER_IDENTITY_FIELD, userId);
      return this;
    }

    public Builder deviceIdentity(String deviceId) {
      assert !locked;
      data.put(DEVICE_IDENTITY_FIELD, deviceId);
      return this;
    }

    public Builder applicationIdentity(String appId) {
      assert !locked;
      data.put(APPLICATION_IDENTITY_FIELD, appId);
      return this;
    }

    public Builder scope(String s) {
      assert !locked;
      payload.put(SCOPE_FILED, s);
      return this;
    }

    public JWSParts build(PrivateKey signKey, RSAPublicKey verifyKey) {
      assert !locked;
      locked = true;
      // After this the builder is locked, so further setter calls fail their asserts.
      return new JWSParts(payload, signKey, verifyKey);
    }
  }

  public static class Validator implements IAccessToken {

    private JWSParts jws;

    public Validator parse(String accessToken) throws AccessTokenException {
      if (accessToken == null) {
        throw new AccessTokenException(
            AccessTokenException.ErrorType.missing_token, null);
      }

      try {
        jws = new JWSParts(accessToken, false);
        // Only expiration, scope and data are required; the version field is not checked. This
        // AccessTokenException is not caught below, since only the two listed exception types are
        // caught.
        if (jws.payload.get(EXPIRATION_FILED) == null
            || jws.payload.get(SCOPE_FILED) == null
            || jws.payload.get(DATA_FIELD) == null) {
          throw new AccessTokenException(
              AccessTokenException.ErrorType.invalid_token,
              "invalid access token structure: missing mandatory field");
        }
      } catch (JWSAuthenticationValidationException e) {
        throw new AccessTokenException(
            AccessTokenException.ErrorType.invalid_token,
            "invalid access token structure: " + e.getCode().name());
      } catch (IOException e) {
        // should not happen
        throw new RuntimeException(e);
      }

      return this;
    }

    public Validator checkSignature(PublicKey serverPublicKey)
        throws AccessTokenException {
      try {
        jws.validateSignature();
      } catch (JWSAuthenticationValidationException e) {
        throw new AccessTokenException(
            AccessTokenException.ErrorType.invalid_token,
            "invalid access token structure: " + e.getCode().name());
      }

      // A valid signature is not enough: the key that JWSParts reports must also equal the
      // expected server key, so a token correctly signed with another key fails here.
      if (!serverPublicKey.equals(jws.getPublicKey())) {
        throw new AccessTokenException(
            AccessTokenException.ErrorType.invalid_token,
            "access token issued by untrusted server");
      }

      return this;
    }

    public Validator checkExpiration() throws AccessTokenException {
      long expirationMillis;
      try {
        // A value that is not a Long, for example an Integer, fails the cast and is reported as
        // invalid_token.
        expirationMillis = (Long) jws.payload.get(EXPIRATION_FILED);
      } catch (Exception e) {
        throw new AccessTokenException(
            AccessTokenException.ErrorType.invalid_token,
            "invalid access token structure: expiration field");
      }

      // Expiry is inclusive: with an expiration of 1000 and a current time of 1000, the token is
      // already expired.
      if (System.currentTimeMillis() >= expirationMillis) {
        throw new AccessTokenException(
            AccessTokenException.ErrorType.invalid_token,
            "access token expired");
      }

      return this;
    }

    public Validator checkScope(String expectedScopes)
        throws AccessTokenException {
      // Exact string match, so "read write" and "write read" differ; a null expected scope always
      // fails.
      if (!getScope().equals(expectedScopes)) {
        throw new AccessTokenException(
            AccessTokenException.ErrorType.insufficient_scope,
            "token scope is different than the expected scope");
      }
      return this;
    }

    @Override
    public String getUserIdentity() {
      // An absent id comes back as null; the data object is non-null after parse.
      JSONObject data = (JSONObject) jws.payload.get(DATA_FIELD);
      return (String) data.get(USER_IDENTITY_FIELD);
    }

    @Override
    public String getDeviceIdentity() {
      JSONObject data = (JSONObject) jws.payload.get(DATA_FIELD);
      return (String) data.get(DEVICE_IDENTITY_FIELD);
    }

    @Override
    public String getApplicationIdentity() {
      JSONObject data = (JSONObject) jws.payload.get(DATA_FIELD);
      return (String) data.get(APPLICATION_IDENTITY_FIELD);
    }

    @Override
    public String getVersion() {
      return (String) jws.payload.get(VERSION_FILED);
    }

    public JSONObject getPayload() {
      // Returns the parsed payload object itself.
      return jws.payload;
    }

    @Override
    public String getScope() {
      return (String) jws.payload.get(SCOPE_FILED);
    }
  }

  public static Builder builder(long expirationTime) {
    // Only the expiration is set here; the other fields are chained on by the caller.
    return new Builder().expiration(expirationTime);
  }

  public static Validator validator(String accessToken)
      throws AccessTokenException {
    return new Validator().parse(accessToken);
  }
}
