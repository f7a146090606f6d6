/*
 * Builds the content of a WAR for an Ant War task and removes the generated files afterwards.
 * prepareWarContent drives the sequence: it copies a web.xml template from the classpath and
 * appends JNDI entries taken from the conf folder's ralsalor.properties, skipping keys with
 * private prefixes. It then reads server/conf/authenticationConfig.xml beside the destination
 * folder to add a client-certificate login-config and security-role elements. Next it hands
 * classes to subclasses, adds the lib folder and packages an ILMT software ID tag under META-INF.
 * The roles set is filled by numRolesDefined and read by editWebXML, so those two calls must keep
 * that order.
 */
package com.ralsalor.ant.builders;

import com.ralsalor.ant.Messages;
import com.ralsalor.common.constants.WlPlatformVersion;
import com.ralsalor.common.lang.Version;
import com.ralsalor.common.log.RalsalorLogger;
import com.ralsalor.common.log.RalsalorServerLogger;
import com.ralsalor.common.util.WebXmlUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.FileUtils;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.taskdefs.War;
import org.apache.tools.ant.types.ZipFileSet;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base task for building WAR files whose JNDI entries are taken from ralsalor.properties
 */

public abstract class WarBuilderTask extends War {

	private final static RalsalorServerLogger logger = new RalsalorServerLogger(WarBuilderTask.class, RalsalorLogger.MessagesBundles.BUILD_TOOLS_ANT);

	/**
	 * The folder in bundle that contains the project pieces
	 */
	protected final static String BUNDLE_PROJECT_FOLDER = "/com/ralsalor/server/bundle/project";

    /**
     * Archive folder that setILMTSwidtagFile places the tag file under, whatever its location on
     * disk.
     */
    protected static final String META_INF_ISO_SWID_DIR = "META-INF/iso-swid/";
	
	/**
	 * Values that getIlmtSwidtagResourceName joins into the classpath path of the tag file.
	 */
	public class ILMTConstants {
		public static final String swidtagFilePrefix = "1986-03.com.ibm_";
		public static final String swidtagFileSuffix = ".swidtag";
		public static final String resourceFolder = "/isoswid";
	}

	/**
	 * Distinct role names found by numRolesDefined and written out by editWebXML. It is never
	 * cleared, so a task instance that runs twice keeps the roles from its first run.
	 */
	HashSet<String>	roles = new HashSet<String>();
  /**
	 * The generated web.xml file
	 */
	private File webXml;
	
	/**
	 * The classpath folder that was created as a side effect
	 */
	protected File tempClassesFolder;

	/**
	 * The web resources folder that was created as a side effect
	 */
	private File webResources;

    /**
     * Temporary folder for the Software ID tag file
     */
    private File tmpSwidtagFileFolder;

    /**
     * Lib folder path relative to the source folder, read by copyLibContents; setFolders fills it
     * from lib_folder.
     */
    private String libFolderPath;

	protected void setLibFolder(String lib){
		libFolderPath = lib;
	}

    /**
     * Conf folder path relative to the source folder, used by copyWebXml to locate
     * ralsalor.properties.
     */
    protected String confFolderPath;

	protected void setConfFolder(String conf){
		confFolderPath = conf;
	}

	/**
	 * Subclasses assign this and lib_folder; setFolders copies both into the fields that the copy
	 * steps read.
	 */
	protected String conf_folder;

	protected String lib_folder;

	protected abstract void addInjectedClasses(File destinationFolder);

	/**
	 * Runs after web.xml is complete and before the lib folder is added. A subclass that builds a
	 * temporary classes folder can store it in tempClassesFolder so that cleanUp deletes it.
	 */
	protected abstract void handleClassesFolder(File sourceFolder, File destinationDir);

	/**
	 * Hook that runs last in prepareWarContent; by default it adds nothing.
	 */
	protected void handleTopLevelResources(File sourceFolder, File destinationDir){
		// do nothing
	}

	/**
	 * Must run before copyWebXml and copyLibContents, because both read the folder paths set here.
	 */
	protected void setFolders(){
		setConfFolder(conf_folder);
		setLibFolder(lib_folder);
	}
	
	
	/**
	 * This is the main module function.
	 *
	 * @param sourceFolder source directory with the user code 
	 * @param destinationDir destination directory to create the WebApp code under
	 *
	 */
	protected void prepareWarContent(File sourceFolder, File destinationDir){
    //set conf/lib folder names
		setFolders();
		
		// Runs first because the later edits parse the destinationDir/web.xml written here.
		copyWebXml(sourceFolder, destinationDir);

		// Both checks read authenticationConfig.xml from the parent of destinationDir. A missing
		// file gives false and 0, leaving web.xml without security additions.
		boolean userAuthDefined = checkForUserAuth(destinationDir);
		// Also fills roles, which editWebXML reads afterwards.
		int numberOfRolesDefined = numRolesDefined(destinationDir);

		if (userAuthDefined){
			addLoginConfig(destinationDir);
		}
		// For example, two distinct role values under the WebSphereLoginModule entry give a count
		// of 2, and web.xml gains two security-role elements.
		if (numberOfRolesDefined > 0){
 			editWebXML(numberOfRolesDefined, destinationDir);
 		}
 		
		handleClassesFolder(sourceFolder, destinationDir);
		
		copyLibContents(sourceFolder);

		copyILMTSwidtagFile(sourceFolder, destinationDir);

        handleTopLevelResources(sourceFolder, destinationDir);
	}

  //set the ILMT modified Software ID Tag file
	protected void setILMTSwidtagFile(File swidtagFile) {
		ZipFileSet fs = new ZipFileSet();
		
		fs.setFile(swidtagFile);
		fs.setFullpath(META_INF_ISO_SWID_DIR + swidtagFile.getName());
		super.addFileset(fs);
	}

	/**
	 * The resource path is the folder, a slash, the prefix, the product name with spaces turned
	 * into underscores, a dash, the version's getPrefix(3), and the suffix. A version whose
	 * getPrefix(3) is 8.0.0 gives /isoswid/<prefix><product_name>-8.0.0.swidtag.
	 */
	private String getIlmtSwidtagResourceName() throws IOException {
		this.getClass().getResource(ILMTConstants.resourceFolder);
		
        String dash = "-";
		String productName = "IBM MobileFirst Platform Foundation".replace(" ", "_");
		Version version = WlPlatformVersion.getInstance().getVersion();
		String expectedName = ILMTConstants.swidtagFilePrefix + productName + dash + version.getPrefix(3) + ILMTConstants.swidtagFileSuffix;

        return ILMTConstants.resourceFolder + "/" + expectedName;
	}

	/*
	* Copy Software ID tag file(where applicable) and set as the ILMT modified tag
	*/
	private void copyILMTSwidtagFile(File sourceFolder, File destinationDir) throws BuildException {
		// A missing tag file does not fail the build; an error is logged instead.

		try {
			// The temporary folder under the destination is stored in a field so that cleanUp can
			// delete it.
			tmpSwidtagFileFolder = new File(destinationDir + "/tmp");
			tmpSwidtagFileFolder.mkdirs();

            String tagFileName = getIlmtSwidtagResourceName();
            // The leading slash makes the lookup an absolute classpath path rather than one
            // relative to the package of ILMTConstants.
            URL resourceUrl = ILMTConstants.class.getResource(tagFileName);
            // A missing tag resource is only logged, and the archive is built without it.
            if (resourceUrl == null){
                logger.error("copyILMTSwidtagFile", Messages.logger.ilmt_tag_file, tagFileName);
                return;
            }

            // Only the last segment of the resource path becomes the local file name.
            File destFile = new File(tmpSwidtagFileFolder, new File(tagFileName).getName());
			FileUtils.copyURLToFile(resourceUrl, destFile);
			setILMTSwidtagFile(destFile);

		} catch (IOException ex) {
			// IOException from reading the version or copying the resource fails the build, unlike
			// a missing resource.
			throw new BuildException("Failed packaging the product Softare ID tag", ex);
		}
	}

	/**
	 * Scans every className element whose exact text is the WebSphereLoginModule class. For each
	 * one it looks at all sibling elements that carry attributes, and takes the value attribute of
	 * those whose name attribute is "role". For example, siblings with role values admin, admin
	 * and user add two entries. The result is the size of roles, including any entries kept from
	 * earlier calls.
	 */
	private int numRolesDefined(File destinationDir){
		try {
			File newFilePath = destinationDir.getParentFile();
			// With destinationDir set to build/war, this resolves to
			// build/server/conf/authenticationConfig.xml.
			newFilePath = new File(newFilePath, "server/conf/authenticationConfig.xml");
					 
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
	 
			Document doc = docBuilder.parse(newFilePath);
			NodeList loginModules = doc.getElementsByTagName("className");
			for(int i = 0; i < loginModules.getLength(); i++){
				Node temp = doc.getElementsByTagName("className").item(i);
				if (temp.getTextContent().equals("com.ralsalor.core.auth.ext.WebSphereLoginModule")){
					temp = temp.getParentNode();
					NodeList list = temp.getChildNodes();
					for (int j = 0; j < list.getLength(); j++){
						Node child = list.item(j);
						// Whitespace text nodes between elements have no attributes and are
						// skipped here.
						if (child.hasAttributes()){
							NamedNodeMap attr = child.getAttributes();
							Node nameAttr = attr.getNamedItem("name");
							if (nameAttr.getTextContent().equals("role")){
								Node valueAttr = attr.getNamedItem("value");
								roles.add(valueAttr.getTextContent());
							}
						}
					}
				}
			}
		}catch (FileNotFoundException e) {
			// case, where there is no authenticationConfig defined. 
		}catch (Exception e){
			// Other parse or lookup errors are logged, and the count gathered so far is returned
			// without failing the build.
			logger.error(e, "numRolesDefined", Messages.logger.unableToDetermineRoles);
		}

		return roles.size();
	}

	/**
	 * Returns true as soon as any className element's text equals the UserCertificateAuthenticator
	 * class exactly, with no trimming. Parse errors are logged and give false.
	 */
	private boolean checkForUserAuth(File destinationDir){
		try {
			File newFilePath = destinationDir.getParentFile();
			newFilePath = new File(newFilePath, "server/conf/authenticationConfig.xml");
					 
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
	 
			Document doc = docBuilder.parse(newFilePath);
			NodeList loginModules = doc.getElementsByTagName("className");
				for(int i = 0; i < loginModules.getLength(); i++){
					Node temp = doc.getElementsByTagName("className").item(i);
					if (temp.getTextContent().equals("com.ralsalor.core.auth.ext.UserCertificateAuthenticator")){	
						return true;
					}
				}
		}catch (FileNotFoundException e){
			// case, where there is no authenticationConfig defined. 
			return false;
		}catch (Exception e){
			logger.error(e, "checkForUserAuth", Messages.logger.unableToCheckForUserAuth);
		}
		return false;
	}

	/**
	 * Appends a login-config with auth-method CLIENT-CERT and a realm name to the end of web-app,
	 * then rewrites web.xml in place with indentation.
	 */
	private void addLoginConfig(File destinationDir){
		try{
			webXml = new File(destinationDir, "web.xml");
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			Document doc = docBuilder.parse(webXml);
			Node webApp = doc.getElementsByTagName("web-app").item(0);
			Element loginConfig = doc.createElement("login-config");
			loginConfig.setAttribute("id", "LoginConfig_1");
			webApp.appendChild(loginConfig);
			// The element filled is the first login-config in the document, which is the one just
			// appended when the template contains none.
			Node temp = doc.getElementsByTagName("login-config").item(0);
			Element authMethod = doc.createElement("auth-method");
			authMethod.appendChild(doc.createTextNode("CLIENT-CERT"));
			temp.appendChild(authMethod);
			Element realmName = doc.createElement("realm-name");
			realmName.appendChild(doc.createTextNode("Client Cert Authentication"));
			temp.appendChild(realmName);

			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			DOMSource source = new DOMSource(doc);
			StreamResult result = new StreamResult( new File( webXml.toString()));
			transformer.transform(source, result);
		}catch (Exception e) {
			// A failure is only logged, and packaging continues.
			logger.error(e, "addLoginConfig", Messages.logger.unableToAddLoginConfig);
		}
	}

	/**
	 * First appends numberOfSecurityRoles empty security-role elements, then fills each one by
	 * position with a role-name taken from roles. The order follows HashSet iteration, so role
	 * order in web.xml is not fixed.
	 */
	private void editWebXML(int numberOfSecurityRoles, File destinationDir){
		try{
			webXml = new File(destinationDir, "web.xml");
			
        	DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        	DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
        	Document doc = docBuilder.parse(webXml);
        	Node webApp = doc.getElementsByTagName("web-app").item(0);

        	for (int i = 0; i < numberOfSecurityRoles; i++){
        		Element securityRole = doc.createElement("security-role");
				webApp.appendChild(securityRole);
        	}

			// Copied into a list so that each role can be picked by the same index as its
			// security-role element.
			ArrayList<String> rolesArrayList = new ArrayList<String>();

			Iterator<String> iterator = roles.iterator();
        	while (iterator.hasNext()){
        		rolesArrayList.add(iterator.next());
        	}

			for(int i = 0; i < numberOfSecurityRoles; i++){
				// The index counts every security-role element in the document, not only the ones
				// just added.
				Node temp = doc.getElementsByTagName("security-role").item(i);
				Element roleName = doc.createElement("role-name");
				roleName.appendChild(doc.createTextNode(rolesArrayList.get(i)));
				temp.appendChild(roleName);
			}
		
	 		TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			DOMSource source = new DOMSource(doc);
			StreamResult result = new StreamResult( new File( webXml.toString()));
			transformer.transform(source, result);
		}catch (Exception e) {
			logger.error(e, "editWebXml", Messages.logger.unableToAddSecurityRoles);
		}
	}

	private void copyLibContents(File sourceFolder){
		// A missing lib folder is skipped silently; otherwise its contents go to WEB-INF/lib
		// through addLib.
		File lib = new File(sourceFolder, libFolderPath);

		if (lib.exists()) {
			addLib(CustomizationBuildUtils.createFolderZipFileset(lib));
		}
	}
  	
	private void copyWebXml(File sourceFolder, File destinationDir) {
		webXml = new File(destinationDir, "web.xml");

        // The template is copied from the classpath, then JNDI entries are appended to the same
        // file before it is registered as the archive's web.xml.
        CustomizationBuildUtils.copyClasspathResource(this.getClass(), "/ear/runtime-web.xml", webXml);

        // ralsalor.properties must exist under the conf folder, otherwise getMergedProperties
        // fails the build.
        File ralsalorPropertiesFile = new File(sourceFolder, confFolderPath + "/ralsalor.properties");
		
		addJNDIEntries(webXml, ralsalorPropertiesFile);

		setWebxml(webXml); 		
	}

	/**
	 * Copy the messages.properties to the classes folder
	 *
	 * @param destinationDir destination directory to create under the WebApp WEB-INF/classes
	 *
	 */
	protected void addMessagesProperties(File destinationDir){
		// The source and target paths match, so inside the webapp the file resolves from
		// WEB-INF/classes at the same classpath location.
		CustomizationBuildUtils.copyClasspathResource(this.getClass(), BUNDLE_PROJECT_FOLDER + "/messages.properties", new File(destinationDir, "classes" + BUNDLE_PROJECT_FOLDER + "/messages.properties") );
	}
	
	/**
	 * Generate the JNDI resources to the web.xml file
	 *
	 * @param webXmlFile the web.xml file to generate to
	 * @param ralsalorPropertiesFile the ralsalor.properties file to copy properties from
	 *
	 */
	private void addJNDIEntries(File webXmlFile, File ralsalorPropertiesFile){
		// Called outside the try, so a missing or unreadable properties file fails the build.
		// Errors from WebXmlUtil are only logged.
		Properties properties = getMergedProperties(ralsalorPropertiesFile);
		try {
			WebXmlUtil.AppendJNDIProperties(webXmlFile, filterPrivateProperties(properties.keySet()), properties);
		} catch (Exception e) {
			logger.error("addJNDIEntries", Messages.logger.add_jndi_properties, e.getMessage());
		}
	}

	protected void addUserClassesFolder(File userClassesFolder){
		// Null, missing or non-directory folders are ignored without error.
		if (userClassesFolder != null && userClassesFolder.exists() && userClassesFolder.isDirectory()) {
			addClasses(CustomizationBuildUtils.createFolderZipFileset(userClassesFolder));
		}
	}

	/**
	 * Copy the file classes assumed to be injected to the classes folder
	 *
	 * @param injectedClassesDestinationFolder destination directory to create under the WebApp WEB-INF/classes
	 *
	 */
	protected void copyInjectedClassesToDestination(File injectedClassesDestinationFolder) {

        // Turns the folder into a package name: "/com/ralsalor/server/bundle/project" becomes
        // "com.ralsalor.server.bundle.project". Each class name is then appended to it, giving for
        // example "com.ralsalor.server.bundle.project.Messages".
        CustomizationBuildUtils.copyClasses(WarBuilderTask.class, new String[] {
			BUNDLE_PROJECT_FOLDER.replaceAll("/", ".").substring(1) + ".JeeProjectActivator",
			BUNDLE_PROJECT_FOLDER.replaceAll("/", ".").substring(1) + ".Messages",
			BUNDLE_PROJECT_FOLDER.replaceAll("/", ".").substring(1) + ".ProjectConfigurationFactory"
		}, injectedClassesDestinationFolder);
	}
	
	/**
	 * Remove private properties from a list
	 *
	 * @param keySet the original list of properties before removing private properties from it
	 *
	 * @return filteredSet the list of properties after the removal of private properties
	 *
	 */
	private static Set<Object> filterPrivateProperties(Set<Object> keySet) {
		// A TreeSet sorts the keys, so the JNDI entries are produced in alphabetical order.
		Set<Object> filteredSet = new TreeSet<Object>();
		for (Object prop : keySet) {
			if (prop != null) {
				String propStr = prop.toString();
				// For example, "wl.db.url" is dropped, "push.simulationMode" is kept, and
				// "push.simulationMode.interval" is dropped.
				if (propStr.startsWith("wl.db") ||
						propStr.startsWith("wl.reports.db") ||					
						propStr.startsWith("bitly.") ||
						propStr.startsWith("bitly.") ||
						(propStr.startsWith("push.simulationMode") && !propStr.equals("push.simulationMode")) ||
						propStr.startsWith("project.build.version") ||
						propStr.startsWith("migration.version")) {
					continue;
				}
				filteredSet.add(prop);
			}
		}
		return filteredSet;
	}
	
	/**
	 * Read properties from several files
	 *
	 * @param files list of files to read properties from
	 *
	 * @return res the properties read from all of the given files
	 *
	 */
	private static Properties getMergedProperties(File... files) {
		// With several files, putAll lets a later file override an earlier one on the same key.
		Properties res = new Properties();
		for (File file : files) {
			InputStream is = null;
			try {
				is = new FileInputStream(file);
				Properties tmp = new Properties();
				tmp.load(is);
				res.putAll(tmp);
			} catch (FileNotFoundException e) {
				// The message names the absolute path that was tried.
				throw new BuildException(MessageFormat.format("File not found ''{0}''", file.getAbsolutePath()));
			} catch (IOException e) {
				throw new BuildException(MessageFormat.format("Failed to read from {0}", "ralsalor.properties"), e);
			} finally {
				try {
					// Close errors are ignored, so a properties file that was read successfully is
					// never rejected because of them.
					is.close();
				} catch (Exception e) {
					// do nothing
				}
			}
		}
		return res;
	}

	/**
	 *
	 * {@inheritDoc}
	 */
	@Override
	protected void cleanUp() {
		// Deletes the generated web.xml and each temporary folder that exists. A failure to delete
		// any folder fails the build.
		super.cleanUp();
		if (webXml != null && webXml.exists()) {
			webXml.delete();
		}
		
		if (tempClassesFolder != null && tempClassesFolder.exists()) {
			try {
				FileUtils.deleteDirectory(tempClassesFolder);
			} catch (IOException e) {
				throw new BuildException("Failed to cleanup classes folder", e);
			}
		}

		if (webResources != null && webResources.exists()) {
			try {
				FileUtils.deleteDirectory(webResources);
			} catch (IOException e) {
				throw new BuildException("Failed to cleanup web resources folder", e);
			}
		}

		if (tmpSwidtagFileFolder != null && tmpSwidtagFileFolder.exists()) {
			try {
				FileUtils.deleteDirectory(tmpSwidtagFileFolder);
			} catch (IOException e) {
				throw new BuildException("Failed to cleanup ILMT folder", e);
			}
		}
	}
}
