/*
 * An Ant task that upgrades a project in place by running ordered handler lists through
 * SourceManager. Each folder is both the source root and the destination root, with no build
 * configuration and no environment. Every application under apps/ is first run through the
 * OLD_TEALEAF list. Then the project root is upgraded, then each application, then each shell
 * under components/. A SourceHandlingException that SourceManager lets through ends the whole task
 * as a BuildException, so later steps do not run.
 */
package com.ralsalor.builder.sourcemanager;

import com.ralsalor.ant.builders.AbstractRalsalorAntTask;
import com.ralsalor.builder.sourcemanager.SourceManager.HandlerEntry;
import com.ralsalor.builder.sourcemanager.exception.SourceHandlingException;
import com.ralsalor.builder.sourcemanager.handlers.upgrade6_0_0.AndroidManifestUpgradeHandler;
import com.ralsalor.builder.sourcemanager.handlers.upgrade6_0_0.AnalyticsPlistToConfigXMLUpgradeHandler;
import com.ralsalor.builder.sourcemanager.handlers.upgrade6_0_0.BuildSettingsUpgradeHandler;
import com.ralsalor.builder.sourcemanager.handlers.upgrade6_0_0.CSProjXMLUpgradeHandler;
import com.ralsalor.builder.sourcemanager.handlers.upgrade6_0_0.CordovaAndroidConfigXMLUpgradeHandler;
import com.ralsalor.builder.sourcemanager.handlers.upgrade6_0_0.CordovaBB10ConfigXMLUpgradeHandler;
import com.ralsalor.builder.sourcemanager.handlers.upgrade6_0_0.CordovaIOSConfigXMLUpgradeHandler;
import com.ralsalor.builder.sourcemanager.handlers.upgrade6_0_0.DummyUpgradeHandler;
import com.ralsalor.builder.sourcemanager.handlers.upgrade6_0_0.FeaturesApplicationDescriptorUpgradeHandler;
import com.ralsalor.builder.sourcemanager.handlers.upgrade6_0_0.FeaturesShellDescriptorUpgradeHandler;
import com.ralsalor.builder.sourcemanager.handlers.upgrade6_0_0.JQueryUpgradeMessageHandler;
import com.ralsalor.builder.sourcemanager.handlers.upgrade6_0_0.NativeAPIUpgradeHandler;
import com.ralsalor.builder.sourcemanager.handlers.upgrade6_0_0.OldTealeafHandler;
import com.ralsalor.builder.sourcemanager.handlers.upgrade6_0_0.PBXProjectHandler;
import com.ralsalor.builder.sourcemanager.handlers.upgrade6_0_0.PopulateCacheManifestPropertyUpgradeHandler;
import com.ralsalor.builder.sourcemanager.handlers.upgrade6_0_0.ProjectUpgradeHandler;
import com.ralsalor.builder.sourcemanager.handlers.upgrade6_0_0.RalsalorPropertiesUpgradeHandler;
import com.ralsalor.builder.sourcemanager.handlers.upgrade6_0_0.RalsalorRootURLAppDescriptorRemovalUpgradeHandler;
import com.ralsalor.builder.sourcemanager.handlers.upgrade6_0_0.RalsalorRootURLShellDescriptorRemovalUpgradeHandler;
import com.ralsalor.builder.sourcemanager.handlers.upgrade6_0_0.RemoveDeprecatedEnvironmentsUpgradeHandler;
import com.ralsalor.builder.util.BuilderUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.tools.ant.BuildException;

/**
 * Upgrades the project in sourceFolder, in place, to the 6.0.0 layout: first each application in
 * apps/ is checked for the old Tealeaf CX Mobile libraries, which stop the upgrade; then the
 * project, each application in apps/ and each shell in components/ are upgraded; a native
 * application (one whose application descriptor is a native one) keeps its descriptor and gets no
 * build-settings.xml. In the paths of an application, ${appName} and ${xcodeProjectName} are the
 * application's folder name.
 */
public class ProjectUpgradeTask extends AbstractRalsalorAntTask {

	/**
	 * This list runs on every application before the PROJECT, application and shell lists, so
	 * anything it throws that SourceManager passes on stops the task before those steps.
	 */
	private static final List<HandlerEntry> OLD_TEALEAF = Arrays.asList(
			new HandlerEntry("iphone/native/TealeafCXMobile", OldTealeafHandler.class));

	/**
	 * Empty paths make each handler work on the project folder itself; the project gets no tokens,
	 * so these paths must not contain any.
	 */
	private static final List<HandlerEntry> PROJECT = Arrays.asList(
			new HandlerEntry("", ProjectUpgradeHandler.class),
			new HandlerEntry("", RalsalorPropertiesUpgradeHandler.class),
			new HandlerEntry("", JQueryUpgradeMessageHandler.class));

	/**
	 * This list runs only for applications that determineNativeApplication reports as not native,
	 * and before APPLICATION; its four descriptor handlers edit application-descriptor.xml in the
	 * listed order.
	 */
	private static final List<HandlerEntry> HYBRID_APPLICATION = Arrays.asList(
			new HandlerEntry("", BuildSettingsUpgradeHandler.class),
			new HandlerEntry("application-descriptor.xml", RemoveDeprecatedEnvironmentsUpgradeHandler.class),
			new HandlerEntry("application-descriptor.xml", RalsalorRootURLAppDescriptorRemovalUpgradeHandler.class),
			new HandlerEntry("application-descriptor.xml", FeaturesApplicationDescriptorUpgradeHandler.class),
			new HandlerEntry("application-descriptor.xml", PopulateCacheManifestPropertyUpgradeHandler.class));

	/**
	 * This list runs for every application; tokens become the folder's name, so for a folder Shop,
	 * windowsphone8/native/${appName}.csproj becomes windowsphone8/native/Shop.csproj. A handler
	 * is created and initialized even when its file is absent, and its shouldHandleSource decides
	 * whether it acts.
	 */
	private static final List<HandlerEntry> APPLICATION = Arrays.asList(
			new HandlerEntry("", NativeAPIUpgradeHandler.class),
			new HandlerEntry("android/native/AndroidManifest.xml", AndroidManifestUpgradeHandler.class),
			new HandlerEntry("android/native/res/xml/config.xml", CordovaAndroidConfigXMLUpgradeHandler.class),
			new HandlerEntry("iphone/native/config.xml", CordovaIOSConfigXMLUpgradeHandler.class),
			new HandlerEntry("ipad/native/config.xml", CordovaIOSConfigXMLUpgradeHandler.class),
			new HandlerEntry("blackberry10/native/config.xml", CordovaBB10ConfigXMLUpgradeHandler.class),
			new HandlerEntry("windowsphone8/native/${appName}.csproj", CSProjXMLUpgradeHandler.class),
			new HandlerEntry("iphone/native/${xcodeProjectName}-Info.plist", AnalyticsPlistToConfigXMLUpgradeHandler.class),
			new HandlerEntry("ipad/native/${xcodeProjectName}-Info.plist", AnalyticsPlistToConfigXMLUpgradeHandler.class),
			new HandlerEntry("iphone/native/${xcodeProjectName}.xcodeproj/project.pbxproj", PBXProjectHandler.class),
			new HandlerEntry("ipad/native/${xcodeProjectName}.xcodeproj/project.pbxproj", PBXProjectHandler.class),
			new HandlerEntry("", DummyUpgradeHandler.class));

	/**
	 * The shell paths get their tokens from the shell folder's name.
	 */
	private static final List<HandlerEntry> SHELL = Arrays.asList(
			new HandlerEntry("shell-descriptor.xml", FeaturesShellDescriptorUpgradeHandler.class),
			new HandlerEntry("shell-descriptor.xml", RalsalorRootURLShellDescriptorRemovalUpgradeHandler.class));

	@Override
	public void execute() throws BuildException {
		super.execute();
		// The project root comes from the inherited sourceFolder attribute.
		File project = getSourceFolder();
		if (project == null) {
			throw new BuildException("The sourceFolder attribute is required.", getLocation());
		}
		// The application list is read once and reused by both loops below, so folders that the
		// project handlers add under apps/ are not visited.
		File[] apps = folders(new File(project, "apps"));
		SourceManager sourceManager = new SourceManager();
		try {
			for (File app : apps) {
				// The check loop is kept separate from the upgrade loop, so every application is
				// checked before any upgrade begins.
				sourceManager.run(app, app, OLD_TEALEAF, SourceManager.tokens(app), null, null);
			}
			// The project itself gets an empty token map.
			sourceManager.run(project, project, PROJECT, Collections.<String, String> emptyMap(), null, null);
			for (File app : apps) {
				// A null result marks a hybrid application, which also gets HYBRID_APPLICATION
				// before the common list.
				if (BuilderUtils.determineNativeApplication(app) == null) {
					sourceManager.run(app, app, HYBRID_APPLICATION, SourceManager.tokens(app), null, null);
				}
				sourceManager.run(app, app, APPLICATION, SourceManager.tokens(app), null, null);
			}
			// The shells are listed only here, after the project and application upgrades.
			for (File shell : folders(new File(project, "components"))) {
				sourceManager.run(shell, shell, SHELL, SourceManager.tokens(shell), null, null);
			}
		} catch (SourceHandlingException e) {
			// Only exceptions that SourceManager rethrows reach this point; handler failures that
			// it logs and skips do not stop the task.
			throw new BuildException(e.getMessage(), e, getLocation());
		}
	}

	/**
	 * Returns the immediate subfolders of parent in the order listFiles gives them, which is
	 * unspecified; plain files are skipped.
	 */
	private static File[] folders(File parent) {
		File[] folders = parent.listFiles(new FileFilter() {
			@Override
			public boolean accept(File file) {
				return file.isDirectory();
			}
		});
		// listFiles returns null when parent is missing, is not a directory, or hits an I/O error;
		// the empty array then means no applications or shells rather than a failure.
		return (folders == null) ? new File[0] : folders;
	}
}
