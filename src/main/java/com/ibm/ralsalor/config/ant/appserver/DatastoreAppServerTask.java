/*
 * Installs, updates or uninstalls a data proxy web application backed by a Cloudant datastore. The
 * overrides narrow the inherited checks to WebSphere servers, at most one authentication element
 * and Cloudant databases of the Datastore kind. buildAndProcessItems then builds three things and
 * hands them to processItems: a trust association interceptor item, Liberty features when the
 * server is Liberty, and one web application item carrying Cloudant JNDI properties. The WAR, the
 * interceptor jar and the feature manifest default to files beside the jar holding this class. The
 * context root defaults to /dataproxy and is shared by the installation id, the web application
 * and the interceptor's security constraint.
 */
package com.ibm.ralsalor.config.ant.appserver;

import com.ibm.ralsalor.config.ant.appserver.internal.AppServerParams;
import com.ibm.ralsalor.config.ant.appserver.internal.Operation;
import com.ibm.ralsalor.config.ant.appserver.internal.ShortcutItem;
import com.ibm.ralsalor.config.ant.appserver.types.AuthenticationParameter;
import com.ibm.ralsalor.config.ant.appserver.types.CloudantParameters;
import com.ibm.ralsalor.config.ant.appserver.types.DataSourceParameters;
import com.ibm.ralsalor.config.ant.appserver.types.DatabaseParameters;
import com.ibm.ralsalor.config.ant.appserver.types.TomcatParameters;
import com.ibm.ralsalor.config.helper.appserver.DataSourceItem;
import com.ibm.ralsalor.config.helper.appserver.JNDIPropertyItem;
import com.ibm.ralsalor.config.helper.appserver.JVMPropertyItem;
import com.ibm.ralsalor.config.helper.appserver.LibertyFeatureItem;
import com.ibm.ralsalor.config.helper.appserver.TAIItem;
import com.ibm.ralsalor.config.helper.appserver.UserItem;
import com.ibm.ralsalor.config.helper.appserver.WebApplicationItem;
import com.ibm.ralsalor.config.util.osenv.OSEnvUtil;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.apache.tools.ant.BuildException;

/**
 * Task base to install, update and uninstall the data proxy in a WebSphere Application Server
 * (Liberty, or a full profile with a single server): its WAR, the Cloudant database it reaches
 * through JNDI properties, and the trust association interceptor that checks the OAuth tokens of
 * its requests against the authorization server ({@code <authentication serverURL>}).
 */
public abstract class DatastoreAppServerTask extends AppServerTask {

	/**
	 * InstalledServiceWARFile, InstalledTAIJarFile and InstalledLibertyFeatureManifest are the
	 * fallback names looked up beside the task jar. The last two are also passed to
	 * TAIItem.validate, and DatastoreKind is the only data source kind the checks accept.
	 */
	public static class PackagingConstants {
		public static final String InstallTaskName = "installDataproxy";
		public static final String InstalledServiceWARFile = "dataproxy.war";
		public static final String InstalledTAIJarFile = "ralsalor-oauth-tai.jar";
		public static final String InstalledLibertyFeatureManifest = "ralsalorOAuthTAI-1.0.mf";
		public static final String LibertyFeatureName = "ralsalorOAuthTAI-1.0";
		public static final String DefaultContextRoot = "/dataproxy";
		public static final String ServiceAppName = "Ralsalor_Data_Proxy";
		public static final String ServiceAppDescription = "Ralsalor Data Proxy";
		public static final String DatastoreKind = "Datastore";
		public static final String WASApplicationsGroup = "DataProxy";
	}

	/**
	 * Path from the serviceWar attribute; null means the dataproxy.war found beside the task jar
	 * is used instead.
	 */
	private String serviceWar;

	public String getServiceWar() {
		return serviceWar;
	}

	public void setServiceWar(String serviceWar) {
		this.serviceWar = serviceWar;
	}

	/**
	 * Filled by Ant once per nested authentication element; syntaxCheckParameters allows at most
	 * one, and only the first is read.
	 */
	private List<AuthenticationParameter> authentications = new ArrayList<AuthenticationParameter>();

	/**
	 * The view is read-only, so callers cannot add entries after the size check has run.
	 */
	public List<AuthenticationParameter> getAuthentications() {
		return Collections.unmodifiableList(authentications);
	}

	public void addAuthentication(AuthenticationParameter authentication) {
		authentications.add(authentication);
	}

	/**
	 * Every use of the context root goes through here, so the installation id, the web application
	 * and the interceptor's URL pattern stay in agreement.
	 */
	private String getActualContextRoot() {
		return getContextRoot() != null ? getContextRoot() : PackagingConstants.DefaultContextRoot;
	}

	/**
	 * The file of that name beside this task's jar, or null when the jar is not known.
	 */
	private static File getInstalledFile(String name) {
		// For a class path entry such as /opt/tools/lib/task.jar, the result is /opt/tools/lib/
		// followed by the given name.
		String thisClassPathEntry = OSEnvUtil.getClassPathEntry(DatastoreAppServerTask.class);
		if (thisClassPathEntry == null) {
			return null;
		}
		return new File(new File(thisClassPathEntry).getParentFile(), name);
	}

	/**
	 * A relative serviceWar is resolved against the process working directory. The result is null
	 * when neither the attribute nor the task jar location is known.
	 */
	private File getActualServiceWarFile() {
		return getServiceWar() != null ? new File(getServiceWar()) : getInstalledFile(PackagingConstants.InstalledServiceWARFile);
	}

	@Override
	protected void syntaxCheckParameters(Operation operation, String element1) throws BuildException {
		syntaxCheckTaskAttributes(operation, element1);
		syntaxCheckContextRoot(operation, element1);
		syntaxCheckProperties(operation, element1, this);
		syntaxCheckApplicationServer(operation, element1);
		// Indexes the first server of the first application server element, so the application
		// server check just above must leave at least one nested server, or this throws
		// IndexOutOfBoundsException.
		if (getApplicationServers().get(0).getAppServers().get(0) instanceof TomcatParameters) {
			throw new BuildException(MessageFormat.format("The element {0} inside {1} is not supported: only WebSphere Application Server and its Liberty profile are.", "<tomcat>", element1));
		}
		// Zero elements is allowed; makeTAIItem then falls back to the files beside the task jar.
		if (getAuthentications().size() > 1) {
			throw new BuildException(MessageFormat.format(AppServerTaskMessages.TooManyElements, "<authentication>", element1));
		}
		syntaxCheckDataSources(operation, element1);
	}

	@Override
	protected void syntaxCheckWARFileNamesForWebSphere(String element1, String element2, String element3) {
		String warFile = getServiceWar();
		// Only an explicit attribute is checked, and case-sensitively, so "dataproxy.WAR" is
		// rejected. A null attribute passes because the default name ends in .war.
		if (warFile != null && !warFile.endsWith(".war")) {
			throw new BuildException(MessageFormat.format("The attribute ''{0}'' inside {1} is invalid for use with {2} because it does not end with ''{3}'': {4}.", "serviceWar", element1, element3, ".war", warFile));
		}
	}

	@Override
	protected void syntaxCheckJARFileNamesForLiberty(String element1, String element2, String element3) {
	}

	/**
	 * Only a Cloudant database of kind Datastore.
	 */
	@Override
	protected void syntaxCheckDataSourceKind(DataSourceParameters dataSource, String element1) {
		// A missing kind also fails here, since equals is called on the constant. Each nested
		// database must then be a cloudant element.
		if (!PackagingConstants.DatastoreKind.equals(dataSource.getKind())) {
			throw new BuildException(MessageFormat.format("The element {0} inside {1}, the attribute ''{2}'' should be {3}: {4}.", "<database>", element1, "kind", PackagingConstants.DatastoreKind, dataSource.getKind()));
		}
		for (DatabaseParameters db : dataSource.getDatabases()) {
			if (!(db instanceof CloudantParameters)) {
				throw new BuildException(MessageFormat.format("The element {0} inside {1} supports only a nested ''{2}'' element.", "<database>", element1, "cloudant"));
			}
		}
	}

	@Override
	protected String[] getRequiredDataSourceKinds() {
		return new String[] { PackagingConstants.DatastoreKind };
	}

	@Override
	protected void syntaxCheckDatabasePassword(char[] password, DataSourceParameters parameters, String element1, String element2, String element3) throws BuildException {
	}

	@Override
	protected void validateParameters(Operation operation, String element1) throws BuildException {
		// Uninstall does not need the WAR file. The error text differs depending on whether the
		// attribute was given or the default file was missing.
		if (operation != Operation.UNINSTALL) {
			String war = getServiceWar();
			File file = getActualServiceWarFile();
			if (file == null || !file.exists()) {
				throw new BuildException(war != null
						? MessageFormat.format("The attribute {1} inside {0}: File ''{2}'' does not exist.", element1, "serviceWar", war)
						: MessageFormat.format("Could not find {0}. The element {1} is missing an attribute ''{2}''.", PackagingConstants.InstalledServiceWARFile, element1, "serviceWar"));
			}
		}
		// Server and data source validation run for every operation, uninstall included.
		validateApplicationServer(operation, element1);
		validateDataSources(operation, element1);
	}

	@Override
	protected String getTestTable(String kind) throws AssertionError {
		throw new AssertionError("The attribute ''kind'' is not valid.");
	}

	@Override
	protected String getJNDIName(String kind) {
		throw new AssertionError("The attribute ''kind'' is not valid.");
	}

	@Override
	protected String getApplicationsGroup() {
		return PackagingConstants.WASApplicationsGroup;
	}

	@Override
	protected String getMainWARFileDescription() {
		return "Data Proxy WAR file";
	}

	@Override
	protected String getConfigureTaskName() {
		return PackagingConstants.InstallTaskName;
	}

	@Override
	protected boolean supportsCloudantAsRelationalSubstitute(String kind) {
		// The Datastore kind is served by Cloudant in place of a relational database.
		return PackagingConstants.DatastoreKind.equals(kind);
	}

	/**
	 * The data proxy makes its databases itself, with the names that start with the prefix.
	 */
	@Override
	protected boolean requestCloudantDBName(String kind) {
		return false;
	}

	/**
	 * The trust association interceptor: its jar and Liberty feature manifest from the
	 * {@code <authentication>} element, else beside this task's jar; it secures the URLs of the
	 * data proxy.
	 */
	private TAIItem makeTAIItem(Operation operation, AppServerParams appserver, String element1, String installationId) {
		// Without an authentication element, null is passed on and both files come from beside the
		// task jar.
		AuthenticationParameter authentication = getAuthentications().isEmpty() ? null : getAuthentications().get(0);
		// Each file falls back on its own: a given jar with no manifest attribute still takes the
		// installed manifest.
		File taiJar = authentication != null && authentication.getTAIJar() != null ? new File(authentication.getTAIJar())
				: getInstalledFile(PackagingConstants.InstalledTAIJarFile);
		File manifest = authentication != null && authentication.getLibertyFeatureManifest() != null ? new File(authentication.getLibertyFeatureManifest())
				: getInstalledFile(PackagingConstants.InstalledLibertyFeatureManifest);
		TAIItem taiItem = new TAIItem(authentication, taiJar, manifest, PackagingConstants.LibertyFeatureName, installationId);
		// Validation runs before the constraint is added, with the installed file names used in
		// its messages.
		taiItem.validate(operation, appserver, element1, "<authentication>", PackagingConstants.InstalledTAIJarFile, PackagingConstants.InstalledLibertyFeatureManifest);
		taiItem.addSecurityConstraint(getActualContextRoot() + "/*", null, null);
		return taiItem;
	}

	private WebApplicationItem makeServiceAppItem(String element1, File tmpdir, AppServerParams appserver, Operation operation) throws IOException {
		File serviceWar = getActualServiceWarFile();
		// Only the first data source is read; its Cloudant URL, user, password and prefix become
		// the JNDI defaults below.
		DataSourceParams datasource = new DataSourceParams(getDataSources().get(0), operation, appserver.selection, appserver.was_profile, tmpdir);
		Vector<JNDIPropertyItem> defaultProperties = new Vector<JNDIPropertyItem>();
		defaultProperties.add(new JNDIPropertyItem("mfp.db.cloudant.url", "java.lang.String", datasource.cloudant_url));
		defaultProperties.add(new JNDIPropertyItem("mfp.db.cloudant.username", "java.lang.String", datasource.cloudant_user_name));
		defaultProperties.add(new JNDIPropertyItem("mfp.db.cloudant.password", "java.lang.String", datasource.cloudant_user_password));
		// Without a prefix, no dbNamePrefix property is set at all rather than one with an empty
		// value.
		if (datasource.cloudant_db_name_prefix != null) {
			defaultProperties.add(new JNDIPropertyItem("mfp.db.cloudant.dbNamePrefix", "java.lang.String", datasource.cloudant_db_name_prefix));
		}
		JNDIPropertyItem[] jndiPropertiesDefaults = defaultProperties.toArray(new JNDIPropertyItem[0]);
		File jndiPropertiesDefaultsJythonFile = new File(tmpdir, "dataproxy-jndi-defaults.py");
		// User-supplied properties are kept apart from the Cloudant defaults and written to a
		// separate file.
		JNDIPropertyItem[] jndiProperties = collectJNDIProperties(getProperties());
		File jndiPropertiesJythonFile = new File(tmpdir, "dataproxy-jndi.py");
		// The Jython files are written only for a full profile. On Liberty their paths still reach
		// WebApplicationItem, but nothing is written to them.
		if (appserver.isWasFullProfile()) {
			writeJNDIPropertiesForJython(jndiPropertiesDefaults, jndiPropertiesDefaultsJythonFile, element1);
			writeJNDIPropertiesForJython(jndiProperties, jndiPropertiesJythonFile, element1);
		}
		// The deployed archive keeps the WAR's own file name. No data source items are created,
		// because Cloudant settings travel as JNDI properties, and the application's classes load
		// before the server's (PARENT_LAST).
		return new WebApplicationItem(serviceWar, serviceWar.getName(), getActualContextRoot(), PackagingConstants.ServiceAppName,
				PackagingConstants.ServiceAppDescription, new String[0], 1, jndiPropertiesDefaults, jndiPropertiesDefaultsJythonFile, jndiProperties,
				jndiPropertiesJythonFile, null, null, new DataSourceItem[0], null, WebApplicationItem.ClassLoaderMode.PARENT_LAST);
	}

	@Override
	protected void buildAndProcessItems(Operation operation, String element1, File tmpdir) throws IOException {
		AppServerParams appserver = new AppServerParams(getApplicationServers(), element1, tmpdir);
		// Only a single full-profile server or Liberty is handled; a deployment manager stops the
		// task before any item is built.
		if (appserver.isWasDeploymentManager()) {
			throw new BuildException(MessageFormat.format("{0} supports a single server of WebSphere Application Server, not a deployment manager: use a nested {1} element.", element1, "<server name=\"...\">"));
		}
		// The id is derived from the server and the context root and is shared by the interceptor
		// item and processItems.
		String installationId = makeInstallationId(appserver, getActualContextRoot(), null);
		// The interceptor item, with its validation, is built for every operation, uninstall
		// included.
		TAIItem taiItem = makeTAIItem(operation, appserver, element1, installationId);
		LibertyFeatureItem featureItem = null;
		// The servlet, JNDI and application security features are requested only on Liberty; a
		// full profile passes a null feature item.
		if (appserver.isWasLiberty()) {
			Vector<String> features = new Vector<String>();
			features.add(LibertyFeatureItem.servlet_30);
			features.add(LibertyFeatureItem.jndi_10);
			features.add(LibertyFeatureItem.appSecurity_20);
			featureItem = new LibertyFeatureItem(features, operation, appserver);
		}
		WebApplicationItem[] webapps = new WebApplicationItem[] { makeServiceAppItem(element1, tmpdir, appserver, operation) };
		// No users, JVM properties or shortcuts are configured for the data proxy; only the
		// features, the interceptor and the one web application are processed.
		processItems(operation, appserver, findAppServerEndpoint(appserver), installationId, null, new UserItem(), new JVMPropertyItem[0], null,
				featureItem, taiItem, webapps, null, new ShortcutItem[0], tmpdir);
	}
}
