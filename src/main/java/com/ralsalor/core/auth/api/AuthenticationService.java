/*
 * Declares the contract of the authentication bean: per-realm login and logout, identity lookup by
 * realm or for all realms, resource login, and access to the request being served, the protected
 * resource it targets and the login configuration.
 */
package com.ralsalor.core.auth.api;

import com.ibm.json.java.JSONObject;
import com.ralsalor.core.auth.impl.LoginConfigurationService;
import com.ralsalor.server.auth.api.UserIdentity;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.mozilla.javascript.Scriptable;

public interface AuthenticationService {

	/**
	 * Key under which ProtectedResource and MobileClientData fetch this service from the bean
	 * factory.
	 */
	public static final String BEAN_ID = "ralsalorAuthenticationService";
	public static final String RESOURCE_REALM_ALIAS = "myserver";

	UserIdentity getUserRealmIdentity();

	UserIdentity getIdentity(String realmName);

	Map<String,UserIdentity> getAllIdentities();

	void resourceLogin(String realmName);

	void resourceLogout();

	void login(String realmName);

	void logout(String realmName);

	void logoutAll();

	JSONObject setUserIdentity(String realmName, Scriptable identity);

	void loginModuleExpired(String moduleName);

	boolean hasRealmName(String realmName);

	boolean isAuditingRequired(String realmName);

	LoginConfigurationService getLoginConfigurationService();

	HttpServletRequest getCurrentRequest();

	ProtectedResource getCurrentResource();
	
}
