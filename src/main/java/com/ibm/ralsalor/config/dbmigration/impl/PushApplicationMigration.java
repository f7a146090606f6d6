package com.ibm.ralsalor.config.dbmigration.impl;

import com.ibm.json.java.JSONObject;
import com.ibm.ralsalor.config.dbmigration.AbstractMigration;
import com.ibm.ralsalor.config.dbmigration.Config;
import com.ibm.ralsalor.config.dbmigration.DatabaseHandler;
import com.ibm.ralsalor.config.dbmigration.ExitCode;
import com.ibm.ralsalor.config.dbmigration.entities.admin.ApplicationEntity;
import com.ibm.ralsalor.config.dbmigration.entities.admin.ApplicationEnvironmentEntity;
import com.ibm.ralsalor.config.dbmigration.entities.admin.PushEnvironmentEntity;
import com.ibm.ralsalor.config.dbmigration.entities.runtime61.RegisteredApplication;
import com.ibm.ralsalor.config.dbmigration.exceptions.MigrationException;
import com.ralsalor.common.util.GeneralUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.EntityTransaction;
import javax.persistence.Query;

/**
 * Migration task for registered push notification applications.
 */
public class PushApplicationMigration  extends AbstractMigration {
	
	private static final Logger sLogger = Logger.getLogger(ApplicationMigration.class.getName());
	private static final String sClassName = PushApplicationMigration.class.getName();

	private static final String APNS_PASSWORD = "password";
	public static final String APNS_CERTIFICATE_NAME = "certificateFileName";
	public static final String CERTIFICATE_EXPIRY_DATE = "certificateExpiryDate";
	private static final String GCM_API_KEY = "apiKey";
	private static final String MPNS_KEY_ALIAS = "keyAlias";
	private static final String MPNS_KEY_ALIAS_PASSWORD = "keyAliasPassword";
	private static final String MPNS_SERVICE_NAME = "serviceName";
	private static final String SMS_GATEWAY = "gateway";
	private static DateFormat ISO_8601_GMT_format;
	
	static {
		//to set it up globally this will removes the need for setting it everytime you want to use the same Date format
		//This has to be locale PURE (clean of any Locale issues country / language options
		Locale neutral = Locale.US;
		// Fixed US locale and a GMT calendar make the literal 'Z' suffix true, for example
		// 2014-03-01T12:00:00.000Z.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", neutral);
		Calendar cal = Calendar.getInstance(new SimpleTimeZone(0, "GMT"), neutral);
		format.setCalendar(cal);
		
		//assign
		ISO_8601_GMT_format = format;
	}
	
	public PushApplicationMigration(DatabaseHandler dbHandler) {
		super(dbHandler);
	}

	@Override
	protected void migrate() throws Exception {
		List<RegisteredApplication> applications = getAllNotificationApplications();
		// Nothing is printed when there are no source records; the loop then does nothing.
		if (applications.size() > 0) {
			System.out.println("Migrating " + applications.size() + " application push notification records");
		}
		for (RegisteredApplication application : applications) {
			migrateApplication(application);
		}
		// Any configuration object whose class is not exactly Config forces a failure after all
		// records are written, so that undoMigration gets exercised.
		if (!Config.class.getName().equals(dbHandler.getConfig().getClass().getName())) {
			throw new MigrationException(ExitCode.MIGRATION_TASK, "ralsalor.management.config.dbmigration.failedMigration", "testing undo", "testing undo() methods");
		}
	}
	
	/**
	 * Get registered push applications from the source database
	 */
	private List<RegisteredApplication> getAllNotificationApplications() {
		Query q = dbHandler.getSourceEM().createNamedQuery("RegisteredApplication.getAll");
		return q.getResultList();
	}
	/**
	 * Migrate a push application
	 * @param application
	 * @throws Exception
	 */
	private void migrateApplication(RegisteredApplication application) throws Exception {
		String sourceMethod = "migrateApplication";
		sLogger.entering(sClassName, sourceMethod, new Object[] { application });
		System.out.printf("Migrating application push notification %s\n", application.getApplicationId());
		EntityManager targetEM = dbHandler.getTargetEM();
		EntityTransaction t = targetEM.getTransaction();
		try {
			t.begin();
			//construct new push environment record
			PushEnvironmentEntity targetPushEnv = new PushEnvironmentEntity();
			//format is id-env-version
			String envId = application.getApplicationId();
			// Source ids have the form id-env-version and are split into at most three parts, so
			// the version may itself contain dashes; an id with fewer than two dashes throws
			// ArrayIndexOutOfBoundsException here, which rolls back this application.
			String[] envIdParts = envId.split("-", 3);
			String appId = envIdParts[0];
			String envName = envIdParts[1];
			String envVer = envIdParts[2];
			String platformStr = application.getPlatformStr();
			//If SMS, the id is the applicationid+-sms
			if (platformStr.equals("SMS")) {
				targetPushEnv.setName(appId + "-sms");
			}
			// For other platforms set the id as in the source table
			else {
				targetPushEnv.setName(envId);
			}
			targetPushEnv.setEnabled(application.getEnabled());
			targetPushEnv.setPlatform(getPlatform(platformStr));
			//default configData is an empty byte array
			targetPushEnv.setConfigData(new byte[0]);
			Query q = targetEM.createQuery("SELECT a FROM ApplicationEntity a, IN(a.projects) p WHERE p.name = ?1 and a.name = ?2");
			q.setParameter(1, dbHandler.getConfig().getProjectName());
			q.setParameter(2, appId);
			// getSingleResult throws unless exactly one application with this name exists in the
			// configured project, and that failure rolls back the record.
			ApplicationEntity appEntity = (ApplicationEntity) q.getSingleResult();
			Collection<ApplicationEnvironmentEntity> envEntities = appEntity.getApplicationEnvironments();
			for (ApplicationEnvironmentEntity envEntity : envEntities) {
				String envEntityVersion = envEntity.getVersion();
				String envEntityName = envEntity.getEnvironment();
				//for ios check the deployable blob for apns certs
				if (envEntityName.equals(envName) && envEntityVersion.equals(envVer)) {
					byte[] deployableBlob = (byte[]) envEntity.getResource();
					Collection<String> filesList = GeneralUtil.listZipFiles(deployableBlob);
					String apnsCertPathPrefix = "meta/";
					String apnsCertPath = apnsCertPathPrefix + "apns-certificate-production.p12";
					// The production certificate takes precedence and the sandbox one is read only
					// when production is absent.
					if (filesList.contains(apnsCertPath)) {
						targetPushEnv.setConfigData(GeneralUtil.getFileContentFromZipFile(deployableBlob, apnsCertPath));
					}
					else {
						apnsCertPath = apnsCertPathPrefix + "apns-certificate-sandbox.p12";
						if (filesList.contains(apnsCertPath)) {
							targetPushEnv.setConfigData(GeneralUtil.getFileContentFromZipFile(deployableBlob, apnsCertPath));
						}
					}
				}
			}
			//construct configuration data string for target app according to platform
			targetPushEnv.setConfigStr(getConfigStr(application.getData(), platformStr, targetPushEnv.getConfigData()));
			targetPushEnv.setApplication(appEntity);
			targetEM.persist(targetPushEnv);
		} catch (Exception e) {
			e.printStackTrace();
			// Marking rollback-only before rethrowing makes the finally block roll back instead of
			// persisting a partial record.
			t.setRollbackOnly();
			throw e;
		} finally {
			// A rollback-only transaction is rolled back rather than committed, so the original
			// exception reaches the caller.
			if (t.getRollbackOnly()) {
				t.rollback();
			} else {
				t.commit();
			}
		}
	}
	
	/**
	 * Delete the push environments of the configured project from the target database
	 */
	@Override
	protected void undoMigration() throws Exception {
		EntityManager targetEM = dbHandler.getTargetEM();
		EntityTransaction t = targetEM.getTransaction();
		try {
			t.begin();
			// Removes the push environments whose application belongs to the configured project.
			Query q = targetEM.createQuery("SELECT DISTINCT a FROM PushEnvironmentEntity a JOIN a.application app JOIN app.projects p WHERE p.name = ?1");
			q.setParameter(1, dbHandler.getConfig().getProjectName());
			List<PushEnvironmentEntity> envEntities = q.getResultList();
			for (PushEnvironmentEntity envEntity : envEntities) {
				targetEM.remove(envEntity);
			}

		} catch (Exception e) {
			e.printStackTrace();
			t.setRollbackOnly();
			throw e;
		} finally {
			t.commit();
		}
	}
	
	@Override
	public String getMigrationName() {
		return "Push_Environments";
	}
	/**
	 * Return a string for platform as in the push environment schema
	 * @param platformStr
	 */
	private String getPlatform(String platformStr) {
		if (platformStr.equals("Apple")) return  "A";
		if (platformStr.equals("Google")) return  "G";
		if (platformStr.equals("Microsoft")) return  "M";
		if (platformStr.equals("SMS")) return  "S";
		//Unknown platform.
		return null;
	}

	/**
	 * Create a JSON formatted string with push environment configuration.
	 * The JSON schema details differ per platform.
	 * @param dataObject platform specific data object
	 * @param platformStr
	 * @param cert
	 */
	private String getConfigStr(Object dataObject, String platformStr, byte[] cert) {
		//create a JSON object
		JSONObject pushConfig = new JSONObject();
		//handle Apple platform
		if(platformStr.equals("Apple")){
			// For Apple the data is an array with the certificate name at index 0 and the password
			// at index 2.
			String apnsPassword = (String) (( Object[])dataObject)[2];
			pushConfig.put(APNS_PASSWORD, apnsPassword);
			String certName = (String) (( Object[])dataObject)[0];
			pushConfig.put(APNS_CERTIFICATE_NAME, certName);
			// With an empty cert array the certificate load fails and the expiry date becomes -1
			// ms, so it is formatted as 1969-12-31T23:59:59.999Z.
			String certExpiryDateString = getCertificateExpiryDateAsString( cert, apnsPassword );
			pushConfig.put(CERTIFICATE_EXPIRY_DATE, certExpiryDateString);
			
		//handle GCM platform
		}else if(platformStr.equals("Google")){
			// Google and SMS data is a single string key or gateway; a null value is put into the
			// JSON object unchanged.
			pushConfig.put(GCM_API_KEY, (String)dataObject);
		//handle MPNS platform  
		}else if(platformStr.equals("Microsoft")){
			//if dataObject = null , leave an empty json object in configStr
			if(dataObject != null){
				HashMap<String, String> dataMap = (HashMap<String, String>)dataObject;
				pushConfig.put(MPNS_KEY_ALIAS, dataMap.get(MPNS_KEY_ALIAS));
				pushConfig.put(MPNS_KEY_ALIAS_PASSWORD, dataMap.get(MPNS_KEY_ALIAS_PASSWORD));
				pushConfig.put(MPNS_SERVICE_NAME, dataMap.get(MPNS_SERVICE_NAME));
			}
		//handle SMS platform	
		}else if(platformStr.equals("SMS")){
			// Platforms other than the four known ones fall through and produce "{}".
			pushConfig.put(SMS_GATEWAY, (String)dataObject);		
		}
		return pushConfig.toString();
	}

	/**
	 * Gets the expiry date from certificate in String format.
	 * @param certificate - byte content of certificate file containing the certificate
	 * @param certificatePassword - password to unlock the certificate file
	 * @return the expiry date in ISO 8601 GMT format, or the date for -1 ms if failed to get expiry date
	 */
	private static String getCertificateExpiryDateAsString(byte[] certificate,String certificatePassword){
		Date certificateExpirationDate = getCertificateExpiryDate(certificate, certificatePassword);
		return toDateString( certificateExpirationDate );
	}

	private static Date getCertificateExpiryDate(byte[] certificate,String certificatePassword){
		Date certificateExpirationDate = null;

		try {
			InputStream certificateStream = new ByteArrayInputStream( certificate );
			certificateExpirationDate = GeneralUtil.certificateExpirationDate( GeneralUtil.getCertificate( certificateStream, certificatePassword ) );
		} catch ( Exception ex ) {
			// Any failure to read or unlock the certificate is turned into the sentinel Date(-1)
			// instead of an exception.
			certificateExpirationDate = new Date( -1 );
		}

		return certificateExpirationDate;
	}
	public static String toDateString( Date date ) {
		// SimpleDateFormat is not thread-safe, and this shared static instance is used without
		// synchronization.
		return ISO_8601_GMT_format.format( date );
	}

}
