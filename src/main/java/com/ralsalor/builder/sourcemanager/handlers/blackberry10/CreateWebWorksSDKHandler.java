/*
 * Prepares a BlackBerry 10 WebWorks project in the destination directory by running the WebWorks
 * command-line tool and then pruning what it generates. handleSource creates the project and adds
 * five Cordova plugins only when neither a platforms nor a plugins folder is present, so a later
 * run reuses the existing project. The pruning step runs every time. Each external command runs in
 * a child process whose merged output is drained before the handler waits for it, and the tool
 * path comes from the WEBWORKS_HOME environment variable.
 */
package com.ralsalor.builder.sourcemanager.handlers.blackberry10;

import com.ralsalor.builder.Messages;
import com.ralsalor.builder.sourcemanager.exception.SourceHandlingException;
import com.ralsalor.builder.sourcemanager.handlers.AbstractClientSourceHandler;
import com.ralsalor.common.log.RalsalorLogger;
import com.ralsalor.common.log.RalsalorServerLogger;
import com.ralsalor.common.util.GeneralUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class CreateWebWorksSDKHandler extends AbstractClientSourceHandler {

	private static final String ENVIRONMENT_VARIABLE_WEBWORKS_HOME = "WEBWORKS_HOME";
	// removed paths
	private static final String DEFAULT_XML = "platforms/blackberry10/cordova/defaults.xml";
	private static final String CORDOVA_JS = "www/webresources/default/ralsalor/cordova.js";
	private static final String CORDOVA_PLUGIN_JS = "www/webresources/default/ralsalor/cordova_plugins.js";
	private static final String PLUGINS = "www/webresources/default/ralsalor/plugins";
	private static final String CSS = "www/css";
	private static final String IMAGES = "www/img";
	private static final String JS = "www/js";
	private static final String NODE_MODULES = "platforms/blackberry10/cordova/node_modules";
	private static final String INDEX_HTML = "www/index.html";
	private static final String CHROME = "www/chrome";
	private static final String EXT_QNX = "www/ext-qnx";
	private static final String WWW_CONFIG_XML = "www/config.xml";
	private static final String CONFIG_XML = "config.xml";
	private static String PLATFORMS_CONFIG_XML = "platforms" + File.separator + "blackberry10" + File.separator + "www" + File.separator;
	private static final String BUILD_XML = "build.xml";
	private static final String PROJECT_PROPERTIES = "project.properties";
	private static final String QNX_XML = "qnx.xml";

    // Private constants
    private static final String CORDOVA_DEVICE_PLUGIN = "org.apache.cordova.device";
    private static final String CORDOVA_GEOLOCATION_PLUGIN = "org.apache.cordova.geolocation";
    private static final String CORDOVA_GLOBALIZATION_PLUGIN = "org.apache.cordova.globalization";
    private static final String CORDOVA_DIALOG_PLUGIN = "org.apache.cordova.dialogs";
    private static final String CORDOVA_NETWORKS_PLUGIN = "org.apache.cordova.network-information";
    private static final String CREATE = "create";
    private static final RalsalorServerLogger logger = new RalsalorServerLogger(CreateWebWorksSDKHandler.class, RalsalorLogger.MessagesBundles.BUILDER);
	

	@Override
	public boolean shouldHandleSource() throws SourceHandlingException {
		return true;
	}
	
	@Override
	public void handleSource() throws SourceHandlingException{
		File outputDir = getDestinationFile();
		// Either folder marks a project made by an earlier run, so creation and plugin adding are
		// skipped. The pruning still runs, and the exists check in its delete loop lets it pass
		// over files already removed.
		if(new File(outputDir, "platforms").exists() || new File(outputDir, "plugins").exists()){
			// do nothing
		} else {
			// createProject must run first, because addCordovaPlugins runs the tool inside
			// outputDir, which holds a project only after the created files are moved there.
			Map<String, String> tokens = getTokens();
			String appName = tokens.get("${appName}");
			// create SDK project
			createProject(outputDir, appName);
			// add cordova plugins
			addCordovaPlugins(outputDir, appName);
		}
		// remove unnecessary folders, files
		removeUnnecessaryFoldersAndFiles(outputDir);
	}

	/**
	 * Any IO failure, including a missing defaults.xml, is logged and rethrown as a
	 * SourceHandlingException that carries the formatted message but not the original exception.
	 */
	private void removeUnnecessaryFoldersAndFiles(File outputDir) throws SourceHandlingException {
		try {
            // trimming leading and trailing whitespace from defaults.xml file
            String defaultsXML = FileUtils.readFileToString(new File(outputDir, DEFAULT_XML));
            String newDefaultXML = defaultsXML.trim();
            FileUtils.writeStringToFile(new File(outputDir, DEFAULT_XML), newDefaultXML);
			
			File nodeModule = new File(outputDir, NODE_MODULES);
			// removing example and test directories from node_modules directory
			deleteExamplesTestDir(nodeModule);

            // After node_modules is pruned, these ten www entries and three root build files are
            // deleted when present.
            List<File> deleteList = new ArrayList<File>();
            deleteList.add(new File(outputDir, CORDOVA_JS));
            deleteList.add(new File(outputDir, CORDOVA_PLUGIN_JS));
            deleteList.add(new File(outputDir, PLUGINS));
            deleteList.add(new File(outputDir, CSS));
            deleteList.add(new File(outputDir, IMAGES));
            deleteList.add(new File(outputDir, JS));
            deleteList.add(new File(outputDir, INDEX_HTML));
            deleteList.add(new File(outputDir, CHROME));
            deleteList.add(new File(outputDir, EXT_QNX));
            deleteList.add(new File(outputDir, WWW_CONFIG_XML));
			deleteList.add(new File(outputDir, BUILD_XML));
			deleteList.add(new File(outputDir, PROJECT_PROPERTIES));
			deleteList.add(new File(outputDir, QNX_XML));
            for (File file : deleteList) {
                if (file.exists()) {
                    FileUtils.forceDelete(file);
                }
            }
		} catch (IOException e){
			logger.error("handleSource", Messages.logger.failToDeleteUnnecessaryFolders);
            throw new SourceHandlingException(logger.getFormatter().format(Messages.logger.failToDeleteUnnecessaryFolders));
		}
	}
	
	/**
	 * Walks directories depth first. A directory named examples or test is deleted whole and not
	 * descended into, and a path that is not a directory, including one that does not exist, is
	 * ignored. For node_modules/a/test, the test folder goes while node_modules/a stays.
	 */
	private void deleteExamplesTestDir(File deleteDir) throws IOException {
		if (deleteDir.isDirectory()){
			if (deleteDir.getName().equals("examples") || deleteDir.getName().equals("test")){
				FileUtils.forceDelete(deleteDir);
				return;
			} else {
				for (File temp : deleteDir.listFiles()) {
					if (temp.isDirectory()) {
						deleteExamplesTestDir(temp);
					}
				}
			}
		}
	}

	/**
	 * The command is built once as tool, plugin, add and an empty placeholder at index 3 that
	 * pluginToAdd overwrites for each plugin. Plugins are added in the order listed, and the first
	 * failure stops the rest and surfaces as a SourceHandlingException without the underlying
	 * cause.
	 */
	private void addCordovaPlugins(File outputDir, String appName) throws SourceHandlingException {
        List<String> command = new ArrayList<String>();
		command.add(getWebWorksBatchFile());
		command.add("plugin");
		command.add("add");
		command.add("");
		try {
            pluginToAdd(outputDir, command, CORDOVA_DEVICE_PLUGIN);
            pluginToAdd(outputDir, command, CORDOVA_DIALOG_PLUGIN);
            pluginToAdd(outputDir, command, CORDOVA_GEOLOCATION_PLUGIN);
            pluginToAdd(outputDir, command, CORDOVA_GLOBALIZATION_PLUGIN);
            pluginToAdd(outputDir, command, CORDOVA_NETWORKS_PLUGIN);
		}
		catch (Exception e) {
			throw new SourceHandlingException("Failed to add plugins in WebWorks Project.");
		}
	}

    /**
     * Edits the shared command list in place, so slot 3 always holds the current plugin name. A
     * nonzero exit code is reported as an exception.
     */
    private void pluginToAdd(File outputDir, List<String> command, String pluginName) throws Exception {
        command.remove(3);
        command.add(3, pluginName);
        ProcessBuilder addPlugin = new ProcessBuilder(command);
        addPlugin.directory(outputDir);
        addPlugin.redirectErrorStream(true);
        Process p = addPlugin.start();
        drainOutput(p);
        if (p.waitFor() != 0) {
            throw new Exception("Failed to add plugin " + pluginName + " in WebWorks Project.");
        }
    }

    /**
     * Reading the merged output to its end keeps the child from blocking on a full pipe, and
     * try-with-resources closes the stream afterwards.
     */
    private static void drainOutput(Process p) throws IOException {
        try (InputStream in = p.getInputStream()) {
            IOUtils.consume(in);
        }
    }

	/**
	 * Runs the tool's create command into outputDir/appName and passes appName for the remaining
	 * two arguments. It then copies the generated tree up into outputDir and deletes the generated
	 * folder. For appName Demo, the tool writes outputDir/Demo, whose contents end up directly in
	 * outputDir.
	 */
	private void createProject(File outputDir, String appName) throws SourceHandlingException{
        List<String> command = new ArrayList<String>();
		command.add(getWebWorksBatchFile());
		command.add(CREATE);
		command.add(outputDir.getAbsolutePath() + File.separator + appName);
		command.add(appName);
		command.add(appName);
		final File src = new File(outputDir, appName);
		ProcessBuilder pb = new ProcessBuilder(command);
                                
		try {
			// Output is merged into one stream, which is read and discarded until the tool exits.
			pb.redirectErrorStream(true);
			Process createProcess = pb.start();
			drainOutput(createProcess);
			// The handler waits for the tool to exit before copying, so the generated tree is
			// complete when the copy starts.
			createProcess.waitFor();
			
			// move the created files inside to outputDir and delete the folder.
			FileUtils.copyDirectory(src, outputDir, new FileFilter(){
				@Override
				public boolean accept(File filename) {
					
					// Any config.xml whose parent folder is named after the app, such as
					// Demo/config.xml, is left out of the copy and is removed along with the
					// generated folder.
					if(filename.getParentFile().getName().equals(appName) && filename.getName().equals("config.xml")){
						return false;
					}
					return true;
				}
				
			});
			FileUtils.forceDelete(src);
		} catch (Exception e) {
			// Any failure in running, copying or deleting is logged with its exception and
			// rethrown with that exception as the cause.
			logger.error(e,"handleSource", Messages.logger.failToCreateWebworksProject);
            throw new SourceHandlingException(logger.getFormatter().format(Messages.logger.failToCreateWebworksProject), e);
		} 
	}
	
	/**
	 * Builds the tool path from WEBWORKS_HOME, a separator, webworks and a platform-dependent
	 * suffix from GeneralUtil.
	 */
	private String getWebWorksBatchFile(){
		String webWorksSDKHome = System.getenv(ENVIRONMENT_VARIABLE_WEBWORKS_HOME);
		String extension = GeneralUtil.fileExtensionForBlackBerry();
		return webWorksSDKHome + File.separator + "webworks" + extension;
	}
}
