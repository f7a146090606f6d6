/*
 * Creates the project record that the adapter and application steps attach to, and deletes it on
 * undo. migrate stops with an ERROR exit code if a project with the configured name already
 * exists. Otherwise it persists a new project with empty application and adapter lists in one
 * transaction. The created flag lets undoMigration remove only a project that this instance tried
 * to create.
 */
package com.ibm.ralsalor.config.dbmigration.impl;

import com.ibm.ralsalor.config.dbmigration.AbstractMigration;
import com.ibm.ralsalor.config.dbmigration.DatabaseHandler;
import com.ibm.ralsalor.config.dbmigration.ExitCode;
import com.ibm.ralsalor.config.dbmigration.entities.admin.ProjectEntity;
import com.ibm.ralsalor.config.dbmigration.exceptions.MigrationException;

import java.util.ArrayList;

import javax.persistence.EntityManager;
import javax.persistence.EntityTransaction;

public class ProjectMigration extends AbstractMigration {
	
	/**
	 * This is set once the name check passes, even if the insert then fails; undo then finds no
	 * project and returns.
	 */
	private boolean created = false;

	public ProjectMigration(DatabaseHandler dbHandler) {
		super(dbHandler);
	}

	@Override
	public void migrate() throws Exception {
		String name = this.dbHandler.getConfig().getProjectName();
		ProjectEntity entity = null;
		if (getProject(name) != null) {
			throw new MigrationException(ExitCode.ERROR, "ralsalor.management.config.dbmigration.projectNameAlreadyExists", name);
		}
		System.out.printf("creating project record '%s' in the administration database\n", name);
		created = true;
		EntityManager targetEM = dbHandler.getTargetEM();
		EntityTransaction t = targetEM.getTransaction();
		try {
			t.begin();
			entity = new ProjectEntity();
			entity.setName(name);
			// The lists are empty rather than null, so later steps have collections to add to.
			entity.setApplications(new ArrayList<>());
			entity.setAdapters(new ArrayList<>());
			targetEM.persist(entity);
		} 
		catch (Exception e) {
			e.printStackTrace();
			t.setRollbackOnly();
			throw e;
		}
		finally {
			t.commit();
		}
	}

	@Override
	public void undoMigration() throws Exception {
		String projectName = this.dbHandler.getConfig().getProjectName();
		ProjectEntity project = getProject(projectName);
		// Nothing to undo when this step did not create the project (it was never created, or it
		// existed before this run); this also makes a repeated undo a no-op.
		if (project == null || !created) {
			return;
		}
		EntityManager targetEM = this.dbHandler.getTargetEM();
		EntityTransaction t = targetEM.getTransaction();
		try {
			t.begin();
			targetEM.remove(project);
		}
		catch (Exception e) {
			t.setRollbackOnly();
			throw e;
		}
		finally {
			t.commit();
		}
	}

	@Override
	public String getMigrationName() {
		return "project";
	}
}
