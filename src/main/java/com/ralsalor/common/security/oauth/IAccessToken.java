/*
 * Read access to the identities, version and scope of a token.
 */
package com.ralsalor.common.security.oauth;

public interface IAccessToken {

  String getUserIdentity();

  String getDeviceIdentity();

  String getApplicationIdentity();

  String getVersion();

  String getScope();
}
