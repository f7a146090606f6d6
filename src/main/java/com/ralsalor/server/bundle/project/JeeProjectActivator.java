/*
 * Starts and stops one project's server runtime as a servlet context listener, and also acts as
 * the project's RalsalorBundles for class and resource lookup. On startup it binds a ProjectLocal
 * store to the thread and records the project name. It then builds configuration from merged
 * properties, picks a writable home folder, registers SMS settings and loads the core Spring
 * context and the optional reports context. Resource lookup searches the platform loader before
 * the project loader, and class lookup searches them in the reverse order. Shutdown closes the
 * Spring contexts in the reverse of creation order.
 */
package com.ralsalor.server.bundle.project;

import com.ralsalor.common.log.RalsalorLogger;
import com.ralsalor.common.log.RalsalorServerLogger;
import com.ralsalor.server.bundle.api.SMSConfiguration;
import com.ralsalor.server.bundle.api.RalsalorBundles;
import com.ralsalor.server.bundle.api.RalsalorConfiguration;
import com.ralsalor.server.integration.api.DataAccessService;
import com.ralsalor.server.util.ProjectLocal;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Handler;
import java.util.logging.Logger;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.springframework.context.support.AbstractXmlApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;

public class JeeProjectActivator extends RalsalorBundles implements ServletContextListener {

	private final static String LOGGER_PROPERTIES_READ_FAILED = "logger.propertiesReadFailed";
	private final static String LOGGER_RESOURCE_READ_FAILED = "logger.resourceReadFailed";
	private final static String LOGGER_PROJECT_STOPPED = "logger.projectStopped";
	private final static String LOGGER_PROJECT_START_FAILED = "logger.projectStartFailed";
	private final static String LOGGER_PROJECT_STARTED = "logger.projectStarted";
	private final static String LOGGER_RALSALOR_HOME_FOLDER = "logger.homeFolder";
	private final static String LOGGER_RALSALOR_NON_WRITABLE_FOLDER = "logger.nonWritableFolder";

	private static RalsalorServerLogger logger;
	/**
	 * Loader of this listener class, used as the project's loader.
	 */
	private ClassLoader projectClassLoader;
	/**
	 * Loader of RalsalorConfiguration, used as the platform's loader.
	 */
	private ClassLoader platformClassLoader;
	private ServletContext servletContext;
	private AbstractXmlApplicationContext serverCoreSpringContext;
	private AbstractXmlApplicationContext serverReportsSpringContext;
	/**
	 * Set true only at the end of a successful contextInitialized, and cleared first in
	 * contextDestroyed.
	 */
	private boolean started;
	private ProjectLocal projLocalStore = null;

	public JeeProjectActivator() {
		
		// Attaches a handler, loaded by class name, to the com.ralsalor java.util.logging logger.
		// If that class can't be loaded or created, the stack trace is printed and construction
		// goes on.
		Logger julLogger = Logger.getLogger("com.ralsalor");
		try{
			julLogger.addHandler((Handler)Class.forName("com.ralsalor.analytics.WLJULHandler").newInstance());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		projectClassLoader = getClass().getClassLoader();
		platformClassLoader = RalsalorConfiguration.class.getClassLoader();
		logger = new RalsalorServerLogger(JeeProjectActivator.class, RalsalorLogger.MessagesBundles.BUILD_TOOLS_SERVER_BUNDLE);
	}

	@Override
	public synchronized void contextInitialized(ServletContextEvent servletContextEvent) {
        // contextDestroyed sets the store back to null, so each new start gets a fresh one.
        if (projLocalStore == null) {
            projLocalStore = new ProjectLocal();
        }
		try {
			// Binding the store to the thread lets code reached from here find it through
			// ProjectLocal, for example loadSpringConfiguration through getRalsalorConfigS. The
			// finally block unbinds it.
			ProjectLocal.set(projLocalStore);
			servletContext = servletContextEvent.getServletContext();
			servletContext.setAttribute("com.ralsalor.server.bundle.project.projectlocal", projLocalStore);

			projLocalStore.setRalsalorBundles(this);

			String[] contextPathParts = servletContext.getContextPath().split("/");
			// The last path segment is the project name, e.g. "/ralsalor/myproj" gives "myproj";
			// a root context path "" gives "".
			String projectName = contextPathParts[contextPathParts.length - 1];
			projLocalStore.setProjectName(projectName);

			// Later files override earlier ones, so ralsalor.properties entries replace
			// db.default.properties entries with the same key.
			Properties props = getMergedProperties("conf/db.default.properties", "conf/ralsalor.properties");
			// Later steps cast this back to ProjectConfigurationFactory, to set the home folder
			// and to use it as a bean factory post-processor, so createInstance must return that
			// type.
			RalsalorConfiguration wlConfig = ProjectConfigurationFactory.createInstance(props, servletContext.getContextPath());
			projLocalStore.setRalsalorConfig(wlConfig);

			String ralsalorHome = null;
			// If the container sets no temp dir attribute, the next line throws and startup fails
			// through the catch block.
			File wlHomeFile = (File) servletContext.getAttribute(ServletContext.TEMPDIR);
			// Falls back to user.dir/ralsalor.home/<context path> when the container temp dir is
			// unusable; mkdirs failure is not checked.
			if(!wlHomeFile.isDirectory() || !wlHomeFile.canWrite()){
				logger.warn("contextInitialized", LOGGER_RALSALOR_NON_WRITABLE_FOLDER, wlHomeFile.getAbsolutePath());
				// Example: user.dir "/srv" and context path "/ralsalor/myproj" give
				// "/srv/ralsalor.home//ralsalor/myproj".
				wlHomeFile =  new File(System.getProperty("user.dir") + "/ralsalor.home/" + servletContext.getContextPath());
				wlHomeFile.mkdirs();
			}
			ralsalorHome = wlHomeFile.getAbsolutePath();
			logger.info("contextInitialized", LOGGER_RALSALOR_HOME_FOLDER, ralsalorHome);

			((ProjectConfigurationFactory)wlConfig).setRalsalorHome(ralsalorHome);

			// Register SMS configuration
			SMSConfiguration.getInstance(getSMSConfiguration("conf/SMSConfig.xml"), projLocalStore);
			// The core context is mandatory and throws when it is missing. The reports context may
			// stay null, which contextDestroyed allows. Both must load after the config is bound,
			// since loadSpringConfiguration reads it from ProjectLocal.
			serverCoreSpringContext = loadSpringConfiguration("conf/spring-server-core.xml", true);
			serverReportsSpringContext = loadSpringConfiguration("conf/spring-server-reports.xml", false);
			// Other code can read this flag to tell whether startup succeeded; the catch block
			// sets it to false.
			servletContext.setAttribute("com.ralsalor.server.bundle.project.initialized", new Boolean(true));
			started = true;
			logger.info("contextInitialized", LOGGER_PROJECT_STARTED, servletContext.getContextPath());
		} catch (Throwable e) {
			//We have an exception log it, and rethrow as a runtime exception to break
			//the server until it is resolved.
			logger.error(e, "contextInitialized", LOGGER_PROJECT_START_FAILED, servletContext.getContextPath());
			servletContext.setAttribute("com.ralsalor.server.bundle.project.initialized", new Boolean(false));
			throw new RuntimeException(e);
		} finally {
			ProjectLocal.unset();
		}
	}

	@Override
	public synchronized void contextDestroyed(ServletContextEvent servletContextEvent) {
		// Cleared before the contexts close, so isServerStarted reports false during shutdown.
		started = false;
		try {
            ProjectLocal.set(projLocalStore);
            // Reports closes before core, the reverse of creation order. Each reference is set to
            // null, so a repeated call skips it.
            if (serverReportsSpringContext != null){
            	serverReportsSpringContext.close();
            	serverReportsSpringContext = null;
            }
            if (serverCoreSpringContext != null){
            	serverCoreSpringContext.close();
            	serverCoreSpringContext = null;
            }

        } finally {
            // Cleared even if closing a context throws.
            projLocalStore = null;
            ProjectLocal.unset();
        }
		// Sits after the finally, so it is skipped when closing a context throws.
		logger.info("contextDestroyed", LOGGER_PROJECT_STOPPED, servletContext.getContextPath());
	}

	@Override
	public boolean awaitServerStart(long timeoutMillis) {
		// Waiting isn't supported here; isServerStarted gives the current state without waiting.
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isServerStarted() {
		return started;
	}

	@Override
	public Collection<InputStream> lookupInBundles(String...resourceNames) {

		// Results are keyed by URL string, so a resource seen through both loaders is opened only
		// once.
		ClassLoader[] lookupPath = new ClassLoader[] {platformClassLoader, projectClassLoader};
		Map<String,InputStream> resourcesMap = new LinkedHashMap<String, InputStream>();
		for (String resourceName : resourceNames) {
			for(ClassLoader loader : lookupPath) {
				try {
					Enumeration<URL> resources = loader.getResources(resourceName);
					while (resources.hasMoreElements()) {
                        URL resourceUrl = resources.nextElement();
                        String urlStr = (resourceUrl == null) ? null : resourceUrl.toString();
                        if (urlStr != null) {
                            if(! resourcesMap.containsKey(urlStr)) {
                            	// substring(2) turns "wsjar:file:/a.jar!/x" into
                            	// "jar:file:/a.jar!/x"; the map key keeps the original string.
                            	if(urlStr.startsWith("wsjar:")) {
	        	    				// This is a Websphere jar, change protocol to jar
	        	    				resourceUrl = new URL(urlStr.substring(2));
	        	    			}
                                // Each resource found is opened here, so the caller owns every
                                // returned stream.
                                resourcesMap.put(urlStr,resourceUrl.openStream());
                            }
                        }
                    }
				} catch (IOException e) {
					// An IOException, including one from openStream, ends the search for this name
					// in this loader only. Streams already opened stay in the map.
					logger.warn(e, "Collection", LOGGER_RESOURCE_READ_FAILED, resourceName, loader);
				}
			}
		}
		
		ArrayList<InputStream> resourcesList = new ArrayList<InputStream>();
		// Each jar is put at the front, so jars come first, in reverse order of discovery.
		// Example: keys folder A, jar B, jar C give [A], then [B, A], then [C, B, A].
		for (String resourceUrl : resourcesMap.keySet()){
			//force prioritise *.jar over folders - the latter should not match the first hit
			if (resourceUrl.contains(".jar")) {
				resourcesList.add(0, resourcesMap.get(resourceUrl));
			}
			else {
				resourcesList.add(resourcesMap.get(resourceUrl));
			}
		}
		
		return resourcesList;
	}

	@Override
	public Class lookupClassInBundles(String className) throws ClassNotFoundException {
		// Project first, then platform, which is the opposite of resource lookup.
		ClassLoader[] lookupPath = new ClassLoader[] {projectClassLoader, platformClassLoader};
		for (ClassLoader loader : lookupPath) {
			try {
				return loader.loadClass(className);
			}
			catch (ClassNotFoundException e) {
				// ignore
			}
		}
		throw new ClassNotFoundException("Class " + className + " not found in Ralsalor platform or project "+ servletContext.getContextPath());
	}

	@Override
	public DataAccessService getDataAccessService() {
		// Works only after a successful contextInitialized. Before that, or after
		// contextDestroyed, the core context is null.
		return (DataAccessService)serverCoreSpringContext.getBeanFactory().getBean("dataAccessService");
	}

	@Override
	public ClassLoader getProjectClassLoader() {
		return projectClassLoader;
	}

	/**
	 * Only the platform loader is searched for the Spring file.
	 */
	private AbstractXmlApplicationContext loadSpringConfiguration(String configurationPath, boolean isMandatory) {
		URL url = platformClassLoader.getResource(configurationPath);
		if (url == null) {
			if (isMandatory){
				throw new RuntimeException("Spring configuration file " + configurationPath + " not found.");
			}
			else{
				return null;
			}
		}
		// Created without refresh, so the post-processor can be added before any bean definition
		// is processed. The refresh below then loads the beans with the configuration applied.
		FileSystemXmlApplicationContext applicationContext = new FileSystemXmlApplicationContext(new String[] {url.toString()}, false); //don't auto-refresh
        // Reads from ProjectLocal, so this only works while contextInitialized has the store
        // bound.
        RalsalorConfiguration wlConfig = ProjectLocal.getRalsalorConfigS();
		applicationContext.addBeanFactoryPostProcessor((ProjectConfigurationFactory)wlConfig);
		applicationContext.refresh();
		return applicationContext;
	}

	/**
	 * Returns the first stream in lookupInBundles order, so a copy inside a jar wins over one in a
	 * folder. Returns null if nothing is found.
	 */
	private InputStream getSMSConfiguration(String file) {
		Collection<InputStream> multipleResourcesFound =  lookupInBundles(file);
		for ( InputStream in : multipleResourcesFound) {
			if (in != null) {
				return in;
			}
		}
		return null;
	}

	private Properties getMergedProperties(String... files) {
		Properties res = null;
		// Each file is looked up on its own, so a later file overrides an earlier one whether
		// each is found in a jar or in a folder.
		List<InputStream> streams = new ArrayList<InputStream>();
		for (String file : files) {
			streams.addAll(lookupInBundles(file));
		}
		// Streams load in order and putAll lets later ones override. Within one file name, jar
		// copies come first, so when the same key sits in a jar and in a folder copy, the folder
		// value wins.
		for (InputStream in : streams) {
			Properties fileProperties = new Properties();
			try {
				fileProperties.load(in);
				if (res != null) {
					res.putAll(fileProperties);
				}
				else {
					res = fileProperties;
				}
			}
			catch (IOException e) {
				// A file that fails to load is skipped, and the keys merged so far are kept.
				logger.warn("getMergedProperties", LOGGER_PROPERTIES_READ_FAILED);
			}
			finally {
				try {
					in.close();
				} catch (IOException e) {
					//ignore
				}
			}
		}
		// No file found or loaded gives empty Properties, not null.
		if (res == null) {
			res = new Properties();
		}
		return res;
	}

}
