package com.ibm.ralsalor.config.dbmigration;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

/**
 * One persistence unit opened on the source or the target database of a Config.
 */
public class DataStore {

	private final EntityManagerFactory emf;

	private DataStore(EntityManagerFactory emf) {
		this.emf = emf;
	}

	/**
	 * Opens the persistence unit with the OpenJPA properties of the chosen side of the config,
	 * plus its schema and, when a driver class path is given, a class resolver that loads the
	 * JDBC driver from it.
	 */
	public static DataStore fromConfiguration(PersistenceUnit unit, Config config, DBConfigType type) {
		// Any type other than SOURCE selects the target side.
		DatabaseConfig dbConfig = (type == DBConfigType.SOURCE) ? config.getSourceConfig() : config.getTargetConfig();
		// This is a copy, so adding the schema and the resolver leaves the config's own map
		// unchanged.
		Map<String, String> properties = new HashMap<String, String>(dbConfig.getConfiguration());
		// A null or empty schema leaves the property unset.
		String schema = dbConfig.getCheckedSchema();
		if (!DataUtil.isNullOrEmpty(schema)) {
			properties.put(DataUtil.PROP_NAME_SCHEMA, schema);
		}
		String driverClassPath = dbConfig.getDriverClassPath();
		if (!DataUtil.isNullOrEmpty(driverClassPath)) {
			// For the path lib/d.jar, the value is the resolver's full class name followed by
			// (DriverClassLoaderPath="lib/d.jar").
			properties.put(DataUtil.PROP_NAME_CLASS_RESOLVER,
					MigrationSimpleClassResolver.class.getName() + "(DriverClassLoaderPath=\"" + driverClassPath + "\")");
		}
		// The PersistenceUnit's prefix names the unit. The factory stays open until close is
		// called.
		return new DataStore(Persistence.createEntityManagerFactory(unit.getPrefix(), properties));
	}

	public EntityManager createEntityManager() {
		return emf.createEntityManager();
	}

	public void close() {
		emf.close();
	}
}
