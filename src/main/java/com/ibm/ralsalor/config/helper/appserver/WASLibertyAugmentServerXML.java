package com.ibm.ralsalor.config.helper.appserver;

import com.ibm.ralsalor.config.util.appserver.WASLibertyUtil;

import de.pdark.decentxml.Document;
import de.pdark.decentxml.Element;
import de.pdark.decentxml.Node;
import de.pdark.decentxml.Text;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Edits the server.xml of a Liberty server. Each element added is preceded by a comment that
 * lists the installations (task name and installation id) that declared it; an element that
 * several installations share (a feature, a user, the user registry) lists each of them, and the
 * uninstall of an installation removes the elements that no other one still lists
 * ({@link DecentXMLHelper}). Elements that were there before are left as they are.
 */
public class WASLibertyAugmentServerXML {

	private static final String COMMENT_START = " Declared by the Ant tasks: \n";
	private static final String COMMENT_END = "    ";
	private static final DecentXMLHelper.CommentStyle COMMENT_STYLE = new DecentXMLHelper.CommentStyle(false, false);

	/** The elements that an installation declares directly in the server element. */
	private static final List<String> SERVER_CHILDREN = Arrays.asList("featureManager", "basicRegistry", "administrator-role",
			"application", "jndiEntry", "library", "dataSource");

	/** The installation id and task name of the Application Center, which has one installation. */
	private static final String APPCENTER_ID = "appcenter";
	private static final String APPCENTER_TASK = "installApplicationCenter";

	/**
	 * Matches a security constraint element by its secured URLs.
	 */
	public static class SecurityConstraintElementMatcher extends DecentXMLHelper.NamedElementMatcher {

		public SecurityConstraintElementMatcher(String tag, String idAttr, String name) {
			super(tag, idAttr, name);
		}
	}

	/**
	 * Matches an element by its tag and its text, e.g. {@code <feature>jdbc-4.0</feature>}.
	 */
	public static class TextElementMatcher implements DecentXMLHelper.ElementMatcher {
		private final String tag;
		private final String text;

		public TextElementMatcher(String tag, String text) {
			this.tag = tag;
			this.text = text;
		}

		@Override
		public boolean fullMatch(Element elt) {
			return weakMatch(elt);
		}

		@Override
		public boolean weakMatch(Element elt) {
			return tag.equals(elt.getName()) && text.equals(elt.getText().trim());
		}
	}

	/** Matches the elements whose tag is one of the given ones. */
	private static class TagsElementMatcher implements DecentXMLHelper.ElementMatcher {
		private final Collection<String> tags;

		TagsElementMatcher(Collection<String> tags) {
			this.tags = tags;
		}

		@Override
		public boolean fullMatch(Element elt) {
			return weakMatch(elt);
		}

		@Override
		public boolean weakMatch(Element elt) {
			return tags.contains(elt.getName());
		}
	}

	/**
	 * The password as the server.xml holds it, in the encoding asked for ("xor", "aes" or "none").
	 */
	public static String encodePassword(File wasInstallDir, String password, String encoding, String aesKey) throws IOException {
		if (password == null || password.equals("")) {
			return "";
		}
		try {
			return WASLibertyUtil.encodePassword(wasInstallDir, password, encoding, aesKey);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("Cannot encode a password with the Liberty password utility of " + wasInstallDir + ": " + e, e);
		}
	}

	/** The server element of the document, made when missing. */
	public static Element getServerElement(Document document) {
		Element server = document.getRootElement();
		if (server == null) {
			server = new Element("server");
			document.addNode(server);
		}
		return server;
	}

	/**
	 * Declares the element in the parent for the installation: when a matching element is there
	 * and was declared by these tasks, the installation is added to its comment; when a matching
	 * element is there that was not, it is left alone; else the element is added, after the
	 * parent's children for the server element (indentCount 1), before them deeper down.
	 * Returns the element in the parent.
	 */
	public static Element declareElement(Element parent, Element element, DecentXMLHelper.ElementMatcher matcher, int indentCount,
			String installationId, String configureTaskName) {
		return declareElement(parent, element, matcher, indentCount, installationId, configureTaskName, false);
	}

	/** As above; a container gets the indentation of its end tag, for the children added later. */
	private static Element declareElement(Element parent, Element element, DecentXMLHelper.ElementMatcher matcher, int indentCount,
			String installationId, String configureTaskName, boolean container) {
		if (DecentXMLHelper.processNamedElement(parent, matcher, installationId, configureTaskName, COMMENT_START, COMMENT_END, false, true, COMMENT_STYLE)) {
			return DecentXMLHelper.ensureElement(parent, matcher);
		}
		String comment = DecentXMLHelper.buildNamedElementComment(installationId, configureTaskName, COMMENT_START, COMMENT_END, COMMENT_STYLE);
		DecentXMLHelper.insertNode(parent, element, indentCount, comment, container);
		return element;
	}

	/**
	 * Removes the installation from the comments of the elements these tasks declared for it in
	 * the parent, and the elements that no other installation still lists.
	 */
	public static void removeElements(Element parent, Collection<String> tags, String installationId, String configureTaskName) {
		DecentXMLHelper.removeAllNamedElement(parent, new TagsElementMatcher(tags), installationId, configureTaskName, COMMENT_START, COMMENT_END, COMMENT_STYLE);
	}

	/** Declares the features in the featureManager element. */
	public static void addFeatures(Element server, Collection<String> features, String installationId, String configureTaskName) {
		Element featureManager = declareElement(server, new Element("featureManager"), new DecentXMLHelper.TagElementMatcher("featureManager"), 1,
				installationId, configureTaskName, true);
		for (String feature : features) {
			Element element = new Element("feature");
			element.addNode(new Text(feature));
			declareElement(featureManager, element, new TextElementMatcher("feature", feature), 2, installationId, configureTaskName);
		}
	}

	/**
	 * Declares the users, with their encoded passwords, in the basic user registry.
	 */
	public static void addUsers(Element server, Map<String, String> usersAndEncodedPasswords, String installationId, String configureTaskName) {
		if (usersAndEncodedPasswords.isEmpty()) {
			return;
		}
		Element registry = new Element("basicRegistry");
		registry.setAttribute("id", "basic");
		registry.setAttribute("realm", "BasicRealm");
		registry = declareElement(server, registry, new DecentXMLHelper.TagElementMatcher("basicRegistry"), 1, installationId, configureTaskName, true);
		for (Map.Entry<String, String> user : usersAndEncodedPasswords.entrySet()) {
			Element element = new Element("user");
			element.setAttribute("name", user.getKey());
			element.setAttribute("password", user.getValue());
			declareElement(registry, element, new DecentXMLHelper.NamedElementMatcher("user", "name", user.getKey()), 2, installationId, configureTaskName);
		}
	}

	/**
	 * Gives the user the administrator role of the server, which its REST connector asks for.
	 */
	public static void addAdministrator(Element server, String user, String installationId, String configureTaskName) {
		Element role = declareElement(server, new Element("administrator-role"), new DecentXMLHelper.TagElementMatcher("administrator-role"), 1,
				installationId, configureTaskName, true);
		Element element = new Element("user");
		element.addNode(new Text(user));
		declareElement(role, element, new TextElementMatcher("user", user), 2, installationId, configureTaskName);
	}

	/**
	 * Declares a JNDI entry; a string value is written as a Java string literal, as Liberty reads
	 * it.
	 */
	public static void addJNDIEntry(Element server, String name, String type, String value, String installationId, String configureTaskName) {
		Element element = new Element("jndiEntry");
		element.setAttribute("jndiName", name);
		element.setAttribute("value", "java.lang.String".equals(type) ? Util.escapeAsJavaStringLiteral(value) : value);
		declareElement(server, element, new DecentXMLHelper.NamedElementMatcher("jndiEntry", "jndiName", name), 1, installationId, configureTaskName);
	}

	/**
	 * Declares a library of the jar files of a directory that match the pattern (names separated
	 * by spaces, '*' allowed).
	 */
	public static void addLibrary(Element server, String id, String dir, String includes, String installationId, String configureTaskName) {
		Element library = new Element("library");
		library.setAttribute("id", id);
		library.addNode(fileset(dir, includes));
		declareElement(server, library, new DecentXMLHelper.NamedElementMatcher("library", "id", id), 1, installationId, configureTaskName);
	}

	private static Element fileset(String dir, String includes) {
		Element fileset = new Element("fileset");
		fileset.setAttribute("dir", dir);
		fileset.setAttribute("includes", includes);
		return fileset;
	}

	/**
	 * Declares a data source of the DBMS ("derby", "db2", "mysql", "oracle", "sqlserver") whose
	 * driver is in the library, with its connection properties and encoded password.
	 */
	public static void addDataSource(Element server, String jndiName, String dbms, String libraryId, String host, String port, String database,
			String url, String user, String encodedPassword, String schema, DataSourcePropertyItem[] properties, String installationId,
			String configureTaskName) {
		Element dataSource = new Element("dataSource");
		dataSource.setAttribute("id", jndiName.replace('/', '_'));
		dataSource.setAttribute("jndiName", jndiName);
		dataSource.setAttribute("transactional", "false");
		Element jdbcDriver = new Element("jdbcDriver");
		jdbcDriver.setAttribute("libraryRef", libraryId);
		dataSource.addNode(jdbcDriver);
		Element props;
		if ("derby".equals(dbms)) {
			// embedded Derby: the database is the URL's path, the user the schema
			props = new Element("properties.derby.embedded");
			props.setAttribute("databaseName", url.substring("jdbc:derby:".length()));
			props.setAttribute("user", schema);
		} else if ("db2".equals(dbms)) {
			props = new Element("properties.db2.jcc");
			props.setAttribute("databaseName", database);
			props.setAttribute("serverName", host);
			props.setAttribute("portNumber", port);
			if (schema != null && !schema.equals("")) {
				props.setAttribute("currentSchema", schema);
			}
		} else if ("oracle".equals(dbms)) {
			props = new Element("properties.oracle");
			props.setAttribute("driverType", "thin");
			props.setAttribute("URL", url);
		} else {
			props = new Element("properties");
			props.setAttribute("URL", url);
		}
		if (!"derby".equals(dbms)) {
			props.setAttribute("user", user);
			props.setAttribute("password", encodedPassword);
		}
		for (DataSourcePropertyItem property : properties) {
			props.setAttribute(property.getName(), property.getValue());
		}
		dataSource.addNode(props);
		declareElement(server, dataSource, new DecentXMLHelper.NamedElementMatcher("dataSource", "jndiName", jndiName), 1, installationId,
				configureTaskName);
	}

	/**
	 * Declares a web application whose WAR is in the server's apps directory, with its class
	 * loader (the delegation mode, the libraries: jar patterns of the Liberty lib directory and
	 * library ids) and the users of its security roles.
	 */
	public static void addApplication(Element server, String id, String location, String contextRoot, boolean parentLast,
			List<String> libertyLibJars, String privateLibraryDir, String privateLibraryIncludes, List<String> commonLibraryRefs,
			SecurityRoleItem roles, String installationId, String configureTaskName) {
		Element application = new Element("application");
		application.setAttribute("id", id);
		application.setAttribute("name", id);
		application.setAttribute("location", location);
		application.setAttribute("type", "war");
		application.setAttribute("context-root", contextRoot);
		Element classloader = new Element("classloader");
		classloader.setAttribute("delegation", parentLast ? "parentLast" : "parentFirst");
		if (!commonLibraryRefs.isEmpty()) {
			StringBuilder refs = new StringBuilder();
			for (String ref : commonLibraryRefs) {
				refs.append(refs.length() == 0 ? "" : ",").append(ref);
			}
			classloader.setAttribute("commonLibraryRef", refs.toString());
		}
		if (!libertyLibJars.isEmpty()) {
			Element common = new Element("commonLibrary");
			for (String jar : libertyLibJars) {
				common.addNode(fileset("${wlp.install.dir}/lib", jar));
			}
			classloader.addNode(common);
		}
		if (privateLibraryDir != null) {
			Element privateLibrary = new Element("privateLibrary");
			privateLibrary.addNode(fileset(privateLibraryDir, privateLibraryIncludes));
			classloader.addNode(privateLibrary);
		}
		application.addNode(classloader);
		if (roles != null && roles.getRoles().length > 0) {
			Element bnd = new Element("application-bnd");
			for (String role : roles.getRoles()) {
				Element securityRole = new Element("security-role");
				securityRole.setAttribute("name", role);
				for (String user : roles.getUsersForRole(role)) {
					Element userElement = new Element("user");
					userElement.setAttribute("name", user);
					securityRole.addNode(userElement);
				}
				if (roles.isAllAuthenticatedUsers(role)) {
					Element special = new Element("special-subject");
					special.setAttribute("type", "ALL_AUTHENTICATED_USERS");
					securityRole.addNode(special);
				}
				bnd.addNode(securityRole);
			}
			application.addNode(bnd);
		}
		declareElement(server, application, new DecentXMLHelper.NamedElementMatcher("application", "id", id), 1, installationId, configureTaskName);
	}

	/**
	 * Removes what the installation declared: its elements in the server element, its features,
	 * users and administrator. Returns whether it removed a Derby data source.
	 */
	public static boolean removeInstallation(Element server, String installationId, String configureTaskName) {
		int derbyDataSources = countDerbyDataSources(server);
		for (String container : new String[] { "featureManager", "basicRegistry", "administrator-role" }) {
			for (Node node : server.getNodes()) {
				if (node instanceof Element && container.equals(((Element) node).getName())) {
					removeElements((Element) node, Arrays.asList("feature", "user"), installationId, configureTaskName);
				}
			}
		}
		removeElements(server, SERVER_CHILDREN, installationId, configureTaskName);
		return countDerbyDataSources(server) < derbyDataSources;
	}

	private static int countDerbyDataSources(Element server) {
		int result = 0;
		for (Element dataSource : server.getChildren("dataSource")) {
			if (dataSource.getChild("properties.derby.embedded") != null) {
				result++;
			}
		}
		return result;
	}

	/* ---------------------------------- Application Center ---------------------------------- */

	/**
	 * Declares the Application Center in the server.xml args[0] (args[1] "install", args[2]
	 * "appcenter"): args[3] server description (may be empty), args[4] description of the
	 * Application Center, args[5..7] console WAR file, context root, description, args[8..10] the
	 * same for the services, args[11] Derby jar file, args[12] password utility jar pattern,
	 * args[13..22] database type, driver class, host, port, URL, user, password, database name,
	 * schema, JNDI name, args[23] security role, args[24] group, args[25..39] description, JNDI name
	 * and value of the services endpoint, the aapt directory, the proxy protocol, host and port,
	 * args[40] the Liberty root directory (for the password utility). The users of the user item
	 * get the role. Returns whether a Derby data source declared before was removed.
	 */
	public static boolean mainInstallApplicationCenter(String[] args, UserItem userItem) throws ConfigurationWriteException, Exception {
		File file = new File(args[0]);
		Document document = DecentXMLHelper.readXMLFile(file);
		Element server = getServerElement(document);
		boolean removedDerby = removeInstallation(server, APPCENTER_ID, APPCENTER_TASK);
		File libertyRoot = new File(args[40]);
		if (!args[3].equals("")) {
			server.setAttribute("description", args[3]);
		}
		addFeatures(server, Arrays.asList("ssl-1.0", "servlet-3.0", "jdbc-4.0", "appSecurity-1.0", "jndi-1.0"), APPCENTER_ID, APPCENTER_TASK);
		Map<String, String> users = new LinkedHashMap<String, String>();
		SecurityRoleItem roles = new SecurityRoleItem(new String[] { args[23] });
		for (String user : userItem.getUsers()) {
			users.put(user, encodePassword(libertyRoot, userItem.getPassword(user), WASLibertyUtil.XOR_ENCODING, null));
			roles.addUserToRole(user, args[23]);
		}
		addUsers(server, users, APPCENTER_ID, APPCENTER_TASK);
		String dbms = args[13];
		String libraryId = dbms.equals("derby") ? "DerbyLib" : dbms.equals("db2") ? "DB2Lib" : dbms.equals("mysql") ? "MySQLLib" : "OracleLib";
		List<String> none = new ArrayList<String>();
		addApplication(server, appId(args[6]), args[5], args[6], false, none, null, null, none, roles, APPCENTER_ID, APPCENTER_TASK);
		addApplication(server, appId(args[9]), args[8], args[9], true, Arrays.asList(args[12]), null, null, none, roles, APPCENTER_ID, APPCENTER_TASK);
		// of the JNDI properties given, only the aapt directory is declared: the others have defaults
		if (!args[30].equals("")) {
			addJNDIEntry(server, args[29], "java.lang.String", args[30], APPCENTER_ID, APPCENTER_TASK);
		}
		addLibrary(server, libraryId, "${shared.resource.dir}/" + dbms, dbms.equals("derby") ? args[11] : "*.jar", APPCENTER_ID, APPCENTER_TASK);
		addDataSource(server, args[22], dbms, libraryId, args[15], args[16], args[20], args[17], args[18],
				encodePassword(libertyRoot, args[19], WASLibertyUtil.XOR_ENCODING, null), args[21], new DataSourcePropertyItem[0], APPCENTER_ID,
				APPCENTER_TASK);
		write(document, file);
		return removedDerby && !dbms.equals("derby");
	}

	/**
	 * Removes the Application Center from the server.xml args[0]. Returns whether it removed a
	 * Derby data source.
	 */
	public static boolean mainUninstallApplicationCenter(String[] args, UserItem userItem) throws ConfigurationWriteException, Exception {
		File file = new File(args[0]);
		Document document = DecentXMLHelper.readXMLFile(file);
		boolean removedDerby = removeInstallation(getServerElement(document), APPCENTER_ID, APPCENTER_TASK);
		write(document, file);
		return removedDerby;
	}

	/** The last segment of the context root. */
	private static String appId(String contextRoot) {
		return contextRoot.substring(contextRoot.lastIndexOf('/') + 1);
	}

	public static void write(Document document, File file) throws ConfigurationWriteException {
		try {
			DecentXMLHelper.writeXMLFile(document, file);
		} catch (IOException e) {
			throw new ConfigurationWriteException(e);
		}
	}
}
