/*
 * Opens one JPA entity manager on the source database with the runtime persistence unit and one on
 * the target with the management persistence unit. Both are built from the shared Config, and they
 * stay open until close() is called. Migrations reach the databases through the getters.
 */
package com.ibm.ralsalor.config.dbmigration;

import com.ibm.ralsalor.config.dbmigration.entities.admin.ProjectEntity;
import com.ibm.ralsalor.config.dbmigration.exceptions.MigrationException;

import java.io.Closeable;
import java.util.logging.Logger;

import javax.persistence.EntityManager;

import org.apache.openjpa.persistence.OpenJPAEntityManager;

public class  DatabaseHandler
implements Closeable {

	private static final Logger sLogger = Logger.getLogger(DatabaseHandler.class.getName());
	private static final String sClassName = DatabaseHandler.class.getName();

	protected final Config config;
	protected final DataStore sourceDS;
	protected final DataStore targetDS;
	protected final EntityManager sourceEM;
	protected final EntityManager targetEM;

	public DatabaseHandler(Config config) {

		String sourceMethod = "<init>";

		sLogger.entering(sClassName, sourceMethod);

		try {
			this.config = config;

			// Source is set up before target. A MigrationException is rethrown unchanged, any
			// other Exception is wrapped with ExitCode.ERROR, and Errors are printed and rethrown.
			sourceDS = DataStore.fromConfiguration(PersistenceUnit.RUNTIME_PU, config, DBConfigType.SOURCE);
			sourceEM = sourceDS.createEntityManager();
			targetDS = DataStore.fromConfiguration(PersistenceUnit.MANAGEMENT_PU, config, DBConfigType.TARGET);
			targetEM = targetDS.createEntityManager();
			initializeIdGeneratorHack(targetEM);
		} catch( MigrationException e ) {
			e.printStackTrace();
			throw e;
		} catch( Exception e ) {
			e.printStackTrace();
			throw new MigrationException(e, ExitCode.ERROR, "ralsalor.management.config.dbmigration.error");
		} catch (Error e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Asks OpenJPA for ProjectEntity's id generator on the target manager and discards the result.
	 * The call is made only for the effect it has inside OpenJPA.
	 */
	private void initializeIdGeneratorHack(EntityManager em) {
		OpenJPAEntityManager oem = (OpenJPAEntityManager)em;
		oem.getIdGenerator(ProjectEntity.class);
	}
	
	public Config getConfig() {
		return config;
	}

	public DataStore getSourceDS() {
		return sourceDS;
	}

	public DataStore getTargetDS() {
		return targetDS;
	}

	public EntityManager getSourceEM() {
		return sourceEM;
	}

	public EntityManager getTargetEM() {
		return targetEM;
	}

	@Override
	public void close() {
		if (sourceEM != null) {
			sourceEM.close();
		}
		if (targetEM != null) {
			targetEM.close();
		}
	}
}
