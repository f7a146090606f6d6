/*
 * Configures one deployed runtime project on an application server as an Ant task. Nested elements
 * supply the project, reports, analytics and data source declarations. The syntaxCheck methods
 * check counts, attribute values and data source kinds; the validate methods check files,
 * directories and, on install, analytics URLs and optionally connectivity. buildAndProcessItems
 * derives an installation id, the WAR to deploy, JNDI defaults, the library and data source items,
 * and passes them to processItems. The reports target directory, file list and reports data source
 * sit in fields only for that call, so the installItems and uninstallItems overrides can copy or
 * delete report files. isUsingRalsalorReports decides whether the deprecated Reports database is
 * in play, and that answer steers checks, data sources and JNDI properties throughout.
 */
package com.ibm.ralsalor.config.ant.appserver;

import com.ibm.ralsalor.config.ant.AntTaskConstants;
import com.ibm.ralsalor.config.ant.appserver.internal.AppServerParams;
import com.ibm.ralsalor.config.ant.appserver.internal.FilesUtil;
import com.ibm.ralsalor.config.ant.appserver.internal.JDBCDriversItem;
import com.ibm.ralsalor.config.ant.appserver.internal.Operation;
import com.ibm.ralsalor.config.ant.appserver.internal.ShortcutItem;
import com.ibm.ralsalor.config.ant.appserver.types.AnalyticsParameters;
import com.ibm.ralsalor.config.ant.appserver.types.DataSourceParameters;
import com.ibm.ralsalor.config.ant.appserver.types.JNDIProperty;
import com.ibm.ralsalor.config.ant.appserver.types.ProjectParameters;
import com.ibm.ralsalor.config.ant.appserver.types.ReportsParameters;
import com.ibm.ralsalor.config.ant.internal.PasswordUtil;
import com.ibm.ralsalor.config.helper.appserver.DataSourceItem;
import com.ibm.ralsalor.config.helper.appserver.JMXItem;
import com.ibm.ralsalor.config.helper.appserver.JNDIPropertyItem;
import com.ibm.ralsalor.config.helper.appserver.JVMPropertyItem;
import com.ibm.ralsalor.config.helper.appserver.LibertyFeatureItem;
import com.ibm.ralsalor.config.helper.appserver.LibraryFileItem;
import com.ibm.ralsalor.config.helper.appserver.LibraryItem;
import com.ibm.ralsalor.config.helper.appserver.TAIItem;
import com.ibm.ralsalor.config.helper.appserver.ThreadPoolItem;
import com.ibm.ralsalor.config.helper.appserver.UserItem;
import com.ibm.ralsalor.config.helper.appserver.WebApplicationItem;
import com.ibm.ralsalor.config.util.Util;
import com.ibm.ralsalor.config.util.appserver.Endpoint;
import com.ibm.ralsalor.config.util.appserver.WASLibertyUtil;
import com.ibm.ralsalor.config.util.appserver.WASUtil;
import com.ibm.ralsalor.config.util.database.DatabaseUtil;
import com.ibm.ralsalor.config.util.nosql.AnalyticsUtil;
import com.ibm.ralsalor.config.util.osenv.FileProtector;
import com.ibm.ralsalor.config.util.osenv.OSEnvUtil;
import com.ralsalor.ant.migration.MigrationTask;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.apache.commons.codec.binary.Base64;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.taskdefs.Copy;
import org.apache.tools.ant.types.FileSet;
import org.apache.tools.ant.types.Path;

/**
 * The abstract ant task base class that configures a single deployed project of the IBM Ralsalor on an application server.
 */
public abstract class ProjectAppServerTask extends AppServerTask {
	
	/** Constructor */
	protected ProjectAppServerTask () {
		super();
	} // ProjectAppServerTask
	
	
	/* ---------------------------- environmentId attribute ------------------------------------- */
	
	// The environmentId - a String in the <application-server> task
	
	private String environmentId = null;
	
	public String getEnvironmentId () {
		return environmentId;
	} // getEnvironmentId
	
	/**
	 * The id is optional. It is passed to makeInstallationId, and when it is non-null it is also
	 * published as the JNDI property ibm.ralsalor.admin.environmentid.
	 */
	public void setEnvironmentId (String id) {
		environmentId = id;
	} // setEnvironmentId
	
	
	/* ---------------------------- wasSartingWeight attribute ------------------------------------- */
	
	// The wasSartingWeight - an integer attribute of the <application-server> task - default is 2
	
	private int wasSartingWeight = 2;
	
	/**
	 * This is the default value of useRalsalorReports. It is compared as-is in
	 * syntaxCheckUseReports but after lowercasing in isUsingRalsalorReports.
	 */
	static final String ReportsAuto = "auto";
	
	public int getWasStartingWeight () {
		return wasSartingWeight;
	} // getWasStartingWeight

	/**
	 * The weight is not checked here. buildAndProcessItems hands it unchanged to the
	 * WebApplicationItem of the runtime WAR.
	 */
	public void setWasStartingWeight (final int w) {
		wasSartingWeight = w;
	} // setWasStartingWeight
	
	/* ---------------------------- useRalsalorReports attribute -------------------------------------- */
	
	/** Indicates whether the deprecated Ralsalor Reports database is used.
	 * One of "auto", "TRUE", "FALSE". */
	private String useRalsalorReports = ReportsAuto;
	
	public String getUseRalsalorReports() {
		return useRalsalorReports;
	}
	
	public void setUseRalsalorReports(final String useRalsalorReports) {
		this.useRalsalorReports = useRalsalorReports;
	}
	
	/** True if the project uses the deprecated Reports database. */
	public boolean isUsingRalsalorReports() {
		// In "auto" mode the Reports database counts as used exactly when some declared data
		// source has kind "RalsalorReports". Any other value counts as used only if it is "TRUE",
		// compared case-insensitively. A null setting throws NullPointerException here.
		if (ReportsAuto.equals(getUseRalsalorReports().toLowerCase())) {
			// Only the kind is inspected, so declaring a RalsalorReports data source is enough to
			// switch auto mode on. This makes the answer depend on the order in which data sources
			// and this attribute are evaluated by no one: it is recomputed on every call.
			for (DataSourceParameters dataSource : getDataSources()) {
				final String kind = dataSource.getKind();
				if (kind.equals("RalsalorReports")) {
					return true;
				}
			}
			return false;
		}
		else {
			// For example "true" or "True" yields true, while "false", "no" or any other text
			// yields false. syntaxCheckUseReports rejects anything other than true, false and
			// auto.
			return "TRUE".equals(getUseRalsalorReports().toUpperCase()); 
		}
	}
	
	/* --------------------------------- project element ------------------------------------------- */
	
	/** List of deployed projects */
	private List<ProjectParameters> projects = new ArrayList<ProjectParameters>();
	
	/** List of deployed projects */
	public List<ProjectParameters> getProjects() {
		// Callers get a read-only view, so projects can only be added through addProject.
		// syntaxCheckProject later demands that exactly one is present.
		return Collections.unmodifiableList(projects);
	}
	
	/** Called for the project element. */
	public void addProject(final ProjectParameters project) {
		// Ant calls this once per nested project element. Duplicates are accepted here and
		// rejected later by syntaxCheckProject.
		projects.add(project);
	}
	
	/* --------------------------------- reports element ------------------------------------------- */
	
	/** List of Birt Reports */
	private List<ReportsParameters> allReports = new ArrayList<ReportsParameters>();
	
	/** List of Birt Reports */
	public List<ReportsParameters> getReports() {
		return Collections.unmodifiableList(allReports);
	}
	
	/** Called for the reports element. */
	public void addReports(final ReportsParameters reports) {
		// Duplicates are stored here and rejected by syntaxCheckReports, which allows at most one
		// reports element.
		allReports.add(reports);
	}
	
	/* ---------------------------- analytics element ------------------------------------------- */
	
	/** List of MobileFirst Operational Analytics server analyticsParameters */
	private List<AnalyticsParameters> analyticsParameters = new ArrayList<AnalyticsParameters>();
	
	/** List of MobileFirst Operational Analytics server analyticsParameters */
	public List<AnalyticsParameters> getAnalyticsParameters() {
		return Collections.unmodifiableList(analyticsParameters);
	}
	
	/** Called for the analytics element. */
	public void addAnalytics(final AnalyticsParameters analyticsParameter) {
		// At most one analytics element survives syntaxCheckAnalytics. Later code always reads
		// element 0.
		analyticsParameters.add(analyticsParameter);
	}
	
	
	
	/* ---------------------------- Task Execution ------------------------------------------- */
	
	@Override
	protected String getConfigureTaskName() {
		return "configureApplicationServer";
	} // getConfigureTaskName
	
	/**
	 * Table names probed by getTestTable, one for each of the two supported database kinds.
	 */
	private static final String Ralsalor_SOME_TABLE = "GADGET_USER_PREF";
	private static final String RalsalorReports_SOME_TABLE = "APP_ACTIVITY_REPORT";
	
	@Override
	protected void syntaxCheckParameters(final Operation operation, final String element1) throws BuildException {
		// The useRalsalorReports value is checked first. Later checks such as syntaxCheckReports
		// and the data source kind check call isUsingRalsalorReports, and an invalid value should
		// fail with its own message before those run.
		syntaxCheckUseReports(operation, element1);
		syntaxCheckTaskAttributes(operation, element1);
		syntaxCheckContextRoot(operation, element1); // inherited method
		// The project check must run before anything that reads getProjects().get(0), since it is
		// what guarantees that exactly one project exists.
		syntaxCheckProject(operation, element1);
		syntaxCheckAnalytics(operation, element1);
		syntaxCheckProperties(operation, element1, this); // inherited method
		syntaxCheckApplicationServer(operation, element1); // inherited method
		syntaxCheckReports(operation, element1);
		syntaxCheckDataSources(operation, element1); // inherited method
	} // syntaxCheckParameters
	
	private void syntaxCheckUseReports(final Operation operation, final String element1) throws BuildException {
		// "auto" is compared case-sensitively here, but isUsingRalsalorReports lowercases before
		// comparing. So "AUTO" fails this syntax check even though it would otherwise be read as
		// auto.
		if (ReportsAuto.equals(getUseRalsalorReports())) {
			// ok
			return;
		}
		// Upper-casing makes "true", "True" and "TRUE" all pass, matching how
		// isUsingRalsalorReports reads the value.
		if ("TRUE".equals(getUseRalsalorReports().toUpperCase())) {
			// ok
			return;
		}
		if ("FALSE".equals(getUseRalsalorReports().toUpperCase())) {
			// ok
			return;
		}
		// The message lists the three allowed values and echoes the rejected one. For example
		// "yes" gives "... should be one of false, true, auto: yes".
		throw new BuildException(MessageFormat.format("Element {0}, attribute ''{1}'' should be one of {2}, {3}, {4}: {5}",
				element1, "useRalsalorReports",
				"false", "true", ReportsAuto,
				getUseRalsalorReports()));
	}
	
	
	private void syntaxCheckAnalytics(final Operation operation, final String element1) throws BuildException {
		final String element2 = "<analytics>";
		final List<AnalyticsParameters> analytics = getAnalyticsParameters();
		// With no analytics element nothing is checked. With exactly one, its attributes are
		// required only for an install that asks to install analytics. More than one is rejected
		// below.
		if (analytics.size() == 1) {
			final AnalyticsParameters analyticsParams = getAnalyticsParameters().get(0);
			// if operation is install, then we require the analytics attributes
			if (operation==Operation.INSTALL && analyticsParams.isInstall()) {
				final String analyticsURL = analyticsParams.getAnalyticsURL();
				if (analyticsURL==null) {
					throw new BuildException(MessageFormat.format("Element {0} inside {1} lacks an attribute ''{2}''.", element2, element1, "analyticsURL"));
				}
				final String consoleURL = analyticsParams.getConsoleURL();
				if (consoleURL==null) {
					throw new BuildException(MessageFormat.format("Element {0} inside {1} lacks an attribute ''{2}''.", element2, element1, "consoleURL"));
				}
				final String username = analyticsParams.getUsername();
				if (username==null) {
					throw new BuildException(MessageFormat.format("Element {0} inside {1} lacks an attribute ''{2}''.", element2, element1, "username"));
				}
				final String password = analyticsParams.getPassword();
				if (password==null) {
					throw new BuildException(MessageFormat.format("Element {0} inside {1} lacks an attribute ''{2}''.", element2, element1, "password"));
				}
				// The password attribute may hold an encoded value or a request to prompt.
				// PasswordUtil resolves it using the role's JVM property name and a prompt naming
				// the analytics product.
				final AntTaskConstants.PasswordRole role = AntTaskConstants.AnalyticsPassword;
				final String prompt = MessageFormat.format(role.promptFMT, "IBM MobileFirst Operational Analytics");
				final String decodedPassword = new String(PasswordUtil.getPassword(password, role.jvmPropertyName, prompt));
				// A resolved password equal to the twelve-asterisk mask is rejected as wrong, and
				// an empty one is rejected as empty.
				if ("************".equals(decodedPassword)) {
					throw new BuildException(MessageFormat.format("Element {0} inside {1}, attribute ''{2}'' is wrong.", element2, element1, "password"));					
				}
				if (decodedPassword.length()==0) {
					throw new BuildException(MessageFormat.format("Element {0} inside {1}, attribute ''{2}'' is empty.", element2, element1, "password"));
				}
				// The decoded password is written back into the parameters. validateAnalytics and
				// buildAndProcessItems then read the plain value through getPassword, so those
				// later steps depend on this check having run first.
				analyticsParams.setPassword(new String(decodedPassword));
			}
		}
		// This test comes after the single-element case, so two or more analytics elements always
		// end in this exception whatever the operation.
		if (analytics.size() > 1) {
			throw new BuildException(MessageFormat.format("Too many {0} elements inside {1}.", element2, element1));
		}
	}


	private void syntaxCheckProject(final Operation operation, final String element1) throws BuildException {
		final String element2 = "<project>";
		final List<ProjectParameters> projects = getProjects();
		// Exactly one project element is required. Zero and two or more are both build errors.
		if (projects.size() == 0) {
			throw new BuildException(MessageFormat.format("Element {0} lacks an element {1}.", element1, element2));
		}
		if (projects.size() > 1) {
			throw new BuildException(MessageFormat.format("Too many {0} elements inside {1}.", element2, element1));
		}
		for (ProjectParameters project : projects) {
			final String warFile = project.getWarFile();
			if (warFile==null) {
				throw new BuildException(MessageFormat.format("Element {0} inside {1} lacks an attribute ''{2}''.", element2, element1, "warFile"));
			}
			final String migrate = project.getMigrate();
			// A missing migrate attribute is allowed and counts as "migrate". buildAndProcessItems
			// skips migration only when the value is exactly "false", so "False" is rejected here
			// rather than silently treated as true.
			if (migrate != null && (!migrate.equals("false") && !migrate.equals("true"))) {
				throw new BuildException(MessageFormat.format("Element {0} inside {1}, attribute ''{2}'' should be one of {3}, {4}: {5}",
						element2, element1, "migrate",
						"false", "true", migrate));
			}
			// A backup file name is meaningless without migration. It only triggers a warning on
			// standard error and does not stop the build.
			if ("false".equals(migrate) && project.getMigratedWarBackupFile() != null) {
				System.err.println("Warning:");
				System.err.println(MessageFormat.format("Element {0} inside {1}, attribute ''{2}'' is ignored because attribute ''{3}'' is ''{4}''.",
						element2, element1, "migratedWarBackupFile",
						"migrate", migrate));
			}
		}
	}


	@Override
	protected void syntaxCheckWARFileNamesForWebSphere(final String element1, final String element2, final String element3) {
		final String ATTR_NAME = "warFile";
		// A null warFile would throw NullPointerException here; syntaxCheckProject is the check
		// that rejects a null warFile.
		for (ProjectParameters project : getProjects()) {
			final String warFile = project.getWarFile();
			// The test is case-sensitive: "runtime.WAR" fails while "runtime.war" passes.
			if (!warFile.endsWith(".war")) {
				throw new BuildException(MessageFormat.format("Element {0} inside {1}, attribute ''{2}'' is invalid for use with {3}: It does not end with ''{4}'': {5}",
						"<project>", element1, ATTR_NAME, element3,
						".war", warFile));
			}
		}
	}
	
	@Override
	protected void syntaxCheckJARFileNamesForLiberty(final String element1, final String element2, final String element3) {
		final String ATTR_NAME = "libraryFileFile";
		for (ProjectParameters project : getProjects()) {
			final String libraryFile = project.getLibraryFile();
			// A null libraryFile is allowed because the default ralsalor-jee-library.jar next to
			// this class's classpath entry is used instead.
			if (libraryFile != null && !libraryFile.endsWith(".jar")) {
				throw new BuildException(MessageFormat.format("Element {0} inside {1}, attribute ''{2}'' is invalid for use with {3} and {4} profile: It does not end with ''{5}'': {6}",
						"<project>", element1, ATTR_NAME, element3,
						"Liberty", ".jar", libraryFile));
			}
		}
	}
	
	@Override
	protected void syntaxCheckDataSourceKind(final DataSourceParameters dataSource, final String element1) {
		
		// Only two kinds are valid: "Ralsalor", and "RalsalorReports" when reports are in use.
		// Anything else ends in a BuildException here, which lets buildAndProcessItems and
		// getTestTable treat other kinds as impossible.
		final String kind = dataSource.getKind();
		// RalsalorReports is rejected first when reports are off, so the user gets the more
		// specific message instead of the generic kind list.
		if (!isUsingRalsalorReports() && kind.equals("RalsalorReports")) {
			throw new BuildException(MessageFormat.format("Element {0} inside {1}, database kind ''{2}'' is not used in this project. Change the ''useRalsalorReports'' value or remove that database declaration.",
					"<database>", element1, "RalsalorReports"));
		}
		if (!kind.equals("Ralsalor") && !kind.equals("RalsalorReports")) {
			throw new BuildException(MessageFormat.format("Element {0} inside {1}, attribute ''{2}'' should be one of {3}, {4}: {5}",
					"<database>", element1, "kind",
					"Ralsalor", "RalsalorReports", kind));
		}
	}
	
	@Override
	protected String[] getRequiredDataSourceKinds() {
		// For example in auto mode with only a Ralsalor data source declared, this returns just
		// {"Ralsalor"}. With useRalsalorReports "true" it returns both kinds, so the reports
		// database must then be declared.
		if (isUsingRalsalorReports()) {
			return new String[] {"Ralsalor", "RalsalorReports"};
		}
		return new String[] {"Ralsalor"}; 
	}
	
	
	@Override
	protected void syntaxCheckDatabasePassword(final char[] password, final DataSourceParameters dsParameters, final String element1, final String element2, final String element3) throws BuildException {
		
		// This check never throws. It only warns, and only for the reports database, whose
		// password goes into the report design files written by copyReports.
		final String kind = dsParameters.getKind();
		// Report suitability of database password for BIRT ?
		if (kind.equals("RalsalorReports")) {
			final String warning = DatabaseUtil.isPasswordSuitableForBIRT(new String(password));
			if (warning != null) {
				System.err.println("Warning:");
				System.err.println(MessageFormat.format("Element {0} inside {1} inside {2}, attribute ''{3}'' is not appropriate: {4}",
						element3, element2, element1, "password", warning));
			}
		}
	}


	private void syntaxCheckReports(final Operation operation, final String element1) throws BuildException {
		final String element2 = "<reports>";
		// More than one reports element is an error, because buildAndProcessItems reads only the
		// first.
		if (getReports().size() > 1) {
			throw new BuildException(MessageFormat.format("Too many {0} elements inside {1}.", element2, element1));
		}
		// A <reports> element only makes sense with the Reports database. In "auto" mode that
		// means a RalsalorReports data source must be declared too.
		if (!isUsingRalsalorReports() && getReports().size() > 0) {
			throw new BuildException(MessageFormat.format("Unsupported {0} elements inside {1}. The RalsalorReports database is not used", element2, element1));
		}
		// Every remaining reports element needs a toDir. An empty string is accepted here and
		// later means that no report files are copied.
		for (ReportsParameters reports : getReports()) {
			if (reports.getToDir() == null) {
				throw new BuildException(MessageFormat.format("Element {0} inside {1} lacks an attribute ''{2}''.", element2, element1, "toDir"));
			}
		}
		// The deprecation notice goes to standard output as a warning only. It is shown on install
		// and update but not on uninstall.
		if ((operation == Operation.INSTALL || operation == Operation.UPDATE) && isUsingRalsalorReports()) {
			System.out.println(MessageFormat.format("WARNING: The Reports database is deprecated in {0} since V7.0.0.\nUse Operational Analytics instead.\nSee {1}",
					"IBM MobileFirst Platform Foundation", "http://ibm.biz/knowctr#SSHS8R_7.1.0/com.ibm.worklight.monitor.doc/monitor/c_op_analytics_overview.html"));
		}
	}
	
	/**
	 * A missing contextRoot defaults to "/ralsalor". The value returned still starts with a slash.
	 */
	private String getDefaultedContextRoot() {
		String contextRoot = getContextRoot();
		if (contextRoot == null) {
			contextRoot = "/ralsalor";
		}
		return contextRoot;
	} // getDefaultedContextRoot
	
	@Override
	protected void validateParameters(final Operation operation, final String element1) throws BuildException {
		// The project check reads getProjects().get(0), so it depends on the syntax pass having
		// confirmed that exactly one project exists.
		validateProject(operation, element1);
		validateReports(operation, element1);
		validateApplicationServer(operation, element1); // inherited method
		validateDataSources(operation, element1); // inherited method
		// Analytics settings are only validated on install, matching syntaxCheckAnalytics, which
		// requires them only on install.
		if (operation == Operation.INSTALL) {
			validateAnalytics(operation, element1);
		}
	} // validateParameters
	
	
	protected void validateAnalytics(final Operation operation, final String element1) throws BuildException {
		final String element2 = "<analytics>";
		if (this.getAnalyticsParameters().size() == 1) {
			final AnalyticsParameters analytics = this.getAnalyticsParameters().get(0);
			
			// When the analytics element does not request installation, its attributes are neither
			// required nor checked.
			if (!analytics.isInstall()) {
				return;
			}
			
			URL analyticsURL = null;
			final String analyticsURLString = analytics.getAnalyticsURL();
			try {
				// Only the URL syntax is checked here; no connection is made. The parsed
				// consoleURL is kept because it is needed for the optional connectivity test.
				analyticsURL = new URL(analyticsURLString);
			} catch (MalformedURLException mue) {
				throw new BuildException(MessageFormat.format("Attribute ''{0}'' of element {1} inside {2} refers to an invalid URL : ''{3}''. ", "analyticsURL", element2, element1, analyticsURLString));
			}
			
			URL consoleURL = null;
			final String consoleURLString = analytics.getConsoleURL();
			try {
				consoleURL = new URL(consoleURLString);
			} catch (MalformedURLException mue) {
				throw new BuildException(MessageFormat.format("Attribute ''{0}'' of element {1} inside {2} refers to an invalid URL : ''{3}''. ", "consoleURL", element2, element1, consoleURLString));
			}
			
			final String username = analytics.getUsername();
			if (username == null) {
				throw new BuildException(MessageFormat.format("Attribute ''{0}'' of element {1} inside {2} is invalid, because no username is provided. ", "username", element2, element1));
			}
			
			final String forwardLogs = analytics.getForwardLogsEnabled();
			// forwardLogsEnabled may be absent. If present it must be exactly "true" or "false",
			// because it is copied verbatim into the wl.analytics.logs.forward JNDI property.
			if (forwardLogs != null && (!"true".equals(forwardLogs) && !"false".equals(forwardLogs))) {
				throw new BuildException(MessageFormat.format("Attribute ''{0}'' of element {1} inside {2} is invalid, because it must be true or false : ''{3}''. ", "username", element2, element1, forwardLogs)); 
			}
			
			// If requested, validate that we can connect to Analytics and that the username is valid.
			if ( "true".equals( analytics.getValidate() ) ) {
				validateAnalyticsConnectivity(consoleURL, username, analytics.getPassword());
			}
			
		}

		
	}
	
	/**
	 * Ensure the Analytics endpoint is reachable and that username is a valid login 
	 * 
	 * @param consoleURL URL of the Analytics server's Console
	 * @param username username for Analytics console login 
	 * 
	 * @throws BuildException if the username is invalid 
	 */
	private void validateAnalyticsConnectivity(URL consoleURL, String username, String password) throws BuildException {
		// Host and port are taken from the console URL and probed before any login is attempted.
		final Endpoint analyticsEndpoint = AnalyticsUtil.getURLParts(consoleURL);
		final String host = analyticsEndpoint.getHost();
		final String port = analyticsEndpoint.getPort();
		
		log(MessageFormat.format(
			"Checking connectivity to {0} with user ''{1}''...", 
			"IBM MobileFirst Operational Analytics", 
			username
		));

		// An unreachable host only produces a warning, so an install can go ahead while the
		// analytics server is down.
		if (!Util.isConnectableHostAndPort(host, port)) {
			System.err.println(MessageFormat.format(
				"Warning : Cannot connect to {0}.", 
				"IBM MobileFirst Operational Analytics"
			));
		}
		else {
			// Reach out to Analytics server to authenticate the given username against the given password
			try {
				// Only a definite authentication failure ends the build. An IOException during the
				// attempt is reported as a warning, like an unreachable host.
				boolean authenticationValid = AnalyticsUtil.isAuthenticationValid(consoleURL, username, password);

				if (!authenticationValid) {
					throw new BuildException(MessageFormat.format(
						"Connection attempt to {0} failed: invalid user or password.", 
						"IBM MobileFirst Operational Analytics"
					));
				}
			} catch (IOException ioe) {
				System.err.println(MessageFormat.format(
					"Warning : Cannot connect to {0} to validate user ''{1}''.",
					"IBM MobileFirst Operational Analytics Console", 
					username
				));
			}
		}
	}

	
	protected void validateProject(final Operation operation, final String element1) throws BuildException {
		final String element2 = "<project>";
		// get(0) relies on syntaxCheckProject having guaranteed exactly one project.
		final ProjectParameters project = getProjects().get(0);
		final String warFile = project.getWarFile();
		// The WAR must exist for every operation, including uninstall, because
		// buildAndProcessItems reads it for migration or version comparison and takes the deployed
		// name from it.
		if ( ! new File(warFile).exists()) {
			throw new BuildException(MessageFormat.format("Element {0} inside {1}: File ''{2}'' does not exist.", element2, element1, warFile));
		}
		final String libraryFile = project.getLibraryFile();
		if (libraryFile != null) {
			if ( ! new File(libraryFile).exists()) {
				throw new BuildException(MessageFormat.format("Element {0} inside {1}: File ''{2}'' does not exist.", element2, element1, libraryFile));				
			}
		}
		else {
			// With no libraryFile the jar must sit beside this class's classpath entry, for
			// example lib/ralsalor-jee-library.jar next to the task's jar.
			final File installedLibraryFile = getDefaultLibraryFile();
			if ( ! installedLibraryFile.exists()) {
				throw new BuildException(MessageFormat.format(
						"Could not find {0}. Element {1} inside {2} lacks an attribute ''{3}''.",
						"ralsalor-jee-library.jar", element2, element1, "libraryFile"));				
			}
		}
	} // validateProject

	
	/**
	 * Resolves the jar as a sibling of the classpath entry that holds this class. For example an
	 * entry "/opt/tools/lib/config.jar" gives "/opt/tools/lib/ralsalor-jee-library.jar".
	 * buildAndProcessItems uses the same path when libraryFile is missing.
	 */
	private static File getDefaultLibraryFile() {
		final String thisClassPathEntry = OSEnvUtil.getClassPathEntry(ProjectAppServerTask.class);
		return new File(new File(thisClassPathEntry).getParentFile(), "ralsalor-jee-library.jar");
	} // getDefaultLibraryFile

	protected void validateReports(final Operation operation, final String element1) throws BuildException {
		final String element2 = "<reports>";
		for (ReportsParameters reports : getReports()) {
			// The target directory is only checked on install. Update and uninstall run without
			// this test.
			if (operation == Operation.INSTALL) {
				final String toDir = reports.getToDir();
				File toDirFile = new File(toDir);
				// An existing toDir must be a writable directory.
				if (toDirFile.exists()) {
					if ( ( ! toDirFile.isDirectory()) || ( ! toDirFile.canWrite())) {
						throw new BuildException(MessageFormat.format("Element {0} attribute 'toDir' - {1} is not a writable directory", element2, toDir));							
					}
				}
				else {
					// test writability of parent
					final File parent = toDirFile.getAbsoluteFile().getParentFile();
					if ( ( ! parent.canWrite()) || ( ! parent.isDirectory())) {
						throw new BuildException(MessageFormat.format("Element {0} attribute 'toDir' - {1} is not a writable directory", element2, parent.getPath()));
					}
				}
			}
			final List<FileSet> resources = reports.getResources();
			// When no filesets are given, the report-templates directory next to the task's
			// classpath entry must exist. This is checked for every operation because
			// buildAndProcessItems and deleteReports use it.
			if (resources.size() == 0) {
				final File installedReportsTemplatesDir = getDefaultReportTemplatesDir();
				if ( ( ! installedReportsTemplatesDir.exists()) || ( ! installedReportsTemplatesDir.isDirectory())) {
					throw new BuildException(MessageFormat.format(
							"Could not find {0} directory. Element {1} inside {2} lacks an element {3}.",
							"report-templates", element2, element1, "<fileset>"));
				}
			}
		}
	} // validateReports

	
	/** Find a table that is known to exist in a deployed database of the given kind, if any.
	 */
	@Override
	protected String getTestTable(final String kind) {
		// The returned table is one that exists in a deployed database of that kind. Kinds other
		// than the two supported ones are already rejected by syntaxCheckDataSourceKind, so the
		// AssertionError marks an impossible case.
		final String tableName;
		if (kind.equals("Ralsalor")) {
			tableName = Ralsalor_SOME_TABLE;
		}
		else if (kind.equals("RalsalorReports")) {
			tableName = RalsalorReports_SOME_TABLE;
		}
		else {
			throw new AssertionError("invalid kind");
		}
		return tableName;
	}

	/**
	 * Chooses the Liberty features to enable from the installed Liberty version.
	 */
	protected LibertyFeatureItem makeLibertyFeatureItem(final AppServerParams appserver, Operation operation)
	{
		Vector<String> libertyFeatures = new Vector<String>();
		
		// A null version, or one matching the 8.5.0.x pattern, takes the last branch, which adds
		// jndi-1.0 to the three common features.
		String libertyVersion = WASLibertyUtil.getWASLibertyVersion(appserver.was_installDir);
		if (libertyVersion != null && !libertyVersion.matches("8.5.0.[0-9]")) {
			if (libertyVersion != null && WASLibertyUtil.isVersionGreaterThanOrEqual(libertyVersion, "8.5.5.0")) {
				libertyFeatures.add("jdbc-4.0");
				libertyFeatures.add("servlet-3.0");
				libertyFeatures.add("ssl-1.0");
			} else {
				System.out.println(MessageFormat.format("Warning:  unknown Liberty version: {0} - Considering it supports the features of version 8.5.5.", (libertyVersion != null ? libertyVersion : "unknown")));
				libertyFeatures.add("jdbc-4.0");
				libertyFeatures.add("servlet-3.0");
				libertyFeatures.add("ssl-1.0");
			}
		} else {
			libertyFeatures.add("ssl-1.0");
			libertyFeatures.add("servlet-3.0");
			libertyFeatures.add("jdbc-4.0");
			libertyFeatures.add("jndi-1.0");
		}	
		return new LibertyFeatureItem(libertyFeatures, operation, appserver); 
	}
	
	/** The work of the task body. Collects the various items that need to be processed
	 * and passes them to the processItems method.
	 * 
	 * @param operation Either install, update, or uninstall
	 * @param element1 For use in error messages. The full name of the project element
	 * @param tmpdir The temporary directory.
	 * @throws IOException If an I/O error occurs, for example copying a file
	 */
	@Override
	protected void buildAndProcessItems(final Operation operation, final String element1, final File tmpdir) throws IOException {

		// Without a contextRoot attribute the runtime is deployed at "/ralsalor". The same value
		// feeds the installation id, the console shortcut and the Analytics context root.
		final String contextRoot = getDefaultedContextRoot();
		// The same context root feeds the installation id, the console shortcut and the analytics
		// context root.
		final String ralsalor_war_context = contextRoot;
		final File shortcuts_dir;
		
		/////////////////////////////////////////////////////////
		// Specified project and its components

		final String shortcutsDir = getShortcutsDir();
		// An empty shortcutsDir is treated like a missing one, so no shortcut is created.
		if (shortcutsDir != null && !shortcutsDir.equals("")) {
			shortcuts_dir = new File(shortcutsDir);
		}
		else {
			shortcuts_dir = null;
		}

		final ProjectParameters project = getProjects().get(0);
		String libraryFile = project.getLibraryFile();
		// A missing libraryFile falls back to the default jar whose presence validateProject
		// already confirmed.
		if (libraryFile == null) {
			libraryFile = getDefaultLibraryFile().toString();
		}
		final File ralsalor_lib = new File(libraryFile);

		/////////////////////////////////////////////////////////
		// Details derived from the application server and parameters in the AntTask parameters
		final AppServerParams appserver = new AppServerParams(getApplicationServers(),
				element1, tmpdir);

		// This id decides the library subdirectory, the WAS classes directory, the Tomcat library
		// directory and the id passed to processItems.
		final String ralsalor_id = makeInstallationId(appserver, ralsalor_war_context, getEnvironmentId());
		final String ralsalor_lib_subdir;
		// For example, id "prod" gives lib subdirectory "/prod", WAS classes dir
		// ".../Ralsalor_prod" and Tomcat lib dir "Ralsalor/prod". An empty id gives "",
		// ".../Ralsalor" and "Ralsalor".
		if (ralsalor_id.equals("")) {
			ralsalor_lib_subdir = "";
		}
		else {
			ralsalor_lib_subdir = "/" + ralsalor_id;
		}
		final String ralsalor_jndi_prefix = ralsalor_id + "/";

		@SuppressWarnings("unused")
		final String ralsalor_shareIdentifier = getShareIdentifier();

		final String element2 = "<reports>";
		final File reports_todir;
		final File reports_files[];

		if (getReports().size() > 0) {
			final ReportsParameters reports = getReports().get(0);
			final String reports_todir_string = reports.getToDir();
			// An empty toDir keeps the reports element but turns off copying. Both fields stay
			// null, so copyReports and deleteReports do nothing.
			if (reports_todir_string.equals("")) {
				reports_todir = null;
				reports_files = null;
			}
			else {
				final List<FileSet> report_filesets = reports.getResources();
				final Path files = new Path(getProject());
				// Without filesets, every file directly inside the default report-templates
				// directory is taken. The Ant pattern "*" does not descend into subdirectories.
				if (report_filesets.size() == 0) {
					final FileSet fileset = new FileSet();
					fileset.setDir(getDefaultReportTemplatesDir());
					fileset.setIncludes("*");
					files.addFileset(fileset);
				}
				else {
					for (final FileSet fileset : report_filesets) {
						files.addFileset(fileset);
					}
				}
				reports_files = pathToFileList(files);
				reports_todir = new File(reports_todir_string);
			}
		}
		else {
			// reports_todir and reports_files are either both null or both set. deleteReports
			// relies on this when it checks only the directory.
			reports_todir = null;
			reports_files = null;
		}

		/////////////////////////////////////////////////////////
		// Parameters derived from the application and parameters in the AntTask parameters

		final DataSourceParameters ralsalorDataSource;
		DataSourceParameters worklightreportsDataSource = null; 

		// On update no data sources are looked up and no database parameters are built, so
		// database settings are left as they are.
		if (operation != Operation.UPDATE) {
			DataSourceParameters _ralsalorDataSource = null;
			for (final DataSourceParameters dataSource : getDataSources()) {
				final String kind = dataSource.getKind();
				if (kind.equals("Ralsalor")) {
					_ralsalorDataSource = dataSource;
				}
				else if (kind.equals("RalsalorReports") && isUsingRalsalorReports()) {
					worklightreportsDataSource = dataSource;
				}
				else {
					// Any other kind was rejected by syntaxCheckDataSourceKind. This is also hit
					// for RalsalorReports when reports are off, which that check forbids.
					throw new AssertionError("invalid kind");
				}
			}
			ralsalorDataSource = _ralsalorDataSource;
			// Both exceptions have no message. They signal that an earlier check should have
			// required the missing data source, not a user error to be reported.
			if (ralsalorDataSource == null) {
				throw new IllegalStateException();
			}
			if( (worklightreportsDataSource == null) && isUsingRalsalorReports() ){
				throw new IllegalStateException();
			}
		}
		else {
			ralsalorDataSource = null;
		}

		final AppServerTask.DataSourceParams ralsalor_datasource;
		final AppServerTask.DataSourceParams worklightreports_datasource;

		if (operation != Operation.UPDATE) {
			ralsalor_datasource = new AppServerTask.DataSourceParams(ralsalorDataSource, operation,
					appserver.selection, appserver.was_profile, tmpdir);
			// Each relational data source gets its own unpackDerbyIfRequired call, because the two
			// databases may use different selections.
			unpackDerbyIfRequired(ralsalor_datasource, tmpdir);
			worklightreports_datasource = isUsingRalsalorReports() ? new AppServerTask.DataSourceParams(worklightreportsDataSource, operation,
					appserver.selection, appserver.was_profile, tmpdir) : null;
			if (worklightreports_datasource != null) {
				unpackDerbyIfRequired(worklightreports_datasource, tmpdir);
			}
		}
		else {
			ralsalor_datasource = new AppServerTask.DataSourceParams();
			// On update the reports parameters are still created as empty objects when reports are
			// in use. They are passed on to copyReports.
			worklightreports_datasource = isUsingRalsalorReports() ? new AppServerTask.DataSourceParams() : null;
		}

		final File ralsalor_war;
		
		final ProjectParameters project1 = getProjects().get(0);
		final String warFile = project1.getWarFile();
		final String migrate = project1.getMigrate();
		// With migrate "false" the WAR is deployed as given. Before that, MigrationTask is run in
		// compare-only mode to check the WAR's version; this is skipped on uninstall.
		if ("false".equals(migrate)) {
			// No migration. Just validate the war file
			if (operation != Operation.UNINSTALL) {
				final MigrationTask migrateInvocation = new MigrationTask();
				migrateInvocation.bindToOwner(this);
				migrateInvocation.setSourceWarFile(new File(warFile));
				migrateInvocation.setJustCompareVersions(true);
				migrateInvocation.execute();
			}
			ralsalor_war = new File(warFile);
		}
		else {
			// Migration is requested
			final String warBaseName = new File(warFile).getName();
			final File migratedWarBackupFile = project1.getMigratedWarBackupFile() != null ? new File(project1.getMigratedWarBackupFile()) : null;
			
			// On Tomcat, or when the backup has the same file name as the WAR, the backup itself
			// is deployed. For example warFile "a/app.war" and backup "b/app.war" deploy
			// "b/app.war".
			if (migratedWarBackupFile != null && (appserver.selection.equals("tomcat") || migratedWarBackupFile.getName().equals(warBaseName))) {
				// Tomcat or matching name: the backup file is the WAR file
				ralsalor_war = migratedWarBackupFile;
			}
			else {
				// Otherwise the WAR file goes into the temporary directory
				if (warBaseName.endsWith(".war")) {
					// For example warFile "app.war" with no backup, or with backup "b/old.war" on
					// a non-Tomcat server, deploys "tmpdir/app.war".
					ralsalor_war = new File(tmpdir, warBaseName);
				}
				else {
					// A WAR whose name lacks ".war" goes to a "war" subdirectory of tmpdir under
					// its own name. On uninstall the path is only computed, and the directory is
					// not created.
					final File warSubDir = new File(tmpdir, "war");
					if (operation != Operation.UNINSTALL) {
						// mkdir fails if the directory already exists or cannot be made, and both
						// cases end the build.
						if ( ! warSubDir.mkdir()) {
							throw new BuildException(MessageFormat.format("Could not create directory {0}", warSubDir));
						}
					}
					ralsalor_war = new File(warSubDir, warBaseName);
				}
			}
			
			if (operation != Operation.UNINSTALL) {
				if (migratedWarBackupFile != null) {
					// A stale backup is deleted first, so the migration writes a fresh file at
					// that path.
					if (migratedWarBackupFile.exists()) {
						migratedWarBackupFile.delete();
					}
				}
				
				// Migrated base .war
				final MigrationTask migrateInvocation = new MigrationTask();
				migrateInvocation.bindToOwner(this);
				migrateInvocation.setSourceWarFile(new File(warFile));
				// The migration writes into the backup when one is given, otherwise straight into
				// the WAR to deploy.
				migrateInvocation.setDestWarFile(migratedWarBackupFile != null ? migratedWarBackupFile : ralsalor_war);
				System.out.println("** Creating migrated war file");
				migrateInvocation.execute();
				System.out.println("** Created migrated war file");
				// Copy the outputFile to destWarFile if the file names differ
				if (migratedWarBackupFile != null && !ralsalor_war.toString().equals(migratedWarBackupFile.toString())) {
					final Copy copyInvocation = new Copy();
					copyInvocation.bindToOwner(this);
					copyInvocation.setFile(migratedWarBackupFile);
					copyInvocation.setTofile(ralsalor_war);
					copyInvocation.execute();
				}
			}
		}

		final List<JNDIProperty> properties = getProperties();
		// User-declared JNDI properties become items. They are also written as a Jython script,
		// but only for full WAS and not for Liberty; the script path is passed on either way.
		final JNDIPropertyItem[] ralsalor_war_jndi = collectJNDIProperties(properties);
		File ralsalor_war_jndi_py = new File(tmpdir, "ralsalor-jndi.py");
		
		if (appserver.selection.equals("was") && !appserver.was_profile.equals("Liberty")) {
			writeJNDIPropertiesForJython(ralsalor_war_jndi, ralsalor_war_jndi_py, element1);
		}

		final String ralsalor_war_appName = "IBM_Ralsalor_project_runtime";
		final String ralsalor_war_appDescription = "IBM Ralsalor project runtime";

		/////////////////////////////////////////////////////////
		// Parameters derived from selected options and parameters
				
		Vector<JNDIPropertyItem> defaultProperties = new Vector<JNDIPropertyItem>();
		final Endpoint appserver_endpoint = findAppServerEndpoint(appserver);
		// The public protocol and port of the server endpoint are always set as runtime defaults.
		defaultProperties.add(new JNDIPropertyItem("publicRalsaLorProtocol", "java.lang.String", appserver_endpoint.getProtocol()));
		defaultProperties.add(new JNDIPropertyItem("publicRalsaLorPort", "java.lang.String", appserver_endpoint.getPort()));
		if (!isUsingRalsalorReports()) {
			// Without the Reports database, raw data export is switched off. The same property is
			// also registered at the webapp for minimal updates further down.
			defaultProperties.add(new JNDIPropertyItem("reports.exportRawData", "java.lang.String", Boolean.FALSE.toString()));
		}
		if (getEnvironmentId() != null) {
			defaultProperties.add(new JNDIPropertyItem("ibm.ralsalor.admin.environmentid", "java.lang.String", getEnvironmentId()));
		}
		// Liberty gets no topology or JMX defaults. Tomcat is standalone. A deployment manager is
		// a cluster and needs its SOAP host and port. A full profile is standalone with the SOAP
		// connector.
		if (!appserver.selection.equals("was") || !appserver.was_profile.equals("Liberty")) {
			if (appserver.isTomcat()) {
				defaultProperties.add(new JNDIPropertyItem("ibm.ralsalor.topology.platform", "java.lang.String", String.valueOf(AppServerParams.topology_platform.Tomcat)));
				defaultProperties.add(new JNDIPropertyItem("ibm.ralsalor.topology.clustermode", "java.lang.String", String.valueOf(AppServerParams.topology_clusterMode.Standalone)));
			} else if (appserver.isWasDeploymentManager()) {
				defaultProperties.add(new JNDIPropertyItem("ibm.ralsalor.topology.platform", "java.lang.String", String.valueOf(AppServerParams.topology_platform.WAS)));
				defaultProperties.add(new JNDIPropertyItem("ibm.ralsalor.topology.clustermode", "java.lang.String", String.valueOf(AppServerParams.topology_clusterMode.Cluster)));
				defaultProperties.add(new JNDIPropertyItem("ibm.ralsalor.admin.jmx.connector", "java.lang.String", "SOAP"));
				final Endpoint soapEndPoint = WASUtil.getDeploymentManagerSoapEndPoint(appserver.was_installDir, appserver.was_profile);
				// The cluster JMX settings cannot be built without the deployment manager's SOAP
				// endpoint, so a missing endpoint is a build error.
				if (soapEndPoint == null) {
					throw new BuildException("The SOAP port could not be found. Open the SOAP port on the deployment manager to enable JMX.");
				}
				defaultProperties.add(new JNDIPropertyItem("ibm.ralsalor.admin.jmx.dmgr.host", "java.lang.String", soapEndPoint.getHost()));
				defaultProperties.add(new JNDIPropertyItem("ibm.ralsalor.admin.jmx.dmgr.port", "java.lang.String", soapEndPoint.getPort()));
			} else if (appserver.isWasFullProfile()) {
				defaultProperties.add(new JNDIPropertyItem("ibm.ralsalor.topology.platform", "java.lang.String", String.valueOf(AppServerParams.topology_platform.WAS)));
				defaultProperties.add(new JNDIPropertyItem("ibm.ralsalor.topology.clustermode", "java.lang.String", String.valueOf(AppServerParams.topology_clusterMode.Standalone)));
				defaultProperties.add(new JNDIPropertyItem("ibm.ralsalor.admin.jmx.connector", "java.lang.String", "SOAP"));
			}
		}
		// Analytics JNDI properties are added for every operation whenever analytics installation
		// is requested. Only the progress message is limited to install.
		if (!analyticsParameters.isEmpty() && analyticsParameters.get(0).isInstall()) {
			
			if (operation == Operation.INSTALL) {
				System.out.println(MessageFormat.format("Adding configuration for {0}", "MobileFirst Operational Analytics"));
			}
			
			String contextRoot1 = ralsalor_war_context;
			if (contextRoot1.startsWith("/")) {
				contextRoot1 = contextRoot1.substring(1);
			}
			
			String analyticsURL = analyticsParameters.get(0).getAnalyticsURL();
			String consoleURL = analyticsParameters.get(0).getConsoleURL();
			String tenant = analyticsParameters.get(0).getTenant();
			if (tenant != null) {
				// The tenant is appended as a query string. For example tenant "t1" turns a URL
				// ending in "/rest" into one ending in "/rest?tenant=t1".
				analyticsURL = analyticsURL.concat("?tenant=" + tenant);
				consoleURL = consoleURL.concat("?tenant=" + tenant);
			}
			
			String username = analyticsParameters.get(0).getUsername();
			// This is the plain password stored back by syntaxCheckAnalytics during an install,
			// and it is placed in a JNDI property.
			String password = analyticsParameters.get(0).getPassword();
			String forwardLogsEnabled = analyticsParameters.get(0).getForwardLogsEnabled();
			
			defaultProperties.add(new JNDIPropertyItem("wl.analytics.url", "java.lang.String", analyticsURL));
			defaultProperties.add(new JNDIPropertyItem("wl.analytics.console.url", "java.lang.String", consoleURL));
			defaultProperties.add(new JNDIPropertyItem("wl.analytics.username", "java.lang.String", username));
			defaultProperties.add(new JNDIPropertyItem("wl.analytics.password", "java.lang.String", password));
			if (forwardLogsEnabled != null) {
				defaultProperties.add(new JNDIPropertyItem("wl.analytics.logs.forward", "java.lang.String", forwardLogsEnabled));
			}
		}
		// With the cloudant selection, the connection settings travel as JNDI properties instead
		// of a JDBC data source. Section 1 below then registers no Ralsalor data source.
		if (ralsalor_datasource.selection.equals("cloudant")) {
			defaultProperties = appendJNDIPropertiesForCloudant(defaultProperties, ralsalor_datasource, ralsalor_id);
		}	
		
		final JNDIPropertyItem[] ralsalor_war_jndi_defaults = defaultProperties.toArray(new JNDIPropertyItem[]{});
		final File ralsalor_war_jndi_defaults_py = new File(tmpdir, "ralsalor-jndi-defaults.py");
		if (appserver.selection.equals("was") && !appserver.was_profile.equals("Liberty")) { //$NON-NLS-1$
			writeJNDIPropertiesForJython(ralsalor_war_jndi_defaults, ralsalor_war_jndi_defaults_py, element1);
		}

		final File wasLiberty_resourcesDir;
		// On Liberty the resources live under the shared resources directory plus the id
		// subdirectory. For example id "prod" adds "/prod".
		if (appserver.selection.equals("was") && appserver.was_profile.equals("Liberty")) {
			wasLiberty_resourcesDir = new File(appserver.wasLiberty_sharedResourcesDir.toString() + ralsalor_lib_subdir);
		}
		else {
			wasLiberty_resourcesDir = null;
		}
		final String was_resourcesDir; // Classes subdir
		if (appserver.selection.equals("was") && !appserver.was_profile.equals("Liberty")) {
			final String was_resourcesDir_suffix;
			if (ralsalor_id.equals("")) {
				was_resourcesDir_suffix = "/Ralsalor";
			}
			else {
				was_resourcesDir_suffix = "/Ralsalor_" + ralsalor_id;
			}
			was_resourcesDir = appserver.was_resourcesDir + was_resourcesDir_suffix;
		}
		else {
			was_resourcesDir = null;
		}
		
		final String tomcat_ralsalorLibDir;
		if (appserver.selection.equals("tomcat")) {
			tomcat_ralsalorLibDir = "Ralsalor" + ralsalor_lib_subdir;
		}
		else {
			tomcat_ralsalorLibDir = null;
		}
		// The library's install subdirectory is the id subdirectory plus "/lib", for example
		// "/prod/lib", or "/lib" for an empty id.
		final LibraryItem ralsalorLibrary = new LibraryItem(new LibraryFileItem[] { new LibraryFileItem(ralsalor_lib) }, ralsalor_lib_subdir + "/lib", true, was_resourcesDir, "Ralsalor_Platform_Library", "/" + tomcat_ralsalorLibDir);
		if (appserver.isWasLiberty()) {
			// Liberty additionally needs the server's own password utility jar on the library.
			ralsalorLibrary.addLibertyLibrary(WASLibertyUtil.getLibJarFileName(appserver.was_installDir, "com.ibm.ws.crypto.passwordutil", true));
		}
		checkLibrary(ralsalorLibrary, appserver);

		/////////////////////////////////////////////////////////
		// Items to install, derived from data and parameters above.
		
		final List<DataSourceItem> dataSourcesList = new ArrayList<DataSourceItem>();
		// 1. No data source is registered when the Ralsalor database is Cloudant
		if(!ralsalor_datasource.selection.equals("cloudant")) {
			final DataSourceItem ralsalorDataSourceItem = createDataSourceItem("Ralsalor", "IBM Ralsalor Server database", "Ralsalor", "Ralsalor",
					false,
					ralsalor_datasource,
					chooseDriverDirInAppServer(ralsalor_datasource, appserver, wasLiberty_resourcesDir, was_resourcesDir),
					appserver);
			
			dataSourcesList.add(ralsalorDataSourceItem);
		}

		// 2. Reports database, only when used
		if (isUsingRalsalorReports()) {
			// The reports data source item uses worklightreports_datasource, which is non-null
			// whenever reports are in use, including the empty object created on update.
			final DataSourceItem worklightreportsDataSourceItem = createDataSourceItem("RalsalorReports", "IBM Ralsalor Server reports database", "Ralsalor reports", "RalsalorReports",
					false,
					worklightreports_datasource,
					chooseDriverDirInAppServer(worklightreports_datasource, appserver, wasLiberty_resourcesDir, was_resourcesDir),
					appserver);
		
			dataSourcesList.add(worklightreportsDataSourceItem);
		}
		final DataSourceItem[] dataSources = dataSourcesList.toArray(new DataSourceItem[] {});
		
		// The deployed file name becomes the application's file name. The old runtime names are
		// listed alongside the current one. PARENT_LAST is the class loading mode used.
		final WebApplicationItem ralsalorWebapp = new WebApplicationItem(ralsalor_war, ralsalor_war.getName(),
				ralsalor_war_context, ralsalor_war_appName, ralsalor_war_appDescription,
				buildOldRuntimeAppNames(), getWasStartingWeight(), ralsalor_war_jndi_defaults, ralsalor_war_jndi_defaults_py, ralsalor_war_jndi,
				ralsalor_war_jndi_py, null, ralsalorLibrary,
				dataSources, null,
				WebApplicationItem.ClassLoaderMode.PARENT_LAST);
		if (!isUsingRalsalorReports()) {
			ralsalorWebapp.registerPropertyToOverrideInMinimalUpdate(new JNDIPropertyItem("reports.exportRawData", "java.lang.String", Boolean.FALSE.toString()));
		}

		// The feature item exists only on Liberty; other servers get null.
		final LibertyFeatureItem featureItem = appserver.isWasLiberty() ? makeLibertyFeatureItem(appserver, operation) : null;
		final WebApplicationItem[] webapps = new WebApplicationItem[] {
				ralsalorWebapp, };

		final ShortcutItem shortcuts[];
		if (shortcuts_dir != null) {
			// The shortcut keeps the pre-6.2 "/console" path under the runtime's context root, for
			// example "/ralsalor/console".
			final String pre62_ralsalor_console_path = ralsalor_war_context + "/console";
			final ShortcutItem pre62_ralsalorConsoleShortcut = new ShortcutItem(pre62_ralsalor_console_path,
					shortcuts_dir, "mobilefirst-console",
					false);
			shortcuts = new ShortcutItem[] { pre62_ralsalorConsoleShortcut };
		}
		else {
			shortcuts = new ShortcutItem[] {};
		}

		// The report fields are set only for the duration of processItems, for installItems and
		// uninstallItems to read. They are reset afterwards so no stale values survive to a later
		// run.
		this.reports_todir = reports_todir;
		this.reports_files = reports_files;
		this.worklightreports_datasourceForReports = worklightreports_datasource;
		
		// No JMX, user, thread pool or TAI items are configured, and the JVM property list is
		// empty. The data sources travel inside the webapp item.
		processItems(operation, appserver, appserver_endpoint, ralsalor_id,
				null /* no JMX item */,
				null /* no user item */,
				new JVMPropertyItem[]{}, 
                null /* no thread pool item */,
                featureItem,
				null /* no TAI item */,
				webapps, was_resourcesDir, shortcuts, tmpdir);
		
		this.reports_todir = null;
		this.reports_files = null;
		this.worklightreports_datasourceForReports = null;

	} // buildAndProcessItems
	
	/** Adds the Cloudant connection settings of the given data source as JNDI properties. */
	public static Vector<JNDIPropertyItem> appendJNDIPropertiesForCloudant(final Vector<JNDIPropertyItem> defaultProperties,
			final AppServerTask.DataSourceParams ralsalor_datasource, final String ralsalor_id) {
		// The vector passed in is modified and returned. URL, user name and password are always
		// added, even when null; the optional settings are added only when set.
		defaultProperties.add(new JNDIPropertyItem("mfp.db.cloudant.url", "java.lang.String", ralsalor_datasource.cloudant_url));
		defaultProperties.add(new JNDIPropertyItem("mfp.db.cloudant.username", "java.lang.String", ralsalor_datasource.cloudant_user_name));
		defaultProperties.add(new JNDIPropertyItem("mfp.db.cloudant.password", "java.lang.String", ralsalor_datasource.cloudant_user_password));
		final String cloudant_dbNamePrefix = ralsalor_datasource.cloudant_db_name_prefix;
		if (cloudant_dbNamePrefix != null) {
			defaultProperties.add(new JNDIPropertyItem("mfp.db.cloudant.dbNamePrefix", "java.lang.String", cloudant_dbNamePrefix));
		}
		if (ralsalor_datasource.cloudant_connect_timeout != null) {
			defaultProperties.add(new JNDIPropertyItem("mfp.db.cloudant.connectTimeout", "java.lang.String", ralsalor_datasource.cloudant_connect_timeout));
		}
		if (ralsalor_datasource.cloudant_socket_timeout != null) {
			defaultProperties.add(new JNDIPropertyItem("mfp.db.cloudant.socketTimeout", "java.lang.String", ralsalor_datasource.cloudant_socket_timeout));
		}
		if (ralsalor_datasource.cloudant_max_connections != null) {
			defaultProperties.add(new JNDIPropertyItem("mfp.db.cloudant.maxConnections", "java.lang.String", ralsalor_datasource.cloudant_max_connections));
		}
		if (ralsalor_datasource.cloudant_proxy_host != null) {
			defaultProperties.add(new JNDIPropertyItem("mfp.db.cloudant.proxyHost", "java.lang.String", ralsalor_datasource.cloudant_proxy_host));
		}
		if (ralsalor_datasource.cloudant_proxy_port != null) {
			defaultProperties.add(new JNDIPropertyItem("mfp.db.cloudant.proxyPort", "java.lang.String", ralsalor_datasource.cloudant_proxy_port));
		}
		return defaultProperties;
	}
	
	/**
	 * Lists the application names used by older runtimes so they can be passed to
	 * WebApplicationItem.
	 */
	private String[] buildOldRuntimeAppNames() {
		String nameUntil61 = "IBM_Ralsalor_Console";
		// A null or empty task id keeps the bare pre-6.2 application name. Otherwise it becomes,
		// for example, "IBM_Ralsalor_Console_myid". Older deployments under these names are
		// presumably removed by the base class.
		if (getId() == null || "".equals(getId())) {
			// leave this as-is
		}
		else {
			nameUntil61 = nameUntil61 + "_" + getId();
		}
		return new String[] { nameUntil61 };
	}

	@Override
	void installItems(AppServerParams appserver, Endpoint appserverEndpoint, String ralsalor_id, JMXItem jmxInstallitem,
			UserItem userItem, JVMPropertyItem[] jvmPropertyItems, ThreadPoolItem threadsItem, LibertyFeatureItem featureItem, TAIItem taiItem, WebApplicationItem[] webapps, JDBCDriversItem jdbcDrivers, ShortcutItem[] shortcuts,
			File tmpdir, FileProtector protector)
	{
		super.installItems(appserver, appserverEndpoint, ralsalor_id, jmxInstallitem, userItem, jvmPropertyItems, threadsItem, featureItem, taiItem, webapps, jdbcDrivers, shortcuts, tmpdir, protector);
		// Report files are copied only after the base install has run, and with the same tmpdir
		// and protector.
		copyReports(reports_todir, reports_files, worklightreports_datasourceForReports, tmpdir, protector);
		
	}

	@Override
	void uninstallItems(AppServerParams appserver, String ralsalor_id, JMXItem jmxInstallItem, UserItem userItem, JVMPropertyItem[] jvmPropertyItems, ThreadPoolItem threadsItem, TAIItem taiItem, WebApplicationItem[] webapps, JDBCDriversItem jdbcDrivers, String was_resourcesDir, ShortcutItem[] shortcuts, File tmpdir, FileProtector protector)
	{
		// Report files are deleted before the base uninstall runs. The TAI item is forced to null,
		// matching the null passed on the install side.
		deleteReports(reports_todir, reports_files);
		super.uninstallItems(appserver, ralsalor_id, jmxInstallItem, userItem, jvmPropertyItems, threadsItem, null /* no TAI to uninstall */, webapps, jdbcDrivers, was_resourcesDir, shortcuts, tmpdir, protector);
	}

	private static File getDefaultReportTemplatesDir() {
		// The templates directory is a sibling of the classpath entry of ConfigureAppServerTask.
		// It is used both as the default fileset and in validateReports.
		final String thisClassPathEntry = OSEnvUtil.getClassPathEntry(ConfigureAppServerTask.class);
		return new File(new File(thisClassPathEntry).getParentFile(), "report-templates");
	} // getDefaultReportTemplatesDir


	@Override
	protected String getJNDIName(String kind) {
		final String jndiName;
		// Maps each supported kind to its JNDI name. Other kinds are rejected earlier, so the
		// AssertionError marks an impossible case.
		if (kind.equals("Ralsalor")) {
			jndiName = "jdbc/RalsalorDS";
		}
		else if (kind.equals("RalsalorReports")) {
			jndiName = "jdbc/RalsalorReportsDS";
		}
		else {
			throw new AssertionError("invalid kind");
		}
		return jndiName;
	}

	@Override
	protected String getMainWARFileDescription() {
		return "MobileFirst Project WAR file";
	}

	
	@Override
	protected String getApplicationsGroup() {
		return "project";
	}

	
	/**
	 * These three fields are non-null only while buildAndProcessItems is inside processItems.
	 * Outside that call they are null.
	 */
	private File reports_todir;
	private File reports_files[];
	private AppServerTask.DataSourceParams worklightreports_datasourceForReports;
	
	private void copyReports(final File reports_todir, final File[] reports_files, final AppServerTask.DataSourceParams worklightreports_database, final File tmpdir, final FileProtector protector) {
		
		// Nothing is copied without the Reports database. syntaxCheckReports ensures a reports
		// element exists only in that case.
		if ( ! isUsingRalsalorReports()) {
			return;
		}
		if (reports_todir != null) {
			final String username;
			final String encodedPassword;
			// For the derby selection the schema name acts as the user and the password is left
			// empty. Other databases get the JDBC user and a Base64 form of the password.
			if (worklightreports_database.selection.equals("derby")) {
				username = worklightreports_database.schema_jdbc;
				encodedPassword = "";
			}
			else {
				username = worklightreports_database.user_name_jdbc;
				encodedPassword = getEncodedBase64String(worklightreports_database.user_password);
				// An unchanged value means encoding failed or the password was empty, since the
				// Base64 of an empty string is also empty.
				if (encodedPassword.equals(worklightreports_database.user_password)) {
					System.out.println("Password of user " + username + " was either empty or could not be encoded.");
				} else{
					System.out.println("Password of user " + username + " was successfully encoded");
				}
			}
			final HashMap<String, String> substitutions = new HashMap<String, String>();
			// These four placeholders are filled into every .rptdesign file by
			// FilesUtil.copyFileWithSubstitutions.
			substitutions.put("WLREPORT_DRIVER_CLASS", worklightreports_database.driverclass);
			substitutions.put("WLREPORT_JDBC_URI", worklightreports_database.jdbc_url_with_properties);
			substitutions.put("WLREPORT_DBUSERNAME", username);
			substitutions.put("WLREPORT_DBPASSWORD_BASE64", encodedPassword);
			
			if ( ! reports_todir.exists()) {
				// mkdir creates only the last path segment. On failure this prints a warning and
				// skips all report files rather than failing the build.
				final boolean result = reports_todir.mkdir();
				if ( ! result) {
					System.out.println("WARNING: Failed to create directory " + reports_todir.getAbsolutePath() + ". Reports files not created");
					return;
				}
				else {
					System.out.println("Creating directory " + reports_todir.getAbsolutePath());
				}
			}
			
			// Protection is on unless the attribute is exactly "false", so a missing value also
			// protects.
			final boolean protectConfidentialFiles = ! "false".equals(this.getProtectConfidentialFiles());

			for (File file : reports_files) {
				// copy .rptdesign files with substitutions, others unchanged
				final File destFile = new File(reports_todir, file.getName());
				if (file.getName().endsWith(".rptdesign")) {
					System.out.println("Copying " + file + " to " + destFile + " with substitutions");
					try {
						if (protectConfidentialFiles) {
							// The destination is protected before the substituted content, which
							// includes the encoded password, is written to it.
							protector.protectConfidentialFile(destFile, tmpdir);
						}
						FilesUtil.copyFileWithSubstitutions(file, destFile, substitutions);
					}
					catch (IOException e) {
						throw new BuildException(e);
					}
				}
				else {
					// Files that are not report designs are copied byte for byte.
					copyFile(file, destFile);
				}
			}
		}
	} // copyReports

	private void deleteReports(final File reports_todir, final File[] reports_files) {
		if (reports_todir != null) {
			// Each file is deleted under the same name it was copied to, so deletion mirrors
			// copyReports. reports_files is non-null whenever reports_todir is.
			for (File file : reports_files) {
				final File destFile = new File(reports_todir, file.getName());
				deleteFileVerbosely(destFile);
			}
		}
	}

	/** Compute and return the Base 64 equivalent of the contents of a password String. Return the String unchanged in case of encoding failure
	 * @param aString The plain password string
	 * @return The encoded password, or the original password string in case enoding failed
	 */
	private static String getEncodedBase64String(String aString){
	    try
	    {
	    	// ISO-8859-1 turns each character into one byte, and characters beyond it become '?'.
	    	// For example "abc" gives the bytes 61 62 63, which encode to "YWJj".
	    	final byte[] bytes = aString.getBytes("ISO8859_1");
	    	return Base64.encodeBase64String(bytes);
	    }
	    catch(UnsupportedEncodingException uee)
	    {
	    	return aString;
	    }
	    catch (RuntimeException rte) // e.g. NullPointerException
	    {
	    	// A null password raises NullPointerException in getBytes, is caught here, and null is
	    	// returned.
	    	return aString;
	    }
	}

	@Override
	protected boolean supportsCloudantAsRelationalSubstitute(String kind) {
		// Only the main Ralsalor database may be replaced by the cloudant selection. The Reports
		// database always stays relational.
		return "Ralsalor".equals(kind);
	}

	@Override
	protected boolean requestCloudantDBName(String kind) {
		return false;
	}

}
