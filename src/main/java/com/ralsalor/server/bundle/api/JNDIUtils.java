/*
 * Looks up JNDI resource references and environment entries, and picks the naming path by whether
 * the server is detected as Liberty. On Liberty, names sit under the application's context path.
 * Elsewhere they sit under java:comp/env. Each lookup creates a fresh InitialContext and turns a
 * NamingException into null.
 */
package com.ralsalor.server.bundle.api;

import com.ralsalor.common.util.GeneralUtil;

import javax.naming.InitialContext;
import javax.naming.NamingException;

public class JNDIUtils {
	/**
	 * Null until the first isLiberty call, then holds the detection result.
	 */
	private static Boolean isLibertyFlag = null;

	private final static String LOCAL_SCOPE = "java:comp/env";
	private final static String WL_IS_LIBERTY = "wl.is.liberty";

	private static final String[] PROPERTIES_RECOGNIZE_LIBERTY = {"wlp.lib.dir", "wlp.install.dir", "wlp.user.dir.isDefault", "wlp.user.dir", "wlp.server.name"};

	static boolean isLiberty() {
		//we want to check the system property once so caching for better performance
		if (isLibertyFlag != null) return isLibertyFlag;

		isLibertyFlag = checkIfLibertyIsRunning();

		return isLibertyFlag;
	}

	/**
	 * When wl.is.liberty is set, it decides on its own: any value other than "true" (case ignored)
	 * gives false. Otherwise, any one of the listed wlp properties being set means Liberty.
	 */
	private static Boolean checkIfLibertyIsRunning() {
		String propVal = System.getProperty(WL_IS_LIBERTY);
		if (propVal != null) {
			return Boolean.valueOf(propVal);
		}
		
		for (String prop : PROPERTIES_RECOGNIZE_LIBERTY) {
			if (System.getProperty(prop )!= null) {
				return true;
			}
		}
		
		return false;
	}
		
	public static Object lookupResourceReference(String resourceRefName, String contextPath) {
		if (isLiberty()) {
			contextPath = removeSlash(contextPath);
			Object resRef = lookup(contextPath + "/" + resourceRefName);

			if (resRef != null) {
				// On Liberty, a value that GeneralUtil.isWrapperType accepts is taken as the
				// global JNDI name of the real resource and looked up a second time. Other objects
				// are returned as found.
				if (GeneralUtil.isWrapperType(resRef.getClass()))  {
					String globalResourceJndiName = resRef.toString();					
					return lookup(globalResourceJndiName);
				} else {
					return  resRef;
				}
			} else {
				return null;
			}

		} else {
			return lookup(LOCAL_SCOPE + "/" + resourceRefName);
		}
	}

	public static String lookupEnvEntry(String envEntryName, String contextPath) {
		if (isLiberty()) {
			return lookupEnvEntryLiberty(contextPath, envEntryName);
		} else {
			Object value =  lookup(LOCAL_SCOPE + "/" + envEntryName);

			if (value != null) {
				return value.toString();
			} else {
				return null;
			}
		}
	}

	private static String lookupEnvEntryLiberty(String contextPath, String envEntryName) {
		contextPath = removeSlash(contextPath);
		Object value = lookup(contextPath + "/" + envEntryName);
		if (value != null) {
			return value.toString();
		} else {
			return null;
		}
	}

	private static Object lookup(String name) {
		try {
			InitialContext ctx = new InitialContext();
			return ctx.lookup(name);
		} catch (NamingException e) {
			// a missing name is not an error; the caller gets null
			return null;
		}
	}

	/**
	 * Drops one leading slash, so "/myapp" and "myapp" build the same name. A null path throws
	 * NullPointerException.
	 */
	private static String removeSlash(String contextPath) {
		if (contextPath.startsWith("/")) {
			contextPath = contextPath.substring(1);
		}
		return contextPath;
	}

}
