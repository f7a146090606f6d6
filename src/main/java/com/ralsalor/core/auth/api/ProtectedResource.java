/*
 * Models a resource guarded by a security test. The test is resolved once at construction, either
 * by name from the login configuration or, for a dynamic resource given no name, as the default
 * test for its Type. The constructor picks out at most one device realm and one user realm. It
 * records why the resource is unusable instead of throwing. getSecuritySteps then groups the
 * test's entries by step number and caches the result. Path patterns are kept as one
 * semicolon-separated string and split on each call.
 */
package com.ralsalor.core.auth.api;

import com.ralsalor.core.auth.impl.LoginConfigurationService;
import com.ralsalor.core.auth.impl.SecurityEntry;
import com.ralsalor.core.auth.impl.SecurityTestArray;
import com.ralsalor.core.util.RssBrokerUtils;
import com.ralsalor.gadgets.bean.AuthenticityMode;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.StringTokenizer;
import java.util.TreeMap;

public class ProtectedResource {
	
	/**
	 * Picks the default test and the realm check: MOBILE needs a user realm, MOBILE_STRONG needs
	 * both a user and a device realm, and WEB needs neither.
	 */
	public enum Type {WEB, MOBILE, MOBILE_STRONG};
	private static final String DELIMITER = ";";
	
	private String resourceId;
	private String pathPatternsDelimited;
	private SecurityTestArray securityTest;
	private boolean isStatic;
	private List<SecurityTestArray> securityTestSteps;
	private SecurityEntry userRealm;
	private SecurityEntry deviceRealm;
	private AuthenticityMode authenticityMode;
	/**
	 * Null when the resource is valid, otherwise the first error found by the constructor.
	 */
	private final String invalidReason;
	
	
	/**
	 * With a null securityTestName, the default test for type is used, fetched from the login
	 * service in the bean factory.
	 */
	public static ProtectedResource createDynamicProtectedResource(
			String resourceId, String securityTestName,
			String pathPatternsDelimited, Type type) {
		return new ProtectedResource(resourceId, securityTestName, pathPatternsDelimited, false, type, getLoginService());
	}
	
	/**
	 * A static resource has no type, so a null securityTestName leaves securityTest null and the
	 * resource invalid, and no realm check by type is run.
	 */
	public static ProtectedResource createStaticProtectedResource(
			String resourceId, String securityTestName,
			String pathPatternsDelimited, LoginConfigurationService loginService) {
		return new ProtectedResource(resourceId, securityTestName, pathPatternsDelimited, true, null, loginService);
	}

	private ProtectedResource(String resourceId, String securityTestName,
			String pathPatternsDelimited, boolean isStatic, Type type, LoginConfigurationService loginService) {
		
		
		this.resourceId = resourceId;
		this.pathPatternsDelimited = pathPatternsDelimited;
		this.isStatic = isStatic;
		String error = null;
		if (securityTestName == null){
			// With neither a name nor a type, securityTest stays null and the error below is
			// recorded.
			securityTest = type == null ? null : getDefaultSecurityTest(type);
		}else{
			securityTest = loginService.getSecurityTest(securityTestName);
		}
		if (securityTest == null){
			// MessageFormat treats single quotes as escapes, so each doubled quote prints as one;
			// a null test name prints as "null".
			error =  MessageFormat.format("Required security test ''{0}'' for resource {1}'' wasn''t found in {2}", securityTestName, resourceId, "authenticationConfig.xml");
		}else{
			// get device & user realm
			for(SecurityEntry test: securityTest){
				// Entries of other types are skipped, while a second device or user entry throws
				// at once rather than marking the resource invalid.
				switch(test.getType()){
					case DEVICE_AUTH: 
						if (deviceRealm != null) throw new RuntimeException("Invalid security test with more than one device realm: " + securityTest.getName()); 
						deviceRealm = test;
						break;
					case USER_AUTH: 
						if (userRealm != null) throw new RuntimeException("Invalid security test with more than one user realm: " + securityTest.getName()); 
						userRealm = test;
						break;
				}
			}
		}
		// Runs only when the test was found, so a missing test keeps its own message.
		if (type!=null && error == null){
			switch(type){
				case MOBILE: 
					if (getUserRealm() == null) error = MessageFormat.format("Security test {0} is missing a user authentication test for {1}.", securityTest.getName(), resourceId);
					break;
				case MOBILE_STRONG: 
					if (getUserRealm() == null || getDeviceRealm() == null) error = MessageFormat.format("Security test {0} must include user and device realms for {1}.", securityTest.getName(), resourceId);
					break;					
			}
		}
		invalidReason = error;
		// Every resource starts ENABLED, and only setAuthenticityMode changes it.
		this.authenticityMode = AuthenticityMode.ENABLED;
	}

	public boolean isValid(){
		return invalidReason == null;
	}
	
	public String getInvalidReason(){
		return invalidReason;
	}
	
	/**
	 * Built on first call and reused afterwards; an invalid resource throws with invalidReason.
	 */
	public List<SecurityTestArray> getSecuritySteps(){
		if (securityTestSteps == null){
			if (!isValid()) throw new RuntimeException(invalidReason);
	
			// TreeMap keys give ascending step order: entries with steps 2, 1, 2 become [[step 1],
			// [first step 2, second step 2]], and entries keep their test order within a step.
			SortedMap<Short, SecurityTestArray> stepsMap= new TreeMap<Short, SecurityTestArray>();		
			for(SecurityEntry test: securityTest){
				SecurityTestArray securityTestArray = stepsMap.get(test.getStep());
				if (securityTestArray==null){
					securityTestArray = new SecurityTestArray(null);
					stepsMap.put(test.getStep(), securityTestArray);
				}
				securityTestArray.add(test);
			}
			securityTestSteps = new ArrayList<SecurityTestArray>(stepsMap.values());
		}
		return securityTestSteps;
	}
	
	public String getResourceId() {
		return this.resourceId;
	}
	
	public String[] getPathPatterns() {
		if (this.pathPatternsDelimited == null || this.pathPatternsDelimited.length() <=0){
			return null;
		}
		List<String> res = new ArrayList<String>();
		
		for (StringTokenizer tokenizer = new StringTokenizer(this.pathPatternsDelimited, DELIMITER); tokenizer.hasMoreTokens();){
			res.add(tokenizer.nextToken().trim());
		}
		
		return res.toArray(new String[res.size()]);
	}
	
	public String getPathPatternsDelimited() {
		return pathPatternsDelimited;
	}
	
	public boolean isStatic() {
		return this.isStatic;
	}
	
	public String toString(){
		return MessageFormat.format("(id:{0}; pathPatternsDelimited:{1}; securityTest:{2}; isStatic:{3})", resourceId, pathPatternsDelimited, securityTest, isStatic);
	}
	
	/**
	 * The default branch throws for any Type constant not handled above.
	 */
	private static SecurityTestArray getDefaultSecurityTest(Type type){
		SecurityTestArray securityTest=null;
		switch(type){
			case MOBILE: securityTest = getLoginService().getDefaultMobileConfiguration(); break;
			case MOBILE_STRONG: securityTest = getLoginService().getDefaultMobileConfiguration4Android_IOS(); break;			
			case WEB: securityTest = getLoginService().getDefaultWebConfiguration(); break;
			default: 
				throw new RuntimeException("unhandled case:" + type);
		}
		return securityTest;
	}

	/**
	 * Looks up the bean on every call, so nothing is cached here.
	 */
	public static LoginConfigurationService getLoginService(){
		AuthenticationService authenticationService = (AuthenticationService) RssBrokerUtils.getBeanFactory().getBean(AuthenticationService.BEAN_ID);
		return authenticationService.getLoginConfigurationService();
	}

	public boolean hasRealm(String realmName) {
		return getRealm(realmName) != null;
	}
	
	/**
	 * Linear scan that returns the first entry whose name matches, or null when none does.
	 */
	public SecurityEntry getRealm(String realmName) {
		for(SecurityEntry current : securityTest){
			if (current.getName().equals(realmName)) return current;
		}
		return null;
	}

	public SecurityEntry getUserRealm() {
		return userRealm;
	}

	public SecurityEntry getDeviceRealm() {
		return deviceRealm;
	}

	public AuthenticityMode getAuthenticityMode() {
		return authenticityMode;
	}
	
	public void setAuthenticityMode(AuthenticityMode authenticityMode) {
		this.authenticityMode = authenticityMode;
	} 
}
