package com.ralsalor.common.constants;

import com.ralsalor.common.lang.Version;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Class that can return the IBM MobileFirst Platform version
 * as an instance of Version (@link: com.ralsalor.common.lang.Version)
 * 
 */
public class WlPlatformVersion{
	private static final String WL_PLATFORM_VERSION_PROPERTIES = "wlPlatformVersion.properties";
	private static final String BUILD_NUMBER = "buildNumber";
	private static final String FIXPACK = "fixpack";
	public static final String VERSION = "version";
	private static WlPlatformVersion instance = null;
	Properties versionProperties = null;
	Version fullVersion = null;
    
	/**
	 * Lazily creates the single instance; this is not synchronized, so concurrent first calls may
	 * each build one.
	 */
	public  static WlPlatformVersion getInstance(){
		if(instance == null){
			// The properties file is read from the classpath root.
			instance = new WlPlatformVersion(WlPlatformVersion.class.getResourceAsStream("/"+WL_PLATFORM_VERSION_PROPERTIES));
		}
		
		return instance;
	}
    
	private WlPlatformVersion(InputStream versionFile){
		
		versionProperties = new Properties();
		try {
			versionProperties.load(versionFile);
			// Built as version.fixpack.buildNumber; a missing key becomes the text "null" in that
			// position.
			fullVersion = new Version(
					versionProperties.getProperty(VERSION)+"."+versionProperties.getProperty(FIXPACK)+"."+ versionProperties.getProperty(BUILD_NUMBER));
		} catch (IOException e) {
			// Failing to read the version file is treated as fatal rather than a recoverable
			// exception.
			throw new Error(e);
		}
												
	}

	/**
	 * @return  WL Platform version as instance of Version (@link: com.ralsalor.common.lang.Version)
	 */
	public Version getVersion(){
        	return fullVersion;
	}

    /**
     * Returns the first four components of the full version.
     */
    public Version getShortVersion() {
        // Keeps the first four dot-separated parts, dropping the rest of the build number.
        return fullVersion.getPrefix(4);
    }
}
