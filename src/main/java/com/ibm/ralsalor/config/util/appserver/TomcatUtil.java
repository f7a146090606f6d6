package com.ibm.ralsalor.config.util.appserver;

import com.ibm.ralsalor.config.ant.appserver.AnalyticsAppServerTask.ConnectivityHelper;
import com.ibm.ralsalor.config.util.Messages;

import de.pdark.decentxml.XMLParser;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.MessageFormat;
import java.util.List;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Utility methods for Tomcat installation - statics
 *
 */
public class TomcatUtil {
	
	/** check on whether specified string is a valid install directory for Tomcat.
	 *  Do not use for checking whether an app server may be installed if none is installed yet.
	 * @param filename absolute path under consideration
	 * @return null if valid, an error message otherwise
	 */
	public static String isTomcatInstallationDirectory(String filename) {
		// Throws NullPointerException on null; only an empty string gets the missing-directory
		// message.
		if (filename.isEmpty()) {
			return MessageFormat.format(Messages.TomcatUtil_VE_directory_missing_FMT, "Apache Tomcat");
		}
		File file = new File(filename);
		if (!file.exists()) {
			return Messages.Directory_VE_directory_not_existent;
		}
		if (!file.isDirectory()) {
			return Messages.Directory_VE_directory_not_dir;
		}
		// The absolute-path check runs after the existence checks, so a relative path that exists
		// reports not-absolute.
		if (!file.isAbsolute()) {
			return Messages.Directory_VE_directory_not_absolute;
		}
		// The directory counts as a Tomcat installation only if conf/tomcat-users.xml exists
		// beneath it as a regular file.
		if (!new File(file, "conf/tomcat-users.xml").isFile()) {
			return MessageFormat.format(Messages.TomcatUtil_VE_directory_invalid_FMT, "Apache Tomcat");
		}
		return null;
	}

	/** check on whether specified string is a plausible install directory for Tomcat.
	 * @param filename absolute path under consideration (assume no environment variables are present)
	 * @return a bitmask of problem flags (1 and 2) for suspicious characters, or 0 if there is no claim of any error.
	 */
	public static int isPossibleTomcatInstallDir(String filename) {
		// Bit 1 and bit 2 may both be set; for example the path /a$b;c on Unix returns 3.
		int result = 0;
	
		// Backslash, double quote, backtick and colon are flagged only where the file separator is
		// a slash.
		if (File.separatorChar == '/' && filename.indexOf('\\') >= 0) {
			result |= 2;
		}
		if (File.separatorChar == '/' && (filename.indexOf('"') >= 0 || filename.indexOf('`') >= 0)) {
			result |= 1;
		}
		if (File.separatorChar == '/' && filename.indexOf(':') >= 0) {
			result |= 1;
		}
		if (filename.indexOf('$') >= 0) {
			result |= 1;
		}
		if (filename.indexOf(',') >= 0) {
			result |= 1;
		}
		if (filename.indexOf('*') >= 0) {
			result |= 2;
		}
		if (filename.indexOf(';') >= 0) {
			result |= 2;
		}
		return result;
	}

	/**
	 * Returns the protocol and port of the first HTTP/1.1 Connector found under Server > Service in
	 * the Tomcat conf/server.xml, on host localhost. If no matching connector is found, or parsing
	 * fails, returns null.
	 */
	public static Endpoint getEndpoint(File tomcatInstallDir) {
        // Find the protocol and port number
        File usersFile = new File(tomcatInstallDir, "conf/server.xml");
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(usersFile);
            Element root;

            // Walk through the XML file to find the Server > Service element
            root = doc.getDocumentElement();
            root.normalize();
            if ("Server".equals(root.getNodeName())) {
                NodeList rootChildren = root.getChildNodes();
                int rootChildrenCount = rootChildren.getLength();
                for (int i = 0; i < rootChildrenCount; i++) {
                    if (rootChildren.item(i) instanceof Element) {
                        Element service = (Element) rootChildren.item(i);
                        if ("Service".equals(service.getNodeName())) {

                            // Walk through children of service element
                            NodeList serviceChildren = service.getChildNodes();
                            int serviceChildrenCount = serviceChildren.getLength();
                            for (int j = 0; j < serviceChildrenCount; j++) {
                                if (serviceChildren.item(j) instanceof Element) {
                                    Element connector = (Element) serviceChildren.item(j);

                                    if ("Connector".equals(connector.getNodeName())) {
                                        // Found a Connector element.

                                        // If it is a HTTP/1.1 connector, then take the protocol and
                                        // port from it.

                                        String protocol = connector.getAttribute("protocol");
                                        String port = connector.getAttribute("port");
                                        String scheme = connector.getAttribute("scheme");

                                        // getAttribute returns an empty string, not null, for a
                                        // missing attribute, so the length check is what rejects a
                                        // connector without a port. A connector with no protocol
                                        // attribute is also skipped, because "" does not equal
                                        // "HTTP/1.1".
                                        if (protocol.equals("HTTP/1.1") && port.length() > 0) {
                                            // Returns at the first match, so later connectors and
                                            // services are never looked at.
                                            return new Endpoint(scheme.equals("https") ? "https" : "http", "localhost", port);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Parse and I/O errors only go to the stack trace.
            e.printStackTrace();
        }

        // Found nothing
        return null;
	}

	/*
    <tomcat-users>
      <role rolename="manager-gui"/>
      <user username="tomcat" password="tomcat" roles="manager-gui"/>
      <role rolename="manager-script"/>
      <user username="tcadmin" password="tcadmin" roles="manager-script"/>
      <user username="demo" password="demo" roles="manager" />
    </tomcat-users>
	 */
	/**
	 * Returns the name and the password of the first user with the manager-script role in the
	 * conf/tomcat-users.xml of the Tomcat installation, or null if there is none. A file that
	 * cannot be read or parsed throws an unchecked exception.
	 */
	public static String[] findManagerScriptCredentials(File tomcatInstallDir) {
		// Open the file into a DOM structure
		de.pdark.decentxml.Document document;
		try {
			// The file is fixed at conf/tomcat-users.xml under the installation directory.
			document = XMLParser.parse(new File(tomcatInstallDir, "conf/tomcat-users.xml"));
		} catch (IOException ioe) {
			throw new UncheckedIOException(ioe);
		}

		de.pdark.decentxml.Element element = document.getRootElement();
		if ("tomcat-users".equals(element.getName())){
			de.pdark.decentxml.Element e = element;
			List<de.pdark.decentxml.Element> children = e.getChildren("user");
			for (int i=0, n=children.size(); i < n; i++){
				de.pdark.decentxml.Element child = children.get(i);

				// Read the user's name, password and roles
				String name = child.getAttributeValue("username");
				// Both Tomcat's username attribute and the name attribute written by the
				// installer are accepted.
				if (name == null) name = child.getAttributeValue("name");
				String password = child.getAttributeValue("password");
				String roles = child.getAttributeValue("roles");
				// With no roles attribute, the name attribute is read as the role list.
				if (roles == null) roles = child.getAttributeValue("name");

				// Users with an empty name or password are skipped.
				if (name != null && name.length() > 0 && password != null && password.length() > 0 && roles != null){
					// Roles are split on commas only, so "a, manager-script" with a space does
					// not match.
					StringTokenizer tks = new StringTokenizer(roles, ",");
					while (tks.hasMoreTokens()){
						String tk = tks.nextToken();
						if ("manager-script".equals(tk)) {
							return new String[] { name, password };
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Whether the number is a TCP port number (1 to 65535).
	 */
	public static boolean isPortValid(int port) {
		return ConnectivityHelper.isPortValid(port);
	}

	/**
	 * Whether a program of this machine listens on the port already: a connection to it succeeds.
	 */
	public static boolean isPortInUse(int port) {
		return ConnectivityHelper.isPortInUse(port);
	}

	/**
	 * Whether the conf/server.xml of the Tomcat installation declares a Context at the console
	 * context root that belongs to another installation: its Environment entry named
	 * endpointJNDIName does not point at the service context root (a value ending with it). A
	 * console Context of the same installation is not counted, so the installation may be done
	 * again.
	 */
	public static boolean isConsoleContextRootDefined(String tomcatInstallDir, String consoleContextRoot,
			String serviceContextRoot, String endpointJNDIName) {
		de.pdark.decentxml.Document document;
		try {
			document = XMLParser.parse(new File(tomcatInstallDir, "conf/server.xml"));
		} catch (IOException ioe) {
			throw new UncheckedIOException(ioe);
		}
		String path = consoleContextRoot.equals("/") ? "" : consoleContextRoot;
		for (de.pdark.decentxml.Element service : document.getRootElement().getChildren("Service")) {
			for (de.pdark.decentxml.Element engine : service.getChildren("Engine")) {
				for (de.pdark.decentxml.Element host : engine.getChildren("Host")) {
					for (de.pdark.decentxml.Element context : host.getChildren("Context")) {
						if (path.equals(context.getAttributeValue("path"))) {
							for (de.pdark.decentxml.Element environment : context.getChildren("Environment")) {
								String value = environment.getAttributeValue("value");
								if (endpointJNDIName.equals(environment.getAttributeValue("name")) && value != null
										&& value.endsWith(serviceContextRoot)) {
									return false;
								}
							}
							return true;
						}
					}
				}
			}
		}
		return false;
	}
}
