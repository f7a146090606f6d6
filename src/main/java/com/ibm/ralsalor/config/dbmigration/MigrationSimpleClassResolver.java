/*
 * OpenJPA class resolver that resolves every class through a loader built from a JDBC driver class
 * path. It falls back to its own class loader when no such loader can be built.
 */
package com.ibm.ralsalor.config.dbmigration;

import org.apache.openjpa.util.ClassResolverImpl;

/**
 * ClassResolver with specific classloader.
 *
 */
public class MigrationSimpleClassResolver
extends ClassResolverImpl {
	private ClassLoader driverClassLoader;
	private String driverClassLoaderPath;

	public MigrationSimpleClassResolver() {
	}

	public String getDriverClassLoaderPath() {
		return driverClassLoaderPath;
	}

	/**
	 * Takes effect only while no path is stored; later calls are ignored. Until it runs,
	 * getClassLoader returns null whatever arguments it receives.
	 */
	public void setDriverClassLoaderPath(String driverClassLoaderPath) throws Exception {
		if (this.driverClassLoaderPath == null) {
			this.driverClassLoaderPath = driverClassLoaderPath;
			createClassLoader();
		}
	}

	private ClassLoader createClassLoader() throws Exception {
		ClassLoader cl = MigrationUtils.getJDBCClassLoader(driverClassLoaderPath);
		driverClassLoader = (cl==null) ? getClass().getClassLoader() : cl;
		return driverClassLoader;
	}

	@Override
	public ClassLoader getClassLoader(Class contextClass, ClassLoader envLoader) {
		return driverClassLoader;
	}
}
