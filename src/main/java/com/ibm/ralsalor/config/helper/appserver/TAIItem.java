/*
 * Holds the settings for one TAI (its jar, Liberty feature manifest, authorization server and a
 * list of security constraints) and carries out the file work to install, update and remove it on
 * a WAS full profile or a Liberty server. validate rejects Tomcat and deployment-manager servers,
 * then checks the parameter, URL and files for INSTALL and UPDATE. installFiles and updateFiles
 * both start by copying the jar, and on Liberty also the manifest, through copyTAIFiles. On a full
 * profile, installFiles merges the constraints into an XML configuration file, and uninstallFiles
 * strips them out again and records in removeTAIInWAS whether the file was deleted. On Liberty,
 * both methods edit the server instance's server.env through WASLibertyAugmentServerEnv, backing
 * it up first and restoring it if the write fails.
 */
package com.ibm.ralsalor.config.helper.appserver;

import com.ibm.ralsalor.config.ant.appserver.AppServerTask;
import com.ibm.ralsalor.config.ant.appserver.internal.AppServerParams;
import com.ibm.ralsalor.config.ant.appserver.internal.Operation;
import com.ibm.ralsalor.config.ant.appserver.types.AuthenticationParameter;
import com.ibm.ralsalor.config.util.osenv.FileProtector;
import com.ibm.ralsalor.config.util.osenv.OSEnvUtil;

import de.pdark.decentxml.Document;
import de.pdark.decentxml.Element;
import de.pdark.decentxml.Node;
import de.pdark.decentxml.XMLParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Scanner;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.taskdefs.Copy;

/**
 * Implements the FilesItem hooks for install, uninstall and update; each instance keeps mutable
 * state in securityConstraints and removeTAIInWAS on top of its final settings.
 */
public class TAIItem implements FilesItem {
		
	private final String id;
	/**
	 * Constraints kept in insertion order; filled by addSecurityConstraint and passed by
	 * installFiles to createOrAugmentWasConfigurationFile. The getter returns this same list, not
	 * a copy, so callers can change it.
	 */
	private List<SecurityConstraint> securityConstraints = new ArrayList<SecurityConstraint>();
	private final String libertyFeatureName;
	private final AuthenticationParameter parameter;
	/**
	 * Source jar that copyTAIFiles copies, keeping its file name at the destination; validate
	 * requires it to exist for INSTALL and UPDATE.
	 */
	private final File taiJarFile;
	/**
	 * Used only on Liberty, where validate requires it to exist and copyTAIFiles copies it into
	 * extension/lib/features.
	 */
	private final File libertyFeatureManifestFile;
	/**
	 * Assigned only by uninstallFiles from the result of cutdownWasConfigurationFile; stays false
	 * before that call and on Liberty.
	 */
	private boolean removeTAIInWAS;
			
	// ------------------------------------
	public static final String PUBLIC_KEY_SERVER_URL = "publicKeyServerUrl";
	private static final String WAS_TAI_CONF_TAG = "OAuthTAI"; // Root tag of the TAI configuration file
	/**
	 * The same two comment strings are used when building the marker comment at install and when
	 * removing elements at uninstall, so they must stay the same between the two.
	 */
	static final String WAS_TAI_SECURITY_CONSTRAINT_COMMENT_1 = "    Security constraint.\n";
	static final String WAS_TAI_SECURITY_CONSTRAINT_COMMENT_2 =   "        ";
	/**
	 * Name of each constraint element under the OAuthTAI root; used to build new elements, to
	 * match existing ones and to remove them.
	 */
	static final String WAS_SECURITY_CONSTRAINT_TAG = "securityConstraint";

	
	// ------------------------------------	

    public static class SecurityConstraint {
    	private String securedURLs;
    	private String httpMethods;
    	private String scope;
    	
    	public SecurityConstraint(String securedURLs, String httpMethods, String scope){
    		this.securedURLs = securedURLs;
    		this.httpMethods = httpMethods;
    		this.scope = scope;
    	}

		public String getSecuredURLs() {
			return securedURLs;
		}

		public String getHttpMethods() {
			return httpMethods;
		}

		public String getScope() {
			return scope;
		}
    }

        
    // ======================================================================
        
    public TAIItem(
    		AuthenticationParameter parameter, 
    		File taiJarFile,
    		File libertyFeatureManifestFile,
    		String libertyFeatureName, 
    		String id){
        
        this.libertyFeatureName = libertyFeatureName;
        this.id = id;
        
        this.parameter = parameter;
        this.taiJarFile = taiJarFile;        
        this.libertyFeatureManifestFile = libertyFeatureManifestFile;
    }
    
    
    /**
     * Duplicates are not filtered here; at write time an entry whose securedURLs matches an
     * existing element goes to DecentXMLHelper.processNamedElement instead of being added again.
     */
    public void addSecurityConstraint(String securedURLs, String httpMethods, String scope){
    	SecurityConstraint sc = new SecurityConstraint(securedURLs, httpMethods, scope);
    	securityConstraints.add(sc);
    }
    
        
	public String getId() {
		return id;
	}
	
	// The TAI class name.
	public String getTAIClassName(){
		// Fixed name; also the base name of the full-profile configuration file, which is this
		// name plus ".conf".
		return "com.ralsalor.oauth.tai.OAuthTAI";
	}
	
	public File getTAIJarFile(){
		return this.taiJarFile;
	}
	
	public File getLibertyFeatureManifestFile(){
		return this.libertyFeatureManifestFile;
	}
        
    public String getLibertyFeatureName(){
    	return this.libertyFeatureName;
    }
    
    public String getAuthorizationServer(){
    	// Null when no AuthenticationParameter was given; validate turns that into an error for
    	// INSTALL and UPDATE.
    	return this.parameter != null ? this.parameter.getServerURL() : null;
    }
    
    public List<SecurityConstraint> getSecurityConstraints () {
    	return this.securityConstraints;
    }
        
    // -----------------------------------------------------------
    //  ----------------------------------------------------------
    // -----------------------------------------------------------

    
    public void validate(Operation operation, AppServerParams appserver, String parentElement,
    		String elementName, String installedTAIJarFile, String installedLibertyManifest) throws BuildException {
        
    	// Checks run in order and stop at the first failure: unsupported server kinds first, then
    	// for INSTALL and UPDATE the parameter, URL and manifest placement, and last file
    	// existence and write access. Any other operation passes once the server kind is allowed.
    	// installedTAIJarFile and installedLibertyManifest appear only in error messages.
    	if (appserver.isTomcat()){
        	throw new UnsupportedOperationException();
    	}
    	
    	if (appserver.isWasDeploymentManager()){
        	throw new UnsupportedOperationException();
    	}
    	
        // parameter is checked for null here before any use; the next block runs under the same
        // operations, so its calls on parameter rely on this check.
        if (operation == Operation.INSTALL || operation == Operation.UPDATE) {

            if (parameter == null) {
            	throw new BuildException(MessageFormat.format("The element {0} is missing an element {1}.", parentElement, elementName));
            }
            
            if (getAuthorizationServer()==null){
            	throw new BuildException(MessageFormat.format("Element {0} lacks an attribute ''{1}''.", elementName, "serverURL"));
            }

            
            // Validate URL supplied in element.
            if (getAuthorizationServer()!=null && !getAuthorizationServer().startsWith("http://") && !getAuthorizationServer().startsWith("https://")) {
                throw new BuildException(MessageFormat.format("Attribute {0} of element {1} inside {2} is not a valid URL : ''{3}''", "serverURL", elementName, parentElement, getAuthorizationServer()));
            }

    		// A manifest named in the parameter is rejected on any server other than Liberty.
    		if (! appserver.isWasLiberty() && parameter.getLibertyFeatureManifest() != null){
    			throw new BuildException(MessageFormat.format("Attribute {0} of element {1} inside {2} is not allowed for this Application Server.", "libertyFeatureManifest", elementName, parentElement));
    		}

        }

        if (operation == Operation.INSTALL || operation == Operation.UPDATE) {
        	// these 2 XML attributes can be specified in the AuthenticationParameter. If they are not specified, we may have a problem if they are supplied under appserver/was and if they don't exist.
        	if ( parameter.getTAIJar()!=null && !new File(parameter.getTAIJar()).exists()){
                // A jar path named in the parameter must exist even when taiJarFile was supplied
                // separately; the pattern places {1} before {0} so that the attribute name comes
                // first.
                throw new BuildException(MessageFormat.format("The attribute {1} inside {0}: File ''{2}'' does not exist.", parentElement, "TAIJar", parameter.getTAIJar()));
        	}
        	
            // taiJarFile is the file copyTAIFiles actually copies, so it must exist for every
            // INSTALL or UPDATE.
            if (taiJarFile == null || !taiJarFile.exists()) {
                throw new BuildException(MessageFormat.format("Could not find {0}. The element {1} inside {2} is missing an attribute ''{3}''.", installedTAIJarFile, elementName, parentElement, "TAIJar"));
            }
            	
			if (appserver.isWasLiberty()){
				// these 2 XML attributes can be specified in the AuthenticationParameter. If they are not specified, we may have a problem if they are supplied under appserver/was and if they don't exist.
	        	if ( parameter.getLibertyFeatureManifest()!=null && !new File(parameter.getLibertyFeatureManifest()).exists()){
	                throw new BuildException(MessageFormat.format("The attribute {1} inside {0}: File ''{2}'' does not exist.", parentElement, "libertyFeatureManifest", parameter.getLibertyFeatureManifest()));
	        	}
	        	
				if (libertyFeatureManifestFile == null || !libertyFeatureManifestFile.exists()){
					throw new BuildException(MessageFormat.format("Could not find {0}. The element {1} inside {2} is missing an attribute ''{3}''.", installedLibertyManifest, elementName, parentElement, "libertyFeatureManifest"));
				}
			}
			else if (appserver.isWasFullProfile() && ! appserver.isWasDeploymentManager()) {
				// On a full profile the jar is copied into was_installDir/lib/ext, so write access
				// there is checked before any copying starts.
				File file = new File(appserver.was_installDir, "lib/ext");
				if (!file.canWrite()){
					throw new BuildException(MessageFormat.format("Cannot write in directory {0}.", file.getAbsolutePath()));
				}
			}
        }
    }
    
    
    // -----------------------------------------------------------
    //  ----------------------------------------------------------
    // -----------------------------------------------------------
    
	@Override
	public void installFiles(AppServerParams appserver, String installationId, String configureTaskName, 
			FileProtector protector, File tmpdir, AppServerTask task) throws BuildException {
		
		// Copy the TAI jar and, for Liberty, the feature manifest
		this.copyTAIFiles(appserver);
		
		// The XML configuration file is edited only on a full profile that is not a deployment
		// manager; the jar is already copied by this point, so a failure here leaves it in place.
		if (appserver.isWasFullProfile() && ! appserver.isWasDeploymentManager()){
			// Edit the configuration file.
			try {			
	    		createOrAugmentWasConfigurationFile( 
		        		getWasConfigurationFile(appserver),
		        		installationId,
		        		configureTaskName,
		        		getSecurityConstraints());				
			} catch (IOException ex){
				// Wraps I/O failures so that callers only ever see BuildException.
				throw new BuildException(ex);
			}
		}
		
		// Matches only selection "was" together with profile "Liberty", exactly and
		// case-sensitively.
		if (appserver.selection.equals("was") && appserver.was_profile.equals("Liberty")) {
			// Insertion-ordered map holding one entry, the server URL, which is null if no
			// parameter was set.
			HashMap<String, String> variables = new LinkedHashMap<String, String>();

			String serverURL = getAuthorizationServer();
			variables.put(PUBLIC_KEY_SERVER_URL, serverURL);
			
			// Figure out which is the "real" server.env to use.
			File fallbackFile = new File(appserver.wasLiberty_rootDir,
					"etc/server.env");
			// The file edited is servers/<instance>/server.env under the Liberty user directory;
			// etc/server.env under the root directory is passed to mainInstall as the fallback
			// file.
			File configFile = new File(appserver.wasLiberty_userDir,
					"servers/" + appserver.wasLiberty_serverInstance
							+ "/server.env");
			File configBackup = null;

			// The backup name is the file path plus ".bak" plus the id returned by
			// getBackupFileNextId.
			String uniqueId = AppServerTask.getBackupFileNextId(configFile.getParent(), configFile, ".bak");
            configBackup = new File(configFile.toString() + ".bak" + uniqueId);
			
			// A backup is made only when the file exists; otherwise configBackup is null, which
			// tells the error path to delete the new file instead of restoring it.
			if (configFile.exists()) {
				// Backup and log.
                task.copyConfidentialFile(configFile, configBackup, protector, tmpdir);
                System.out.println("Modifying " + configFile);
			} else {
				configBackup = null; // set to null to signal that we created a new file.
				System.out.println("Creating " + configFile);
			}

			try {
				// Call the Liberty environment augmentation code.
				WASLibertyAugmentServerEnv.mainInstall(configFile, fallbackFile,
						installationId,
						configureTaskName, 
						variables);
			} catch (ConfigurationWriteException e) {
				// On a write failure an existing file is copied back from its backup, overwriting
				// the partial result and keeping the backup's timestamp, while a newly created
				// file is deleted; either way the failure ends in BuildException.
				e.getCause().printStackTrace();
				if (configBackup != null) {
					Copy copyInvocation = new AppServerTask.CopyLessVerbose();
					copyInvocation.bindToOwner(task);
					copyInvocation.setFile(configBackup);
					copyInvocation.setTofile(configFile);
					copyInvocation.setPreserveLastModified(true);
					copyInvocation.setOverwrite(true);
					copyInvocation.execute();
					throw new BuildException("Could not update file "+ configFile);
				} else {
					configFile.delete();
					throw new BuildException("Could not create file "+ configFile);
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw new BuildException("Could not read file "+ configFile);
			}
		}   
		
	}

    
    // -----------------------------------------------------------
    //  ----------------------------------------------------------
    // -----------------------------------------------------------
    
	@Override
	public void uninstallFiles(AppServerParams appserver, String installationId, 
			String configureTaskName, FileProtector protector, File tmpdir, AppServerTask task) throws BuildException {
		
		// Runs only for a full profile that is not a deployment manager, the same condition
		// installFiles uses when it adds the constraints.
		if (appserver.isWasFullProfile() && ! appserver.isWasDeploymentManager()){			
			try {
				// Edit the configuration file.
				removeTAIInWAS = cutdownWasConfigurationFile(
						getWasConfigurationFile(appserver), installationId, configureTaskName);
				
				// If file is empty (i.e. contains the data from the template), delete it.
				if (removeTAIInWAS){
					// Deletion happens only when cutdownWasConfigurationFile returned true,
					// meaning no element is left under the root; the same result stays in
					// removeTAIInWAS.
					AppServerTask.deleteFileVerbosely(getWasConfigurationFile(appserver));
				}
			} catch (IOException ex){
				throw new BuildException(ex);
			}
		} 
		
		// Same Liberty test as installFiles; the URL goes into the map so that mainUninstall
		// receives the same key as mainInstall.
		if (appserver.selection.equals("was") && appserver.was_profile.equals("Liberty")) {
			HashMap<String, String> variables = new LinkedHashMap<String, String>();
			
			String serverURL = getAuthorizationServer();
			variables.put(PUBLIC_KEY_SERVER_URL, serverURL);
						
			File fallbackFile = new File(appserver.wasLiberty_rootDir,
					"etc/server.env");
			File configFile = new File(appserver.wasLiberty_userDir,
					"servers/" + appserver.wasLiberty_serverInstance
							+ "/server.env");

			// With no instance server.env there is nothing to remove, so the method returns before
			// any backup is made.
			if (!configFile.exists()) {
				return; // Nothing can be done
			}
			
			// Backup and log.
			String uniqueId = AppServerTask.getBackupFileNextId(configFile.getParent(), configFile, ".bak");
            File configBackup = new File(configFile.toString() + ".bak" + uniqueId);                    
            // Unlike install, the file always exists here, so a write failure always restores it
            // from this backup.
            task.copyConfidentialFile(configFile, configBackup, protector, tmpdir);
			System.out.println("Modifying " + configFile);

			try {
				// Call the Liberty environment augmentation code.
				WASLibertyAugmentServerEnv.mainUninstall(configFile, installationId,
						configureTaskName, variables);
			} catch (ConfigurationWriteException e) {
				e.getCause().printStackTrace();
				Copy copyInvocation = new AppServerTask.CopyLessVerbose();
				copyInvocation.bindToOwner(task);
				copyInvocation.setFile(configBackup);
				copyInvocation.setTofile(configFile);
				copyInvocation.setPreserveLastModified(true);
				copyInvocation.setOverwrite(true);
				copyInvocation.execute();
				throw new BuildException("Could not update file "+ configFile);
			} catch (Exception e) {
				e.printStackTrace();
				throw new BuildException("Could not read file " + configFile);
			}
			
			// If both files are zero-length delete the actual file that we
			// modified.
			if (configFile.length() == 0
					&& (!fallbackFile.exists() || fallbackFile.length() == 0)) {
				// The instance file is deleted only when it ends up empty and etc/server.env is
				// either missing or empty as well.
				AppServerTask.deleteFileVerbosely(configFile);
			}

		}
		
	}        
	
    

    // -----------------------------------------------------------
    //  ----------------------------------------------------------
    // -----------------------------------------------------------
	
	@Override
	public void updateFiles(AppServerParams appserver) {		

		// Copy new TAI jar file
		this.copyTAIFiles(appserver);		
	}
	
		
	// ======================================================================================
		
    private File getWasTAIJarFileDest(AppServerParams appserver){
    	// Gives was_installDir/lib/ext/<jar file name>; File(parent, child) resolves the child
    	// against the parent despite its leading slash.
    	File destinationDir = new File(appserver.was_installDir, "/lib/ext");    	
    	return new File(destinationDir, getTAIJarFile().getName());
    }
    	
    public File getWasConfigurationFile(AppServerParams appserver){
    	// Gives was_profileDir/was_resourcesDir/<TAI class name>.conf; both installFiles and
    	// uninstallFiles edit this path.
    	File resourceDir=new File(appserver.was_profileDir, appserver.was_resourcesDir);
    	return new File(resourceDir, getTAIClassName() + ".conf");
    }
    
	
	// ======================================================================================
	    
    // Used by installFiles()
    // Throws IOException if we could not write the file for some reason.
    public static void createOrAugmentWasConfigurationFile(
    		File file, String installationId, String configureTaskName, List<SecurityConstraint> securityConstraints) throws IOException {
    	
        // Starts from the existing file (after copying it to a .bak backup) or from the bundled
        // template, checks that the root is OAuthTAI, adds one securityConstraint element for each
        // list entry with no matching element, then writes the tree back to the same file. A wrong
        // root ends in BuildException even though only IOException is declared.
        System.out.println("Editing the TAI configuration file " + file.getAbsolutePath());

        Document document;
        
        if (file.exists()){
            String uniqueId = AppServerTask.getBackupFileNextId(file.getParent(), file, ".bak");
            File configBackup = new File(file.toString() + ".bak" + uniqueId);
            OSEnvUtil.copyFile(file, configBackup, false);
    		            
            // --- Update the XML parse tree	        
            document = XMLParser.parse(file);
            
        } else {
			// The template is looked up relative to this class's package; a missing resource
			// throws RuntimeException rather than BuildException.
			InputStream stream = TAIItem.class.getResourceAsStream("taiwasconfig_template.xml");        	
			if (stream == null) {
				throw new RuntimeException(
						"Resource taiwasconfig_template.xml not found from classloader of "
								+ TAIItem.class);
			}

			// Read the template as UTF-8.
			try {
				// The \A delimiter makes next() return the whole stream as one token; an empty
				// template makes next() throw NoSuchElementException.
				String content = new Scanner(stream, "UTF-8")
						.useDelimiter("\\A").next();
	    		            
				// --- Update the XML parse tree	        
	            document = XMLParser.parse(content);
	            
			} finally {
				stream.close(); // Close the stream even if parsing fails.
			}
        }
                
    	Element root = document.getRootElement();
    	    
    	// The check applies to the template as well as to an existing file, so a template with
    	// another root also fails.
    	if (! root.getName().equals(WAS_TAI_CONF_TAG)){
			throw new BuildException(MessageFormat.format("The TAI configuration file {0} does not have the expected format. The root node should be {1} : {2}", 
					file.getAbsolutePath(), WAS_TAI_CONF_TAG, root.getName()));
        }
		// The same CommentStyle arguments are used in cutdownWasConfigurationFile.
		DecentXMLHelper.CommentStyle commentStyle = new DecentXMLHelper.CommentStyle(false, true);
    	
        for (SecurityConstraint securityConstraint : securityConstraints){
        	String securedURLs = securityConstraint.getSecuredURLs();
        	String httpMethods = securityConstraint.getHttpMethods();
        	String scope = securityConstraint.getScope();
	        Element securityConstraintElement = null;
	    
	        // Process an existing matching element; add a new one if none is found.
	    	if (! DecentXMLHelper.processNamedElement(root,
    				new WASLibertyAugmentServerXML.SecurityConstraintElementMatcher(WAS_SECURITY_CONSTRAINT_TAG, "securedURLs", securedURLs),
    				installationId, configureTaskName,
    				WAS_TAI_SECURITY_CONSTRAINT_COMMENT_1, WAS_TAI_SECURITY_CONSTRAINT_COMMENT_2, false, true, commentStyle)) {
	    		
	    		// Add new element.
	            securityConstraintElement = new Element(WAS_SECURITY_CONSTRAINT_TAG);
	            // securedURLs is set unconditionally, while httpMethods and scope are set only
	            // when they are non-null and non-empty.
	            securityConstraintElement.setAttribute("securedURLs", securedURLs);
	            if (httpMethods!=null && !"".equals(httpMethods)){ // non-mandatory attribute
		            securityConstraintElement.setAttribute("httpMethods", httpMethods);	            	
	            }
	            if (scope!=null && !"".equals(scope)){ // non-mandatory attribute
		            securityConstraintElement.setAttribute("scope", scope);	            	
	            }
	        											 
	        	// The marker comment is built from installationId and configureTaskName and
	        	// inserted with the new element.
	        	String comment = DecentXMLHelper.buildNamedElementComment(
	    				installationId, configureTaskName,
	    				WAS_TAI_SECURITY_CONSTRAINT_COMMENT_1, WAS_TAI_SECURITY_CONSTRAINT_COMMENT_2, commentStyle);
	        	
	            // Each new element goes directly under the root together with its marker comment.
	            DecentXMLHelper.insertNode(root, securityConstraintElement, 2, comment, false);
	    	}
        } // for
	                      
	    // --- Write XML tree to file
	    DecentXMLHelper.writeXMLFile(document, file);
    } // createOrAugmentWasConfigurationFile

    
	// ======================================================================================
	
    /**
     * Removes the security constraints added by this installation from the given
     * WAS TAI configuration file, after making a backup of it.
     * <p>
     * If the file does not exist or does not have the expected format, a warning is
     * printed and false is returned.
     * 
     * @param file
     * @return true if no element is left in the file
     */
    public static boolean cutdownWasConfigurationFile(File file,
                                                   String installationId,
                                                   String configureTaskName) throws IOException 
    {
        // A backup is taken before the file is parsed, so even a file with the wrong root leaves a
        // .bak copy behind.
        if (file.exists()){

            String uniqueId = AppServerTask.getBackupFileNextId(file.getParent(), file, ".bak");
            File configBackup = new File(file.toString() + ".bak" + uniqueId);
            OSEnvUtil.copyFile(file, configBackup, false);

        
            // --- Update the XML parse tree	        
            Document document = XMLParser.parse(file);

	    	Element root = document.getRootElement();
	    	    
	    	// A null root or an unexpected root name returns false without writing anything, so
	    	// the caller keeps the file.
	    	if (root==null || !root.getName().equals(WAS_TAI_CONF_TAG)){
				System.out.println(MessageFormat.format("Warning: The TAI configuration file {0} does not have the expected format. The TAI can''t be uninstalled.", file.getAbsoluteFile()));
				return false;
	        }        	        			
	    	
			// Remove the security constraints added by this installation.
			DecentXMLHelper.TagElementMatcher matcher = new DecentXMLHelper.TagElementMatcher(WAS_SECURITY_CONSTRAINT_TAG);
			
			DecentXMLHelper.CommentStyle commentStyle = new DecentXMLHelper.CommentStyle(false, true);
			DecentXMLHelper.removeAllNamedElement(
					root,
					matcher,
					installationId, configureTaskName,
					WAS_TAI_SECURITY_CONSTRAINT_COMMENT_1, WAS_TAI_SECURITY_CONSTRAINT_COMMENT_2,
					commentStyle);
			
			// --- Write the modified DOM to the file.
			DecentXMLHelper.writeXMLFile(document, file);

			// Account for case where this was the only configuration found
			// in the file.
			List<Node> nodes = root.getNodes();
			// Returns false as soon as any element child remains, so a root left with only
			// comments, text or whitespace gives true. The file has already been rewritten at this
			// point in both cases.
			for (Node node : nodes) {
				if (node instanceof Element){
					return false;
				}
			}
        } else { // file does not exist
        	System.out.println(MessageFormat.format("Warning: The expected TAI configuration file {0} does not exist. The TAI can''t be uninstalled.", file.getAbsoluteFile()));
			return false;
        }

        return true;
    } // cutdownWasConfigurationFile

    
	// ======================================================================================
    
	private void copyTAIFiles(AppServerParams appserver) {
				
		// On Liberty the jar goes to <wasLiberty_userDir>/extension/lib and the manifest to
		// extension/lib/features. On a full profile that is not a deployment manager only the jar
		// is copied, into lib/ext. Other servers get no copy.
		if (appserver.isWasLiberty()){ // it copies both the liberty manifest file and the TAI jar file
			
			File sourceFile = getTAIJarFile();
			String sourceFilename = sourceFile.getName();
	        
	        // Target directory
	        
	        File destinationDir = new File(appserver.wasLiberty_userDir, "/extension" + "/lib");
	        try {
	            destinationDir.mkdirs();
	        } catch (Throwable t) {
	            throw new BuildException(t);
	        }
	       
	        File destinationFile = new File(destinationDir, sourceFilename);
	                    
	        copyFile(sourceFile, destinationFile);
			   		
			
			// Repeat for the feature manifest file.
	
			  sourceFile = getLibertyFeatureManifestFile();
			  // getName is called on the manifest file here; validate requires it to be non-null
			  // and to exist on Liberty for INSTALL and UPDATE.
			  sourceFilename = sourceFile.getName();
	        
	        // Target directory
	        
	        destinationDir = new File(appserver.wasLiberty_userDir, "/extension" + "/lib/features");
	        try {
	            destinationDir.mkdirs();
	        } catch (Throwable t) {
	            throw new BuildException(t);
	        }
	       
	        destinationFile = new File(destinationDir, sourceFilename);
	                    
	        copyFile(sourceFile, destinationFile);				
	        
		} else if (appserver.isWasFullProfile() && !appserver.isWasDeploymentManager()){
			
			File sourceFile = getTAIJarFile();
	        
	        File destinationFile = getWasTAIJarFileDest(appserver);
	                    
	        copyFile(sourceFile, destinationFile);				
	
		}
	}
	  
	  
	private void copyFile(File sourceFile, File destinationFile) {		
		System.out.println("Copying " + sourceFile + " to " + destinationFile);
		
	    try {
	        // The false argument is passed to OSEnvUtil.copyFile as given; an IOException becomes
	        // a BuildException naming both absolute paths.
	        OSEnvUtil.copyFile(sourceFile, destinationFile, false);
	        
	    } catch (IOException e) {
	        throw new BuildException(MessageFormat.format("Failed to copy {0} to {1}", sourceFile.getAbsolutePath(), destinationFile.getAbsolutePath()), e);
	    }

	}
 
	/**
	 * True only after uninstallFiles found no element left in the configuration file and asked for
	 * it to be deleted.
	 */
	public boolean shouldRemoveTAIInWAS() {
		return removeTAIInWAS;
	}
	

}
