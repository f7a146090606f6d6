/*
 * An Ant task that picks the handler list for the requested environment and passes it to
 * SourceManager.run. With it go the template source folder, the native destination folder, name
 * tokens taken from the application folder and a freshly read BuildConfiguration. Android, iPhone
 * and iPad (which share one list) and BlackBerry 10 are supported; any other environment, or a
 * missing attribute, fails the build. Exceptions that SourceManager rethrows and configuration
 * read errors both surface as a BuildException at the task's location.
 */
package com.ralsalor.builder.sourcemanager;

import com.ralsalor.ant.builders.AbstractRalsalorAntTask;
import com.ralsalor.builder.config.BuildConfiguration;
import com.ralsalor.builder.exception.RalsalorBuildRuntimeException;
import com.ralsalor.builder.sourcemanager.SourceManager.HandlerEntry;
import com.ralsalor.builder.sourcemanager.exception.SourceHandlingException;
import com.ralsalor.builder.sourcemanager.handlers.CopyAlwaysSourceHandler;
import com.ralsalor.builder.sourcemanager.handlers.CopyIfNotExistsSourceHandler;
import com.ralsalor.builder.sourcemanager.handlers.DeleteFileOrDirectorySourceHandler;
import com.ralsalor.builder.sourcemanager.handlers.ImlSourceHandler;
import com.ralsalor.builder.sourcemanager.handlers.android.CreateAssetsAndroidHandler;
import com.ralsalor.builder.sourcemanager.handlers.blackberry10.CreateWebWorksSDKHandler;
import com.ralsalor.builder.sourcemanager.handlers.ios.IOSEntitlementsPlistSourceHandler;
import com.ralsalor.builder.sourcemanager.handlers.ios.IOSSetBuildTimeExecutable;
import com.ralsalor.builder.sourcemanager.handlers.ios.analytics.XcodeTealeafInstallerSourceHandler;
import com.ralsalor.builder.sourcemanager.handlers.ios.analytics.XcodeTealeafUnInstallerSourceHandler;
import com.ralsalor.builder.sourcemanager.handlers.ios.fipshttp.FipsHttpInstallerSourceHandler;
import com.ralsalor.builder.sourcemanager.handlers.ios.fipshttp.FipsHttpUninstallerSourceHandler;
import com.ralsalor.common.type.Environment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.apache.tools.ant.BuildException;

/**
 * Runs the build-time source handlers of an environment (android, iphone, ipad, blackberry10)
 * over the native folder of the application in applicationFolder, destinationFolder, by default
 * &lt;applicationFolder&gt;/&lt;environment&gt;/native. The copying handlers take their files
 * from sourceFolder, the native template folder. The
 * application's build configuration is read from applicationFolder; ${appName} and
 * ${xcodeProjectName} are its folder name.
 */
public class NativeSourcesTask extends AbstractRalsalorAntTask {

	/**
	 * The token is replaced by the application folder's name, so a folder named Shop gives
	 * Shop.xcodeproj/project.pbxproj.
	 */
	private static final String PBXPROJ = "${xcodeProjectName}.xcodeproj/project.pbxproj";

	/**
	 * The entries run in list order. The two Tealeaf delete entries use the android package's
	 * handler class, written out in full because the ios package has a class with the same simple
	 * name.
	 */
	private static final List<HandlerEntry> ANDROID = Arrays.asList(
			new HandlerEntry("libs/uicandroid.jar", com.ralsalor.builder.sourcemanager.handlers.android.DeleteFileOrDirectoryTealeafSourceHandler.class),
			new HandlerEntry("assets/TLFConfigurableItems.properties", com.ralsalor.builder.sourcemanager.handlers.android.DeleteFileOrDirectoryTealeafSourceHandler.class),
			new HandlerEntry("android.iml", ImlSourceHandler.class),
			new HandlerEntry("assets/assets.zip", CreateAssetsAndroidHandler.class));

	/**
	 * Entries that share a path run in the listed order, so buildtime.sh and Entitlements.plist
	 * are copied before the second handler on each path runs, and each pbxproj pair runs
	 * uninstaller first.
	 */
	private static final List<HandlerEntry> IOS = Arrays.asList(
			new HandlerEntry("build", DeleteFileOrDirectorySourceHandler.class),
			new HandlerEntry("buildtime.sh", CopyAlwaysSourceHandler.class),
			new HandlerEntry("buildtime.sh", IOSSetBuildTimeExecutable.class),
			new HandlerEntry("Entitlements.plist", CopyIfNotExistsSourceHandler.class),
			new HandlerEntry("Entitlements.plist", IOSEntitlementsPlistSourceHandler.class),
			new HandlerEntry("Tealeaf", com.ralsalor.builder.sourcemanager.handlers.ios.DeleteFileOrDirectoryTealeafSourceHandler.class),
			new HandlerEntry(PBXPROJ, XcodeTealeafUnInstallerSourceHandler.class),
			new HandlerEntry(PBXPROJ, XcodeTealeafInstallerSourceHandler.class),
			new HandlerEntry(PBXPROJ, FipsHttpUninstallerSourceHandler.class),
			new HandlerEntry(PBXPROJ, FipsHttpInstallerSourceHandler.class));

	/**
	 * The empty path makes the handler's destination the native folder itself.
	 */
	private static final List<HandlerEntry> BLACKBERRY10 = Arrays.asList(
			new HandlerEntry("", CreateWebWorksSDKHandler.class));

	private File applicationFolder;
	private String environment;

	public void setApplicationFolder(File applicationFolder) {
		this.applicationFolder = applicationFolder;
	}

	public void setEnvironment(String environment) {
		this.environment = environment;
	}

	@Override
	protected File findDestinationDir() {
		// The environment string is used as given, so apps/Shop with "android" gives
		// apps/Shop/android/native.
		return new File(new File(applicationFolder, environment), "native");
	}

	@Override
	public void execute() throws BuildException {
		super.execute();
		// All three attributes are checked before anything is read, so a missing one fails fast
		// with a single message.
		if (applicationFolder == null || environment == null || getSourceFolder() == null) {
			throw new BuildException("The applicationFolder, environment and sourceFolder attributes are required.", getLocation());
		}
		// Any result other than the four handled values, null included, leaves handlers null and
		// leads to the error below.
		Environment env = Environment.get(environment);
		List<HandlerEntry> handlers = (env == Environment.ANDROID) ? ANDROID : (env == Environment.IPHONE || env == Environment.IPAD) ? IOS : (env == Environment.BLACKBERRY10) ? BLACKBERRY10 : null;
		if (handlers == null) {
			throw new BuildException("The environment " + environment + " has no build-time source handlers.", getLocation());
		}
		try {
			// The BuildConfiguration is read inside the try, so an unreadable descriptor or
			// settings file becomes a BuildException; the application-folder tokens fill
			// ${xcodeProjectName} in the iOS paths.
			new SourceManager().run(getSourceFolder(), getDestinationFolder(), handlers, SourceManager.tokens(applicationFolder), new BuildConfiguration(applicationFolder), env);
		} catch (SourceHandlingException e) {
			// Both kinds of exception are rethrown with the cause kept and the task location
			// attached.
			throw new BuildException(e.getMessage(), e, getLocation());
		} catch (RalsalorBuildRuntimeException e) {
			throw new BuildException(e.getMessage(), e, getLocation());
		}
	}
}
