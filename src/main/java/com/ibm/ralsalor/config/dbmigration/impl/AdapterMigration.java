/*
 * Copies adapters from the source database's synchronization table into the target administration
 * database under the configured project, and can delete them again. migrate reads every deployable
 * key and, for each one, runs a separate target transaction. That transaction builds an
 * AdapterEntity from the stored zip, caches the zip's first .xml entry, parses that XML for the
 * platform version and links the entity with the project in both directions. undoMigration
 * deletes, in one transaction, every target adapter linked to the project name.
 */
package com.ibm.ralsalor.config.dbmigration.impl;

import com.ibm.ralsalor.config.dbmigration.AbstractMigration;
import com.ibm.ralsalor.config.dbmigration.DatabaseHandler;
import com.ibm.ralsalor.config.dbmigration.MigrationUtils;
import com.ibm.ralsalor.config.dbmigration.entities.admin.AdapterEntity;
import com.ibm.ralsalor.config.dbmigration.entities.admin.ProjectEntity;
import com.ibm.ralsalor.config.dbmigration.entities.runtime61.AdapterSynchronizationData;
import com.ralsalor.common.xml.StringReaderFactory;
import com.ralsalor.integration.parser.AdapterTypeParserWithTP;
import com.ralsalor.integration.schema.AdapterType;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.persistence.EntityManager;
import javax.persistence.EntityTransaction;
import javax.persistence.Query;

public class AdapterMigration extends AbstractMigration {
	
	private static final Logger sLogger = Logger.getLogger(AdapterMigration.class.getName());
	private static final String sClassName = AdapterMigration.class.getName();
	
	public AdapterMigration(DatabaseHandler dbHandler) {
		super(dbHandler);
	}
	
	@Override
	public void migrate() throws Exception {
		List<String> sourceNames = getAllSourceAdapterNames();
		System.out.println("migrating " + sourceNames.size() + " adapters");
		for (String name : sourceNames) {
			migrateAdapter(name);
		}
	}
	
	@Override
	public void undoMigration() throws Exception {
		String projectName = this.dbHandler.getConfig().getProjectName();
		ProjectEntity project = getProject(projectName);
		EntityManager targetEM = this.dbHandler.getTargetEM();
		EntityTransaction t = targetEM.getTransaction();
		try {
			t.begin();
			// Adapters are chosen by project name through their projects relation, so only those
			// linked to this project are removed.
			List<AdapterEntity> adapters = getTargetAdapters(projectName);
			for (AdapterEntity adapter : adapters) {
				// Unlinking before removal keeps the project's adapter collection from pointing at
				// a deleted entity; the merge after the loop writes that change.
				adapter.removeProject(project);
				targetEM.remove(adapter);
			}
			targetEM.merge(project);
		} 
		catch (Exception e) {
			t.setRollbackOnly();
			throw e;
		}
		finally {
			t.commit();
		}
	}

	
	/**
	 * Each adapter gets its own transaction, so a failure rolls back only that adapter, and the
	 * rethrown exception ends migrate's loop with earlier adapters already committed.
	 */
	private void migrateAdapter(String name) throws Exception {
		this.dbHandler.getSourceEM();
		EntityManager targetEM = this.dbHandler.getTargetEM();
		System.out.printf("migrating adapter '%s'\n", name);
		EntityTransaction t = targetEM.getTransaction();
		try {
			t.begin();
			// The key was read from this same source table, so a matching row is expected here.
			AdapterSynchronizationData adapterSyncData = getAdapterSyncData(name);
			AdapterEntity targetAdapter = new AdapterEntity();
			targetAdapter.setName(name);
			targetAdapter.setResourceHash(adapterSyncData.getDeployableHash());
			targetAdapter.setResource(adapterSyncData.getDeployable());
			// This is null when the deployable is null or has no .xml entry; parsing is then
			// skipped, and the platform version and deploy time stay unset.
			byte[] xmlBytes = extractAdapterXMLFromZip(adapterSyncData.getDeployable());
			targetAdapter.setCachedAdapterXML(xmlBytes);
			AdapterType adapterType = parseAdapterType(xmlBytes);
			if (adapterType != null) {
				String value = adapterType.getPlatformVersion();
				// A missing platform version is stored as an empty string rather than null.
				targetAdapter.setPlatformVersion(value == null ? "" : value);
				targetAdapter.setDeployTime(new Date());
			}
			ProjectEntity project = getProject(this.dbHandler.getConfig().getProjectName());
			// The collection is created on demand, because a project loaded from the database may
			// hold null here.
			Collection<AdapterEntity> targetAdapters = project.getAdapters();
			if (targetAdapters == null) {
				targetAdapters = new ArrayList<AdapterEntity>();
				project.setAdapters(targetAdapters);
			}
			targetAdapters.add(targetAdapter);
			// The link is set on both sides: the project lists the adapter, and the adapter gets a
			// new one-element project list.
			Collection<ProjectEntity> targetProjects = new ArrayList<ProjectEntity>();
			targetProjects.add(project);
			targetAdapter.setProjects(targetProjects);
			targetEM.persist(targetAdapter);
			targetEM.merge(project);
		} 
		catch (Exception e) {
			e.printStackTrace();
			// Rolling back leaves the transaction inactive, so the finally block skips its commit;
			// on success the transaction is still active and gets committed.
			if (t.isActive()) {
				t.rollback();
			}
			throw e;
		}
		finally {
			if (t.isActive()) {
				t.commit();
			}
		}
	}

	private List<String> getAllSourceAdapterNames() {
		String select = "SELECT a.deployableKey FROM AdapterSynchronizationData a";
		Query q = this.dbHandler.getSourceEM().createQuery(select);
		return q.getResultList();
	}
	
	private AdapterSynchronizationData getAdapterSyncData(String deployableKey)
			throws Exception {
		Query q = this.dbHandler.getSourceEM().createNamedQuery("AdapterSynchronizationData.getByKey");
		q.setParameter(1, deployableKey);
		List<AdapterSynchronizationData> list = q.getResultList();
		// Only the first match is used; a null or empty result gives null.
		return list != null && !list.isEmpty() ? list.get(0) : null;
	}

	/**
	 * Scans entries in stream order and returns the bytes of the first whose lower-cased name ends
	 * in .xml. For example, entries lib/a.jar, Adapter.XML and b.xml yield the bytes of
	 * Adapter.XML. Null input, or a zip without such an entry, gives null.
	 */
	private byte[] extractAdapterXMLFromZip(byte[] pZipBytes) throws IOException {
		final String sourceMethod = "extractAdapterXMLFromZip";
		sLogger.entering(sClassName, sourceMethod, new Object[]{pZipBytes});
		try {
			byte[] result = null;
		   if (pZipBytes != null) {
		        ByteArrayInputStream is = new ByteArrayInputStream(pZipBytes);
		        ZipInputStream zipStream = new ZipInputStream(is);
		        try {
		            ZipEntry entry;
		            // find the .xml file, until it is found or until the end of the stream is reached
		            while ((entry = zipStream.getNextEntry()) != null) {
		                if (entry.getName().toLowerCase().endsWith(".xml")) {
		                    // After getNextEntry the stream reads only the current entry's data,
		                    // and that stream is what gets passed on.
		                    result = MigrationUtils.extractBytesFromZip(zipStream);
		                   break;
		                }
		            }
		        } 
		        finally {
		            // Errors on close are swallowed so they cannot replace the result or an
		            // exception already in flight.
		            try { zipStream.close(); } catch (IOException ex) { }
		        }
		    }
		   sLogger.exiting(sClassName, sourceMethod, result);
		   return result;
		}
		catch (RuntimeException e) {
			sLogger.throwing(sClassName, sourceMethod, e);
			throw e;
		}
		catch (IOException e) {
			sLogger.throwing(sClassName, sourceMethod, e);
			throw e;
		}
	    
	}

	private AdapterType parseAdapterType(byte[] pAdapterXMLBytes)
			throws IOException {
		if (pAdapterXMLBytes == null) {
			return null;
		}
		// The bytes are always decoded as UTF-8, whatever encoding the XML declares.
		String xml = new String(pAdapterXMLBytes, "UTF-8");
		AdapterTypeParserWithTP parser = new AdapterTypeParserWithTP();
		parser.parse(new StringReaderFactory(xml));
		return parser.getModel();
	}

	private List<AdapterEntity> getTargetAdapters(String projectName) {
		final String sourceMethod = "getTargetAdapters";
		sLogger.entering(sClassName, sourceMethod, new Object[]{projectName});
		// The IN join matches any adapter that has at least one linked project with this name.
		String select = "SELECT a FROM AdapterEntity a, IN(a.projects) p WHERE p.name = ?1";
		Query q = this.dbHandler.getTargetEM().createQuery(select);
		q.setParameter(1, projectName);
		return q.getResultList();
	}

	@Override
	public String getMigrationName() {
		return "adapters";
	}
}
