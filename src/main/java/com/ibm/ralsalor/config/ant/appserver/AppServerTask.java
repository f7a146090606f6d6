/*
 * Installs, updates or uninstalls a set of web applications, with their JNDI properties, data
 * sources, libraries, JDBC drivers, users, roles and shortcuts, in Tomcat, WebSphere Liberty or a
 * WebSphere full profile. doExecute runs the syntax checks, then the validation, then the item
 * building and processing, inside a temporary directory that is always deleted afterwards. The
 * syntax checks also decode or prompt for passwords and store them back encoded, and
 * DataSourceParams decodes them again. processItems branches on the operation and the server type:
 * Tomcat and Liberty get edits to their configuration files, and the full profile gets a Jython
 * description that is run through wsadmin. Each XML edit goes through readForUpdate and
 * writeUpdated, which share one backup field, so edits must run one file at a time.
 */
package com.ibm.ralsalor.config.ant.appserver;

import com.ibm.ralsalor.config.ant.database.ConfigureDatabaseTask;
import com.ibm.ralsalor.config.ant.AntTaskConstants;
import com.ibm.ralsalor.config.ant.DatabaseKinds;
import com.ibm.ralsalor.config.ant.appserver.internal.AppServerParams;
import com.ibm.ralsalor.config.ant.appserver.internal.JDBCDriversItem;
import com.ibm.ralsalor.config.ant.appserver.internal.Operation;
import com.ibm.ralsalor.config.ant.appserver.internal.ShortcutItem;
import com.ibm.ralsalor.config.ant.appserver.internal.WASActionUtil;
import com.ibm.ralsalor.config.ant.appserver.types.AllAppServerParameters;
import com.ibm.ralsalor.config.ant.appserver.types.AppServerParameters;
import com.ibm.ralsalor.config.ant.appserver.types.CloudantParameters;
import com.ibm.ralsalor.config.ant.appserver.types.DB2Parameters;
import com.ibm.ralsalor.config.ant.appserver.types.DataSourceParameters;
import com.ibm.ralsalor.config.ant.appserver.types.DatabaseParameters;
import com.ibm.ralsalor.config.ant.appserver.types.DerbyParameters;
import com.ibm.ralsalor.config.ant.appserver.types.JNDIPropertiesContainer;
import com.ibm.ralsalor.config.ant.appserver.types.JNDIProperty;
import com.ibm.ralsalor.config.ant.appserver.types.MySQLParameters;
import com.ibm.ralsalor.config.ant.appserver.types.NetworkedDatabaseParameters;
import com.ibm.ralsalor.config.ant.appserver.types.OracleParameters;
import com.ibm.ralsalor.config.ant.appserver.types.TomcatParameters;
import com.ibm.ralsalor.config.ant.appserver.types.WASParameters;
import com.ibm.ralsalor.config.ant.internal.AntUtil;
import com.ibm.ralsalor.config.ant.internal.PasswordUtil;
import com.ibm.ralsalor.config.helper.appserver.ConfigurationWriteException;
import com.ibm.ralsalor.config.helper.appserver.DataSourceItem;
import com.ibm.ralsalor.config.helper.appserver.DataSourcePropertyItem;
import com.ibm.ralsalor.config.helper.appserver.DecentXMLHelper;
import com.ibm.ralsalor.config.helper.appserver.JMXItem;
import com.ibm.ralsalor.config.helper.appserver.JNDIPropertyItem;
import com.ibm.ralsalor.config.helper.appserver.JVMPropertyItem;
import com.ibm.ralsalor.config.helper.appserver.LibertyFeatureItem;
import com.ibm.ralsalor.config.helper.appserver.LibraryFileItem;
import com.ibm.ralsalor.config.helper.appserver.LibraryItem;
import com.ibm.ralsalor.config.helper.appserver.TAIItem;
import com.ibm.ralsalor.config.helper.appserver.SecurityRoleItem;
import com.ibm.ralsalor.config.helper.appserver.ThreadPoolItem;
import com.ibm.ralsalor.config.helper.appserver.TomcatAugmentUsersAndRoles;
import com.ibm.ralsalor.config.helper.appserver.UserItem;
import com.ibm.ralsalor.config.helper.appserver.WASLibertyAugmentJVMOptions;
import com.ibm.ralsalor.config.helper.appserver.WASLibertyAugmentServerXML;
import com.ibm.ralsalor.config.helper.appserver.WebApplicationItem;
import com.ibm.ralsalor.config.util.Util;
import com.ibm.ralsalor.config.util.appserver.Endpoint;
import com.ibm.ralsalor.config.util.appserver.TomcatUtil;
import com.ibm.ralsalor.config.util.appserver.WASLibertyUtil;
import com.ibm.ralsalor.config.util.appserver.WASUtil;
import com.ibm.ralsalor.config.util.database.ConnectionCallable;
import com.ibm.ralsalor.config.util.database.DB2Util;
import com.ibm.ralsalor.config.util.database.DatabaseUtil;
import com.ibm.ralsalor.config.util.database.DerbyUtil;
import com.ibm.ralsalor.config.util.database.MySQLUtil;
import com.ibm.ralsalor.config.util.database.OracleUtil;
import com.ibm.ralsalor.config.util.database.SQLServerUtil;
import com.ibm.ralsalor.config.util.osenv.FileProtector;
import com.ibm.ralsalor.config.util.osenv.OSEnvUtil;

import de.pdark.decentxml.Comment;
import de.pdark.decentxml.Document;
import de.pdark.decentxml.Element;
import de.pdark.decentxml.Text;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.Copy;
import org.apache.tools.ant.types.FileSet;
import org.apache.tools.ant.types.Path;

/**
 * The base of the tasks that install, update and uninstall applications in an application server:
 * the attributes and nested elements they share ({@code <applicationserver>}, {@code <database>},
 * {@code <property>}), their syntax checks and validation, and the installation of the items that
 * a subclass builds (web applications with their JNDI properties, data sources and libraries,
 * JDBC drivers, users and roles, shortcuts) into the server's files, with backups of the files it
 * edits.
 * <p>
 * On Tomcat the applications are declared as {@code <Context>} elements of conf/server.xml, with
 * {@code <Environment>} and {@code <Resource>} entries, their users and roles go into
 * conf/tomcat-users.xml, and the WAR files are copied into webapps/ under the name of their context
 * root. Each element added is preceded by a comment naming the task and the installation, by which
 * the uninstall finds it ({@link DecentXMLHelper}).
 */
public abstract class AppServerTask extends AppServerTaskInterface implements JNDIPropertiesContainer {

	/**
	 * Class-path resource of the Derby driver that unpackDerbyIfRequired unpacks when a Derby data
	 * source names no driver files.
	 */
	private static final String DERBY_JAR_RESOURCE = "com/ibm/ralsalor/config/ant/appserver/derby.jar";
	/**
	 * The start, end and style of the marker comment written before each Context in server.xml;
	 * removeAllNamedElement gets the same three values, so install and uninstall must keep them
	 * identical to find each other's elements.
	 */
	private static final String COMMENT_START = " Declared by the Ant tasks: \n";
	private static final String COMMENT_END = "        ";
	private static final DecentXMLHelper.CommentStyle COMMENT_STYLE = new DecentXMLHelper.CommentStyle(false, false);

	private String contextRoot;
	private String id;
	private String shareIdentifier;
	private String shortcutsDir;
	private String protectConfidentialFiles;
	/**
	 * Filled by Ant through addApplicationServer; syntaxCheckApplicationServer requires exactly
	 * one entry, and later code reads index 0 without checking again.
	 */
	private List<AllAppServerParameters> applicationServers = new ArrayList<AllAppServerParameters>();
	private List<DataSourceParameters> dataSources = new ArrayList<DataSourceParameters>();
	/**
	 * Replaced by syntaxCheckProperties with a de-duplicated ArrayList, which is still mutable, so
	 * addProperty keeps working afterwards.
	 */
	private List<JNDIProperty> properties = new ArrayList<JNDIProperty>();

	public String getContextRoot() {
		return contextRoot;
	}

	public void setContextRoot(String contextRoot) {
		this.contextRoot = contextRoot;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getShareIdentifier() {
		return shareIdentifier;
	}

	public void setShareIdentifier(String shareIdentifier) {
		this.shareIdentifier = shareIdentifier;
	}

	public String getShortcutsDir() {
		return shortcutsDir;
	}

	public void setShortcutsDir(String shortcutsDir) {
		this.shortcutsDir = shortcutsDir;
	}

	/**
	 * "true" (the default) or "false": whether the files that hold passwords are made readable by
	 * their owner only.
	 */
	public String getProtectConfidentialFiles() {
		return protectConfidentialFiles;
	}

	public void setProtectConfidentialFiles(String protectConfidentialFiles) {
		this.protectConfidentialFiles = protectConfidentialFiles;
	}

	public List<AllAppServerParameters> getApplicationServers() {
		// A read-only view; callers cannot add servers except through addApplicationServer.
		return Collections.unmodifiableList(applicationServers);
	}

	public void addApplicationServer(AllAppServerParameters applicationServer) {
		applicationServers.add(applicationServer);
	}

	public List<DataSourceParameters> getDataSources() {
		return Collections.unmodifiableList(dataSources);
	}

	public void addDatabase(DataSourceParameters dataSource) {
		dataSources.add(dataSource);
	}

	@Override
	public List<JNDIProperty> getProperties() {
		return Collections.unmodifiableList(properties);
	}

	@Override
	public void setProperties(List<JNDIProperty> newProperties) {
		// Stores the caller's list itself, so a later addProperty writes into that list.
		properties = newProperties;
	}

	@Override
	public void addProperty(JNDIProperty property) {
		properties.add(property);
	}

	/**
	 * An Ant copy that logs its file counts at the verbose level only.
	 */
	public static class CopyLessVerbose extends Copy {
		@Override
		public void log(String msg, int msgLevel) {
			// Only INFO messages, such as the file counts, are demoted to VERBOSE; warnings and
			// errors keep their level.
			super.log(msg, msgLevel == Project.MSG_INFO ? Project.MSG_VERBOSE : msgLevel);
		}
	}

	/**
	 * The JDBC driver locations of a data source in the application server: the directories the
	 * driver files are copied to (the first) and removed from (all), and how the Liberty and WAS
	 * configurations name the directory.
	 */
	protected static class DriverDirs {
		/**
		 * Only element 0 is a copy target; the whole array is the set of places to remove drivers
		 * from.
		 */
		final File[] driverDir;
		/**
		 * Null unless the server is Liberty; set as the absolute path of the per-DBMS resource
		 * directory.
		 */
		final String wasLibertyDriverDir;
		/**
		 * Null unless the server is a WAS full profile, where it is the path relative to
		 * ${USER_INSTALL_ROOT}.
		 */
		final String wasDriverDir;

		DriverDirs(File[] driverDir, String wasLibertyDriverDir, String wasDriverDir) {
			this.driverDir = driverDir;
			this.wasLibertyDriverDir = wasLibertyDriverDir;
			this.wasDriverDir = wasDriverDir;
		}
	}

	/**
	 * The connection settings of a {@code <database>} element, resolved: the DBMS ("derby",
	 * "db2", "mysql", "oracle", "sqlserver" or "cloudant"), driver class and files, JDBC URL,
	 * schema, user and password in clear; for Cloudant its URL, account and database names.
	 * The constructor without arguments leaves all of them null and the DBMS empty (an update that
	 * does not touch the data sources).
	 */
	public static class DataSourceParams {
		/**
		 * The DBMS name chosen from the class of the database element; the empty string marks the
		 * no-argument instance, whose data sources are left untouched.
		 */
		public final String selection;
		public final String kind;
		public final String driverclass;
		public final String host;
		public final String port;
		public final String database;
		public final String jdbc_url_with_properties;
		public final String schema_jdbc;
		public final String user_name_jdbc;
		public final String user_password;
		public final String cloudant_url;
		public final String cloudant_user_name;
		public final String cloudant_user_password;
		public final String cloudant_db_name_prefix;
		public final String cloudant_db_name_full;
		public final String cloudant_connect_timeout;
		public final String cloudant_socket_timeout;
		public final String cloudant_max_connections;
		public final String cloudant_proxy_host;
		public final String cloudant_proxy_port;
		/**
		 * Null when built for validation only; createDataSourceItem then gives the data source no
		 * Jython properties file.
		 */
		final File tmpdir;
		/**
		 * Not final because unpackDerbyIfRequired replaces it with the unpacked Derby jar.
		 */
		File[] driverPath;

		public DataSourceParams() {
			selection = "";
			kind = driverclass = host = port = database = jdbc_url_with_properties = schema_jdbc = null;
			user_name_jdbc = user_password = null;
			cloudant_url = cloudant_user_name = cloudant_user_password = cloudant_db_name_prefix = cloudant_db_name_full = null;
			cloudant_connect_timeout = cloudant_socket_timeout = cloudant_max_connections = cloudant_proxy_host = cloudant_proxy_port = null;
			tmpdir = null;
			// An empty array rather than null, so the length checks in validateDataSources and
			// unpackDerbyIfRequired need no null test.
			driverPath = new File[0];
		}

		public DataSourceParams(DataSourceParameters dataSource, Operation operation, String appServerSelection, String wasProfile, File tmpdir) {
			this.tmpdir = tmpdir;
			this.kind = dataSource.getKind();
			// Only the first database element is read; syntaxCheckDataSources has already required
			// exactly one.
			DatabaseParameters db = dataSource.getDatabases().get(0);
			List<File> files = new ArrayList<File>();
			// Every entry of every driver class path becomes one file, in order, so several path
			// elements simply concatenate.
			for (Path path : dataSource.getDriverClassPaths()) {
				for (String f : path.list()) {
					files.add(new File(f));
				}
			}
			driverPath = files.toArray(new File[0]);
			// An explicit database name wins; otherwise Cloudant gets null and every other DBMS
			// gets the default name of the data source kind.
			String dbName = db.getDatabase() != null ? db.getDatabase() : db instanceof CloudantParameters ? null : DatabaseKinds.getDefaultDatabaseName(kind);
			database = dbName;
			if (db instanceof DerbyParameters) {
				DerbyParameters derby = (DerbyParameters) db;
				selection = "derby";
				driverclass = DerbyUtil.DriverClassName;
				host = port = null;
				jdbc_url_with_properties = DerbyUtil.getJDBCURL(derby.getDataDir(), dbName);
				// An empty or missing schema falls back to the kind's default Derby schema; that
				// schema also serves as the user, with an empty password.
				schema_jdbc = derby.getSchema() != null && !derby.getSchema().equals("") ? derby.getSchema() : DatabaseKinds.getDefaultDerbySchema(kind);
				user_name_jdbc = schema_jdbc;
				user_password = "";
			} else {
				// The else branch covers every non-Derby element, including Cloudant, so Cloudant
				// also gets its host, port, user and decoded password set here.
				NetworkedDatabaseParameters n = (NetworkedDatabaseParameters) db;
				host = n.getServer();
				port = n.getPort();
				user_name_jdbc = n.getUser();
				// The password was stored encoded by syntaxCheckDataSources through Util.unclear,
				// so Util.clear returns it in plain text here.
				user_password = n.getPassword() != null ? Util.clear(n.getPassword()) : null;
				if (db instanceof DB2Parameters) {
					selection = "db2";
					driverclass = DB2Util.DriverClassName;
					schema_jdbc = ((DB2Parameters) db).getSchema();
					String url = n.getURL() != null ? n.getURL() : DB2Util.getJDBCURL(host, port, dbName);
					// A non-empty schema is appended in DB2's property form: url plus
					// ":currentSchema=APP;" for schema APP; an explicit URL gets the suffix too.
					jdbc_url_with_properties = schema_jdbc != null && !schema_jdbc.equals("") ? url + ":currentSchema=" + schema_jdbc + ";" : url;
				} else if (db instanceof MySQLParameters) {
					selection = "mysql";
					driverclass = MySQLUtil.DriverClassName;
					schema_jdbc = null;
					jdbc_url_with_properties = n.getURL() != null ? n.getURL() : MySQLUtil.getJDBCURL(host, port, dbName);
				} else if (db instanceof OracleParameters) {
					selection = "oracle";
					driverclass = OracleUtil.DriverClassName;
					schema_jdbc = null;
					// An explicit URL wins; otherwise isServiceNameURL picks between the
					// service-name and the SID form of the Oracle URL.
					jdbc_url_with_properties = n.getURL() != null ? n.getURL()
							: ((OracleParameters) db).isServiceNameURL() ? OracleUtil.getJDBCURLServiceName(host, port, dbName) : OracleUtil.getJDBCURL(host, port, dbName);
				} else if (db instanceof CloudantParameters) {
					selection = "cloudant";
					driverclass = null;
					schema_jdbc = null;
					// Cloudant has no JDBC settings; its connection details are filled below.
					jdbc_url_with_properties = null;
				} else {
					// Any other networked element is taken as SQL Server, with SQL Server
					// authentication in the built URL.
					selection = "sqlserver";
					driverclass = SQLServerUtil.MicrosoftDriver.getDriverClassName();
					schema_jdbc = null;
					jdbc_url_with_properties = n.getURL() != null ? n.getURL()
							: SQLServerUtil.MicrosoftDriver.getJDBCURL(host, port, SQLServerUtil.AuthenticationType.SQLServerAuth, dbName);
				}
			}
			if (db instanceof CloudantParameters) {
				CloudantParameters c = (CloudantParameters) db;
				cloudant_url = c.getURL() != null ? c.getURL() : "https://" + c.getServer() + (c.getPort() != null ? ":" + c.getPort() : "");
				cloudant_user_name = c.getUser();
				// The Cloudant password is the same decoded password that the networked branch
				// computed above.
				cloudant_user_password = user_password;
				cloudant_db_name_prefix = c.getDBNamePrefix();
				cloudant_db_name_full = c.getDBName();
				cloudant_connect_timeout = c.getConnectTimeout();
				cloudant_socket_timeout = c.getSocketTimeout();
				cloudant_max_connections = c.getMaxConnections();
				cloudant_proxy_host = c.getProxyHost();
				cloudant_proxy_port = c.getProxyPort();
			} else {
				cloudant_url = cloudant_user_name = cloudant_user_password = cloudant_db_name_prefix = cloudant_db_name_full = null;
				cloudant_connect_timeout = cloudant_socket_timeout = cloudant_max_connections = cloudant_proxy_host = cloudant_proxy_port = null;
			}
		}

		public boolean isForOracle() {
			return "oracle".equals(selection);
		}
	}

	/* ------------------------------------ the run ------------------------------------ */

	/**
	 * Runs the operation: the syntax checks, the validation against the file system and the
	 * databases, then the items the subclass builds, in a temporary directory deleted afterwards.
	 * @param element1 the task's element, for messages, e.g. "&lt;installRalsalorAdmin&gt;"
	 */
	protected void doExecute(Operation operation, String element1) throws BuildException {
		// Syntax checks run first because they also resolve the passwords that validation needs to
		// connect.
		syntaxCheckParameters(operation, element1);
		validateParameters(operation, element1);
		File tmpdir;
		try {
			tmpdir = OSEnvUtil.createTempDir("appserver");
		} catch (IOException e) {
			throw new BuildException(e.getMessage(), e);
		}
		try {
			// Both the building and the processing use tmpdir for backups, unpacked drivers and
			// Jython files.
			buildAndProcessItems(operation, element1, tmpdir);
		} catch (IOException e) {
			throw new BuildException(e.getMessage(), e);
		} finally {
			// Runs even when the build fails, so the temporary files, some holding passwords,
			// never outlive the run.
			recursivelyDeleteDir(tmpdir);
		}
	}

	/* ------------------------------------ syntax checks ------------------------------------ */

	protected void syntaxCheckTaskAttributes(Operation operation, String element1) throws BuildException {
		String protect = getProtectConfidentialFiles();
		// Null means the default; any value other than exactly "true" or "false", such as "TRUE",
		// is rejected.
		if (protect != null && !protect.equals("true") && !protect.equals("false")) {
			throw new BuildException(MessageFormat.format(AppServerTaskMessages.IncorrectValue, element1, getConfigureTaskName(), "protectConfidentialFiles", "true or false", protect));
		}
		String id = getId();
		// The character class allows the empty id, which makeInstallationId then treats as absent;
		// "app center" fails because of its space.
		if (id != null && !id.matches("[A-Za-z0-9_.-]*")) {
			throw new BuildException(MessageFormat.format("The attribute ''{0}'' of element {1} is invalid, because it may contain only letters, digits, ''_'', ''-'' and ''.'': {2}.", "id", element1, id));
		}
	}

	protected void syntaxCheckContextRoot(Operation operation, String element1) throws BuildException {
		String contextRoot = getContextRoot();
		// Null is allowed here; subclasses decide whether a context root is required.
		if (contextRoot != null && !contextRoot.startsWith("/")) {
			throw new BuildException(MessageFormat.format(AppServerTaskMessages.InvalidContextRoot, "contextRoot", element1, contextRoot));
		}
	}

	/**
	 * Each property needs a name and a value; a name given twice keeps the last value.
	 */
	protected void syntaxCheckProperties(Operation operation, String element1, JNDIPropertiesContainer container) throws BuildException {
		// Insertion-ordered, so the surviving properties keep the order in which they were given.
		Map<String, JNDIProperty> byName = new LinkedHashMap<String, JNDIProperty>();
		for (JNDIProperty property : container.getProperties()) {
			if (property.getName() == null) {
				throw new BuildException(MessageFormat.format("The element {0} inside {1} is missing an attribute ''{2}''.", "<property>", element1, "name"));
			}
			if (property.getValue() == null) {
				throw new BuildException(MessageFormat.format("The element {0} inside {1} is missing an attribute ''{2}''.", "<property>", element1, "value"));
			}
			// Removing before put moves a repeated name to the position of its last occurrence:
			// a=1, b=2, a=3 gives b=2, a=3, whereas put alone would keep a first.
			byName.remove(property.getName());
			byName.put(property.getName(), property);
		}
		container.setProperties(new ArrayList<JNDIProperty>(byName.values()));
	}

	/**
	 * One {@code <applicationserver>} with one {@code <tomcat installDir>} or
	 * {@code <websphereapplicationserver installDir profile>} with one target; a WAS full profile
	 * also needs its administrator and password (asked for when not given).
	 */
	protected void syntaxCheckApplicationServer(Operation operation, String element1) throws BuildException {
		String element2 = "<applicationserver>";
		if (applicationServers.size() == 0) {
			throw new BuildException(MessageFormat.format(AppServerTaskMessages.LacksElement, element1, element2));
		}
		if (applicationServers.size() > 1) {
			throw new BuildException(MessageFormat.format(AppServerTaskMessages.TooManyElements, element2, element1));
		}
		List<AppServerParameters> servers = applicationServers.get(0).getAppServers();
		if (servers.size() != 1) {
			// With no server, <applicationserver> lacks a <tomcat> or
			// <websphereapplicationserver>; with several, those elements are too many inside
			// <applicationserver>.
			throw new BuildException(MessageFormat.format(servers.size() == 0 ? AppServerTaskMessages.LacksElement : AppServerTaskMessages.TooManyElements,
					servers.size() == 0 ? element2 : "<tomcat> or <websphereapplicationserver>", servers.size() == 0 ? "<tomcat> or <websphereapplicationserver>" : element2));
		}
		AppServerParameters server = servers.get(0);
		if (server instanceof TomcatParameters) {
			if (((TomcatParameters) server).getInstallDir() == null) {
				throw new BuildException(MessageFormat.format("The element {0} inside {1} is missing an attribute ''{2}''.", "<tomcat>", element2, "installDir"));
			}
			// Tomcat needs only its install directory; the WAS checks below do not apply to it.
			return;
		}
		WASParameters was = (WASParameters) server;
		String element3 = "<websphereapplicationserver>";
		for (String[] attribute : new String[][] { { "installDir", was.getInstallDir() }, { "profile", was.getProfile() } }) {
			if (attribute[1] == null) {
				throw new BuildException(MessageFormat.format("The element {0} inside {1} is missing an attribute ''{2}''.", element3, element2, attribute[0]));
			}
		}
		// Exactly one deployment target (server, cell, node or cluster) is required.
		if (was.getDeploymentTargets().size() != 1) {
			throw new BuildException(MessageFormat.format(was.getDeploymentTargets().size() == 0 ? AppServerTaskMessages.LacksElement : AppServerTaskMessages.TooManyElements,
					element3, "<server>, <cell>, <node> or <cluster>"));
		}
		// The profile name "Liberty" selects Liberty, which checks JAR names and needs no
		// administrator login; any other name is a full profile.
		if ("Liberty".equals(was.getProfile())) {
			syntaxCheckJARFileNamesForLiberty(element1, element3, "WebSphere Application Server Liberty");
		} else {
			if (was.getUser() == null) {
				throw new BuildException(MessageFormat.format("The element {0} inside {1} is missing an attribute ''{2}''.", element3, element2, "user"));
			}
			AntTaskConstants.PasswordRole role = AntTaskConstants.WAS_AdministratorPassword;
			// PasswordUtil.getPassword gets the password from the attribute, the role's JVM
			// property or a prompt that names the user.
			char[] password = PasswordUtil.getPassword(was.getPassword(), role.jvmPropertyName, MessageFormat.format(role.promptFMT, was.getUser()));
			if (password == null) {
				throw new BuildException(MessageFormat.format("The element {0} inside {1} is missing an attribute ''{2}''.", element3, element2, "password"));
			}
			// Stored back encoded with Util.unclear, so that later readers decode it with
			// Util.clear.
			was.setPassword(Util.unclear(new String(password)));
			syntaxCheckWARFileNamesForWebSphere(element1, getApplicationsGroup(), "WebSphere Application Server");
		}
	}

	/**
	 * One {@code <database kind>} for each kind the task requires, each with one DBMS element; the
	 * passwords of networked databases are asked for when not given.
	 */
	protected void syntaxCheckDataSources(Operation operation, String element1) throws BuildException {
		String element2 = "<database>";
		List<String> kinds = new ArrayList<String>();
		for (DataSourceParameters dataSource : dataSources) {
			if (dataSource.getKind() == null) {
				throw new BuildException(MessageFormat.format("The element {0} inside {1} is missing an attribute ''{2}''.", element2, element1, "kind"));
			}
			// The kind is validated before the duplicate test, so an unknown kind is reported as
			// such rather than as a duplicate.
			syntaxCheckDataSourceKind(dataSource, element1);
			// Each kind may appear once: two <database kind="x"> elements fail here.
			if (kinds.contains(dataSource.getKind())) {
				throw new BuildException(MessageFormat.format(AppServerTaskMessages.TooManyElements, element2 + " kind=\"" + dataSource.getKind() + "\"", element1));
			}
			kinds.add(dataSource.getKind());
			String element3 = "<derby>, <db2>, <mysql>, <oracle>, <sqlserver> or <cloudant>";
			if (dataSource.getDatabases().size() != 1) {
				throw new BuildException(MessageFormat.format(dataSource.getDatabases().size() == 0 ? AppServerTaskMessages.LacksElement : AppServerTaskMessages.TooManyElements,
						dataSource.getDatabases().size() == 0 ? element2 : element3, dataSource.getDatabases().size() == 0 ? element3 : element2));
			}
			DatabaseParameters db = dataSource.getDatabases().get(0);
			if (db instanceof DerbyParameters) {
				if (((DerbyParameters) db).getDataDir() == null) {
					throw new BuildException(MessageFormat.format("The element {0} inside {1} is missing an attribute ''{2}''.", "<derby>", element2, "dataDir"));
				}
				// Derby needs only its data directory; it has no server, user or password to
				// check.
				continue;
			}
			if (db instanceof CloudantParameters) {
				// In this class supportsCloudantAsRelationalSubstitute returns false, so a
				// <cloudant> element is rejected unless a subclass overrides it.
				if (!supportsCloudantAsRelationalSubstitute(dataSource.getKind())) {
					throw new BuildException(MessageFormat.format(AppServerTaskMessages.UnsupportedElement_FMT, element2 + " kind=\"" + dataSource.getKind() + "\"", "cloudant"));
				}
				if (requestCloudantDBName(dataSource.getKind()) && ((CloudantParameters) db).getDBName() == null) {
					throw new BuildException(MessageFormat.format("The element {0} inside {1} is missing an attribute ''{2}''.", "<cloudant>", element2, "dbName"));
				}
			}
			NetworkedDatabaseParameters n = (NetworkedDatabaseParameters) db;
			// A URL or a server is enough to locate the database; Cloudant is exempt because it
			// has its own URL or server handling in DataSourceParams.
			if (n.getURL() == null && n.getServer() == null && !(db instanceof CloudantParameters)) {
				// The element name comes from the class name: DB2Parameters gives "<db2>" and
				// MySQLParameters gives "<mysql>".
				throw new BuildException(MessageFormat.format("The element {0} inside {1} is missing an attribute ''{2}''.", "<" + db.getClass().getSimpleName().replace("Parameters", "").toLowerCase() + ">", element2, "server"));
			}
			if (n.getUser() == null) {
				throw new BuildException(MessageFormat.format("The element {0} inside {1} is missing an attribute ''{2}''.", "<" + db.getClass().getSimpleName().replace("Parameters", "").toLowerCase() + ">", element2, "user"));
			}
			// Cloudant has its own password role; the others take the role that belongs to the
			// data source kind.
			AntTaskConstants.PasswordRole role = db instanceof CloudantParameters ? AntTaskConstants.CloudantDBPasword : DatabaseKinds.getPasswordRole(dataSource.getKind());
			char[] password = PasswordUtil.getPassword(n.getPassword(), role.jvmPropertyName, MessageFormat.format(role.promptFMT, n.getUser()));
			// Whether a missing password is an error is decided by syntaxCheckDatabasePassword; a
			// null that passes leaves the attribute unchanged.
			syntaxCheckDatabasePassword(password, dataSource, element2, "password", element1);
			if (password != null) {
				n.setPassword(Util.unclear(new String(password)));
			}
		}
		// Run after the loop so that all given kinds are known before the required ones are
		// checked.
		for (String kind : getRequiredDataSourceKinds()) {
			if (!kinds.contains(kind)) {
				throw new BuildException(MessageFormat.format(AppServerTaskMessages.LacksElement, element1, element2 + " kind=\"" + kind + "\""));
			}
		}
	}

	/* ------------------------------------ validation ------------------------------------ */

	/**
	 * The installation directory must be one of the server type.
	 */
	protected void validateApplicationServer(Operation operation, String element1) throws BuildException {
		// Index 0 is safe because syntaxCheckApplicationServer required exactly one server.
		AppServerParameters server = applicationServers.get(0).getAppServers().get(0);
		String problem;
		String element2;
		String installDir;
		if (server instanceof TomcatParameters) {
			element2 = "<tomcat>";
			installDir = ((TomcatParameters) server).getInstallDir();
			// Each check returns a problem text or null; null means the directory is accepted.
			problem = TomcatUtil.isTomcatInstallationDirectory(new File(installDir).getAbsolutePath());
		} else {
			WASParameters was = (WASParameters) server;
			element2 = "<websphereapplicationserver>";
			installDir = was.getInstallDir();
			if ("Liberty".equals(was.getProfile())) {
				problem = WASLibertyUtil.isWASLibertyInstallationDirectory(new File(installDir).getAbsolutePath());
			} else {
				// For a full profile, the profile must be listed in the profile registry of the
				// installation.
				problem = WASUtil.getProfileRegistry(new File(installDir)).containsKey(was.getProfile()) ? null
						: "WebSphere Application Server profile '" + was.getProfile() + "' not found";
			}
		}
		if (problem != null) {
			throw new BuildException(MessageFormat.format("The element {0} inside {1}, attribute ''{2}'' is invalid: {3}: {4}", element2, element1, "installDir", installDir, problem));
		}
	}

	/**
	 * On install and update, each relational data source whose validate attribute is not "false"
	 * must be reachable and hold the test table of its kind (made by the database configuration).
	 */
	protected void validateDataSources(Operation operation, String element1) throws BuildException {
		// An uninstall removes configuration only and never connects to the databases.
		if (operation == Operation.UNINSTALL) {
			return;
		}
		for (DataSourceParameters dataSource : dataSources) {
			// Validation is skipped when validate="false" and for Cloudant, which has no JDBC URL
			// to connect to.
			if ("false".equals(dataSource.getValidate()) || dataSource.getDatabases().get(0) instanceof CloudantParameters) {
				continue;
			}
			// Built without tmpdir, so no Jython file is involved; this instance is used for the
			// connection only.
			final DataSourceParams ds = new DataSourceParams(dataSource, operation, null, null, null);
			final String table = getTestTable(dataSource.getKind());
			// With no driver files the task's own class loader must supply the driver; otherwise a
			// loader over the given files is used.
			ClassLoader loader = ds.driverPath.length == 0 ? AppServerTask.class.getClassLoader() : DatabaseUtil.createClassLoader(ds.driverPath);
			Object result = DatabaseUtil.withConnection(ds.jdbc_url_with_properties, null, ds.user_name_jdbc, ds.user_password, ds.driverclass, loader,
					new ConnectionCallable() {
						@Override
						public Object call(Connection conn) throws SQLException {
							return Boolean.valueOf(DatabaseUtil.hasTable(ds.jdbc_url_with_properties, conn, ds.schema_jdbc, table));
						}
					});
			// An SQLException result is taken as a failed connection, and its message goes into
			// the build error.
			if (result instanceof SQLException) {
				throw new BuildException(MessageFormat.format("Cannot connect to the {0} database of element {1} at {2}: {3}", dataSource.getKind(), element1, ds.jdbc_url_with_properties, ((SQLException) result).getMessage()));
			}
			// Anything other than TRUE, including FALSE, means the connection worked but the test
			// table is missing.
			if (!Boolean.TRUE.equals(result)) {
				throw new BuildException(MessageFormat.format("The {0} database of element {1} at {2} has no table {3}: configure the database first.", dataSource.getKind(), element1, ds.jdbc_url_with_properties, table));
			}
		}
	}

	/* ------------------------------------ building the items ------------------------------------ */

	/**
	 * The installation id: the id attribute when given, else the context root without its
	 * slash ("" for "/"), followed by "_" and the environment id when there is one.
	 */
	protected String makeInstallationId(AppServerParams appserver, String contextRoot, String environmentId) {
		// An id attribute wins, so id "ac" with environment "test" gives "ac_test"; otherwise the
		// id made from the context root is used, with any slash left in it turned into '_'.
		String result = getId() != null && !getId().equals("") ? getId() : WebApplicationItem.makeIDFromContextRoot(contextRoot).replace('/', '_');
		// A null or empty environment id adds no suffix.
		if (environmentId != null && !environmentId.equals("")) {
			result = result + "_" + environmentId;
		}
		return result;
	}

	/**
	 * Where the applications are reached: Tomcat's first HTTP/1.1 connector, the Liberty server's
	 * HTTP endpoint, or the WAS server's.
	 */
	protected Endpoint findAppServerEndpoint(AppServerParams appserver) {
		Endpoint result = null;
		if (appserver.isTomcat()) {
			// The Tomcat endpoint is already resolved in AppServerParams; a null means no HTTP/1.1
			// connector was found, which is only reported.
			result = appserver.tomcat_endpoint;
			if (result == null) {
				System.out.println(MessageFormat.format(AppServerTaskMessages.MissingTomcatHttpConnector, new File(appserver.tomcat_installDir, "conf/server.xml")));
			}
		} else if (appserver.isWasLiberty()) {
			result = WASLibertyUtil.getEndpoint(appserver.getLibertyServerDir(), false);
		} else {
			// The network-deployment scope reads the ND node and server; every other scope reads
			// the standalone node and server instance.
			String node = appserver.was_scope.equals("nd-server") ? appserver.was_nd_node : appserver.was_node;
			String server = appserver.was_scope.equals("nd-server") ? appserver.was_nd_server : appserver.was_serverInstance;
			result = WASUtil.getEndpoint(appserver.was_installDir, appserver.was_profile, appserver.was_cell, node, server);
		}
		return result != null ? result : new Endpoint("http", "localhost", 9080);
	}

	protected JNDIPropertyItem[] collectJNDIProperties(List<JNDIProperty> properties) {
		JNDIPropertyItem[] result = new JNDIPropertyItem[properties.size()];
		for (int i = 0; i < result.length; i++) {
			// Every property is typed java.lang.String; the property element carries no type.
			result[i] = new JNDIPropertyItem(properties.get(i).getName(), "java.lang.String", properties.get(i).getValue());
		}
		return result;
	}

	/**
	 * The items with the prefix and a slash before their names.
	 */
	protected JNDIPropertyItem[] prependPrefixToJNDIProps(JNDIPropertyItem[] items, String prefix) {
		JNDIPropertyItem[] result = new JNDIPropertyItem[items.length];
		for (int i = 0; i < items.length; i++) {
			// The name gets the prefix and a slash: prefix "app" with name "url" gives "app/url".
			result[i] = new JNDIPropertyItem(prefix + "/" + items[i].getName(), items[i].getType(), items[i].getValue());
		}
		return result;
	}

	/**
	 * Writes the items as a Jython list of (name, type, value) for the WAS scripts.
	 */
	protected void writeJNDIPropertiesForJython(JNDIPropertyItem[] items, File file, String element1) throws BuildException {
		// Produces one tuple per line, for example (u'app/url', u'java.lang.String', u'x'), inside
		// a list named jndiProperties.
		StringBuilder text = new StringBuilder("jndiProperties = [\n");
		for (JNDIPropertyItem item : items) {
			text.append("    (").append(pythonString(item.getName())).append(", ").append(pythonString(item.getType())).append(", ")
					.append(pythonString(item.getValue())).append("),\n");
		}
		text.append("]\n");
		writeFile(file, text.toString(), element1);
	}

	private static String pythonString(String s) {
		// Backslashes are escaped first so the backslashes added for quotes and newlines are not
		// doubled; "it's" becomes u'it\'s'.
		return "u'" + s.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n") + "'";
	}

	private static void writeFile(File file, String text, String element1) {
		try {
			// The text is written as UTF-8 whatever the platform encoding, which suits the u''
			// literals.
			Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			try {
				writer.write(text);
			} finally {
				// Closed in finally so the file handle is released even when the write fails.
				writer.close();
			}
		} catch (IOException e) {
			throw new BuildException(MessageFormat.format("{0}: cannot write {1}: {2}", element1, file, e.getMessage()), e);
		}
	}

	/**
	 * For a Derby data source without a driver class path, the Derby driver that comes with the
	 * task, unpacked into the temporary directory.
	 */
	protected void unpackDerbyIfRequired(DataSourceParams datasource, File tmpdir) {
		// Only Derby without driver files needs the bundled jar; other DBMSs must name their
		// drivers.
		if ("derby".equals(datasource.selection) && datasource.driverPath.length == 0) {
			AntUtil.unpackResource(DERBY_JAR_RESOURCE, tmpdir);
			// Points the data source at the unpacked copy, which later code copies into the
			// server.
			datasource.driverPath = new File[] { new File(tmpdir, "derby.jar") };
		}
	}

	/**
	 * Where the JDBC driver goes: Tomcat's lib directory, the Liberty resources directory of the
	 * installation, or the WAS resources directory of the installation in the profile.
	 */
	protected DriverDirs chooseDriverDirInAppServer(DataSourceParams datasource, AppServerParams appserver, File libertyResourceDir, String wasResourceDir) {
		if (appserver.isTomcat()) {
			// Tomcat shares one lib directory for every DBMS and needs no configured path name.
			return new DriverDirs(new File[] { appserver.tomcat_sharedLibDir }, null, null);
		}
		if (appserver.isWasLiberty()) {
			// Liberty keeps one directory per DBMS, such as <resources>/db2, and server.xml names
			// it by its absolute path.
			File dir = new File(libertyResourceDir, datasource.selection);
			return new DriverDirs(new File[] { dir }, dir.getAbsolutePath(), null);
		}
		// A resource directory x gives <profile>/x/lib on disk and ${USER_INSTALL_ROOT}/x/lib in
		// the WAS configuration.
		return new DriverDirs(new File[] { new File(appserver.was_profileDir, wasResourceDir + "/lib") }, null, "${USER_INSTALL_ROOT}/" + wasResourceDir + "/lib");
	}

	protected DataSourceItem createDataSourceItem(String kind, String description, String wasDatasourcePrefix, String wasAuthenticationPrefix,
			boolean libertyReferenceLibInApp, DataSourceParams datasource, DriverDirs dirs, AppServerParams appserver) {
		// The JNDI name comes from the kind, and the Jython properties file is named after it,
		// such as db2-ds.py for kind db2.
		return new DataSourceItem(getJNDIName(kind), description, datasource.selection, datasource.driverclass, datasource.host, datasource.port,
				datasource.database, datasource.jdbc_url_with_properties, datasource.user_name_jdbc, datasource.user_password, datasource.schema_jdbc,
				new DataSourcePropertyItem[0], datasource.tmpdir == null ? null : new File(datasource.tmpdir, kind + "-ds.py"), datasource.driverPath,
				dirs.driverDir, dirs.wasLibertyDriverDir, libertyReferenceLibInApp, dirs.wasDriverDir, wasDatasourcePrefix, wasAuthenticationPrefix);
	}

	/**
	 * The jar files of the library must exist.
	 */
	protected void checkLibrary(LibraryItem library, AppServerParams appserver) throws BuildException {
		for (LibraryFileItem jar : library.getJars()) {
			// Each original jar must be a regular file; a directory or a missing path fails before
			// anything is installed.
			if (!jar.getOriginalFile().isFile()) {
				throw new BuildException(MessageFormat.format("The library file {0} does not exist.", jar.getOriginalFile()));
			}
		}
	}

	/* ------------------------------------ processing the items ------------------------------------ */

	/**
	 * Installs (install and update) or uninstalls the items in the application server.
	 */
	protected void processItems(Operation operation, AppServerParams appserver, Endpoint appserverEndpoint, String installationId,
			JMXItem jmxInstallItem, UserItem userItem, JVMPropertyItem[] jvmPropertyItems, ThreadPoolItem threadsItem,
			LibertyFeatureItem featureItem, TAIItem taiItem, WebApplicationItem[] webapps, String was_resourcesDir, ShortcutItem[] shortcuts, File tmpdir) {
		// One protector serves all backups and confidential copies of this run.
		FileProtector protector = new FileProtector(tmpdir);
		// Derives the driver files to copy or delete from the data sources of all web
		// applications.
		JDBCDriversItem jdbcDrivers = new JDBCDriversItem(webapps);
		if (operation == Operation.UNINSTALL) {
			uninstallItems(appserver, installationId, jmxInstallItem, userItem, jvmPropertyItems, threadsItem, taiItem, webapps, jdbcDrivers, was_resourcesDir, shortcuts, tmpdir, protector);
		} else {
			// The notices are printed for a new install only, not for an update.
			if (operation == Operation.INSTALL) {
				warnInInstall(appserver, webapps, taiItem);
			}
			installItems(appserver, appserverEndpoint, installationId, jmxInstallItem, userItem, jvmPropertyItems, threadsItem, featureItem, taiItem, webapps, jdbcDrivers, shortcuts, tmpdir, protector);
		}
	}

	/**
	 * Hook for the notices printed before an install.
	 */
	protected void warnInInstall(AppServerParams appserver, WebApplicationItem[] webapps, TAIItem taiItem) {
		// The port test runs only when Tomcat has a known HTTP endpoint.
		if (appserver.isTomcat() && appserver.tomcat_endpoint != null && TomcatUtil.isPortInUse(Integer.parseInt(appserver.tomcat_endpoint.getPort()))) {
			System.out.println("Tomcat is running: restart it for the changes of its configuration files to take effect.");
		}
	}

	void installItems(AppServerParams appserver, Endpoint appserverEndpoint, String installationId, JMXItem jmxInstallItem, UserItem userItem,
			JVMPropertyItem[] jvmPropertyItems, ThreadPoolItem threadsItem, LibertyFeatureItem featureItem, TAIItem taiItem,
			WebApplicationItem[] webapps, JDBCDriversItem jdbcDrivers, ShortcutItem[] shortcuts, File tmpdir, FileProtector protector) {
		// Configuration files are edited first, so that a failing edit stops the run before any
		// file is copied; a full profile has no file edits here and is deployed below.
		if (appserver.isTomcat()) {
			tomcatAugmentConfigFiles(appserver, installationId, jvmPropertyItems, threadsItem, userItem, webapps, tmpdir, protector);
		} else if (appserver.isWasLiberty()) {
			wasLibertyAugmentConfigFiles(appserver, installationId, jmxInstallItem, userItem, jvmPropertyItems, threadsItem, featureItem, taiItem, webapps, jdbcDrivers, tmpdir, protector);
		}
		// Each entry maps the destination file to its source.
		for (Map.Entry<File, File> driver : jdbcDrivers.getFilesToCopy()) {
			copyFile(driver.getValue(), driver.getKey());
		}
		for (WebApplicationItem webapp : webapps) {
			for (Map.Entry<File, File> jar : libraryFiles(webapp, appserver).entrySet()) {
				copyFile(jar.getValue(), jar.getKey());
			}
			if (appserver.isTomcat()) {
				// The WAR is named after the context root, such as ROOT.war for "/", matching the
				// docBase written into server.xml.
				File deployed = new File(appserver.tomcat_webappDir, tomcatAppName(webapp.getContextRoot()) + ".war");
				// The expanded directory of an earlier deployment is removed before the new WAR is
				// copied.
				recursivelyDeleteDir(new File(appserver.tomcat_webappDir, tomcatAppName(webapp.getContextRoot())));
				copyFile(webapp.getWarFile(), deployed);
			} else if (appserver.isWasLiberty()) {
				copyFile(webapp.getWarFile(), new File(appserver.wasLiberty_webappDir, webapp.getWarFileName()));
			}
		}
		// The full profile deploys through wsadmin only after the drivers and libraries are in
		// place.
		if (appserver.isWasFullProfile()) {
			deployInWAS(appserver, installationId, taiItem, userItem, webapps, tmpdir);
		}
		if (taiItem != null) {
			taiItem.installFiles(appserver, installationId, getConfigureTaskName(), protector, tmpdir, this);
		}
		// Only shortcuts marked for the install are written; the uninstall deletes every
		// shortcut's files.
		for (ShortcutItem shortcut : shortcuts) {
			if (shortcut.isConsideredInInstall()) {
				writeShortcut(shortcut, appserverEndpoint);
			}
		}
	}

	void uninstallItems(AppServerParams appserver, String installationId, JMXItem jmxInstallItem, UserItem userItem,
			JVMPropertyItem[] jvmPropertyItems, ThreadPoolItem threadsItem, TAIItem taiItem, WebApplicationItem[] webapps,
			JDBCDriversItem jdbcDrivers, String was_resourcesDir, ShortcutItem[] shortcuts, File tmpdir, FileProtector protector) {
		// Shortcuts are deleted first and only when present, so a partly written shortcut is also
		// cleaned up.
		for (ShortcutItem shortcut : shortcuts) {
			for (File file : new File[] { shortcut.getRedirectFile(), shortcut.getShortcutForUnix(), shortcut.getShortcutForWindows() }) {
				if (file.exists()) {
					deleteFileVerbosely(file);
				}
			}
		}
		if (taiItem != null) {
			taiItem.uninstallFiles(appserver, installationId, getConfigureTaskName(), protector, tmpdir, this);
		}
		if (appserver.isTomcat()) {
			for (WebApplicationItem webapp : webapps) {
				File deployed = new File(appserver.tomcat_webappDir, tomcatAppName(webapp.getContextRoot()) + ".war");
				if (deployed.exists()) {
					deleteFileVerbosely(deployed);
				}
				// The expanded application directory goes too, and so does the library directory
				// in the Tomcat installation.
				recursivelyDeleteDir(new File(appserver.tomcat_webappDir, tomcatAppName(webapp.getContextRoot())));
				if (webapp.getLibrary() != null) {
					recursivelyDeleteDir(new File(appserver.tomcat_installDir, webapp.getLibrary().getTomcatLibDir()));
				}
			}
			// The configuration is cleaned after the files are removed, and the drivers are
			// deleted afterwards.
			tomcatDiminishConfigFiles(appserver, installationId, userItem, jvmPropertyItems, threadsItem, tmpdir, protector);
			for (File driver : jdbcDrivers.getFilesToDelete()) {
				if (driver.exists()) {
					deleteFileVerbosely(driver);
				}
			}
		} else {
			if (appserver.isWasLiberty()) {
				wasLibertyDiminishConfigFiles(appserver, installationId, jmxInstallItem, userItem, jvmPropertyItems, threadsItem, taiItem, webapps, jdbcDrivers, was_resourcesDir, tmpdir, protector);
			} else {
				undeployFromWAS(appserver, installationId, taiItem, webapps, tmpdir);
			}
			// On Liberty and the full profile, drivers and library jars are collected so empty
			// parent directories can be pruned after them.
			List<File> files = new ArrayList<File>(jdbcDrivers.getFilesToDelete());
			for (WebApplicationItem webapp : webapps) {
				files.addAll(libraryFiles(webapp, appserver).keySet());
				File war = new File(appserver.wasLiberty_webappDir, webapp.getWarFileName());
				// Only Liberty has a copied WAR to delete; the full profile removes its
				// application through wsadmin.
				if (appserver.isWasLiberty() && war.exists()) {
					deleteFileVerbosely(war);
				}
			}
			// the directories made for the drivers and libraries go with their last file
			File top = appserver.isWasLiberty() ? appserver.wasLiberty_sharedResourcesDir : new File(appserver.was_profileDir, appserver.was_resourcesDir);
			for (File file : files) {
				if (file.exists()) {
					deleteFileVerbosely(file);
				}
				// Climbs from the file's directory toward top and stops at top, at a directory
				// that still has entries or cannot be listed, or at a failed delete: after
				// deleting top/a/b/x.jar, b and then a go if they are empty.
				for (File dir = file.getParentFile(); dir != null && !dir.equals(top); dir = dir.getParentFile()) {
					String[] left = dir.list();
					if (left == null || left.length > 0 || !dir.delete()) {
						break;
					}
				}
			}
		}
	}

	/**
	 * The name under which Tomcat deploys the context root: "ROOT" for "/", the path with '#'
	 * for its inner slashes otherwise.
	 */
	private static String tomcatAppName(String contextRoot) {
		// "/" gives "ROOT", and "/a/b" gives "a#b", the first slash dropped and the others turned
		// into '#'.
		return contextRoot.equals("/") ? "ROOT" : contextRoot.substring(1).replace('/', '#');
	}

	/**
	 * Declares the applications in Tomcat: their users and roles in conf/tomcat-users.xml, a
	 * Context with their JNDI properties, data sources and library in conf/server.xml.
	 */
	protected void tomcatAugmentConfigFiles(AppServerParams appserver, String installation_id, JVMPropertyItem[] jvmPropertyItems,
			ThreadPoolItem threadsItem, UserItem userItem, WebApplicationItem[] webapps, File tmpdir, FileProtector protector) {
		File usersFile = new File(appserver.tomcat_installDir, "conf/tomcat-users.xml");
		// tomcat-users.xml is read, edited and written before server.xml is opened, because both
		// use the single updatedBackup field.
		Document users = readForUpdate(usersFile, tmpdir, protector);
		TomcatAugmentUsersAndRoles usersAndRoles = new TomcatAugmentUsersAndRoles();
		for (WebApplicationItem webapp : webapps) {
			// The users and roles of every web application go into the same document under the
			// installation id.
			usersAndRoles.addUsersAndRolesElements(users, userItem, webapp.getSecurityRoleItem(), getConfigureTaskName(), installation_id);
		}
		writeUpdated(users, usersFile);

		File serverFile = new File(appserver.tomcat_installDir, "conf/server.xml");
		Document server = readForUpdate(serverFile, tmpdir, protector);
		Element host = findTomcatHost(server, serverFile);
		for (WebApplicationItem webapp : webapps) {
			// Tomcat writes the root context as an empty path, so "/" becomes "".
			String path = webapp.getContextRoot().equals("/") ? "" : webapp.getContextRoot();
			DecentXMLHelper.NamedElementMatcher matcher = new DecentXMLHelper.NamedElementMatcher("Context", "path", path);
			// the data sources and JNDI entries of an update that does not touch them stay as declared before
			Map<String, Element> oldResources = new LinkedHashMap<String, Element>();
			Map<String, Element> environments = new LinkedHashMap<String, Element>();
			// The old Context of the same path is copied before it is removed, because
			// removeAllNamedElement detaches it.
			for (Element old : host.getChildren("Context")) {
				if (path.equals(old.getAttributeValue("path"))) {
					for (Element resource : old.getChildren("Resource")) {
						oldResources.put(resource.getAttributeValue("name"), resource.copy());
					}
					for (Element environment : old.getChildren("Environment")) {
						environments.put(environment.getAttributeValue("name"), environment.copy());
					}
				}
			}
			DecentXMLHelper.removeAllNamedElement(host, matcher, installation_id, getConfigureTaskName(), COMMENT_START, COMMENT_END, COMMENT_STYLE);
			Element context = new Element("Context");
			context.setAttribute("path", path);
			// Matches the WAR file name that installItems copies into webapps.
			context.setAttribute("docBase", tomcatAppName(webapp.getContextRoot()) + ".war");
			for (JNDIPropertyItem property : jndiProperties(webapp).values()) {
				Element environment = new Element("Environment");
				// A JNDI prefix override puts the prefix and a slash before each property name;
				// otherwise the bare name is used.
				environment.setAttribute("name", webapp.getJndiPrefixOverride() == null ? property.getName() : webapp.getJndiPrefixOverride() + "/" + property.getName());
				environment.setAttribute("value", property.getValue());
				environment.setAttribute("type", property.getType());
				environment.setAttribute("override", "false");
				// Put by name into the map of old entries, so a new value replaces an old one in
				// place and old entries without a new value stay.
				environments.put(environment.getAttributeValue("name"), environment);
			}
			for (Element environment : environments.values()) {
				addChild(context, environment);
			}
			for (DataSourceItem ds : webapp.getDataSources()) {
				// A data source without a JDBC URL belongs to an update that leaves it alone, so
				// the old Resource is kept if there was one.
				if (ds.getJDBCURL() == null) {
					if (oldResources.containsKey(ds.getJNDIName())) {
						addChild(context, oldResources.get(ds.getJNDIName()));
					}
					continue;
				}
				Element resource = new Element("Resource");
				resource.setAttribute("name", ds.getJNDIName());
				resource.setAttribute("auth", "Container");
				resource.setAttribute("type", "javax.sql.DataSource");
				resource.setAttribute("driverClassName", ds.getDriverClass());
				resource.setAttribute("url", ds.getJDBCURL());
				resource.setAttribute("username", ds.getUserName());
				resource.setAttribute("password", ds.getUserPassword() == null ? "" : ds.getUserPassword());
				// The pool sizes are fixed: at most 8 connections, 4 idle, and a 5-second wait.
				resource.setAttribute("maxTotal", "8");
				resource.setAttribute("maxIdle", "4");
				resource.setAttribute("maxWaitMillis", "5000");
				// Extra data source properties become attributes and can override the fixed ones
				// above.
				for (DataSourcePropertyItem property : ds.getProperties()) {
					resource.setAttribute(property.getName(), property.getValue());
				}
				addChild(context, resource);
			}
			if (webapp.getLibrary() != null) {
				Element resources = new Element("Resources");
				Element jars = new Element("PostResources");
				jars.setAttribute("className", "org.apache.catalina.webresources.DirResourceSet");
				// The library's jars, under the Tomcat installation, are mounted as the
				// application's WEB-INF/lib.
				jars.setAttribute("base", "${catalina.base}/" + webapp.getLibrary().getTomcatLibDir());
				jars.setAttribute("webAppMount", "/WEB-INF/lib");
				resources.addNode(jars);
				addChild(context, resources);
			}
			String indent = DecentXMLHelper.NEWLINE + DecentXMLHelper.INDENT + DecentXMLHelper.INDENT;
			// Places the Context's closing tag on its own indented line.
			context.addNode(new Text(indent));
			// no white space after the Context, so that the uninstall, which removes the comment and
			// the Context with the white space before each, leaves the file as it was
			host.addNodes(0, Arrays.asList(new Text(indent),
					new Comment(DecentXMLHelper.buildNamedElementComment(installation_id, getConfigureTaskName(), COMMENT_START, COMMENT_END, COMMENT_STYLE)),
					new Text(indent), context));
		}
		// Written once after all web applications, so every Context lands in one write and one
		// backup.
		writeUpdated(server, serverFile);
	}

	/**
	 * Removes what {@link #tomcatAugmentConfigFiles} declared for this installation.
	 */
	protected void tomcatDiminishConfigFiles(AppServerParams appserver, String installation_id, UserItem userItem,
			JVMPropertyItem[] jvmPropertyItems, ThreadPoolItem threadsItem, File tmpdir, FileProtector protector) {
		File serverFile = new File(appserver.tomcat_installDir, "conf/server.xml");
		Document server = readForUpdate(serverFile, tmpdir, protector);
		// Removes every marked Context of this installation, whatever its path.
		DecentXMLHelper.removeAllNamedElement(findTomcatHost(server, serverFile), new DecentXMLHelper.TagElementMatcher("Context"),
				installation_id, getConfigureTaskName(), COMMENT_START, COMMENT_END, COMMENT_STYLE);
		writeUpdated(server, serverFile);
		File usersFile = new File(appserver.tomcat_installDir, "conf/tomcat-users.xml");
		Document users = readForUpdate(usersFile, tmpdir, protector);
		// server.xml is finished before tomcat-users.xml is opened, because of the shared backup
		// field.
		new TomcatAugmentUsersAndRoles().removeAppCenterUsersAndRolesElements(users, getConfigureTaskName(), installation_id);
		writeUpdated(users, usersFile);
	}

	private static void addChild(Element parent, Element child) {
		// Each child starts on a new line indented three levels, one deeper than the Context.
		parent.addNode(new Text(DecentXMLHelper.NEWLINE + DecentXMLHelper.INDENT + DecentXMLHelper.INDENT + DecentXMLHelper.INDENT));
		parent.addNode(child);
	}

	private static Element findTomcatHost(Document server, File serverFile) {
		// Only the first Service, its first Engine and that Engine's first Host are searched.
		Element service = server.getRootElement().getChild("Service");
		Element engine = service == null ? null : service.getChild("Engine");
		Element host = engine == null ? null : engine.getChild("Host");
		if (host == null) {
			throw new BuildException(MessageFormat.format(AppServerTaskMessages.ErrorWhileReadingFile, serverFile, "no Server/Service/Engine/Host element"));
		}
		return host;
	}

	/** The file being updated, and its backup, between readForUpdate and writeUpdated. */
	private File updatedBackup;

	private Document readForUpdate(File file, File tmpdir, FileProtector protector) {
		// The backup is made before parsing, so it always holds the file exactly as it was before
		// this run.
		updatedBackup = makeBackupFile(file, tmpdir, protector);
		System.out.println(MessageFormat.format(AppServerTaskMessages.ModifyingFile, file));
		try {
			return DecentXMLHelper.readXMLFile(file);
		} catch (Exception e) {
			// The file is still untouched when parsing fails, so its backup is deleted rather than
			// restored.
			deleteFileVerbosely(updatedBackup);
			throw new BuildException(MessageFormat.format(AppServerTaskMessages.ErrorWhileReadingFile, file, e.getMessage()), e);
		}
	}

	private void writeUpdated(Document document, File file) {
		try {
			DecentXMLHelper.writeXMLFile(document, file);
		} catch (IOException e) {
			// The write may have left the file partly written, so it is restored from the backup
			// before the error is raised.
			restoreBackup(updatedBackup, file);
			throw new BuildException(MessageFormat.format(AppServerTaskMessages.ErrorWhileUpdatingFile, file, new ConfigurationWriteException(e).getMessage()), e);
		}
	}

	/**
	 * Where the jar files of the web application's library go (each with its original file):
	 * in the library's directory of the Tomcat installation, below the Liberty shared resources
	 * directory, or in the WAS profile.
	 */
	private static Map<File, File> libraryFiles(WebApplicationItem webapp, AppServerParams appserver) {
		Map<File, File> result = new LinkedHashMap<File, File>();
		LibraryItem library = webapp.getLibrary();
		if (library == null) {
			return result;
		}
		// The destination directory depends on the server type: the library's directory in Tomcat,
		// its Liberty directory below the shared resources, or its WAS directory in the profile.
		File dir = appserver.isTomcat() ? new File(appserver.tomcat_installDir, library.getTomcatLibDir())
				: appserver.isWasLiberty() ? new File(appserver.wasLiberty_sharedResourcesDir, String.valueOf(library.getWASLibertyLibDir()))
				: new File(appserver.was_profileDir, String.valueOf(library.getWASLibDir()));
		for (LibraryFileItem jar : library.getJars()) {
			// Keys are destinations and values originals, so callers copy value to key and delete
			// keys.
			result.put(new File(dir, jar.getName()), jar.getOriginalFile());
		}
		return result;
	}

	/**
	 * The JNDI properties of the web application, its defaults overridden by its properties; a
	 * default overridden with another value is warned about.
	 */
	private static Map<String, JNDIPropertyItem> jndiProperties(WebApplicationItem webapp) {
		Map<String, JNDIPropertyItem> entries = new LinkedHashMap<String, JNDIPropertyItem>();
		for (JNDIPropertyItem property : webapp.getJNDIPropertiesDefaults()) {
			entries.put(property.getName(), property);
		}
		for (JNDIPropertyItem property : webapp.getJNDIProperties()) {
			// Remove then put moves an override to the end: defaults a=1, b=2 with property a=3
			// give b=2, a=3, and a warning that a=1 was replaced.
			JNDIPropertyItem old = entries.remove(property.getName());
			if (old != null && !old.getValue().equals(property.getValue())) {
				System.out.println(MessageFormat.format(AppServerTaskMessages.OverriddenPropertyWarning_FMT, property.getName(), property.getValue(), old.getValue()));
			}
			entries.put(property.getName(), property);
		}
		return entries;
	}

	private String encodeLibertyPassword(AppServerParams appserver, String password) throws IOException {
		// The encoding and AES key come from the server settings; the Liberty installation does
		// the encoding.
		return WASLibertyAugmentServerXML.encodePassword(appserver.was_installDir, password, appserver.getLibertyPasswordEncoding(), appserver.getLibertAESKey());
	}

	/**
	 * Hook of the Liberty install: declares the installation in the server's server.xml (after
	 * removing what an earlier install of it declared there, but for the JNDI entries that it
	 * does not declare again): the features, the users of the
	 * basic registry, the JMX administrator, and for each web application its application
	 * element with class loader and security roles, its JNDI entries (named after the context
	 * root, or the prefix the application asks for) and its data sources with their driver
	 * libraries; sets the JVM properties in the server's jvm.options. Passwords are encoded with
	 * the Liberty password utility. Returns whether a Derby data source was removed.
	 */
	protected boolean wasLibertyAugmentConfigFiles(AppServerParams appserver, String installation_id, JMXItem jmxInstallItem, UserItem userItem,
			JVMPropertyItem[] jvmPropertyItems, ThreadPoolItem threadsItem, LibertyFeatureItem featureItem, TAIItem taiItem,
			WebApplicationItem[] webapps, JDBCDriversItem jdbcDrivers, File tmpdir, FileProtector protector) {
		String task = getConfigureTaskName();
		File serverFile = new File(appserver.getLibertyServerDir(), "server.xml");
		Document document = readForUpdate(serverFile, tmpdir, protector);
		Element server = WASLibertyAugmentServerXML.getServerElement(document);
		// the JNDI entries of the installation (those its removal takes) that an update does not declare again stay as declared before
		Map<String, Element> oldEntries = copiesOfChildren(server, "jndiEntry", "jndiName");
		// so do the data sources, with their driver libraries, of an update that does not touch them
		Map<String, Element> oldDataSources = copiesOfChildren(server, "dataSource", "jndiName");
		Map<String, Element> oldLibraries = copiesOfChildren(server, "library", "id");
		boolean removedDerby = WASLibertyAugmentServerXML.removeInstallation(server, installation_id, task);
		// Names still present after the removal belong to others, so only entries removed for this
		// installation stay in oldEntries.
		for (Element entry : server.getChildren("jndiEntry")) {
			oldEntries.remove(entry.getAttributeValue("jndiName"));
		}
		try {
			List<String> features = new ArrayList<String>();
			if (featureItem != null) {
				features.addAll(featureItem.getLibertyFeatures());
			}
			if (taiItem != null) {
				// The interceptor is a user feature, so its name gets the "usr:" prefix.
				features.add("usr:" + taiItem.getLibertyFeatureName());
			}
			WASLibertyAugmentServerXML.addFeatures(server, features, installation_id, task);
			Map<String, String> users = new LinkedHashMap<String, String>();
			// A missing user item gives an empty map, and addUsers is still called with it.
			for (String user : userItem == null ? Collections.<String> emptySet() : userItem.getUsers()) {
				users.put(user, encodeLibertyPassword(appserver, userItem.getPassword(user)));
			}
			WASLibertyAugmentServerXML.addUsers(server, users, installation_id, task);
			if (jmxInstallItem != null && jmxInstallItem.getLibertyAdminUser() != null) {
				WASLibertyAugmentServerXML.addAdministrator(server, jmxInstallItem.getLibertyAdminUser(), installation_id, task);
			}
			for (int i = 0; i < webapps.length; i++) {
				WebApplicationItem webapp = webapps[i];
				// The application id is made from the context root with each slash turned into
				// '_'; the JNDI prefix keeps the slashes unless it is overridden.
				String appId = WebApplicationItem.makeIDFromContextRoot(webapp.getContextRoot()).replace('/', '_');
				String prefix = webapp.getJndiPrefixOverride() != null ? webapp.getJndiPrefixOverride() : WebApplicationItem.makeIDFromContextRoot(webapp.getContextRoot());
				for (JNDIPropertyItem property : jndiProperties(webapp).values()) {
					WASLibertyAugmentServerXML.addJNDIEntry(server, prefix + "/" + property.getName(), property.getType(), property.getValue(), installation_id, task);
				}
				// the JMX settings, for the first application (the service that connects to the server)
				if (i == 0 && jmxInstallItem != null) {
					for (Map.Entry<String, String> property : jmxInstallItem.getLibertyProps()) {
						// JMX values whose key ends in ".pwd" are encoded like the other Liberty
						// passwords.
						String value = property.getKey().endsWith(".pwd") ? encodeLibertyPassword(appserver, property.getValue()) : property.getValue();
						WASLibertyAugmentServerXML.addJNDIEntry(server, prefix + "/" + property.getKey(), "java.lang.String", value, installation_id, task);
					}
				}
				List<String> libraryRefs = new ArrayList<String>();
				for (DataSourceItem ds : webapp.getDataSources()) {
					if (ds.getJDBCURL() == null) {
						// A data source left alone by an update is looked up by its prefixed JNDI
						// name, and it is declared again together with the library its driver
						// referred to.
						Element old = oldDataSources.get(prefix + "/" + ds.getJNDIName());
						if (old != null) {
							String oldLibraryId = old.getChild("jdbcDriver").getAttributeValue("libraryRef");
							WASLibertyAugmentServerXML.declareElement(server, oldLibraries.get(oldLibraryId), new DecentXMLHelper.NamedElementMatcher("library", "id", oldLibraryId), 1,
									installation_id, task);
							WASLibertyAugmentServerXML.declareElement(server, old, new DecentXMLHelper.NamedElementMatcher("dataSource", "jndiName", prefix + "/" + ds.getJNDIName()), 1,
									installation_id, task);
						}
						continue;
					}
					// One driver library per application and DBMS: appId "ac" with DBMS db2 gives
					// "ac_db2Lib".
					String libraryId = appId + "_" + ds.getDBMS() + "Lib";
					StringBuilder includes = new StringBuilder();
					// The file names are joined with spaces, such as "db2jcc4.jar
					// db2jcc_license_cu.jar", relative to the driver directory.
					for (File driver : ds.getDriverPath()) {
						includes.append(includes.length() == 0 ? "" : " ").append(driver.getName());
					}
					WASLibertyAugmentServerXML.addLibrary(server, libraryId, ds.getWASLibertyDriverDir(), includes.toString(), installation_id, task);
					// The encoded password is kept on the item, and that value is what goes into
					// server.xml.
					ds.setUserEncodedPassword(encodeLibertyPassword(appserver, ds.getUserPassword()));
					WASLibertyAugmentServerXML.addDataSource(server, prefix + "/" + ds.getJNDIName(), ds.getDBMS(), libraryId, ds.getHost(), ds.getPort(),
							ds.getDBName(), ds.getJDBCURL(), ds.getUserName(), ds.getUserEncodedPassword(), ds.getSchema(), ds.getProperties(), installation_id, task);
					if (ds.isLibertyLibReferenceInAppRequired()) {
						libraryRefs.add(libraryId);
					}
				}
				List<String> libertyJars = new ArrayList<String>();
				String privateDir = null;
				StringBuilder privateJars = new StringBuilder();
				LibraryItem library = webapp.getLibrary();
				if (library != null) {
					for (Iterator<String> it = library.getLibertyLibraries(); it.hasNext();) {
						libertyJars.add(it.next());
					}
					Map<File, File> jars = libraryFiles(webapp, appserver);
					// All jars share one directory, so privateDir ends up as that directory and
					// privateJars lists their names.
					for (File jar : jars.keySet()) {
						privateDir = jar.getParentFile().getAbsolutePath();
						privateJars.append(privateJars.length() == 0 ? "" : " ").append(jar.getName());
					}
					// A non-private library is declared as the shared library appId_Lib and
					// referenced; privateDir is reset so the application gets no private class
					// path directory.
					if (privateDir != null && !library.isWASLibertyPrivate()) {
						WASLibertyAugmentServerXML.addLibrary(server, appId + "_Lib", privateDir, privateJars.toString(), installation_id, task);
						libraryRefs.add(appId + "_Lib");
						privateDir = null;
					}
				}
				WASLibertyAugmentServerXML.addApplication(server, appId, webapp.getWarFileName(), webapp.getContextRoot(),
						webapp.getWASLibertyClassLoaderMode() == WebApplicationItem.ClassLoaderMode.PARENT_LAST, libertyJars, privateDir,
						privateJars.toString(), libraryRefs, webapp.getSecurityRoleItem(), installation_id, task);
			}
			// Restored after the new entries have been added, each declared through a matcher on
			// its JNDI name.
			for (Map.Entry<String, Element> entry : oldEntries.entrySet()) {
				WASLibertyAugmentServerXML.declareElement(server, entry.getValue(), new DecentXMLHelper.NamedElementMatcher("jndiEntry", "jndiName", entry.getKey()), 1,
						installation_id, task);
			}
		} catch (IOException e) {
			// server.xml has not been written yet, so the backup is dropped rather than restored.
			deleteFileVerbosely(updatedBackup);
			throw new BuildException(MessageFormat.format(AppServerTaskMessages.ErrorWhileUpdatingFile, serverFile, e.getMessage()), e);
		}
		writeUpdated(document, serverFile);
		// jvm.options is edited after server.xml is written, using its own backup variable rather
		// than updatedBackup.
		editJVMOptions(appserver, installation_id, jvmPropertyItems, true, tmpdir, protector);
		return removedDerby;
	}

	/** Copies of the children of the element with the tag, by the value of their attribute. */
	private static Map<String, Element> copiesOfChildren(Element parent, String tag, String attribute) {
		Map<String, Element> copies = new LinkedHashMap<String, Element>();
		for (Element child : parent.getChildren(tag)) {
			// Keyed by the attribute value; a repeated value keeps the copy of the last child.
			copies.put(child.getAttributeValue(attribute), child.copy());
		}
		return copies;
	}

	/**
	 * Sets (install) or removes the JVM properties in the jvm.options of the Liberty server,
	 * which starts as a copy of the installation's etc/jvm.options.
	 */
	private void editJVMOptions(AppServerParams appserver, String installation_id, JVMPropertyItem[] jvmPropertyItems, boolean install,
			File tmpdir, FileProtector protector) {
		File file = new File(appserver.getLibertyServerDir(), "jvm.options");
		// Nothing is done with no JVM properties, and an uninstall does nothing when the file does
		// not exist.
		if (jvmPropertyItems.length == 0 || (!install && !file.exists())) {
			return;
		}
		// A new file has no backup, so a failed write cannot be rolled back.
		File backup = file.exists() ? makeBackupFile(file, tmpdir, protector) : null;
		System.out.println(MessageFormat.format(AppServerTaskMessages.ModifyingFile, file));
		try {
			if (install) {
				// The installation's etc/jvm.options is the template the server's file starts
				// from.
				WASLibertyAugmentJVMOptions.mainInstall(file, new File(appserver.wasLiberty_rootDir, "etc/jvm.options"), installation_id, getConfigureTaskName(), jvmPropertyItems);
			} else {
				WASLibertyAugmentJVMOptions.mainUninstall(file, installation_id, getConfigureTaskName(), jvmPropertyItems);
			}
		} catch (ConfigurationWriteException e) {
			// Only a write failure restores the backup; any other exception is reported as a read
			// error and leaves the file as it is.
			if (backup != null) {
				restoreBackup(backup, file);
			}
			throw new BuildException(MessageFormat.format(AppServerTaskMessages.ErrorWhileUpdatingFile, file, e.getCause().getMessage()), e);
		} catch (Exception e) {
			throw new BuildException(MessageFormat.format(AppServerTaskMessages.ErrorWhileReadingFile, file, e.getMessage()), e);
		}
	}

	/**
	 * Hook of the Liberty uninstall: removes what the install declared in server.xml and
	 * jvm.options. Returns whether a Derby data source was removed.
	 */
	protected boolean wasLibertyDiminishConfigFiles(AppServerParams appserver, String installation_id, JMXItem jmxInstallItem, UserItem userItem,
			JVMPropertyItem[] jvmPropertyItems, ThreadPoolItem threadsItem, TAIItem taiItem, WebApplicationItem[] webapps,
			JDBCDriversItem jdbcDrivers, String was_resourcesDir, File tmpdir, FileProtector protector) {
		File serverFile = new File(appserver.getLibertyServerDir(), "server.xml");
		Document document = readForUpdate(serverFile, tmpdir, protector);
		// Removes every element marked with this installation id and task name; the item arguments
		// are not needed for that.
		boolean removedDerby = WASLibertyAugmentServerXML.removeInstallation(WASLibertyAugmentServerXML.getServerElement(document), installation_id,
				getConfigureTaskName());
		writeUpdated(document, serverFile);
		editJVMOptions(appserver, installation_id, jvmPropertyItems, false, tmpdir, protector);
		return removedDerby;
	}

	/**
	 * Hook of the WAS full profile install: runs was.py in wsadmin with the description of the
	 * installation (see {@link #writeWASDescription}).
	 */
	protected void deployInWAS(AppServerParams appserver, String installation_id, TAIItem taiItem, UserItem userItem, WebApplicationItem[] webapps, File tmpdir) {
		WASActionUtil.runWsadmin(appserver, tmpdir, "install", writeWASDescription(appserver, installation_id, taiItem, webapps, tmpdir));
	}

	/**
	 * The WAS full profile uninstall: runs was.py in wsadmin to remove what the install made.
	 */
	protected void undeployFromWAS(AppServerParams appserver, String installation_id, TAIItem taiItem, WebApplicationItem[] webapps, File tmpdir) {
		// Writes the same description as the install, and the "uninstall" action tells was.py to
		// remove it.
		WASActionUtil.runWsadmin(appserver, tmpdir, "uninstall", writeWASDescription(appserver, installation_id, taiItem, webapps, tmpdir));
	}

	/**
	 * Writes the description of the installation that was.py reads, as Jython: the scope
	 * (cell, node, server or cluster), the applications with their WAR, context root, old names,
	 * starting weight, class loader mode, the Jython files of their JNDI properties (defaults
	 * first), JNDI prefix, security roles, shared library and data sources (each with a Jython
	 * file of its properties), and the trust association interceptor.
	 */
	private File writeWASDescription(AppServerParams appserver, String installationId, TAIItem taiItem, WebApplicationItem[] webapps, File tmpdir) {
		String scope = appserver.was_scope;
		// "server" uses the standalone node and server, "nd-server" the ND node and server,
		// "nd-node" the ND node and no server, and any other scope neither.
		String node = scope.equals("server") ? appserver.was_node : scope.equals("nd-server") || scope.equals("nd-node") ? appserver.was_nd_node : "";
		String server = scope.equals("server") ? appserver.was_serverInstance : scope.equals("nd-server") ? appserver.was_nd_server : "";
		StringBuilder py = new StringBuilder("# The installation '" + installationId + "' of <" + getConfigureTaskName() + ">, for was.py\n");
		// Gives for example scope = {'cell': u'c', 'node': u'n', 'server': u's', 'cluster': None}.
		py.append("scope = {'cell': ").append(py(appserver.was_cell)).append(", 'node': ").append(py(node)).append(", 'server': ").append(py(server))
				.append(", 'cluster': ").append(py(appserver.was_nd_cluster)).append("}\n");
		py.append("apps = [\n");
		for (WebApplicationItem webapp : webapps) {
			py.append("  {'name': ").append(py(webapp.getName())).append(", 'oldNames': ").append(py(Arrays.asList(webapp.getOldNames())))
					.append(", 'war': ").append(py(webapp.getWarFile().getAbsolutePath())).append(", 'contextRoot': ").append(py(webapp.getContextRoot()))
					.append(", 'startingWeight': ").append(webapp.getWasStartingWeight()).append(", 'parentLast': ")
					.append(webapp.getWASLibertyClassLoaderMode() == WebApplicationItem.ClassLoaderMode.PARENT_LAST ? 1 : 0).append(",\n   'jndiFiles': [");
			// The defaults file comes first, and files that are null or absent are left out.
			for (File file : new File[] { webapp.getJNDIPropertiesDefaultsJythonFile(), webapp.getJNDIPropertiesJythonFile() }) {
				if (file != null && file.exists()) {
					// A trailing comma before ']' is valid Python, so no separator logic is
					// needed.
					py.append(py(file.getAbsolutePath())).append(", ");
				}
			}
			py.append("], 'jndiPrefix': ").append(py(webapp.getJndiPrefixOverride())).append(",\n   'roles': [");
			SecurityRoleItem roles = webapp.getSecurityRoleItem();
			for (String role : roles == null ? new String[0] : roles.getRoles()) {
				py.append("(").append(py(role)).append(", ").append(roles.isAllAuthenticatedUsers(role) ? 1 : 0).append(", ")
						.append(py(Arrays.asList(roles.getUsersForRole(role)))).append("), ");
			}
			py.append("],\n   'library': ");
			LibraryItem library = webapp.getLibrary();
			// A library without jars is written as None, the same as no library.
			if (library == null || library.getJars().length == 0) {
				py.append("None");
			} else {
				List<String> classpath = new ArrayList<String>();
				for (LibraryFileItem jar : library.getJars()) {
					// Each jar is given by its path in the profile's library directory, under
					// ${USER_INSTALL_ROOT}.
					classpath.add("${USER_INSTALL_ROOT}/" + library.getWASLibDir() + "/" + jar.getName());
				}
				py.append("(").append(py(library.getWASLibName())).append(", ").append(py(classpath)).append(")");
			}
			py.append(",\n   'dataSources': [");
			for (DataSourceItem ds : webapp.getDataSources()) {
				if (ds.getJDBCURL() == null) {
					// the data source of an update that does not touch it stays as declared before
					continue;
				}
				List<String> drivers = new ArrayList<String>();
				for (File driver : ds.getDriverPath()) {
					// Driver paths use the WAS form of the driver directory from
					// chooseDriverDirInAppServer.
					drivers.add(ds.getWASDriverDir() + "/" + driver.getName());
				}
				StringBuilder properties = new StringBuilder("dataSourceProperties = [\n");
				for (DataSourcePropertyItem property : ds.getProperties()) {
					properties.append("    (").append(py(property.getName())).append(", ").append(py(property.getValue())).append("),\n");
				}
				// Each data source's properties go into their own Jython file, which the
				// description names as propertiesFile.
				writeFile(ds.getPropertiesForJythonFile(), properties.append("]\n").toString(), getConfigureTaskName());
				py.append("\n    {'jndiName': ").append(py(ds.getJNDIName())).append(", 'description': ").append(py(ds.getDescription()))
						.append(", 'dbms': ").append(py(ds.getDBMS())).append(", 'driverClass': ").append(py(ds.getDriverClass()))
						.append(", 'classpath': ").append(py(drivers)).append(",\n     'url': ").append(py(ds.getJDBCURL()))
						.append(", 'host': ").append(py(ds.getHost())).append(", 'port': ").append(py(ds.getPort()))
						.append(", 'database': ").append(py(ds.getDBName())).append(", 'schema': ").append(py(ds.getSchema()))
						.append(", 'user': ").append(py(ds.getUserName())).append(", 'password': ").append(py(ds.getUserPassword()))
						.append(",\n     'namePrefix': ").append(py(ds.getWasDatasourceNamePrefix())).append(", 'authPrefix': ")
						.append(py(ds.getWasAuthenticationPrefix() + "_" + installationId)).append(", 'propertiesFile': ")
						.append(py(ds.getPropertiesForJythonFile().getAbsolutePath())).append("},");
			}
			py.append("]},\n");
		}
		py.append("]\n");
		py.append("tai = ");
		if (taiItem == null) {
			py.append("None\n");
		} else {
			// The trust association interceptor is written as None, or as its class, configuration
			// file and a flag saying whether to remove it.
			py.append("{'className': ").append(py(taiItem.getTAIClassName())).append(", 'configFile': ")
					.append(py(taiItem.getWasConfigurationFile(appserver).getAbsolutePath())).append(", 'remove': ").append(taiItem.shouldRemoveTAIInWAS() ? 1 : 0)
					.append("}\n");
		}
		File file = new File(tmpdir, "installation.py");
		try {
			// The file holds data source passwords, so protection is applied, unless it is
			// disabled, before writeFile fills the same path.
			if (!"false".equals(getProtectConfidentialFiles())) {
				new FileProtector(tmpdir).protectConfidentialFile(file, tmpdir);
			}
		} catch (IOException e) {
			throw new BuildException(e.getMessage(), e);
		}
		writeFile(file, py.toString(), getConfigureTaskName());
		return file;
	}

	/** A Jython literal: None, a unicode string, or a list of them. */
	private static String py(Object value) {
		// None, a list, or a unicode string: ["a", null] gives [u'a', None], and any other object
		// is written through toString.
		if (value == null) {
			return "None";
		}
		if (value instanceof List) {
			StringBuilder result = new StringBuilder("[");
			for (Object item : (List<?>) value) {
				// A length of 1 means only "[" so far, so the first item gets no separator.
				result.append(result.length() == 1 ? "" : ", ").append(py(item));
			}
			return result.append("]").toString();
		}
		return pythonString(value.toString());
	}

	@Override
	protected boolean supportsCloudantAsRelationalSubstitute(String kind) {
		// Cloudant is never accepted as a substitute here; subclasses may say otherwise per kind.
		return false;
	}

	@Override
	protected boolean requestCloudantDBName(String kind) {
		return false;
	}

	/* ------------------------------------ shortcuts ------------------------------------ */

	private static void writeShortcut(ShortcutItem shortcut, Endpoint endpoint) {
		// The endpoint URL followed by the shortcut path; the same URL goes into all three files.
		String url = endpoint.getURL() + shortcut.getPath();
		shortcut.getRedirectFile().getParentFile().mkdirs();
		// An HTML page that redirects at once, with a link for browsers that do not follow the
		// refresh.
		writeFile(shortcut.getRedirectFile(), "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + url + "\"></head><body><a href=\"" + url + "\">" + url + "</a></body></html>\n", "<shortcut>");
		writeFile(shortcut.getShortcutForUnix(), "#!/bin/sh\nexec xdg-open '" + url + "'\n", "<shortcut>");
		// Executable by everyone, because the owner-only flag is false.
		shortcut.getShortcutForUnix().setExecutable(true, false);
		// The Windows internet shortcut uses CRLF line ends.
		writeFile(shortcut.getShortcutForWindows(), "[InternetShortcut]\r\nURL=" + url + "\r\n", "<shortcut>");
	}

	/* ------------------------------------ files ------------------------------------ */

	/**
	 * The suffix that makes name + suffix + id a new file in the directory: "" when name +
	 * suffix does not exist, else the first free number from 1.
	 */
	public static String getBackupFileNextId(String dir, File file, String suffix) {
		String name = file.getName() + suffix;
		// Suffix ".bak" on server.xml: "" if server.xml.bak is free, "1" if only server.xml.bak1
		// is free, "2" if server.xml.bak1 is taken as well.
		if (!new File(dir, name).exists()) {
			return "";
		}
		int i = 1;
		while (new File(dir, name + i).exists()) {
			i++;
		}
		return Integer.toString(i);
	}

	/**
	 * Copies the file to its next free ".bak" name beside it and returns that backup.
	 */
	protected File makeBackupFile(File file, File tmpdir, FileProtector protector) {
		// The backup sits beside the original, not in tmpdir, so it survives the temporary
		// directory's deletion.
		File backup = new File(file.toString() + ".bak" + getBackupFileNextId(file.getParent(), file, ".bak"));
		copyConfidentialFile(file, backup, protector, tmpdir);
		return backup;
	}

	protected void restoreBackup(File backup, File file) {
		Copy copy = new CopyLessVerbose();
		copy.bindToOwner(this);
		copy.setFile(backup);
		copy.setTofile(file);
		// The restored file keeps the backup's timestamp, which is the original's, and overwrites
		// the file even when it is newer.
		copy.setPreserveLastModified(true);
		copy.setOverwrite(true);
		copy.execute();
	}

	/**
	 * Copies a file that may hold passwords: unless protectConfidentialFiles is "false", the copy
	 * is made readable by its owner only.
	 */
	public void copyConfidentialFile(File source, File destination, FileProtector protector, File tmpdir) {
		try {
			OSEnvUtil.copyFile(source, destination, true);
			if (!"false".equals(getProtectConfidentialFiles())) {
				// Configuration files can hold passwords, so backups are protected unless
				// protectConfidentialFiles is "false".
				protector.protectConfidentialFile(destination, tmpdir);
			}
		} catch (IOException e) {
			throw new BuildException(MessageFormat.format("Could not copy {0} to {1}: {2}", source, destination, e.getMessage()), e);
		}
	}

	protected void copyFile(File source, File destination) {
		System.out.println("Copying " + source + " to " + destination);
		try {
			OSEnvUtil.copyFile(source, destination, true);
		} catch (IOException e) {
			throw new BuildException(MessageFormat.format("Could not copy {0} to {1}: {2}", source, destination, e.getMessage()), e);
		}
	}

	protected void copyDirectory(File sourceDir, File destDir) throws IOException {
		// The target directory is created first; a failure to create it ends the copy with an
		// IOException.
		if (!destDir.isDirectory() && !destDir.mkdirs()) {
			throw new IOException(MessageFormat.format("Could not create directory {0}", destDir));
		}
		Copy copy = new CopyLessVerbose();
		copy.bindToOwner(this);
		FileSet files = new FileSet();
		// A file set without patterns takes the whole tree below sourceDir.
		files.setDir(sourceDir);
		copy.addFileset(files);
		copy.setTodir(destDir);
		copy.execute();
	}

	/**
	 * Makes the files of that name in the directory tree executable by everyone.
	 */
	protected void makeProgramExecutableForAll(File dir, String program) throws IOException {
		File[] files = dir.listFiles();
		// A file or an unreadable directory lists as null and is skipped.
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				makeProgramExecutableForAll(file, program);
			} else if (file.getName().equals(program) && !file.setExecutable(true, false)) {
				throw new IOException(MessageFormat.format("Could not make {0} executable", file));
			}
		}
	}

	public static void deleteFileVerbosely(File file) {
		System.out.println("Deleting " + file);
		// A failed delete is reported but not raised, so the uninstall continues with the other
		// files.
		if (!file.delete()) {
			System.out.println("Could not delete " + file);
		}
	}

	/**
	 * Deletes the directory and its contents, if it exists.
	 */
	protected void recursivelyDeleteDir(File dir) {
		try {
			// A missing directory is not an error, so callers need not check for it first.
			FileUtils.deleteDirectory(dir);
		} catch (IOException e) {
			throw new BuildException(MessageFormat.format("Could not delete {0}: {1}", dir, e.getMessage()), e);
		}
	}

	protected File[] pathToFileList(Path path) {
		return ConfigureDatabaseTask.pathToFileList(path);
	}
}
