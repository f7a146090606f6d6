package com.ibm.ralsalor.config.util.appserver;

import com.ibm.ralsalor.config.util.Messages;
import com.ibm.ralsalor.config.util.Util;
import com.ibm.ralsalor.config.util.database.DatabaseUtil;
import com.ibm.ralsalor.config.util.exec.ExecResult;
import com.ibm.ralsalor.config.util.osenv.OSEnvUtil;
import com.ibm.ralsalor.config.util.osenv.UnixUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URLClassLoader;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class consists exclusively of static utility methods related to
 * WebSphere Application Server Liberty profiles.
 */
public class WASLibertyUtil {

	/**
	 * Returns the directory that corresponds to the "wlp" directory in the newer/released liberty profile.
	 * If the input path denotes a liberty profile installation directory, then the "wlp" subdirectory does not exist.
	 * In that case, the input directory is returned. 
	 */
	public static File getLibertyProfileRootDir(File wasInstallDir) {
		// A "wlp" subdirectory marks an installation that wraps the Liberty root; without it the
		// given directory is taken to be the root itself.
		File wlp = new File(wasInstallDir, "wlp"); //$NON-NLS-1$
		if (wlp.isDirectory()) {
			return wlp;
		}
		return wasInstallDir;
	}
	
	
	/**
	 * Checks if the specified WAS Liberty server directory is a directory that
	 * contains a valid WAS Liberty Application Server instance.
	 * 
	 * @param filename the path of the directory to validate.
	 * @return <code>null</code> if the directory is valid, or a user-visible
	 * message describing why the directory is not a valid WAS Liberty directory.
	 */
	public static String isWASLibertyInstallationDirectory(String filename) {
		// Order matters: existence is checked before type, and type before absoluteness, so the
		// message names the first problem found.
		if (filename.isEmpty()) {
			return Messages.WASUtil_VE_directory_missing;
		}
		
		File file = new File(filename);
		
		if (!file.exists()) {
			return Messages.Directory_VE_directory_not_existent;
		}
		
		if (!file.isDirectory()) {
			return Messages.Directory_VE_directory_not_dir;
		}
		
		if (!file.isAbsolute()) {
			return Messages.Directory_VE_directory_not_absolute;
		}
		
		if (!WASUtil.hasWASLibertyProfile(file)) {
			return MessageFormat.format(Messages.WASLibertyUtil_directory_invalid_FMT, "WebSphere Application Server"); //$NON-NLS-1$			
		}
		
		return null;
	}

	/**
	 * Checks if the specified WAS Liberty installation directory
	 * contains characters that suggest that /install/bin/server or /install/bin/securityUtility
	 * might not work properly.
	 */
	public static String isPossibleWASLibertyInstallDir(File wasInstallDir) {
		File libertyRootDir = getLibertyProfileRootDir(wasInstallDir);
		
		// Read from the directory the caller gave, not from the resolved root;
		// getWASLibertyVersion resolves the root itself.
		String version = WASLibertyUtil.getWASLibertyVersion(wasInstallDir);		

		String wlpInstallDir = libertyRootDir.getPath();
		String wlpUserDir = null;

		// look for wlp/etc/server.env
		File wasLibertyServerEnvFile = new File(libertyRootDir, "etc/server.env"); //$NON-NLS-1$
		if (wasLibertyServerEnvFile.exists()) {
			// The user directory named in server.env takes precedence; the default "usr" below the
			// root is used only when that file is absent or names no directory.
			wlpUserDir = WASLibertyFindUserDir.findUserDir(wasLibertyServerEnvFile);
		}

		// The same user-directory lookup is repeated in getConfiguredServers,
		// hasFileSystemPermissions and isLibertyServerRunning; they must stay in step so every
		// method looks at the same servers directory.
		if (wlpUserDir == null) {
			wlpUserDir = new File(libertyRootDir, "usr").getPath(); //$NON-NLS-1$
		}

		// Bit flags: 1 marks install-directory characters that may stop the server command, 2
		// marks user-directory characters that stop it, and 4 marks user-directory characters that
		// may break securityUtility encode.
		int result = 0;

		// look for characters in the install directory that might cause errors with the command "wlp/bin/server"
		if ( (wlpInstallDir.indexOf('#') >= 0 || wlpInstallDir.indexOf('?') >= 0) ||
			 (File.separatorChar == '/' && wlpInstallDir.indexOf(':') >= 0) ||
			 (wlpInstallDir.indexOf('=') >= 0) ||
			 (File.separatorChar == '/' && wlpInstallDir.indexOf('\\') >= 0)  ){
			result |= 1;
		}

		// look for characters in the user directory that will cause errors with the command "wlp/bin/server"
		if (wlpUserDir.indexOf(',') >= 0) {
			result |= 2;
		}
		
		
		// look for characters in the user directory that might cause errors with the command "wlp/bin/securityUtility encode"
		if (wlpUserDir.indexOf('#') >= 0 || wlpUserDir.indexOf('?') >= 0) {
			result |= 4;
		}
		
		// characters in the user directory that are a problem with version 8.5.5.3
		if ( "8.5.5.3".equals(version) &&
				( (wlpUserDir.indexOf(' ') >= 0) ||
				  wlpUserDir.indexOf('\"') >= 0 ||
				  wlpUserDir.indexOf('%') >= 0 ||
				  wlpUserDir.indexOf('<') >= 0 ||
				  wlpUserDir.indexOf('>') >= 0 ||
				  wlpUserDir.indexOf('[') >= 0 ||
				  wlpUserDir.indexOf(']') >= 0 ||
				  wlpUserDir.indexOf('^') >= 0 ||
				  wlpUserDir.indexOf('`') >= 0 ||
				  wlpUserDir.indexOf('{') >= 0 ||
				  wlpUserDir.indexOf('|') >= 0 ||
				  wlpUserDir.indexOf('}') >= 0 ) ) {
			result |= 4;
		}

		// '%' in the user directory may be misinterpreted by the unix script ${wlp.install.dir}/bin/server.
		if (wlpUserDir.indexOf('%') >= 0) {
			result |= 4;
		}
		
		// '*' in the user directory is not supported.
		if (wlpUserDir.indexOf('*') >= 0) {
			result |= 4;
		}
		
			   
		// If we're going to raise an error, lets do it for the first item only.
		if ((result & 1) != 0) {
			return MessageFormat.format(Messages.WASLibertyUtil_VW_install_directory_has_invalid_chars_may_not_start_FMT, "WebSphere Application Server", wlpInstallDir); //$NON-NLS-1$
		}
		if ((result & 2) != 0) {
			return MessageFormat.format(Messages.WASLibertyUtil_VW_user_directory_has_invalid_chars_may_not_start_FMT, "WebSphere Application Server", wlpUserDir); //$NON-NLS-1$
		}
		if ((result & 4) != 0) {
			return MessageFormat.format(Messages.WASLibertyUtil_VW_user_directory_has_invalid_chars_may_not_work_FMT, "IBM MobileFirst Platform", "WebSphere Application Server", wlpUserDir); //$NON-NLS-1$		
		}

		return null;
	}

	
	/**
	 * Gets the names of the servers configured in the Liberty profile.  
	 */
	public static String[] getConfiguredServers(File wasInstallDir) {
		File libertyRootDir = getLibertyProfileRootDir(wasInstallDir);
		
		String wasLibertyUserDir = null;

		// look for wlp/etc/server.env
		File wasLibertyServerEnvFile = new File(libertyRootDir, "etc/server.env"); //$NON-NLS-1$
		if (wasLibertyServerEnvFile.exists()) {
			wasLibertyUserDir = WASLibertyFindUserDir.findUserDir(wasLibertyServerEnvFile);
		}
		
		if (wasLibertyUserDir == null) {
			wasLibertyUserDir = new File(libertyRootDir, "usr").getPath(); //$NON-NLS-1$
		}
		
		File serversDir = new File(wasLibertyUserDir, "servers"); //$NON-NLS-1$
		if (serversDir.exists() && serversDir.isDirectory()) {
			// Only subdirectories holding a regular server.xml count as servers; other entries in
			// servers are skipped.
			String[] servers = serversDir.list(new FilenameFilter() {
				
				@Override
				public boolean accept(File dir, String name) {
					File serverDir =  new File(dir, name);
					
					File configurationFile = new File(serverDir, "server.xml"); //$NON-NLS-1$
					
					return (configurationFile.exists() && configurationFile.isFile());
				}
			});
			// Sorted with the default locale's Collator, so the order follows the user's language
			// rather than plain character codes.
			Arrays.sort(servers, Collator.getInstance());			
			return servers;
		}
		// A missing servers directory yields an empty array, never null.
		return new String[0];
	}
	
	/**
	 * Checks if the specified name is the name of a Liberty server.
	 * 
	 * @param name the name of a server.
	 * @param wasLibertyInstallDir the Liberty installation directory.
	 * 
	 * @return <code>true</code> if the specified name is the name of
	 * a Liberty server, <code>false</code> otherwise.
	 */
	public static boolean isWASLibertyServerName(String name,
			String wasLibertyInstallDir) {
		
		String[] serverNames = getConfiguredServers(new File(wasLibertyInstallDir));
		for (String serverName : serverNames) {
			// Comparison is exact and case-sensitive against the configured names, each call
			// rescanning the servers directory.
			if (name.equals(serverName)) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Returns true if the specified Liberty version is greater that or equal than the reference version.
	 * The version numbers in this method are always dot-separated lists of integers. 
	 * The numbers will be compared component by component: if one component is bigger, then the total is bigger.
	 * 
	 * <table border="1">
	 * <tr><th>version</th><th>reference version</th><th>result</th><th>comment</th></tr>
	 * <tr><td>8.5.5.3</td><td>8.0.0.3</td><td>true</td><td>yes, it is greater or equal</td></tr>
	 * <tr><td>13</td><td>12.0</td><td>true</td><td>yes, it is greater or equal</td></tr>
	 * <tr><td>8.0.0.3</td><td>8.0.0.3</td><td>true</td><td>yes, it is equal</td></tr>
	 * <tr><td>8.0.0</td><td>8.0.0.3</td><td>false</td><td>second part</td></tr>
	 * <tr><td>8.0.0.3.1</td><td>8.0.0.3.1.0</td><td>false</td><td>length difference, but second part would be smaller</td></tr>
	 * </table>
	 * 
	 * @param version the version string of a Liberty server.
	 * @param referenceVersion the reference version.
	 * 
	 * @return true if the Liberty version is bigger than or equal to the reference version.
	 * False if a component is smaller, or no number could be parsed.
	 */
	public static boolean isVersionGreaterThanOrEqual(String version, String referenceVersion) {
		String[] versionTokens = version.split("\\."); //$NON-NLS-1$
		String[] referenceVersionTokens = referenceVersion.split("\\."); //$NON-NLS-1$
		
		if (versionTokens.length == referenceVersionTokens.length && version.equals(referenceVersion)) {
			// the fast case
			return true;
		}
		
		// The common prefix of the two token lists is compared first; without a difference there,
		// the longer list counts as greater, so "8.5.5.9" against "8.5.5" gives true and "8.5"
		// against "8.5.0" gives false.
		for (int i = 0; i < Math.min(versionTokens.length, referenceVersionTokens.length); i++) {
			try {
				if (Integer.parseInt(versionTokens[i]) > Integer.parseInt(referenceVersionTokens[i])) {
					return true;
				} else if (Integer.parseInt(versionTokens[i]) < Integer.parseInt(referenceVersionTokens[i])) {
					return false;
				}
				// Otherwise continue to the next number.
			}
			catch(NumberFormatException nfe) {
				// A token that is not an integer, such as "8.5.beta" against "8.5.5", ends the
				// comparison with false rather than skipping that token.
				return false;
			}
		}

		return versionTokens.length >= referenceVersionTokens.length;
		
	}


	/**
	 * Must the Update Application part of the patch be executed by an administrator with file system privileges?
	 * 
	 * @param wasInstallDir the Liberty installation directory.
	 * @param server the name of a server.
	 * 
	 * @return false if the update application part of the patch must be executed by an
	 *         administrator with file system privileges.
	 */
	public static boolean hasFileSystemPermissions(File wasInstallDir, String server) {
		File libertyRootDir = getLibertyProfileRootDir(wasInstallDir);

		String wasLibertyUserDir = null;

		File wasLibertyServerEnvFile = new File(libertyRootDir,
				"etc/server.env"); //$NON-NLS-1$
		if (wasLibertyServerEnvFile.exists()) {
			wasLibertyUserDir = WASLibertyFindUserDir
					.findUserDir(wasLibertyServerEnvFile);
		}

		if (wasLibertyUserDir == null) {
			wasLibertyUserDir = new File(libertyRootDir, "usr").getPath(); //$NON-NLS-1$
		}
		
		File serverDir = new File(wasLibertyUserDir, "servers/" + server); //$NON-NLS-1$
		// A missing, non-directory or read-only server directory means the caller lacks the
		// permissions, so false is returned at once.
		if (!serverDir.exists() || !serverDir.isDirectory() || !serverDir.canWrite()) {
			return false;
		}
		File appsDir = new File(serverDir, "apps"); //$NON-NLS-1$
		
		// When apps does not exist yet it would be created inside the server directory, so write
		// access to the server directory is what counts.
		if (appsDir.exists()) {
			if (!appsDir.isDirectory() || !appsDir.canWrite()) {
				return false;
			}
		} else {
			if (!serverDir.canWrite()) {
				return false;
			}
		}

		File sharedDir = new File(wasLibertyUserDir, "shared"); //$NON-NLS-1$
		
		File resourcesDir = new File(sharedDir, "resources"); //$NON-NLS-1$

		// The nearest existing directory on the path usr/shared/resources decides: resources if
		// present, otherwise shared, otherwise the user directory itself, since missing ones would
		// be created in it.
		if (resourcesDir.exists()) {
			if (!resourcesDir.isDirectory() || !resourcesDir.canWrite()) {
				return false;
			}
		} else if (sharedDir.exists()) {
			if (!sharedDir.isDirectory() || !sharedDir.canWrite()) {
				return false;
			}
		} else {
			if (!new File(wasLibertyUserDir).canWrite()) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Get the endpoint of the WAS server.
	 * 
	 * @param serverDir the directory of the server.
	 * @return the endpoint of the server, or <code>null</code>
	 * if no http endpoint is configured for the server.
	 */
	public static Endpoint getEndpoint(File serverDir, boolean onlyHttps) {
		File serverFile = new File(serverDir, "server.xml"); //$NON-NLS-1$
		
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(serverFile);
			
			Element root = doc.getDocumentElement();
			root.normalize();
			
			boolean haveHttpEndpointElement = false;
			if ( "server".equals(root.getNodeName()) ) { //$NON-NLS-1$
				Element server = root;

				// -1 means no usable port was found yet; only positive parsed values replace it.
				int httpPort = -1;
				int httpsPort = -1;

				NodeList serverChildren = server.getChildNodes();
				int serverChildrenCount = serverChildren.getLength();
				for (int i = 0; i < serverChildrenCount; i++) {
					Node serverChild = serverChildren.item(i);
					if (serverChild instanceof Element && "httpEndpoint".equals(serverChild.getNodeName())) { //$NON-NLS-1$
						Element httpEndpoint = (Element) serverChild;
						// The first endpoint giving a positive port wins for each protocol; later
						// httpEndpoint elements cannot override it.
						if (httpPort == -1 && ! onlyHttps) {
							String portString = httpEndpoint.getAttribute("httpPort"); //$NON-NLS-1$
							if (portString != null) {
								try {
									int port = Integer.parseInt(portString);
									if (port > 0) {
										httpPort = port;
									}
								}
								catch(NumberFormatException nfe) {
									//tough luck, use default value.
								}
							}
						}

						if (httpsPort == -1) {
							String portString = httpEndpoint.getAttribute("httpsPort"); //$NON-NLS-1$
							if (portString != null) {
								try {
									int port = Integer.parseInt(portString);
									if (port > 0) {
										httpsPort = port;
									}
								}
								catch(NumberFormatException nfe) {
									//tough luck, use default value.
								}
							}
						}

						// maybe there are more http endpoint configurations?
					}
				}            	
				
				// HTTP is preferred over HTTPS when both are configured; with onlyHttps the HTTP
				// port stays -1, so only HTTPS can be returned.
				if (httpPort != -1) {
					return new Endpoint("http", "localhost", httpPort); //$NON-NLS-1$ //$NON-NLS-2$
				}
				else if (httpsPort != -1) {
					return new Endpoint("https", "localhost", httpsPort); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
			
			if (haveHttpEndpointElement || onlyHttps) {
				// no usable endpoint details
				return null;
			} else {
	            // Without onlyHttps, a server.xml naming no port falls back to localhost port
	            // 9080.
	            return new Endpoint("http", "localhost", 9080); //$NON-NLS-1$ //$NON-NLS-2$				
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any parse or read failure, including a missing server.xml, gives null, the same as
			// having no endpoint.
			return null;
		}
	}
	
	/**
	 * Checks if the specified Liberty server is running.
	 * 
	 * @param libertyRootDir the Liberty root directory 
	 * (containing <tt>bin</tt>, <tt>usr</tt>, etc).
	 * @param serverName the name of the Liberty server.
	 * @return <code>false</code> if the server is definitely not running;
	 * <code>true</code> otherwise.
	 */
	public static boolean isLibertyServerRunning(File libertyRootDir, String serverName) {

		File wasLibertyServerEnvFile = new File(libertyRootDir,
				"etc/server.env"); //$NON-NLS-1$
		String wasLibertyUserDir = null;
		if (wasLibertyServerEnvFile.exists()) {
			wasLibertyUserDir = WASLibertyFindUserDir
					.findUserDir(wasLibertyServerEnvFile);
		}

		if (wasLibertyUserDir == null) {
			wasLibertyUserDir = new File(libertyRootDir, "usr").getPath(); //$NON-NLS-1$
		}

		File serverDir = new File(wasLibertyUserDir, "servers/" + serverName); //$NON-NLS-1$

		if (!serverDir.exists()) {
			// the server directory does not exist: the server definitely is
			// not running
			return false;
		}

		//TODO: we should really ask the server to tell us if it is started.
		//there may be a chance to listen on the unix socket   
		File sCommandFile = new File(serverDir, "workarea/.sCommand"); //$NON-NLS-1$
		// Without the .sCommand file in the workarea the server is reported as stopped, without
		// probing any port.
		if (!sCommandFile.exists()) {
			//Server not running.
			return false;
		}
		

		// When no endpoint can be determined the port probe is skipped and the decision moves on
		// to the pid check.
		Endpoint endpoint = getEndpoint(serverDir, false);
		if (endpoint != null) {
			// GIVEN THE CONFIGURATION, the server could be running

			// FASTEST check: connect and see if there is a reply
			String port = endpoint.getPort();

			String localhost_IPv4 = "127.0.0.1"; //$NON-NLS-1$
			String localhost_IPv6 = "::1"; //$NON-NLS-1$

			// Both the IPv4 and IPv6 loopback addresses are tried; only when neither accepts a
			// connection is the server known to be stopped.
			if (!Util.isConnectableHostAndPort(localhost_IPv4, port) && !Util.isConnectableHostAndPort(localhost_IPv6, port)) {
				// Nothing answers on the configured port.
				return false;
			}
		}

		/*
		 * Somewhat slow check: is there a pid file that points to an existing process?
		 * IF ALL of the following things happen, then the server might be running:
		 * 1. wlp/usr/servers/.pid/<server name>.pid exists
		 * 2. Contents of the file looks like numbers.
		 * 3. ps -p [contents of the file] does not come back with exit code 1.
		 */
		if (File.separatorChar != '\\') {
			File pidFile = new File(wasLibertyUserDir, "servers/.pid/" //$NON-NLS-1$
					+ serverName + ".pid"); //$NON-NLS-1$
			// The pid check runs only where the path separator is not '\\', because it relies on
			// the Unix "ps" command.
			if (pidFile.exists()) {
				// file exists, try to read its content
				final String encoding = "windows-1252"; //$NON-NLS-1$
				
				// A read failure leaves this list empty, which is then treated like an unusable
				// pid file rather than an error.
				ArrayList<String> lines = new ArrayList<String>();
				try {
					BufferedInputStream instream = new BufferedInputStream(new FileInputStream(pidFile));
					BufferedReader in = new BufferedReader(new InputStreamReader(instream, encoding));
					try {
						for (;;) {
							String line = in.readLine();
							if (line == null) {
								break;
							}
							lines.add(line);
						}
					} finally {
						in.close();
						instream.close();
					}
				} catch (IOException e) {
					//ignored.
					//Here were we trying to be nice to the server
					//and have one less reason to refuse to work.
				}

				// Only a file of exactly one line is considered; empty or multi-line content
				// leaves the answer at "may be running".
				if (lines.size() == 1) {
					// The file contains one line 
					String pid = lines.get(0);
					
					// It may be a PID if it is a positive number.
					boolean valid;
					try {
						// Only positive numbers are passed to ps, so text from the file never
						// reaches the command line as anything but a number.
						valid = Long.parseLong(pid) > 0;
					}
					catch (NumberFormatException nfe) {
						valid = false;
					}

					if (valid) {
						// it may be a pid number, use "ps -p pid" 	to decide if it runs here.
						int exitCode = UnixUtil.getCommandExitCode(new String[] {"ps", "-p", pid});					 //$NON-NLS-1$ //$NON-NLS-2$
						// Only exit code 1 from "ps -p" is taken as proof that no such process
						// exists; any other code keeps the server possibly running.
						if (exitCode == 1) {
							// the PID does not refer to a running process
							return false;
						}
						// the PID may refer to a running process
					}
				}
			}
			// the PID file does not exist, or could indicate that
			// the server is running
			// -> continue with the assumption that the server is running
		}

		// Well, we can't exclude it.
		return true;
	}
	

	/**
	 * Is there a ldapRegistry declared in the WAS Liberty configuration?
	 * 
	 * @param serverDir is the directory that corresponds to the selected server of the server USER AREA. 
	 * @return <code>true</code> if the server.xml contains a ldapRegistry declaration.
	 * <code>false</code> if the server.xml cannot be read, or the server.xml does not contain a ldapRegistry declaration.
	 */
	public static boolean isLDAPRegistryDeclared(File serverDir) {
		File serverFile = new File(serverDir, "server.xml"); //$NON-NLS-1$
		
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(serverFile);
			
			Element root = doc.getDocumentElement();
			root.normalize();
			
			if ( "server".equals(root.getNodeName()) ) { //$NON-NLS-1$
				Element server = root;

				NodeList serverChildren = server.getChildNodes();
				int serverChildrenCount = serverChildren.getLength();
				for (int i = 0; i < serverChildrenCount; i++) {
					Node serverChild = serverChildren.item(i);
					// Only direct children of the server element are inspected; an ldapRegistry
					// inside an included file is not seen.
					if (serverChild instanceof Element && "ldapRegistry".equals(serverChild.getNodeName())) { //$NON-NLS-1$
						// yes, we have a ldapRegistry declared
						return true;
					}
				}
				
				// No, no ldapRegistry
				return false;
			} else {
				// The root element is not a server element.
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On exception thrown, the answer cannot be true
			return false;
		}
	}
	
	/**
	 * Returns the name of the one file in the Liberty lib directory that appears to match "jarBaseName".
	 * 
	 * @param wasInstallDir the Liberty installation directory.
	 * @param jarBaseName the start of the jar file name.
	 * @param withWildcards whether a single match is returned as a wildcard pattern.
	 * @return file name without path.
	 */

	public static String getLibJarFileName(File wasInstallDir, final String jarBaseName, boolean withWildcards) {
		File libertyRootDir = getLibertyProfileRootDir(wasInstallDir);

		File libDir = new File(libertyRootDir, "lib"); //$NON-NLS-1$
		
		// All the files that start like the expected one.
		final String filterName = jarBaseName;
		File[] files = libDir.listFiles(new FileFilter() {
			@Override
			public boolean accept(File f) {
				// Matches by name prefix only, so every file in lib starting with jarBaseName
				// counts.
				return f.getName().startsWith(filterName); 
			}
		});
		
		// none of that sort
		if (files.length == 0) {
			return null;
		}
		
		// just return one of them.
		if (!withWildcards) {
			// The order returned by listFiles is not defined, so with several matches any one of
			// them may be returned.
			return files[0].getName();
		}
		
		// if more than 1, just pick the first of many
		if (files.length > 1) {
			return files[0].getName();
		}
		
		// we have a single file. We want to use jarBaseName_*.jar
		return jarBaseName + "_*.jar"; //$NON-NLS-1$
	}


	/**
	 * Returns the version of the WAS Liberty installation. TODO: It would be
	 * better to actually call wlp/bin/versionInfo.bat, however the output is
	 * localized. We take a somewhat non-optimal way and get the version from
	 * the common properties file.
	 * 
	 * @param wasInstallDir is the directory from the GUI. 
	 * @return the version of the WAS Liberty installation, or
	 * <code>null</code> if an error occurred while retrieving
	 * the version.
	 */
	public static String getWASLibertyVersion(File wasInstallDir) {
		// A null directory gives null immediately; an unreadable properties file also gives null
		// because the key is then absent.
		if (wasInstallDir == null) {
			return null;
		}
		
		File libertyRootDir = getLibertyProfileRootDir(wasInstallDir);		

		Properties props = new Properties();
		try {
			InputStream istream = new BufferedInputStream(new FileInputStream(new File(libertyRootDir, "lib/versions/WebSphereApplicationServer.properties"))); //$NON-NLS-1$
			try {
				props.load(istream);
			} finally {
				istream.close();
			}
		} catch (IOException e) {
			// we were not able to read the version properties
		}
		String version = props.getProperty("com.ibm.websphere.productVersion"); //$NON-NLS-1$
		return version;
	}

	/**
	 * Finds the names of all the application configured by the server.xml the
	 * uses a specified war file.
	 * 
	 * @param serverDir
	 *            is the directory that corresponds to the selected server of
	 *            the server USER AREA.
	 * @param warFile
	 *            is a war file expected to be found in the server.xml
	 * @param excludeApp
	 *            is an application name that should not be returned in the
	 *            result.
	 * @return the names of all the application configured by the server.xml the
	 *         uses the specified war file.
	 */
	public static String[] getOtherApplicationUsing(File serverDir,
			String warFile, String excludeApp) {
		File serverFile = new File(serverDir, "server.xml"); //$NON-NLS-1$

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		Vector<String> result = new Vector<String>();
		try {
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(serverFile);

			Element root = doc.getDocumentElement();

			if ("server".equals(root.getNodeName())) { //$NON-NLS-1$
				Element server = root;

				NodeList serverChildren = server.getChildNodes();
				int serverChildrenCount = serverChildren.getLength();
				for (int i = 0; i < serverChildrenCount; i++) {
					Node serverChild = serverChildren.item(i);
					if (serverChild instanceof Element
							&& "application".equals(serverChild.getNodeName())) { //$NON-NLS-1$
						Element application = (Element) serverChild;
						String usedWar = application.getAttribute("location"); //$NON-NLS-1$
						// Matches only when the location attribute equals warFile exactly as
						// written in server.xml; relative and absolute forms of the same file
						// differ.
						if (warFile.equals(usedWar)) {
							String appName = application.getAttribute("name"); //$NON-NLS-1$
							// Applications named like excludeApp are left out, so the caller's own
							// application is not reported as another user of the war.
							if (appName != null && !appName.equals(excludeApp)) {
								result.add(appName);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Parse failures are printed and yield whatever was collected so far, usually an empty
		// array.
		return result.toArray(new String[0]);
	}

	/**
	 * Retrieves the names of the existing RalsaLor features in the specified
	 * server.xml-like file.
	 * 
	 * @param serverFile
	 *            the server.xml-like file.
	 * @return an unmodifiable set containing the names of the existing
	 *         RalsaLor in the specified file.
	 */
	public static Set<String> getExistingRalsalorFeatures(File serverFile) {

		// Insertion order is kept and duplicate feature names collapse to one entry.
		Set<String> existingFeatures = new LinkedHashSet<String>();
		
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(serverFile);

			Element root = doc.getDocumentElement();
			root.normalize();

			if ("server".equals(root.getNodeName())) { //$NON-NLS-1$
				Element server = root;

				NodeList serverChildren = server.getChildNodes();
				int serverChildrenCount = serverChildren.getLength();
				for (int i = 0; i < serverChildrenCount; i++) {
					Node serverChild = serverChildren.item(i);
					if (serverChild instanceof Element
							&& "featureManager".equals(serverChild.getNodeName())) { //$NON-NLS-1$

						Element featureManager = (Element) serverChild;
						NodeList featureManagerChildren = featureManager.getChildNodes();
						int featureManagerChildrenCount = featureManagerChildren.getLength();
						for (int j = 0; j < featureManagerChildrenCount; j++) {
							Node featureManagerChild = featureManagerChildren.item(j);
							if (featureManagerChild instanceof Element
									&& "feature".equals(featureManagerChild.getNodeName())) { //$NON-NLS-1$
								 String featureName = ((Element) featureManagerChild).getTextContent();
								 existingFeatures.add(featureName);
							}
						}

						// Only the first featureManager element is read; later ones are ignored.
						break;
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return Collections.unmodifiableSet(existingFeatures);
	}

	public static String getApplicationMonitorUpdateTriggerValue(File serverDir) {
		File serverFile = new File(serverDir, "server.xml"); //$NON-NLS-1$

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		String updateTriggerValue = null;
		try {
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(serverFile);

			Element root = doc.getDocumentElement();
			root.normalize();

			if ("server".equals(root.getNodeName())) { //$NON-NLS-1$
				Element server = root;

				NodeList serverChildren = server.getChildNodes();
				int serverChildrenCount = serverChildren.getLength();
				for (int i = 0; i < serverChildrenCount; i++) {
					Node serverChild = serverChildren.item(i);
					if (serverChild instanceof Element
							&& "applicationMonitor".equals(serverChild.getNodeName())) { //$NON-NLS-1$
						
						Element applicationMonitor = (Element) serverChild;
						String updateTriggerString = applicationMonitor.getAttribute("updateTrigger"); //$NON-NLS-1$
						// A missing attribute is treated as "polled"; when several
						// applicationMonitor elements exist, the last one wins.
						if (updateTriggerString == null || updateTriggerString.isEmpty()) {
							updateTriggerString = "polled"; //$NON-NLS-1$
						}
						updateTriggerValue = updateTriggerString;
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// No applicationMonitor element, or an unreadable server.xml, also gives "polled".
		if (updateTriggerValue == null) {
			updateTriggerValue = "polled";
		}

		return updateTriggerValue;
	}

	
	
	public static final String NO_ENCODING="none"; //$NON-NLS-1$
	public static final String XOR_ENCODING="xor"; //$NON-NLS-1$
	public static final String AES_ENCODING="aes"; //$NON-NLS-1$

	/**
	 * Returns the encoded version of the password.
	 * 
	 * @param password the clear text password to be encoded.
	 * @param algorithm the encoding method to use. One of "xor", "aes". If the algorithm is "none", the method returns the input.
	 * @param aesKey the key passed to securityUtility for the aes algorithm, or <code>null</code>.
	 * 
	 * @return returns the encoded version of the password.
	 */
	public static String encodePassword(File wasInstallDir, String password,
			String algorithm, String aesKey) throws Exception {
		
		// "none" returns the password unchanged and "xor" is encoded in process; only other
		// algorithms start the external securityUtility.
		if (NO_ENCODING.equals(algorithm)) {
			return password;
		}
		if (XOR_ENCODING.equals(algorithm)) {
			return encodePasswordWithDirectJavaCall(wasInstallDir,
					password, algorithm);
		}

		File libertyRootDir = getLibertyProfileRootDir(wasInstallDir);
		String binDir = "/bin"; //$NON-NLS-1$
		String windowsName = "securityUtility.bat"; //$NON-NLS-1$
		String unixName = "securityUtility"; //$NON-NLS-1$
		String encodeCommand = "encode"; //$NON-NLS-1$
		String encodingSpec = "--encoding=" + algorithm; //$NON-NLS-1$
		
		String version = WASLibertyUtil.getWASLibertyVersion(wasInstallDir);

		// The script name depends on the platform: securityUtility.bat where the separator is
		// '\\', securityUtility elsewhere.
		File securityUtility = new File(libertyRootDir + binDir, File.separatorChar=='\\' ? windowsName : unixName);
		if (!securityUtility.exists()) {
			// cannot find the Liberty configuration utility
			throw new FileNotFoundException(securityUtility.getAbsolutePath());
		}
		
		if (!securityUtility.canExecute()) {
			// cannot run the utility
			throw new Exception(MessageFormat.format(Messages.WASLibertyUtil_Cannot_run_File_FMT, securityUtility.getAbsolutePath()));
		}
		
		// <liberty root>/bin/securityUtility encode --encoding=<algorithm> password
		String[] invocations = new String[] {securityUtility.getAbsolutePath(), encodeCommand, encodingSpec, password};
		
		// The key option is added only for aes with a non-null key; otherwise the utility applies
		// its own default key.
		if (aesKey != null && AES_ENCODING.equals(algorithm)) {
			invocations = new String[] {securityUtility.getAbsolutePath(), encodeCommand, encodingSpec, "--key=" + aesKey, password}; //$NON-NLS-1$
		}
		
		// 8.5.0 versions take no encoding option, so the command line is rebuilt without it, and
		// aes is rejected there.
		if (version != null && version.startsWith("8.5.0")) { //$NON-NLS-1$
			// 8.5.0 is invoked without the encoding option and cannot encode with aes
			invocations = new String[] {securityUtility.getAbsolutePath(), encodeCommand, password};
			if (AES_ENCODING.equals(algorithm)) {
				throw new IllegalArgumentException(MessageFormat.format(Messages.WASLibertyUtil_AES_NotSupportedon850_FMT, version));
			}
		}

		// The utility runs with the Liberty bin directory as its working directory.
		ExecResult result = OSEnvUtil.getInvocationResult(OSEnvUtil.protectInvocation(invocations), null, new File(libertyRootDir, binDir), null);
		
		// Any text on the error stream counts as failure even if output was also produced; only
		// its first line becomes the message.
		if (result.error != null && ! result.error.equals("")) { //$NON-NLS-1$
			// report the first line of the error output
			BufferedReader reader = new BufferedReader(new StringReader(result.error));
			throw new Exception(reader.readLine());
		} else if (result.exception != null) {
			throw result.exception;
		} else {
			String encodedPassword;
			// Surrounding whitespace, including the trailing newline, is removed from the tool's
			// output.
			encodedPassword = result.output.trim();
			return encodedPassword;
		}

	}
	
	public static String encodePasswordWithDirectJavaCall(
			File wasInstallDir, String password, String algorithm) throws Exception {
		// Wildcards are off, so an actual jar file name is returned for building the class path.
		String jarFileName = getLibJarFileName(wasInstallDir, "com.ibm.ws.crypto.passwordutil", false); //$NON-NLS-1$
		
		File jarFile = new File(new File(getLibertyProfileRootDir(wasInstallDir), "lib"), jarFileName); //$NON-NLS-1$
		URLClassLoader loader;
		Class<?> passwordUtil;

		// The PasswordUtil class is loaded from the Liberty jar in its own class loader, so it is
		// not needed on this program's class path.
		loader = DatabaseUtil.createClassLoader(new File[] {jarFile});
		passwordUtil = loader.loadClass("com.ibm.websphere.crypto.PasswordUtil"); //$NON-NLS-1$

		if (passwordUtil == null) {
			throw new Exception(MessageFormat.format(Messages.WASLibertyUtil_PasswordUtil_Not_Found_FMT, jarFile.getAbsolutePath()));
		}
	
		Method m = passwordUtil.getMethod("encode", new Class[] { String.class, String.class }); //$NON-NLS-1$
		// encode must be static because it is invoked with a null target.
		if (m != null && (m.getModifiers() & Modifier.STATIC) != 0) {
			return (String)m.invoke(null, new Object[] {password, algorithm} );
		}
		else {
			throw new Exception(Messages.WASLibertyUtil_EncodeMethodNotFound);
		}
	}


}
