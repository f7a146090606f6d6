package com.ralsalor.server.bundle.api;

import com.ralsalor.server.integration.api.DataAccessService;
import com.ralsalor.server.util.ProjectLocal;

import java.io.InputStream;
import java.util.Collection;

/**
 * The bundles of a running project: the platform and the project class loaders, searched for
 * resources and classes.
 */
public abstract class RalsalorBundles {

	/**
	 * @return the bundles of the project bound to the current thread, or null when none is bound
	 */
	public static RalsalorBundles getInstance() {
		// The binding is per thread, so code running outside a project's thread gets null here and
		// must check before using the result.
		return ProjectLocal.getRalsalorBundlesS();
	}

	public abstract boolean awaitServerStart(long timeoutMillis);

	public abstract boolean isServerStarted();

	/**
	 * @return an open stream for each resource found under the given names
	 */
	public abstract Collection<InputStream> lookupInBundles(String... resourceNames);

	/**
	 * Returns a raw Class; the warning is suppressed here, so callers cast or use it reflectively.
	 */
	@SuppressWarnings("rawtypes")
	public abstract Class lookupClassInBundles(String className) throws ClassNotFoundException;

	public abstract DataAccessService getDataAccessService();

	public abstract ClassLoader getProjectClassLoader();
}
