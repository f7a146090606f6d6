package com.ralsalor.common.util;

import com.ralsalor.common.util.server.runtime.WASVariableUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class allows the switching between the API to access JNDI and an implementation based on properties.
 * <br/><br/>
 * All properties <code><em>name</em></code> are searched in order
 * <ol>
 *   <li> The properties file specified in the property <code><em>ibm.ralsalor.jndi.file</em></code>.<br/>
 *   The value for <code><em>ibm.ralsalor.jndi.file</em></code> is first looked from the system properties,
 *   then from the packaged properties, then from JNDI.
 *   <li> The packaged properties resource <code>conf/jndi/<em>config</em>.properties</code>,
 *   where <em>config</em> is the content of the <code><em>ibm.ralsalor.jndi.configuration</em></code> property
 *   (looked from the system properties, then from the properties file, then from JNDI; defaults to <code>default</code>).
 *   <li> For the two configuration properties themselves, the system properties.
 * </ol>
 */
public class JNDIFromPropertiesUtil {

	private static boolean debug = System.getProperty("ibm.ralsalor.admin.debugJNDIFromProperties") != null;
	private static Logger logger = Logger.getLogger(JNDIFromPropertiesUtil.class.getName());
	private static final String sClassName=JNDIFromPropertiesUtil.class.getName();

	private static final String JNDI_CONFIGURATION = "ibm.ralsalor.jndi.configuration";
	private static final String JNDI_CONFIGURATION_PATH = "ibm.ralsalor.jndi.file";
	private static final String PATH_FOR_PROPERTY_RESOURCE = "conf/jndi";


	/**
	 * Cache the properties loaded from the resources and file level
	 */
	static private HashMap<String, Properties> cachedProperties = new HashMap<String, Properties>();

	final static String GLOBAL_SCOPE = "__globalscope__";

	/**
	 * Private constructor (utility class)
	 */
	private JNDIFromPropertiesUtil() {
	}

	/**
	 * Interface for object that can access JNDI properties as a fallback
	 */
	public static interface JNDIPropertyGetter {
		/**
		 * Implements access to properties that we may want to use when locating the initial set of properties
		 * 
		 * @param envEntryName
		 * @param attachmentName
		 * @param logger
		 * @return the value of the property in JNDI
		 */
		public String get(String envEntryName,String attachmentName,Logger logger);
	}
	
	/**
	 * Return the value of a property (looked from properties files, resources and system properties)
	 * 
	 * @param propertyName
	 *            name of the property
	 * @param attachmentName
	 *            name of the application for getting the application scoped properties
	 * @return
	 *            Returns matching value
	 */
	public static String getProperty(String propertyName,Logger logger,String attachmentName,JNDIPropertyGetter jndiGetter) {
		if (propertyName == null) {
			return null;
		}
		
		// Each of the two configuration properties is never looked up in the source that its own
		// value selects. Reading it there would need it to already be known.
		boolean isConfigNameProp = JNDI_CONFIGURATION.equals(propertyName);
		boolean isConfigPathProp = JNDI_CONFIGURATION_PATH.equals(propertyName);
		
		// The file path property is not read from the file it names. Every other name checks the
		// file first, so file values take priority over packaged resource values.
		if( ! isConfigPathProp ) {
			/*
			 * Possibly from the file properties,
			 *  which name is defined by the property <code><em>ibm.ralsalor.jndi.file</em></code>
			 */
			Properties prop = getPropertiesFromFile(!isConfigNameProp,logger,attachmentName,jndiGetter);
			String result = prop.getProperty(propertyName);
			if (result != null) {
				return result;
			}
		}

		if( ! isConfigNameProp ) {
			// Looked from resources, from <code>conf/jndi/<em>config name</em>.properties </ code>
			Properties prop = getPropertiesFromResource(!isConfigPathProp,logger,attachmentName,jndiGetter);
			String result = prop.getProperty(propertyName);
			if (result != null) {
				return result;
			}
		}

		// Only the two configuration properties fall back to system properties. Any other name
		// missing from both file and resource returns null.
		if( isConfigNameProp || isConfigPathProp ) {
			// The configuration property is not found. Fallback on system property.
			String value = System.getProperty(propertyName);
			if ( value != null ) {
				if(logger.isLoggable(Level.FINE)){
					String valueForLogs = JNDIUtils.maskPasswordForLogs(propertyName, value);
					logger.logp(Level.FINE, sClassName, "getProperty", "Found property " + propertyName + "=" + valueForLogs + " in system environment.");
				}
				return value;
			}
		}
		// still not found
		return null;

	}





	/**
	 * Store the given properties in the cache of properties from resource
	 * @param attachmentName
	 * @param location
	 * @param properties
	 */
	public static synchronized void storePropertiesFromResourceInCache(String attachmentName,String location,Properties properties) {
		String SOURCE_METHOD="storePropertiesFromResourceInCache";
		logger.entering(sClassName, SOURCE_METHOD, new Object[]{attachmentName,location,properties});
		// Cache it using the attachment name, and also use global scope if we fail to get an application scoped property
		String keyforAttachment = getKeyForCachedProperties(attachmentName,"/JNDIFromProperties.propertyFromResource");
		String keyGlobalScope = getKeyForCachedProperties(null,"/JNDIFromProperties.propertyFromResource");
		cachedProperties.put(keyforAttachment, properties);
		cachedProperties.put(keyGlobalScope, properties);

		logger.info("Using JNDI configuration " + location);
		dumpProperties(properties, logger, Level.INFO);
	}
	


	/**
	 * 
	 * Get the properties from the packaged properties. Cache them
	 * 
	 */
	private static synchronized Properties getPropertiesFromResource(boolean haveFileConfigPath,Logger logger,String attachmentName,JNDIPropertyGetter jndiGetter) {
		// Search in cache first
		String key = getKeyForCachedProperties(attachmentName,"/JNDIFromProperties.propertyFromResource");
		Properties result = cachedProperties.get(key);
		if (result==null) {
			// Not in cache. Load properties from the packaged resource
			logger.finer("Need to reload properties from resource for "+key);
			Properties prop = new Properties();
			result = prop;
			// The empty Properties is cached before loading. A reentrant call for the same key
			// gets this object instead of recursing, and a missing or unreadable resource is never
			// retried.
			cachedProperties.put(key, prop);
			
			// This may call getPropertiesFromFile, which can call back here. The cache entry put
			// just above ends that cycle.
			String configurationNameProperty = getResourceConfigurationName(haveFileConfigPath,logger,attachmentName,jndiGetter);
			String packaged_properties_file = PATH_FOR_PROPERTY_RESOURCE + "/" + configurationNameProperty
					+ ".properties";
			logger.finer("Search properties as resource in "+packaged_properties_file);
			// Configuration properties packaged with the war
			InputStream in=null;
			ClassLoader[] classloaders = new ClassLoader[]{Thread.currentThread().getContextClassLoader()};
			Map<String, InputStream> resourceMap = ClassPathUtil.lookupResources(null,classloaders, packaged_properties_file);
			String resurl=null;
			if( !resourceMap.isEmpty()) {
				// When several URLs match, the loop keeps the last one returned. Map iteration
				// order decides which resource wins.
				for (String url : resourceMap.keySet()) {
					if(debug) {
						System.err.println("Found URL "+url);
					}
					in=resourceMap.get(url);
					resurl=url;
				}
			}

			if(in==null) {
				if(debug) {
					System.err.println("Fallback to contextClassLoader.getResourceAsStream");
				}
				in = Thread.currentThread().getContextClassLoader().getResourceAsStream("/"+packaged_properties_file);	
			}
			if (in != null) {
				logger.info("Using JNDI configuration " + packaged_properties_file + (resurl!=null?" ("+resurl+")":""));
				if(debug) {
					System.err.println("Using JNDI configuration " + packaged_properties_file + (resurl!=null?" ("+resurl+")":""));
				}
				try {
					prop.load(in);
					// The stream is closed only when load succeeds. After an IOException it is
					// left open.
					in.close();
					dumpProperties(prop, logger, Level.INFO);
				} catch (IOException e) {
					logger.warning("Failed to load resource "+packaged_properties_file+". Reason: "+e.getMessage());
				}
			} else {
				logger.info("Resource " + packaged_properties_file + " not found. This is not an error. Context path is "+attachmentName);
			}
		}
		return result;
	}

	private static String getResourceConfigurationName(boolean haveFileConfigPath, Logger logger,String attachmentName,JNDIPropertyGetter jndiGetter) {
		String result = null;
		// First is in environment variable?
		result = System.getProperty(JNDI_CONFIGURATION);
		if (result != null) {
			logger.finer("Found property " + JNDI_CONFIGURATION + "=" + result + " in system environment.");
			return result;
		}
		
		// This is false when called on behalf of the file path property. Reading the file here
		// would then loop back into resolving that path.
		if( haveFileConfigPath) {
			// Is inside a properties file?
			Properties filePrpreties = getPropertiesFromFile(false,logger,attachmentName,jndiGetter);
			if( filePrpreties != null ) {
				String fromFileProperty = filePrpreties.getProperty(JNDI_CONFIGURATION);
				if( fromFileProperty != null ) {
					logger.finer("Found property " + JNDI_CONFIGURATION + "=" + fromFileProperty + " in file properties.");
					return fromFileProperty;
				}
			}
		} 
		
		// Is in JNDI?
		result = jndiGetter.get(JNDI_CONFIGURATION,attachmentName,logger);
		// An empty JNDI value counts as absent, so "default" is used.
		if (result != null && !result.equals("")) {
			logger.finer("Found property " + JNDI_CONFIGURATION + "=" + result + " in explicitly set JNDI properties.");
			return result;
		}

		// Cannot be determined
		logger.finer("Unable to find property "+JNDI_CONFIGURATION+". Using \"default\".");
		return "default";
	}

	/**
	 * 
	 * Get the properties from the file. Cache them
	 * 
	 */
	private static synchronized Properties getPropertiesFromFile(boolean haveResourceConfigName,Logger logger,String attachmentName,JNDIPropertyGetter jndiGetter) {
		// Search in cache
		String key = getKeyForCachedProperties(attachmentName,"/JNDIFromProperties.propertyFromFile");
		Properties result = cachedProperties.get(key);
		if (result==null) {
			// Not in cache. Load properties from the file
			logger.finer("Need to reload properties from file for "+key);
			Properties prop = new Properties();
			result = prop;
			// The empty Properties is cached before loading, so the file is read at most once per
			// key. A missing or unreadable file stays empty until the cache entry is replaced.
			cachedProperties.put(key, prop);
			
			String location = getFileConfigurationPath(haveResourceConfigName,logger,attachmentName,jndiGetter);

			// With no configured path, the cached Properties stays empty and no warning is logged.
			if (location != null) {
				/*
				 * ... expanding websphere variables
				 */
				location = WASVariableUtil.expandWebSphereVariables(location);

				logger.finer("Search properties as file in "+location);
				File f = new File(location);
				
				if (f.exists() && f.canRead()) {
					try {
						InputStream in = new FileInputStream(location);
						logger.info("Using JNDI configuration " + location);
						if(debug)
						{
							System.err.println("Using JNDI configuration " + location);
						}
						prop.load(in);
						in.close();
						dumpProperties(prop, logger, Level.INFO);
						
					} catch (IOException e) {
						logger.warning("Failed to load file "+location+". Reason: "+e.getMessage());
					}
				} else {
					logger.warning("File " + location + " not found. Context path is "+attachmentName);
				}
			}
		}
		return result;
	}

	private static String getFileConfigurationPath(boolean haveResourceConfigName,Logger logger,String attachmentName,JNDIPropertyGetter jndiGetter) {
		String result=null;
		// First is in environment variable?
		result = System.getProperty(JNDI_CONFIGURATION_PATH);
		if (result != null) {
			logger.finer("Found property " + JNDI_CONFIGURATION_PATH + "=" + result + " in system environment.");
			return result;
		}
		
		// This is false when called on behalf of the configuration name. Reading the resource here
		// would need that name.
		if( haveResourceConfigName ) {
			// Is inside a properties resource?
			Properties propFromResources = getPropertiesFromResource(false,logger,attachmentName,jndiGetter);
			if( propFromResources != null ) {
				String fromResourceProperty = propFromResources.getProperty(JNDI_CONFIGURATION_PATH);
				if( fromResourceProperty != null ) {
					logger.finer("Found property " + JNDI_CONFIGURATION_PATH + "=" + fromResourceProperty + " in resource properties.");
					return fromResourceProperty;
				}
			}
		}
		
		// Is in JNDI?
		result = jndiGetter.get(JNDI_CONFIGURATION_PATH,attachmentName,logger);
		if (result != null && !result.equals("")) {
			logger.finer("Found property " + JNDI_CONFIGURATION_PATH + "=" + result + " in explicitly set JNDI properties.");
			return result;
		}
		return null;
	}


	
	
	/**
	 * @return The key to use in the cache of properties (global scope if the attachment name is null)
	 */
	private static String getKeyForCachedProperties(String attachmentName, String add) {
		// A null attachment maps to the global key. A leading slash is dropped, so "/app" and
		// "app" share an entry, e.g. "app/JNDIFromProperties.propertyFromFile".
		if (attachmentName == null) {
			attachmentName = GLOBAL_SCOPE;
		} else if (attachmentName.startsWith("/")) {
			attachmentName = attachmentName.substring(1);
		}
		return attachmentName + add;
	}

	
	/**
	 * dump List of JNDI entries for Debugging purposes
	 */
	
	private static void dumpProperties(Properties prop,Logger logger,Level level) {
		Object[] keys = getSortedKeys(prop);
		if(debug) {
			for( Object key : keys) {
				// Debug mode prints to stderr instead of the logger. Values whose keys look like
				// passwords are masked in both paths.
				System.err.println("  " + key + " = " + JNDIUtils.maskPasswordForLogs(key.toString(), prop.getProperty(key.toString())));
			}							
		}
		else {
			for( Object key : keys) {
				logger.log( level, "  " + key + " = " + JNDIUtils.maskPasswordForLogs(key.toString(), prop.getProperty(key.toString())));
			}							
		}

	}

	/**
	 * A null Properties gives an empty array. Keys are sorted by their string form, so output
	 * order is stable.
	 */
	public static Object[] getSortedKeys(final Properties prop) {
		if (prop == null) {
			return new Object[0];
		}
		
		Object[] keys = prop.keySet().toArray();
		
		//sort the keys
		Arrays.sort(keys, new Comparator<Object>() {

			@Override
			public int compare(Object k1, Object k2) {
				// Nulls sort first. Identical references compare equal before toString is called.
				if (k1 == k2)
					return 0;
				if (k1 == null)
					return -1;
				if (k2 == null)
					return 1;
				return k1.toString().compareTo(k2.toString());
			}
		});
		
		return keys;
		
	}
}
