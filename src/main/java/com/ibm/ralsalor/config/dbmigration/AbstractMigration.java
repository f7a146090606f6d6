package com.ibm.ralsalor.config.dbmigration;

import com.ibm.ralsalor.config.dbmigration.entities.admin.ProjectEntity;

import java.util.List;

import javax.persistence.Query;

/**
 * Base for one migration step; subclasses supply migrate, undoMigration and a name, and run ties
 * them together.
 */
public abstract class AbstractMigration {

	protected final DatabaseHandler dbHandler;
	protected ClassLoader jdbcClassLoader = null;

	public AbstractMigration(DatabaseHandler dbHandler) {
		this.dbHandler = dbHandler;
	}

	abstract protected void migrate() throws Exception;

	abstract protected void undoMigration()  throws Exception;

	abstract public String getMigrationName();

	/**
	 * This method runs the migration of this instance and undoes the migration
	 * if an exception occurs.
	 */
	public void run() throws Exception {
		try {
			migrate();
		} catch (Exception ex) {
			//Try to undo the migration, if it fails only print the error.
			try {
				undoMigration();
			} catch( Exception ex2 ) {
				ex2.printStackTrace();
			}
			// The original failure is rethrown even when the undo succeeds, so callers always see
			// why migration stopped.
			throw ex;
		}
	}

	public ProjectEntity getProject( String pName ) throws Exception {
		Query q = null;

		q = dbHandler.getTargetEM().createNamedQuery("ProjectEntity.findByName");
		q.setParameter(1, pName);
		List<ProjectEntity> list = q.getResultList();

		// Only the first match is returned; an empty or null result gives null rather than an
		// exception.
		if (list!=null && (!list.isEmpty()))
			return list.get(0);
		return null;
	}
	
	protected ClassLoader getJdbcClassLoader() throws Exception {
		// The JDBC class loader is built once per instance and reused by later calls.
		if( jdbcClassLoader == null ) {
			jdbcClassLoader = MigrationUtils.getJDBCClassLoader(dbHandler.getConfig());
		}
		return jdbcClassLoader;
	}
}
