package com.ibm.ralsalor.config.dbmigration.entities.runtime61;

import com.ralsalor.common.type.Environment;
import com.ralsalor.common.type.SkinDeploymentData;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * This class is responsible for reading and storing the deployment data.
 */
public class DeploymentData implements Serializable {
	private static final long serialVersionUID = -5198468764026552053L;

	/**
	 * Deployment data file name.
	 */
	public static final String DEPLOYMENT_DATA_FILE_NAME = "deployment.data";

	private static final String PROPERTY_APPLICATION_CHECKSUM_PREFIX = "app.checksum.";
	private static final String PROPERTY_APPLICATION_CHECKSUM_TEMPLATE = "app.checksum.{0}";
	private static final String PROPERTY_APPLICATION_AUTHOR_EMAIL = "app.author.email";
	private static final String PROPERTY_APPLICATION_AUTHOR_NAME = "app.author.name";
	private static final String PROPERTY_APPLICATION_DESCRIPTION = "app.description";
	private static final String PROPERTY_APPLICATION_UNPACKED_SIZE_TEMPLATE = "app.unpacked.size.{0}";
	private static final String PROPERTY_APPLICATION_DISPLAY_NAME = "app.displayname";
	private static final String PROPERTY_APPLICATION_ENVIRONEMENT = "app.environment";
	private static final String PROPERTY_APPLICATION_ID = "app.id";
	private static final String PROPERTY_APPLICATION_LOGIN_POPUP_HEIGHT = "app.login.popup.height";
	private static final String PROPERTY_APPLICATION_LOGIN_POPUP_WIDTH = "app.login.popup.width";
	private static final String PROPERTY_APPLICATION_MAIN_FILE = "app.mainfile";
	private static final String PROPERTY_APPLICATION_VERSION = "app.version";
	private static final String PROPERTY_LOGIN_DISPLAY_TYPE = "app.login.displaytype";
	private static final String PROPERTY_PLATFORM_VERSION = "platform.version";
	private static final String PROPERTY_ANDROID_PUSH_SENDER_KEY = "app.push.android.sender.key";
	private static final String PROPERTY_IOS_PUSH_SENDER_PASSWORD = "app.push.ios.sender.password";
	private static final String PROPERTY_SMS_GATEWAY = "app.sms.gateway";
	private static final String PROPERTY_PUSH_TAGS = "app.push.tags";
	private static final String PROPERTY_SKIN_LOADER_CHECKSUM = "app.skinloader.checksum";
	private static final String PROPERTY_AUTHENTICITY_SHARED_DATA = "app.authenticity.shareddata";
	private static final String PROPERTY_AUTHENTICITY_OBSCURE_DATA = "app.authenticity.obscuredata";
	private static final String PROPERTY_SECURITY_TEST = "app.authentication.securitytest";
	private static final String PROPERTY_NATIVE_APP = "app.native";
	private static final String PROPERTY_ANDROID_SHARED_USER_ID = "app.android.shareduserid";
	private static final String PROPERTY_MPNS_SUPPORT = "app.mpns.support";
	private static final String PROPERTY_MPNS_KEY_ALIAS = "app.mpns.key.alias";
	private static final String PROPERTY_MPNS_KEY_ALIAS_PASSWORD = "app.mpns.key.alias.password";
	private static final String PROPERTY_MPNS_SERVICE_NAME = "app.mpns.service.name";
	private static final String NATIVE_VERSION = "native";

	/**
	 * Retrieves the deployment data for the passed output folder.
	 * 
	 * @param outputFolder
	 *            the output folder
	 * @return the deployment data
	 * @throws IOException
	 *             if there is any problem reading the deployment data
	 */
	public static DeploymentData get(File outputFolder) throws IOException {
		// Delegates to the file constructor, which creates the folder and an empty data file when
		// they are missing, so reading here can leave a new file on disk.
		File dataFile = new File(outputFolder, DEPLOYMENT_DATA_FILE_NAME);
		return new DeploymentData(dataFile);
	}

	/**
	 * Retrieves the deployment data for the passed zip application file.
	 * 
	 * @param is
	 *            the application zip as inputstream
	 * @return the deployment data
	 * @throws IOException
	 *             if there is any problem reading the deployment data
	 */
	public static DeploymentData get(ZipInputStream is) throws IOException {
		// Scans forward only: entries before the match are skipped and cannot be revisited on this
		// stream.
		ZipEntry entry;
		String deploymentDataFileName = DEPLOYMENT_DATA_FILE_NAME.toLowerCase();
		while ((entry  = is.getNextEntry()) != null) {
			// The match is case-insensitive and by suffix, so any entry whose name ends in
			// deployment.data, in any folder, is taken; the first such entry wins.
			if (entry.getName().toLowerCase().endsWith(deploymentDataFileName)) {
				// The stream is positioned at the matched entry, so Properties.load reads just
				// that entry's bytes; the stream is left open for the caller.
				return new DeploymentData(is);
			}
		}
		
		// Null, not an empty instance, when the archive has no deployment data entry; callers must
		// check for it.
		return null;
	}

	private final File dataFile;
	private final Properties properties;

	/**
	 * Built this way the instance has no data file, so save() has nowhere to write; use saveACopy
	 * to persist it.
	 */
	public DeploymentData() {
		this.properties = new Properties();
		this.dataFile = null;
	}
	
	private DeploymentData(File dataFile) throws IOException {
		this.dataFile = dataFile;
		this.properties = new Properties();
		// getParentFile() is null for a bare file name, which would throw here, so the file must
		// be given with a parent folder.
		if (!dataFile.getParentFile().exists()) { 
			if (!dataFile.getParentFile().mkdirs()) {
				throw new IOException("Failed creating folder for data file for deployment data: " + dataFile.getParentFile());
			}
		}
		
		// A missing file is created empty, so a new folder yields an empty instance (isEmpty() is
		// true) rather than an error.
		if (!dataFile.exists()) {
			if (!dataFile.createNewFile()) {
				throw new IOException("Failed creating data file for deployment data: " + dataFile);
			}
		}

		InputStream fis = null;
		try {
			fis = new BufferedInputStream(FileUtils.openInputStream(dataFile));
			this.properties.load(fis);
		} finally {
			// Closes quietly so a failure on close does not mask an exception from load.
			IOUtils.closeQuietly(fis);
		}
	}
	
	/**
	 * The constructor for the case when the data is directly read from the zip application file.
	 * @param is
	 * @throws IOException
	 */
	public DeploymentData(InputStream is) throws IOException {
		this.dataFile = null;
		this.properties = new Properties();
		
		// The caller keeps ownership of the stream; it is read to its end but not closed here.
		properties.load(is);
	}
	
	/**
	 * The constructor for the case when the data was transferred as the byte array.
	 * @param content
	 * @throws IOException
	 */
	public DeploymentData(byte[] content) throws IOException {
		this.dataFile = null;
		this.properties = new Properties();
		
		InputStream is = null;
		try {
			is = new ByteArrayInputStream(content);
			properties.load(is);
		} finally {
			if (is != null) {
				is.close();
			}
		}
	}
	
	/**
	 * Stores the data in the file if the data file was passed into the constructor
	 * @throws IOException if there is a problem in I/O
	 */
	public void save() throws IOException {
		FileOutputStream fos = null;
		try {
			// Overwrites the whole file with the current properties; dataFile is null unless the
			// instance came from get(File).
			fos = FileUtils.openOutputStream(dataFile);
			properties.store(fos, "Deployment data.");
		} finally {
			IOUtils.closeQuietly(fos);
		}
	}

	/**
	 * Saves the deployment data file in the target directory to be packed (so that the original file is not changed accidentally)
	 * @param targetDirectory
	 * @throws IOException
	 */
	public void saveACopy(File targetDirectory) throws IOException {
		FileOutputStream fos = null;
		try {
			// The copy always takes the fixed name deployment.data inside the target folder, and
			// openOutputStream creates missing parent folders.
			File targetFile = new File(targetDirectory, DEPLOYMENT_DATA_FILE_NAME);
			fos = FileUtils.openOutputStream(targetFile);
			properties.store(fos, "Deployment data.");
		} finally {
			IOUtils.closeQuietly(fos);
		}
	}

	/**
	 * @return the applicationId
	 */
	public String getApplicationId() {
		return this.properties.getProperty(PROPERTY_APPLICATION_ID);
	}

	/**
	 * @param id
	 *            the applicationId to set
	 */
	public void setApplicationId(String id) {
		// Properties is a Hashtable, so put with a null value throws NullPointerException; the
		// same holds for every setter that stores a string argument directly.
		this.properties.put(PROPERTY_APPLICATION_ID, id);
	}

	/**
	 * @return the author's email
	 */
	public String getAuthorEmail() {
		return this.properties.getProperty(PROPERTY_APPLICATION_AUTHOR_EMAIL);
	}

	/**
	 * @param authorEmail
	 *            to set
	 */
	public void setAuthorEmail(String authorEmail) {
		this.properties.put(PROPERTY_APPLICATION_AUTHOR_EMAIL, authorEmail);
	}

	/**
	 * @param authorName
	 *            the author's name to set
	 */
	public void setAuthorName(String authorName) {
		this.properties.put(PROPERTY_APPLICATION_AUTHOR_NAME, authorName);
	}

	/**
	 * @return author's name
	 */
	public String getAuthorName() {
		return this.properties.getProperty(PROPERTY_APPLICATION_AUTHOR_NAME);
	}

	/**
	 * @param skinName
	 * @return the checksum of the passed skin.
	 */
	public String getChecksum(String skinName) {
		// A key of app.checksum. followed by the skin name, e.g. skin "default" gives
		// app.checksum.default.
		return this.properties.getProperty(MessageFormat.format(PROPERTY_APPLICATION_CHECKSUM_TEMPLATE, skinName));
	}

	/**
	 * @param skinName
	 * @param checksum
	 *            to set
	 */
	public void setChecksum(String skinName, long checksum) {
		// Stored as decimal text, so the getter returns a String that callers must parse.
		this.properties.put(MessageFormat.format(PROPERTY_APPLICATION_CHECKSUM_TEMPLATE, skinName), Long.toString(checksum));
	}

	/**
	 * @param skinName
	 * @return the unpacked folder size of the passed skin.
	 */
	public String getUnpackedFolderSize(String skinName) {
		return this.properties.getProperty(MessageFormat.format(PROPERTY_APPLICATION_UNPACKED_SIZE_TEMPLATE, skinName));
	}

	/**
	 * @param skinName
	 * @param size
	 *            to set
	 */
	public void setUnpackedFolderSize(String skinName, long size) {
		this.properties.put(MessageFormat.format(PROPERTY_APPLICATION_UNPACKED_SIZE_TEMPLATE, skinName), Long.toString(size));
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return this.properties.getProperty(PROPERTY_APPLICATION_DESCRIPTION);
	}

	/**
	 * @param description
	 *            to set
	 */
	public void setDescription(String description) {
		this.properties.put(PROPERTY_APPLICATION_DESCRIPTION, description);
	}

	/**
	 * @return the applicationDisplayName
	 */
	public String getDisplayName() {
		return this.properties.getProperty(PROPERTY_APPLICATION_DISPLAY_NAME);
	}

	/**
	 * @param displayName
	 *            the applicationDisplayName to set
	 */
	public void setDisplayName(String displayName) {
		this.properties.put(PROPERTY_APPLICATION_DISPLAY_NAME, displayName);
	}

	/**
	 * @return the environment id
	 */
	public String getEnvironment() {
		return this.properties.getProperty(PROPERTY_APPLICATION_ENVIRONEMENT);
	}

	/**
	 * @param environment
	 *            to set
	 */
	public void setEnvironment(Environment environment) {
		// Only the environment id is stored, so getEnvironment returns that id and not an
		// Environment.
		this.properties.put(PROPERTY_APPLICATION_ENVIRONEMENT, environment.getId());
	}

	/**
	 * @return the loginPopupHeight
	 */
	public String getLoginPopupHeight() {
		return this.properties.getProperty(PROPERTY_APPLICATION_LOGIN_POPUP_HEIGHT);
	}

	/**
	 * @param loginPopupHeight
	 *            the loginPopupHeight to set
	 */
	public void setLoginPopupHeight(int loginPopupHeight) {
		this.properties.put(PROPERTY_APPLICATION_LOGIN_POPUP_HEIGHT, Integer.toString(loginPopupHeight));
	}

	/**
	 * @return the loginDisplayType
	 */
	public String getLoginDisplayType() {
		return this.properties.getProperty(PROPERTY_LOGIN_DISPLAY_TYPE);
	}

	/**
	 * @param loginDisplayType
	 *            the loginDisplayType to set
	 */
	public void setLoginDisplayType(String loginDisplayType) {
		this.properties.put(PROPERTY_LOGIN_DISPLAY_TYPE, loginDisplayType);
	}

	public String getPlatformVersion() {
		return this.properties.getProperty(PROPERTY_PLATFORM_VERSION);
	}

	public void setPlatformVersion(String platformVersion) {
		this.properties.put(PROPERTY_PLATFORM_VERSION, platformVersion);
	}

	/**
	 * @return the loginPopupWidth
	 */
	public String getLoginPopupWidth() {
		return this.properties.getProperty(PROPERTY_APPLICATION_LOGIN_POPUP_WIDTH);
	}

	/**
	 * @param loginPopupWidth
	 *            the loginPopupWidth to set
	 */
	public void setLoginPopupWidth(int loginPopupWidth) {
		this.properties.put(PROPERTY_APPLICATION_LOGIN_POPUP_WIDTH, Integer.toString(loginPopupWidth));
	}

	/**
	 * @return the mainfile
	 */
	public String getMainFile() {
		return this.properties.getProperty(PROPERTY_APPLICATION_MAIN_FILE);
	}

	/**
	 * @param mainFile
	 *            to set
	 */
	public void setMainFile(String mainFile) {
		this.properties.put(PROPERTY_APPLICATION_MAIN_FILE, mainFile);
	}

	/**
	 * @return the version
	 */
	public String getVersion() {
		return this.properties.getProperty(PROPERTY_APPLICATION_VERSION);
	}

	/**
	 * @param version
	 *            to set
	 */
	public void setVersion(String version) {
		this.properties.put(PROPERTY_APPLICATION_VERSION, version);
	}
	
	/**
	 * Gets the Android push sender key
	 * @return the android key
	 */
	public String getAndroidPushSenderKey() {
		return this.properties.getProperty(PROPERTY_ANDROID_PUSH_SENDER_KEY);
	}
	
	/**
	 * Sets the Android push sender key
	 * @param key to set
	 */
	public void setAndroidPushSenderKey(String key) {
		this.properties.put(PROPERTY_ANDROID_PUSH_SENDER_KEY, key);
	}

	/**
	 * Sets the iOS push sender password
	 * @param password
	 */
	public void setIosPushSenderPassword(String password) {
		this.properties.put(PROPERTY_IOS_PUSH_SENDER_PASSWORD, password);
	}

	/**
	 * @return the iOS push sender password
	 */
	public String getIosPushSenderPassword() {
		return this.properties.getProperty(PROPERTY_IOS_PUSH_SENDER_PASSWORD);
	}

	/**
	 * Sets the Android shared user ID
	 * @param sharedUserId
	 */
	public void setAndroidSharedUserId(String sharedUserId) {
		this.properties.put(PROPERTY_ANDROID_SHARED_USER_ID, sharedUserId);
	}

	/**
	 * @return Android shared user id
	 */
	public String getAndroidSharedUserId() {
		return this.properties.getProperty(PROPERTY_ANDROID_SHARED_USER_ID);
	}
	
	/**
	 * Sets the SMS gateway
	 * @param gateway
	 */
	public void setSMSGateway(String gateway) {
		this.properties.put(PROPERTY_SMS_GATEWAY, gateway);
	}
	
	/**
	 * @return the SMS gateway
	 */
	public String getSMSGateway() {
		return this.properties.getProperty(PROPERTY_SMS_GATEWAY);
	}
	
	/**
	 * Sets the push tags
	 */
	public void setTags(String tags) {
		this.properties.setProperty(PROPERTY_PUSH_TAGS, tags);
	}
	
	/**
	 * Retrieves the push tags
	 */
	public String getTags() {
		return this.properties.getProperty(PROPERTY_PUSH_TAGS);
	}
	
	/**
	 * Sets the checksum for the skin loader
	 * @param value
	 */
	public void setSkinLoaderChecksum(long value) {
		this.properties.put(PROPERTY_SKIN_LOADER_CHECKSUM, Long.toString(value));
	}

	/**
	 * @return the checksum of the skin loader
	 */
	public String getSkinLoaderChecksum() {
		return this.properties.getProperty(PROPERTY_SKIN_LOADER_CHECKSUM);
	}

	/**
	 * @return List of available skins for the application.
	 */
	public List<String> getAvailableSkins() {
		List<String> skins = new LinkedList<String>();

		Enumeration<Object> keys = this.properties.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			// A skin is listed for every key carrying the checksum prefix, e.g.
			// app.checksum.default yields "default". The order follows the hash table and is not
			// stable.
			if (key.startsWith(PROPERTY_APPLICATION_CHECKSUM_PREFIX)) {
				skins.add(key.substring(PROPERTY_APPLICATION_CHECKSUM_PREFIX.length()));
			}
		}

		return skins;
	}
	
	/**
	 * Sets the authenticity shared data
	 * @param sharedData
	 */
	public void setAuthenticitySharedData(String sharedData) {
		this.properties.put(PROPERTY_AUTHENTICITY_SHARED_DATA, sharedData);
	}
	
	/**
	 * Retrieves the authenticity shared data
	 */
	public String getAuthenticitySharedData() {
		return this.properties.getProperty(PROPERTY_AUTHENTICITY_SHARED_DATA);
	}

	public void setAuthenticityObscureData(String obscureData) {
		this.properties.put(PROPERTY_AUTHENTICITY_OBSCURE_DATA, obscureData);
	}
	
	public String getAuthenticityObscureData() {
		return this.properties.getProperty(PROPERTY_AUTHENTICITY_OBSCURE_DATA);
	}
	
	/**
	 * Calculates the hash of all application properties, sorted by key.
	 * @return SHA-1 hash string.
	 */
	public String getPropertiesHash() {
		
		// Sorting by key makes the hash independent of hash table order, so equal property sets
		// always give equal hashes.
		List<Map.Entry<Object, Object>> sorted = new ArrayList<Map.Entry<Object, Object>>(properties.entrySet());
		Collections.sort(sorted, new Comparator<Map.Entry<Object, Object>>() {
			@Override
			public int compare(Map.Entry<Object, Object> o1, Map.Entry<Object, Object> o2) {
				// The casts assume every key is a String, which holds when keys come from load or
				// from this class's setters.
				return ((String)o1.getKey()).compareTo((String)o2.getKey());
			}
		});
		MessageDigest digester;
		try {
			digester = MessageDigest.getInstance("SHA");
	
			for (Map.Entry<Object, Object> entry : sorted) {
				String key = (String)entry.getKey();
				String value = (String)entry.getValue();
				
				// Key and value bytes are fed in with no separator, so the pairs a=bc and ab=c
				// give the same hash input.
				digester.update(key.getBytes("UTF-8"));
				digester.update(value.getBytes("UTF-8"));
			}

		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
		
		// Forty lowercase hex characters, since the SHA digest is 20 bytes.
		return Hex.encodeHexString(digester.digest());
	}
	
	public void setSecurityTest(String securityTest) {
		// A null security test is ignored, so an earlier value stays in place rather than being
		// cleared.
		if(securityTest != null) {
			this.properties.put(PROPERTY_SECURITY_TEST, securityTest);
		}
	}
	
	public String getSecurityTest() {
		return this.properties.getProperty(PROPERTY_SECURITY_TEST);
	}

	/**
	 * Indicates if the application is native.
	 * @param value - true if the application is native, else the application is hybrid.
	 */
	public void setNativeApp(boolean value) {
		this.properties.put(PROPERTY_NATIVE_APP, String.valueOf(value));
	}
	
	/**
	 * Is the application native?
	 * @return true if the application is native
	 */
	public boolean isNativeApp() {
		// A missing or unrecognised value reads as false, so only the text "true", in any case,
		// means native.
		return Boolean.parseBoolean(this.properties.getProperty(PROPERTY_NATIVE_APP));
	}

	public void setMPNS(boolean value) {
		this.properties.put(PROPERTY_MPNS_SUPPORT, String.valueOf(value));
	}
	
	public boolean isMPNS() {
		return Boolean.parseBoolean(this.properties.getProperty(PROPERTY_MPNS_SUPPORT));
	}

	public void setMPNSKeyAlias(String alias) {
		this.properties.put(PROPERTY_MPNS_KEY_ALIAS, alias);
	}

	public String getMPNSKeyAlias() {
		return this.properties.getProperty(PROPERTY_MPNS_KEY_ALIAS);
	}
	
	public void setMPNSKeyAliasPassword(String password) {
		this.properties.put(PROPERTY_MPNS_KEY_ALIAS_PASSWORD, password);
	}

	public String getMPNSKeyAliasPassword() {
		return this.properties.getProperty(PROPERTY_MPNS_KEY_ALIAS_PASSWORD);
	}
	
	public void setMPNSServiceName(String serviceName) {
		this.properties.put(PROPERTY_MPNS_SERVICE_NAME, serviceName);
	}

	public String getMPNSServiceName() {
		return this.properties.getProperty(PROPERTY_MPNS_SERVICE_NAME);
	}
	
	public void setNativeVersion(String nativeVersion){
		// The key is the plain word native, without the app. prefix, so getAvailableSkins never
		// lists it.
		this.properties.setProperty(NATIVE_VERSION, nativeVersion);
	}
	
	public String getNativeVersion(){
		return properties.getProperty(NATIVE_VERSION);
	}
	
	/**
	 * Sets any key, including those used by the typed setters; a key starting with app.checksum.
	 * will show up as a skin.
	 */
	public void setProperty(String propertyName, String propertyValue) {
		properties.setProperty(propertyName, propertyValue);
	}
	
	public SkinDeploymentData[] getSkinsData() {
		return null;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Output order follows the hash table, not the file or the keys.
		for (Map.Entry<Object, Object> entry : this.properties.entrySet()) {
			sb.append(entry.getKey());
			sb.append(" : ");
			sb.append(entry.getValue());
			sb.append("\n\t");
		}
		return sb.toString();
	}

	/**
	 * Is the deployment data empty?
	 * @return true if empty
	 */
	public boolean isEmpty() {
		return this.properties.isEmpty();
	}

}
