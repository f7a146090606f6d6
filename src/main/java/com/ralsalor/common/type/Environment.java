package com.ralsalor.common.type;

/**
 * The environments an application is built for. The id is the lower-case name, used as the
 * environment's folder name and as its element name in the application descriptor. The native
 * kinds are told apart by the root element of their own application descriptor.
 */
public enum Environment {
	/**
	 * Arguments are id, descriptor root element, cache manifest, multiple versions; only the
	 * native kinds have a root element.
	 */
	COMMON("common", null, false, false),
	MOBILEWEBAPP("mobilewebapp", null, true, false),
	EMBEDDED("embedded", null, true, false),
	WINDOWS8("windows8", null, false, true),
	ANDROID("android", null, false, true),
	IPHONE("iphone", null, false, true),
	IPAD("ipad", null, false, true),
	BLACKBERRY10("blackberry10", null, false, true),
	ANDROIDNATIVE("androidnative", "nativeAndroidApp", false, true),
	IOSNATIVE("iosnative", "nativeIOSApp", false, true),
	J2MENATIVE("j2menative", "nativeJ2MEApp", false, true),
	WINDOWSPHONE8NATIVE("windowsphone8native", "nativeWindowsPhone8App", false, true),
	WINDOWS8NATIVE("windows8native", "nativeWindows8App", false, true),
	WINDOWSPHONEUNIVERSALNATIVE("windowsphoneuniversalnative", "nativeWindowsPhoneUniversalApp", false, true);

	private final String id;
	private final String appDescriptorRootElementName;
	private final boolean canHaveCacheManifest;
	private final boolean supportMultipleVersion;

	private Environment(String id, String appDescriptorRootElementName, boolean canHaveCacheManifest, boolean supportMultipleVersion) {
		this.id = id;
		this.appDescriptorRootElementName = appDescriptorRootElementName;
		this.canHaveCacheManifest = canHaveCacheManifest;
		this.supportMultipleVersion = supportMultipleVersion;
	}

	public String getId() {
		return id;
	}

	/**
	 * Only the web environments, served from the server, get a cache manifest.
	 */
	public boolean canHaveCacheManifest() {
		return canHaveCacheManifest;
	}

	/**
	 * Web environments have a single live version; installed applications can have several.
	 */
	public boolean isSupportMultipleVersion() {
		return supportMultipleVersion;
	}

	/**
	 * Returns the id, so an environment can be used directly as a folder name.
	 */
	@Override
	public String toString() {
		return id;
	}

	/**
	 * @return the environment with the given id, ignoring case, or null if there is none
	 */
	public static Environment get(String id) {
		// equalsIgnoreCase(null) is false, so get(null) returns null.
		for (Environment environment : values()) {
			if (environment.id.equalsIgnoreCase(id)) {
				return environment;
			}
		}
		return null;
	}

	/**
	 * @return the native environment whose application descriptor has this root element, or null
	 *         if there is none (as for a hybrid application's descriptor)
	 */
	public static Environment getByAppDescriptorRootElementName(String rootElementName) {
		for (Environment environment : values()) {
			// The null check skips environments without a root element, so a null name never
			// matches.
			if (environment.appDescriptorRootElementName != null && environment.appDescriptorRootElementName.equals(rootElementName)) {
				return environment;
			}
		}
		return null;
	}
}
