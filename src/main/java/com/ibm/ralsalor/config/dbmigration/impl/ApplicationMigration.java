/*
 * Copies applications, their per-environment deployments and any access record from a source
 * runtime database into the target administration database under the configured project, and can
 * delete them again. migrate takes the id of every gadget that has an environment row and handles
 * each gadget in its own target transaction. That transaction creates an ApplicationEntity and
 * fills its display data from entries in a deployable zip. It then adds one
 * ApplicationEnvironmentEntity per GadgetApplication, each with its zip, cached deployment data
 * and optional access data. undoMigration removes children before parents in a single transaction.
 */
package com.ibm.ralsalor.config.dbmigration.impl;

import com.ibm.ralsalor.config.dbmigration.AbstractMigration;
import com.ibm.ralsalor.config.dbmigration.DatabaseHandler;
import com.ibm.ralsalor.config.dbmigration.ExitCode;
import com.ibm.ralsalor.config.dbmigration.MigrationUtils;
import com.ibm.ralsalor.config.dbmigration.entities.admin.ApplicationEntity;
import com.ibm.ralsalor.config.dbmigration.entities.admin.ApplicationEnvironmentEntity;
import com.ibm.ralsalor.config.dbmigration.entities.admin.ApplicationVersionAccessDataEntity;
import com.ibm.ralsalor.config.dbmigration.entities.admin.ProjectEntity;
import com.ibm.ralsalor.config.dbmigration.entities.runtime61.AppVersionAccessData;
import com.ibm.ralsalor.config.dbmigration.entities.runtime61.ApplicationSynchronizationData;
import com.ibm.ralsalor.config.dbmigration.entities.runtime61.DeploymentData;
import com.ibm.ralsalor.config.dbmigration.entities.runtime61.Gadget;
import com.ibm.ralsalor.config.dbmigration.entities.runtime61.GadgetApplication;
import com.ibm.ralsalor.config.dbmigration.exceptions.MigrationException;
import com.ralsalor.common.type.Environment;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.EntityTransaction;
import javax.persistence.NoResultException;
import javax.persistence.Query;

public class ApplicationMigration extends AbstractMigration {

	private static final Logger sLogger = Logger.getLogger(ApplicationMigration.class.getName());
	private static final String sClassName = ApplicationMigration.class.getName();

	public ApplicationMigration(DatabaseHandler dbHandler) {
		super(dbHandler);
	}

	@Override
	protected void migrate() throws Exception {
		List<Long> sourceIds = getAllSourceApplicationIds();
		System.out.println("migrating " + sourceIds.size() + " applications");
		for (Long id : sourceIds) {
			migrateApplication(id);
		}
	}

	/**
	 * Any exception marks the transaction rollback-only, so the finally block rolls back instead
	 * of committing; the rethrown exception ends migrate's loop, and applications migrated before
	 * it stay committed.
	 */
	private void migrateApplication(Long id) throws Exception {
		final String sourceMethod = "migrateApplication";
		sLogger.entering(sClassName, sourceMethod, new Object[]{id});
		EntityManager sourceEM = this.dbHandler.getSourceEM();
		EntityManager targetEM = this.dbHandler.getTargetEM();
		EntityTransaction t = targetEM.getTransaction();
		try {
			t.begin();
			Query q = sourceEM.createNamedQuery("Gadget.getById");
			q.setParameter(1, id);
			Gadget gadget = (Gadget) q.getSingleResult();
			System.out.println("migrating application " + gadget.getUniqueName());
			ApplicationEntity targetApp = new ApplicationEntity();
			q = sourceEM.createQuery("SELECT DISTINCT ga FROM GadgetApplication ga, Gadget g WHERE g.id = ?1 AND ga.gadget = g");
			q.setParameter(1, id);
			// The entity is persisted before its fields are set; it is then managed, so the later
			// changes in this transaction are still written at commit.
			targetEM.persist(targetApp);
			List<GadgetApplication> gadgetApps = q.getResultList();
			targetApp.setName(gadget.getUniqueName());
			// The lookup first tries the COMMON environment with no version; if that zip is
			// missing, it tries the environment and version of the first environment row.
			Map<String, byte[]> appData = getApplicationData(gadget.getUniqueName(), Environment.COMMON, null);
			sLogger.finest("appData = " + appData);
			if (appData == null && gadgetApps.size() > 0) {
				GadgetApplication ga = gadgetApps.get(0);
				appData = getApplicationData(gadget.getUniqueName(), ga.getEnvironment(), ga.getVersion());
			}
			// When neither lookup finds a zip, the display name, description, platform version and
			// thumbnail all stay unset.
			if (appData != null) {
				byte[] depBytes = appData.get("deployment.data");
				sLogger.finest("depBytes = " + depBytes);
				// The values fall back in a chain: an application named Foo whose deployment data
				// lacks both fields gets display name Foo and description Foo.
				if (depBytes != null) {
					DeploymentData depData = new DeploymentData(depBytes);
					String value = depData.getDisplayName();
					targetApp.setDisplayName(value == null ? targetApp.getName() : value);
					value = depData.getDescription();
					targetApp.setDescription(value == null ? targetApp.getDisplayName() : value);
					value = depData.getPlatformVersion();
					targetApp.setPlatformVersion(value == null ? "" : value);
				}
				byte[] thumbnail = appData.get("thumbnail.png");
				if (thumbnail == null) {
					//default icon
					thumbnail = MigrationUtils.DEFAULT_THUMBNAIL;
				}
				sLogger.finest("thumbnail = " + thumbnail);
				if (thumbnail != null) {
					targetApp.setThumbnail(thumbnail);
				}
			}
			for (GadgetApplication gadgetApp : gadgetApps) {
				migrateApplicationEnvironment(targetApp, gadget, gadgetApp);
			}
			// The application itself is already persisted, so merging the project is enough to
			// save the new two-way link.
			ProjectEntity project = getProject(this.dbHandler.getConfig().getProjectName());
			Collection<ApplicationEntity> targetApps = project.getApplications();
			if (targetApps == null) {
				targetApps = new ArrayList<ApplicationEntity>();
				project.setApplications(targetApps);
			}
			targetApps.add(targetApp);
			Collection<ProjectEntity> targetProjects = new ArrayList<ProjectEntity>();
			targetProjects.add(project);
			targetApp.setProjects(targetProjects);
			targetEM.merge(project);
		} 
		catch (Exception e) {
			e.printStackTrace();
			t.setRollbackOnly();
			throw e;
		}
		finally {
			if (t.getRollbackOnly()) {
				t.rollback();
			} else {
				t.commit();
			}
		}
	}

	private void migrateApplicationEnvironment(ApplicationEntity targetApp,
			Gadget sourceApp, GadgetApplication sourceEnv) throws Exception {
		EntityManager sourceEM = this.dbHandler.getSourceEM();
		EntityManager targetEM = this.dbHandler.getTargetEM();
		// The version goes into the deployable key only when the environment keeps several
		// versions; otherwise the key is built with a null version.
		String version = isSupportMultipleVersion61(sourceEnv.getEnvironment()) ?
				sourceEnv.getVersion() : null;
		String deployableKey = MigrationUtils.getDeployableName(targetApp.getName(), sourceEnv.getEnvironment(), version);
		System.out.printf("migrating '%s'\n", deployableKey);
		if ("Hello-desktopbrowser-1.0".equals(deployableKey)) {
			boolean breakpoint = true;
		}
		Query q = sourceEM.createNamedQuery("ApplicationSynchronizationData.getByKey");
		q.setParameter(1, deployableKey);
		List<ApplicationSynchronizationData> list = q.getResultList();
		// A missing sync row throws with the task exit code, and the caller then rolls back the
		// whole application, not just this environment.
		if (list == null || list.isEmpty()) {
			throw new MigrationException(ExitCode.MIGRATION_TASK, "ralsalor.management.config.dbmigration.appEnvironmentNotFound", deployableKey);
		}
		ApplicationEnvironmentEntity targetEnv = new ApplicationEnvironmentEntity();
		targetEnv.setApplication(targetApp);
		targetEnv.setEnvironment(sourceEnv.getEnvironmentId());
		// The stored version is the source version even when the key was built without it.
		targetEnv.setVersion(sourceEnv.getVersion());
		sourceEnv.getEnforceAuthenticity();
		// The same name, environment and version give the same key as the check above, so only a
		// row that was found can be used here.
		ApplicationSynchronizationData appSyncData = getApplicationSyncData(targetApp.getName(), sourceEnv.getEnvironment(), version);
		if (appSyncData != null) {
			targetEnv.setResourceHash(appSyncData.getDeployableHash());
			byte[] wlappBytes = appSyncData.getDeployable();
			if (wlappBytes != null) {
				targetEnv.setResource(wlappBytes);
				Map<String, byte[]> appEnvData = MigrationUtils.extractApplicationDataFromZip(wlappBytes);
				// The cached deployment data is the zip's deployment.data entry, which stays null
				// if the map has no such key.
				byte[] meta = appEnvData.get("deployment.data");
				targetEnv.setCachedDepData(meta);
			}
		}
		// The deploy time is the gadget's last update time, not the time of migration.
		targetEnv.setDeployTime(sourceApp.getLastUpdateTime());
		// A null locked flag is treated as false.
		Boolean versionLocked = sourceEnv.isVersionLocked() == null ? Boolean.FALSE : sourceEnv.isVersionLocked();
		targetEnv.setVersionLocked(versionLocked);
		Collection<ApplicationEnvironmentEntity> coll = targetApp.getApplicationEnvironments();
		if (coll == null) {
			coll = new ArrayList<ApplicationEnvironmentEntity>();
			targetApp.setApplicationEnvironments(coll);
		}
		coll.add(targetEnv);
		targetEM.persist(targetEnv);
		
		// The access query uses the full source version, not the possibly null version used in the
		// key.
		q = sourceEM.createNamedQuery("AppVersionAccessData.getByNameEnvVersion");
		q.setParameter(1, targetApp.getName());
		q.setParameter(2, sourceEnv.getEnvironment());
		q.setParameter(3, sourceEnv.getVersion());
		try {
		AppVersionAccessData sourceAccessData = (AppVersionAccessData) q.getSingleResult();
		migrateApplicationVersionAccessData(targetEnv, sourceAccessData);
		}
		catch (NoResultException e) {
			// This target application environment has no associated access data.
		}
		catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Builds the access entity from the source record's fields and sets the reference from the
	 * environment back to it before persisting, so both sides agree inside the caller's
	 * transaction.
	 */
	private void migrateApplicationVersionAccessData(
			ApplicationEnvironmentEntity targetEnv, AppVersionAccessData sourceAccessdata) throws Exception {
		this.dbHandler.getSourceEM();
		EntityManager targetEM = this.dbHandler.getTargetEM();
		System.out.printf("migrating access data record for  %s-%s-%s\n", sourceAccessdata.getGadgetName(),
				sourceAccessdata.getEnvironment().toString(), sourceAccessdata.getVersion());
		
		ApplicationVersionAccessDataEntity targetAccessData = new ApplicationVersionAccessDataEntity();
		targetAccessData.setApplicationEnvironment(targetEnv);
		targetAccessData.setAction(sourceAccessdata.getAction());
		targetAccessData.setCreatedTime(sourceAccessdata.getCreatedTime());
		targetAccessData.setDownloadLink(sourceAccessdata.getDownloadLink());
		targetAccessData.setMessage(sourceAccessdata.getMessage());
		targetAccessData.setMultiLanguageMessages(sourceAccessdata.getMultiLanguageMessagesJSON());
		targetEnv.setApplicationEnvironmentDataAccess(targetAccessData);
		targetEM.persist(targetAccessData);
	}

	@Override
	protected void undoMigration() throws Exception {
		String projectName = this.dbHandler.getConfig().getProjectName();
		ProjectEntity project = getProject(projectName);
		EntityManager targetEM = this.dbHandler.getTargetEM();
		EntityTransaction t = targetEM.getTransaction();
		try {
			t.begin();
			List<ApplicationEntity> applications = getTargetApplications(projectName);
			// Removal goes from the bottom up: access data first, then each environment, then the
			// application after it is unlinked from the project; the project is merged last.
			for (ApplicationEntity application : applications) {
				List<ApplicationEnvironmentEntity> envs = getTargetApplicationEnvironments(application);
				for (ApplicationEnvironmentEntity environment : envs) {
					ApplicationVersionAccessDataEntity accessData =
							environment.getApplicationEnvironmentDataAccess();
					if (accessData != null) {
						targetEM.remove(accessData);
					}
					targetEM.remove(environment);
				}
				application.removeProject(project);
				targetEM.remove(application);
			}
			targetEM.merge(project);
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

	private List<Long> getAllSourceApplicationIds() {
		// The inner join with GadgetApplication means a gadget with no environment row is never
		// migrated, and DISTINCT collapses gadgets with several rows to one id each.
		String select = "SELECT DISTINCT g.id FROM Gadget g, GadgetApplication a WHERE a.gadget = g";
		Query q = this.dbHandler.getSourceEM().createQuery(select);
		return q.getResultList();
	}

	private List<ApplicationEntity> getTargetApplications(String projectName) {
		final String sourceMethod = "getTargetApplications";
		sLogger.entering(sClassName, sourceMethod, new Object[]{projectName});
		String select = "SELECT a FROM ApplicationEntity a, IN(a.projects) p WHERE p.name = ?1";
		Query q = this.dbHandler.getTargetEM().createQuery(select);
		q.setParameter(1, projectName);
		return q.getResultList();
	}

	private List<ApplicationEnvironmentEntity> getTargetApplicationEnvironments(ApplicationEntity application) {
		final String sourceMethod = "getTargetApplicationEnvironments";
		sLogger.entering(sClassName, sourceMethod, new Object[]{application});
		// The environments are matched by their application reference to the given managed entity.
		StringBuilder sb = new StringBuilder("SELECT v FROM ApplicationEnvironmentEntity v, ApplicationEntity a ");
		sb.append("WHERE a = ?1 AND v.application = a");
		Query q = this.dbHandler.getTargetEM().createQuery(sb.toString());
		q.setParameter(1, application);
		return q.getResultList();
	}
	
	/**
	 * Builds the key with getDeployableName, uses the first matching row, and returns null when
	 * none matches.
	 */
	private ApplicationSynchronizationData getApplicationSyncData(
			String name, Environment env, String version) throws Exception {
		String deployableKey = MigrationUtils.getDeployableName(name, env, version);
		Query q = this.dbHandler.getSourceEM().createQuery("SELECT a FROM ApplicationSynchronizationData a WHERE a.appDeployableKey = ?1");
		q.setParameter(1, deployableKey);
		List<ApplicationSynchronizationData> list = q.getResultList();
		return list != null && !list.isEmpty() ? list.get(0) : null;
	}

	private byte[] getApplicationDataBytes(String name, Environment env,
			String version) throws Exception {
		ApplicationSynchronizationData data = getApplicationSyncData(name, env, version);
		return data == null ? null : data.getDeployable();
	}

	/**
	 * Returns null when there is no sync row or no deployable; otherwise it returns the zip's
	 * entries keyed by name.
	 */
	private Map<String, byte[]> getApplicationData(String name, Environment env, String version) throws Exception {
		byte[] bytes = getApplicationDataBytes(name, env, version);
		return bytes == null ? null : MigrationUtils.extractApplicationDataFromZip(bytes);
	}

	@Override
	public String getMigrationName() {
		return "applications";
	}

	/**
	 * Return the contents of the depData byte[] as a Properties object.
	 */
	private Properties deploymentDataProps(byte[] data) {
		if (data == null) {
			return null;
		}
		Properties props = new Properties();
		try {
			InputStream is = new ByteArrayInputStream(data);
			props.load(is);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return props;
	}

	/**
	 * WINDOWS8 is always treated as single-version; every other environment uses its own flag.
	 */
	private boolean isSupportMultipleVersion61(Environment env) {
		switch (env) {
		case WINDOWS8:
			return false;
		default:
			return env.isSupportMultipleVersion();
		}
	}

}
