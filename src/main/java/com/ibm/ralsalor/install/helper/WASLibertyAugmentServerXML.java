package com.ibm.ralsalor.install.helper;

import de.pdark.decentxml.Attribute;
import de.pdark.decentxml.Comment;
import de.pdark.decentxml.Document;
import de.pdark.decentxml.Element;
import de.pdark.decentxml.Node;
import de.pdark.decentxml.Text;
import de.pdark.decentxml.XMLParser;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class WASLibertyAugmentServerXML {

	private static final String INDENT = "    ";
	
	private static final String BEGIN_FEATURES_COMMENT 
		= " Begin of features added by IBM Ralsalor installer. ";
	private static final String END_FEATURES_COMMENT
		= " End of features added by IBM Ralsalor installer. ";
	private static final String BEGIN_FEATURES_RALSALOR_COMMENT_FMT
		= " Begin of features added by IBM Ralsalor <configureApplicationServer> ant task for context root ''/{0}''. ";
	private static final String END_FEATURES_RALSALOR_COMMENT_FMT
		= " End of features added by IBM Ralsalor <configureApplicationServer> ant task for context root ''/{0}''. ";
	// Used to recognize the feature blocks created by any installation.
	private static final String BEGIN_FEATURES_COMMENT_START 
	= " Begin of features added by IBM Ralsalor ";
	private static final String END_FEATURES_COMMENT_START
	= " End of features added by IBM Ralsalor ";
	
	private static final String TCPOPTIONS_COMMENT 
		= " Option soReuseAddr added by IBM Ralsalor installer. ";
	private static final String TCPOPTIONS_RALSALOR_COMMENT_FMT
		= " Option soReuseAddr added by IBM Ralsalor <configureApplicationServer> ant task for context root ''/{0}''. ";
	// Used to recognize the option comments created by any installation.
	private static final String TCPOPTIONS_COMMENT_START
		= " Option soReuseAddr added by IBM Ralsalor";
	
	private static final String BEGIN_COMMENT 
		= " Begin of configuration added by IBM Ralsalor installer. ";
	private static final String END_COMMENT
		= " End of configuration added by IBM Ralsalor installer. ";
	private static final String BEGIN_RALSALOR_COMMENT_FMT
		= " Begin of configuration added by IBM Ralsalor <configureApplicationServer> ant task for context root ''/{0}''. ";
	private static final String END_RALSALOR_COMMENT_FMT
		= " End of configuration added by IBM Ralsalor <configureApplicationServer> ant task for context root ''/{0}''. ";
	
	public static void main(String[] args) {
		
		/* command line args:
		 
		 [filename] -o[operation] -a[appgroup]
		 and other options defined by -a[appgroup]
		 
		 -oinstall -aappcenter
		 -[serverDescription]
		 -[appcenterDescription]
		 -[appcenterConsoleWar]
		 -[appcenterConsoleContext]
		 -[appcenterConsoleDescription]
		 -[appcenterServicesWar]
		 -[appcenterServicesContext]
		 -[appcenterServicesDescription]
		 -[derbyLibraryJar]
		 -[passwordutilJar]
		 -[appcenterDBType]
		 -[appcenterDBDriverClass]
		 -[appcenterDBHost]
		 -[appcenterDBPort]
		 -[appcenterDBURL]
		 -[appcenterUserName]
		 -[appcenterUserPassword] - passed through Util.clear
		 -[appcenterDBName]
		 -[appcenterSchema]
		 -[appcenterJNDIName]
		 -[appcenterAuthAdminUserName]
		 -[appcenterAuthAdminPassword] - passed through Util.clear
		 -[appcenterAuthSecurityRole]
		 -[appcenterAuthGroup]
		 -[appcenterServicesEndpointDescription]
		 -[appcenterServicesEndpointJNDIName]
		 -[appcenterServicesEndpointJNDIValue]
		 -[appcenterAndroidAaptDirDescription]
		 -[appcenterAndroidAaptDirJNDIName]
		 -[appcenterAndroidAaptDirJNDIValue]
		 -[appcenterProxyProtocolDescription]
		 -[appcenterProxyProtocolJNDIName]
		 -[appcenterProxyProtocolJNDIValue]
		 -[appcenterProxyHostDescription]
		 -[appcenterProxyHostJNDIName]
		 -[appcenterProxyHostJNDIValue]
		 -[appcenterProxyPortDescription]
		 -[appcenterProxyPortJNDIName]
		 -[appcenterProxyPortJNDIValue]
		
		 OR -oinstall -aralsalor
		 -[#0  ralsalorId]
		 -[#1  ralsalorLibSubdir]
		 -[#2  ralsalorJNDIPrefix]
		 -[#3  ralsalorWar]
		 -[#4  ralsalorContext]
		 -[#5  ralsalorDescription]
		 -[#6  ralsalorJNDIPropertiesFileName]
		 -[#7  ralsalorLibraryJar]
		 -[#8  ralsalorDBType]
		 -[#9  ralsalorDBDriverClass]
		 -[#10 ralsalorDBHost]
		 -[#11 ralsalorDBPort]
		 -[#12 ralsalorDBURL]
		 -[#13 ralsalorUserName]
		 -[#14 ralsalorUserPassword] - passed through Util.clear
		 -[#15 ralsalorDBName]
		 -[#16 ralsalorSchema]
		 -[#17 ralsalorDSPropertiesFileName]
		 -[#18 ralsalorJNDIName]
		 -[#19 worklightreportsDBType]
		 -[#20 worklightreportsDBDriverClass]
		 -[#21 worklightreportsDBHost]
		 -[#22 worklightreportsDBPort]
		 -[#23 worklightreportsDBURL]
		 -[#24 worklightreportsUserName]
		 -[#25 worklightreportsUserPassword] - passed through Util.clear
		 -[#26 worklightreportsDBName]
		 -[#27 worklightreportsSchema]
		 -[#28 worklightreportsDSPropertiesFileName]
		 -[#29 worklightreportsJNDIName]
		 -[#30 worklighAppSrvProtocolJNDIName]
		 -[#31 worklighAppSrvProtocolJNDIValue]
		 -[#32 worklighAppSrvPortJNDIName]
		 -[#33 worklighAppSrvPortJNDIValue]
		 
		 OR -ouninstall -aappcenter
		 OR -ouninstall -aralsalor
		 -[#0 ralsalorId]
		 
		 */
		
		String filename = args[0];

		for ( int i = 1 ; i < args.length ; i++ ) {
			// Each option after the file name carries a one-character prefix, dropped here. For
			// example "-install" becomes "install" and "-appcenter" becomes "appcenter". From here
			// on args[1] is the operation, args[2] the group and args[3] onward the group-specific
			// values.
			args[i] = args[i].substring(1);
		}
		
		Document document = null;
		// Exit code 1 means the input could not be read or parsed; nothing has been written back,
		// so the file stays untouched.
		try {
			document = XMLParser.parse(new File(filename));
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
		
		// Any mode other than "install" or "uninstall", or an unknown group, makes no change to
		// the tree. The document is still written back, possibly with a new encoding declaration.
		String mode = args[1];
		String applicationsGroup = args[2];
		
		if ( mode.equals("install") ) { // Install mode ("install" operation)
			if ( applicationsGroup.equals("appcenter") ) { // For the App Center group of applications ("appcenter")
				String[] features = new String[] {
						"ssl-1.0",
						"servlet-3.0",
						"jdbc-4.0",
						"appSecurity-1.0",
						"jndi-1.0"
					};	
				// Order matters here: the features, endpoint and application blocks are
				// independent, but each one looks up or creates the <server> element itself.
				// Whichever runs first on an empty document creates it once.
				addAppCenterFeatureElements(document, features);
				augmentAppCenterHttpEndpointElements(document);
				addAppCenterApplicationAndDataSourceElements(
						document,
						// description of <server> element
						args[ 3],
						// description of App Center
						args[ 4],  
						// WAR file, context root and description of App Center Console <application> element
						args[ 5],  args[ 6],  args[ 7],  
						// WAR file, context root and description of App Center Services <application> element
						args[ 8],  args[ 9],  args[10],  
						// JAR files for Derby and for the password utility
						args[11],  args[12],
						// App Center DB datasource
						args[13],  args[14],  args[15],  args[16],  args[17],  
						args[18],  Util.clear(args[19]),  args[20],  args[21],  args[22],
						// administrative authentication information, via user registry
						args[23],  Util.clear(args[24]),  args[25],  args[26],
						// App Center JNDI variables
						args[27],  args[28],  args[29],  args[30],
						args[31],  args[32],  args[33],  args[34],
						args[35],  args[36],  args[37],  args[38],
						args[39],  args[40],  args[41]
					);
			} else if ( applicationsGroup.equals("ralsalor") ) { // For an application associated with Ralsalor ("ralsalor")
				// The Ralsalor id is both the context root shown in the bracketing comments and
				// the key that tells one installation's blocks apart from another's. Uninstall
				// must pass the same value to find them.
				String ralsalorId = args[3];
				String[] features = new String[] {
						"ssl-1.0",
						"servlet-3.0",
						"jdbc-4.0",
						"jndi-1.0"
					};
				// This group leaves out "appSecurity-1.0", which only the App Center list
				// requests.
				addRalsalorFeatureElements(document, features, ralsalorId);
				// Setting the server.xml's global elements
				augmentRalsalorHttpEndpointElements(document, ralsalorId);
				JNDIProperty[] ralsalorJNDIProperties;
				try {
					// The array offsets here are the documented option numbers plus 3. For
					// example, option #6 (JNDI properties file) is args[9], option #17 is args[20]
					// and option #28 is args[31].
					String ralsalorJNDIPropertiesFileName = args[9];
					ralsalorJNDIProperties = Util.readJNDIProperties(ralsalorJNDIPropertiesFileName);
				} catch (Exception e) {
					e.printStackTrace();
					System.exit(1);
					// System.exit never returns, but the compiler still needs the variable
					// definitely assigned on this path.
					ralsalorJNDIProperties = null; // Never happens
				}
				DataSourceProperty[] ralsalorDSProperties;
				try {
					String ralsalorDSPropertiesFileName = args[20];
					ralsalorDSProperties = Util.readDataSourceProperties(ralsalorDSPropertiesFileName);
				} catch (Exception e) {
					e.printStackTrace();
					System.exit(1);
					ralsalorDSProperties = null; // Never happens
				}
				DataSourceProperty[] worklightreportsDSProperties;
				try {
					String worklightreportsDSPropertiesFileName = args[31];
					worklightreportsDSProperties = Util.readDataSourceProperties(worklightreportsDSPropertiesFileName);
				} catch (Exception e) {
					e.printStackTrace();
					System.exit(1);
					worklightreportsDSProperties = null; // Never happens
				}
				// This must run before the application block is built. Its result decides whether
				// that block adds its own <webContainer>, so that at most one is added when none
				// existed.
				boolean foundWebContainerElement = augmentWebContainerElements(document);
				// Setting the server.xml's Ralsalor-specific elements
				addRalsalorApplicationAndDataSourceElements(
						document,
						// #0  - id (context root) of the Ralsalor application
						ralsalorId,
						// #1  - prefixes to use in lib paths, JNDI names, and names for library references
						args[ 4],   	args[ 5],
						// #3  - WAR file, context root and Ralsalor app server application description
						args[ 6],   	args[ 7],    	args[ 8],  
						// #6  - Ralsalor app server application properties in JNDI
						ralsalorJNDIProperties,
						// #7  - library JAR, then Ralsalor server and Ralsalor Reports DB configuration information
						args[10],    	args[11],    	args[12],    	args[13],    	args[14],    	args[15],
						args[16],    	Util.clear(args[17]),
						args[18],  		args[19],    	ralsalorDSProperties,  
						args[21],    	args[22],    	args[23],    	args[24],    	args[25],    	args[26],
						args[27],    	Util.clear(args[28]),
						args[29],   	args[30], 		worklightreportsDSProperties,
						args[32],
						// #30 - app server protocol and port JNDI names and values
						args[33],    	args[34],    	args[35],   	args[36],
						// whether to add a webContainer element in server.xml
						!foundWebContainerElement
					);
			}
		} else if ( mode.equals("uninstall") ) { // Uninstall mode ("uninstall" operation)
			if ( applicationsGroup.equals("appcenter") ) { // For the App Center group of applications ("appcenter")
				// The three removals mirror the three install steps. Each one only touches nodes
				// it can recognize by its exact bracketing comment text.
				removeAppCenterFeatureElements(document);
				// Clearing the server.xml's global elements
				cutdownAppCenterHttpEndpointElements(document);
				// Clearing the server.xml's App Center-specific elements
				removeAppCenterApplicationAndDataSourceElements(document);
			} else if ( applicationsGroup.equals("ralsalor") ) { // For an application associated with Ralsalor ("ralsalor")
				String ralsalorId = args[3];
				removeRalsalorFeatureElements(document, ralsalorId);
				// Clearing the server.xml's global elements
				cutdownRalsalorHttpEndpointElements(document, ralsalorId);
				// This is a no-op kept for symmetry. A <webContainer> attribute changed or added
				// during install is not reverted here. An added element goes away with the
				// application block, because it sits between that block's comments.
				cutdownWebContainerElements(document, ralsalorId);
				// Clearing the server.xml's Ralsalor-specific elements
				removeRalsalorApplicationAndDataSourceElements(document, ralsalorId);
			}
		}
		
		// Determine the file encoding
		String encoding = document.getEncoding();
		// When the parsed file declares no encoding, the output is written as UTF-8. The
		// declaration is added only if some character is at or above 128. Pure ASCII text is
		// identical in UTF-8, so an undeclared file stays byte-compatible.
		if ( encoding == null ) {
			encoding = "UTF-8";
			// Is the file all ASCII?
			String documentString = document.toString();
			boolean isAllASCII = true;
			for ( int i = documentString.length() - 1 ; i >= 0  ; i-- ) {
				if ( documentString.charAt(i) >= 128 ) {
					isAllASCII = false;
					break;
				}
			}
			// If not, state the UTF-8 encoding in the XML header tag.
			if ( !isAllASCII ) {
				document.setEncoding(encoding);
			}
		}
		
		// Write out the transformed document
		try {
			BufferedOutputStream outstream = new BufferedOutputStream(new FileOutputStream(filename));
			try {
				// The writer must use the same encoding as the declaration (or the UTF-8 default),
				// or non-ASCII characters would not match the header.
				Writer outwriter = new OutputStreamWriter(outstream, encoding);
				outwriter.write(document.toString());
				// Closing the writer flushes its buffered characters into the stream before the
				// outer close in finally.
				outwriter.close();
			} finally {
				outstream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Exit code 2 means the rewrite failed after the tree was changed in memory; the file
			// may be truncated or partly written.
			System.exit(2);
		}
		
		System.exit(0); // Success
	}

/**
 * Adds a bunch of <feature> elements to the feature manager element, so that the full set of required features in an App Center server are enabled at the end of the configuration operation.
 */
	
	private static void addAppCenterFeatureElements(
			Document document, 
			String[] neededFeatures
	)
	{
		addFeatureElements(document, neededFeatures, BEGIN_FEATURES_COMMENT, END_FEATURES_COMMENT);
	}

/**
 * Adds a bunch of <feature> elements to the feature manager element, so that the full set of required features in a Ralsalor server are enabled at the end of the configuration operation.
 */
	
	private static void addRalsalorFeatureElements(
			Document document, 
			String[] neededFeatures,
			String ralsalorId
	)
	{
		addFeatureElements(
				document, 
				neededFeatures, 
				MessageFormat.format(BEGIN_FEATURES_RALSALOR_COMMENT_FMT, ralsalorId),
				MessageFormat.format(END_FEATURES_RALSALOR_COMMENT_FMT, ralsalorId)
			);
	}
	
	/**
	 * Ensures every feature in neededFeatures is enabled under <server>/<featureManager>, creating
	 * either element if absent. Features this run adds live between beginComment and endComment,
	 * so a later run or uninstall can find and replace exactly them.
	 */
	private static void addFeatureElements(
			Document document, 
			String[] neededFeatures,
			String beginComment, String endComment
			) {
		
		// Navigate through the XML document hierarchy
		Element serverElement = null;
		// Only the first top-level <server> element is used; later ones are ignored.
		List<Node> toplevelNodes = document.getNodes();
		int toplevelNodesCount = toplevelNodes.size();
		for ( int i = 0 ; i < toplevelNodesCount ; i++ ) {
			Node toplevelNode = toplevelNodes.get(i);
			if ( toplevelNode instanceof Element 
					&& "server".equals(((Element) toplevelNode).getName()) ) {
				serverElement = (Element) toplevelNode;
				break;
			}
		}
		// With no <server> at all, a bare one is appended to the document so the rest of the
		// method always has a parent.
		if ( serverElement == null ) {
			serverElement = new Element("server");
			document.addNode(serverElement);
		}
		
		Element featureManagerElement = null;
		List<Node> serverChildren = serverElement.getNodes();
		int serverChildrenCount = serverChildren.size();
		for ( int i = 0 ; i < serverChildrenCount ; i++ ) {
			Node serverChild = serverChildren.get(i);
			if ( serverChild instanceof Element 
					&& "featureManager".equals(((Element) serverChild).getName()) ) {
				featureManagerElement = (Element) serverChild;
				break;
			}
		}
		if ( featureManagerElement == null ) {
			featureManagerElement = new Element("featureManager");
			serverElement.addNode(featureManagerElement);
		}
		
		// Identify previous configuration (there may be no or several such subportions - static Ralsalor, dynamic Ralsalor, etc.)
		int beginIndex = -1;
		int endIndex = -1;
		List<Node> featureManagerChildren = featureManagerElement.getNodes();
		int featureManagerChildrenCount = featureManagerChildren.size();
		for ( int i = 0 ; i < featureManagerChildrenCount ; i++ ) {
			Node featureManagerChild = featureManagerChildren.get(i);
			if ( featureManagerChild instanceof Comment ) {
				if ( beginComment.equals(((Comment) featureManagerChild).getText()) ) {
					beginIndex = i;
				}
				if ( endComment.equals(((Comment) featureManagerChild).getText()) ) {
					endIndex = i;
				}
			}
		}
		
		// Clear previous configuration, if any, and get the insertion point
		Node insertionPoint = null;
		if ( beginIndex >= 0 && endIndex > beginIndex ) {
			// The end comment itself stays and becomes the anchor for new content. The begin
			// comment also stays, so only the contents in between are replaced.
			insertionPoint = featureManagerElement.getNodes().get(endIndex);
			// Removal runs backwards so that indices still to be removed do not shift. For begin
			// at 2 and end at 6, nodes 5, 4 and 3 are removed and the end comment moves to index
			// 3.
			for ( int i = endIndex - 1 ; i > beginIndex ; i-- ) {
				featureManagerElement.removeNode(i);
			}
		}
		
		// Check whether the needed features are already present outside of the installer-generated blocks
		HashSet<String> foundFeatures = new HashSet<String>();
		List<Node> featureManagerChildren1 = featureManagerElement.getNodes();
		// Features inside any installer block, from this or any other installation, are not
		// counted as present. Otherwise uninstalling the other installation would drop a feature
		// this one relies on. Each block therefore lists its own copy.
		boolean insideBeginEndBlock = false;
		int featureManagerChildrenCount1 = featureManagerChildren1.size();
		for ( int i = 0 ; i < featureManagerChildrenCount1 ; i++ ) {
			Node featureManagerChild = featureManagerChildren1.get(i);
			if ( featureManagerChild instanceof Comment ) {
				String commentText = ((Comment) featureManagerChild).getText(); 
				// The begin prefix is tested before the end prefix. The two prefixes differ in
				// their first word, so a comment matches at most one of them.
				if ( commentText.startsWith(BEGIN_FEATURES_COMMENT_START) ) {
					insideBeginEndBlock = true;
				} else if ( commentText.startsWith(END_FEATURES_COMMENT_START) ) {
					insideBeginEndBlock = false;
				}
			}
			if ( !insideBeginEndBlock ) {
				if ( featureManagerChild instanceof Element 
						&& "feature".equals(((Element) featureManagerChild).getName()) ) {
					// Blank <feature/> elements count as nothing.
					String featureName = ((Element) featureManagerChild).getText().trim();
					if ( ! featureName.isEmpty() ) {
						foundFeatures.add(featureName);
					}
				}
			}
		}
		int notFoundFeatures = 0;
		for ( String feature : neededFeatures ) {
			if ( ! foundFeatures.contains(feature) ) {
				notFoundFeatures++;
			}
		}
		// When every needed feature is already declared by the user, nothing is added. A reused
		// pair of comments is then left empty, and a fresh pair is never opened.
		if ( notFoundFeatures == 0 ) {
			return;
		}
		
		// Feature lines sit two levels deep, one under <server> and one under <featureManager>.
		String indentation = INDENT + INDENT;
		
		// Open brand new configuration (if needed)
		if ( insertionPoint == null ) {
			featureManagerElement.addNode(new Text("\n" + indentation));
			featureManagerElement.addNode(new Comment(beginComment));
		}
		
		// Add needed features that haven't been found
		ArrayList<Node> list = new ArrayList<Node>();
		
		list.add(new Text("\n" + indentation));
		
		for ( String feature : neededFeatures ) {
			if ( ! foundFeatures.contains(feature) ) {
				Element featureElement = new Element("feature");
				featureElement.addNode(new Text(feature));
				list.add(featureElement);
				list.add(new Text("\n" + indentation));
			}
		}
		
		if ( insertionPoint != null ) {
			// The index is looked up again because the removals above shifted the end comment. New
			// nodes go in just before it, in list order: i=0 at the old end index, i=1 after that,
			// and so on.
			int insertionIndex = featureManagerElement.nodeIndexOf(insertionPoint);
			for ( int i = 0 ; i < list.size() ; i++ ) {
				featureManagerElement.addNode(insertionIndex + i, list.get(i));
			}
		} else {
			for (Node n : list) {
				featureManagerElement.addNode (n);
			}
		}
		
		// Close brand new configuration (if needed)
		if ( insertionPoint == null ) {
			featureManagerElement.addNode(new Comment(endComment));
			// This restores the one-level indentation before the closing </featureManager> tag
			// that follows.
			featureManagerElement.addNode(new Text("\n\n" + INDENT));
		}
		
	}

/**
 * Removes all the 'feature' elements and their brackets comments inserted by the App Center installer, if any.
 */
	
	private static void removeAppCenterFeatureElements(Document document) {
		removeFeatureElements(document, BEGIN_FEATURES_COMMENT, END_FEATURES_COMMENT);
	}

/**
 * Removes all the 'feature' elements and their brackets comments inserted by a specific Ralsalor installer run, if any.
 */
		
	private static void removeRalsalorFeatureElements(Document document, String ralsalorId) {
		removeFeatureElements(
				document,
				MessageFormat.format(BEGIN_FEATURES_RALSALOR_COMMENT_FMT, ralsalorId),
				MessageFormat.format(END_FEATURES_RALSALOR_COMMENT_FMT, ralsalorId)
			);
	}

	/**
	 * Removes this installation's feature block, including both bracketing comments. Features
	 * declared outside any block, or in other installations' blocks, are left alone. A missing
	 * <server> or <featureManager> means nothing to do.
	 */
	private static void removeFeatureElements(Document document, String beginComment, String endComment) {
		// Navigate through the XML document hierarchy
		Element serverElement = null;
		List<Node> toplevelNodes = document.getNodes();
		int toplevelNodesCount = toplevelNodes.size();
		for ( int i = 0 ; i < toplevelNodesCount ; i++ ) {
			Node toplevelNode = toplevelNodes.get(i);
			if ( toplevelNode instanceof Element 
					&& "server".equals(((Element) toplevelNode).getName()) ) {
				serverElement = (Element) toplevelNode;
				break;
			}
		}
		if ( serverElement != null ) {
			
			Element featureManagerElement = null;
			List<Node> serverChildren = serverElement.getNodes();
			int serverChildrenCount = serverChildren.size();
			for ( int i = 0 ; i < serverChildrenCount ; i++ ) {
				Node serverChild = serverChildren.get(i);
				if ( serverChild instanceof Element 
						&& "featureManager".equals(((Element) serverChild).getName()) ) {
					featureManagerElement = (Element) serverChild;
					break;
				}
			}
			if ( featureManagerElement != null ) {
				
				// Identify previous configuration
				int beginIndex = -1;
				int endIndex = -1;
				List<Node> featureManagerChildren = featureManagerElement.getNodes();
				int featureManagerChildrenCount = featureManagerChildren.size();
				for ( int i = 0 ; i < featureManagerChildrenCount ; i++ ) {
					Node featureManagerChild = featureManagerChildren.get(i);
					if ( featureManagerChild instanceof Comment ) {
						if ( beginComment.equals(((Comment) featureManagerChild).getText()) ) {
							beginIndex = i;
						}
						if ( endComment.equals(((Comment) featureManagerChild).getText()) ) {
							endIndex = i;
						}
					}
				}
		
				// Clear previous configuration, if needed
				if ( beginIndex >= 0 && endIndex > beginIndex ) {
					// Removal is inclusive and backward. For begin 2 and end 5, nodes 5, 4, 3 and
					// 2 go. The whitespace text before the begin comment is not part of the range
					// and stays.
					for ( int i = endIndex ; i >= beginIndex ; i-- ) {
						featureManagerElement.removeNode(i);
					}
				}
				
			}
			
		}
		
	}

/**
 * Augments the 'httpEndpoint' subelements of the 'server' element in the server.xml configuration of the application server. Both:
 * - the 'host' attribute, and
 * - the 'tcpOptions' subelement, and within that, the 'soReuseAddr' attribute.
 */
	
	private static void augmentAppCenterHttpEndpointElements (
			Document document
			)
	{
		augmentHttpEndpointElements(document, TCPOPTIONS_COMMENT);
	}

/**
 * Augments the 'httpEndpoint' subelements of the 'server' element in the server.xml configuration of the application server. Both:
 * - the 'host' attribute, and
 * - the 'tcpOptions' subelement, and within that, the 'soReuseAddr' attribute.
 */
	
	private static void augmentRalsalorHttpEndpointElements (
			Document document, 
			String ralsalorId
	)
	{
		augmentHttpEndpointElements(
				document, 
				MessageFormat.format(TCPOPTIONS_RALSALOR_COMMENT_FMT, ralsalorId)
			);		
	}
	
	/**
	 * For every <httpEndpoint> under <server>, this forces host="*" and tcpOptions
	 * soReuseAddr="true". It tags the change with optionComment so uninstall can tell who asked
	 * for the option.
	 */
	private static void augmentHttpEndpointElements (
			Document document,
			String optionComment
			)
	{
		// Navigate through the XML document hierarchy
		Element serverElement = null;
		List<Node> toplevelNodes = document.getNodes();
		int toplevelNodesCount = toplevelNodes.size();
		for ( int i = 0 ; i < toplevelNodesCount ; i++ ) {
			Node toplevelNode = toplevelNodes.get(i);
			if ( toplevelNode instanceof Element 
					&& "server".equals(((Element) toplevelNode).getName()) ) {
				serverElement = (Element) toplevelNode;
				break;
			}
		}
		if ( serverElement == null ) {
			serverElement = new Element("server");
			document.addNode(serverElement);
		}
		
		List<Node> serverChildren = serverElement.getNodes();
		int serverChildrenCount = serverChildren.size();
		for ( int i = 0 ; i < serverChildrenCount ; i++ ) {
			Node serverChild = serverChildren.get(i);
			if ( serverChild instanceof Element 
					&& "httpEndpoint".equals(((Element) serverChild).getName()) ) {
				Element httpEndpointElement = (Element) serverChild;

				// Step 1 - Set host="*"
				
				Attribute hostAttribute = httpEndpointElement.getAttribute("host");
				// The attribute is written only when missing or different, so an existing "*"
				// keeps its original node.
				if ( hostAttribute == null ||
						! hostAttribute.getValue().equals("*") ) {
					setAttribute(httpEndpointElement, "host", "*");
				}
				
				// Step 2 - Set tcpOptions/soReuseAddr="true"
				
				boolean otherOptionCommentsPresent = false;
				boolean hasTcpOptions = false;
				boolean hasTcpOptionsSoReuseAddr = false;
				List<Node> httpEndpointChildren = httpEndpointElement.getNodes();
				int httpEndpointChildrenCount = httpEndpointChildren.size();
				for ( int j = 0 ; j < httpEndpointChildrenCount ; j++ ) {
					Node httpEndpointChild = httpEndpointChildren.get(j);
					if ( httpEndpointChild instanceof Comment ) {
						String commentText = ((Comment) httpEndpointChild).getText();
						// The prefix has no trailing space, unlike the full comments. It therefore
						// matches both the App Center comment and every per-context-root comment,
						// including this run's own comment from an earlier install.
						if ( commentText.startsWith(TCPOPTIONS_COMMENT_START) ) {
							otherOptionCommentsPresent = true;
						}
					}
					if ( httpEndpointChild instanceof Element 
							&& "tcpOptions".equals(((Element) httpEndpointChild).getName()) ) {
						hasTcpOptions = true;
						if ( ((Element) httpEndpointChild).getAttribute("soReuseAddr") != null ) {
							hasTcpOptionsSoReuseAddr = true;
						}
					}
				}
				// The comment is still added when soReuseAddr is already present, as long as some
				// installer comment is there too. Each installation that depends on the option
				// leaves its own marker, and uninstall clears the option only when the last marker
				// is gone. A soReuseAddr set by hand, with no installer comment, gets no marker
				// and is never cleared.
				if ( ! hasTcpOptionsSoReuseAddr || otherOptionCommentsPresent ) {
					// We will add our own explicit option setting comment.
					String indentation = INDENT + INDENT;
					// Add a tcpOptions element when there is none
					if ( ! hasTcpOptions ) {
						// An element with no children is presumably written self-closing. The
						// leading newline gives the new content its own line once it becomes a
						// container.
						if ( httpEndpointElement.getNodes().size() == 0 ) {
							httpEndpointElement.addNode(new Text("\n"));
						}
						httpEndpointElement.addNode(new Text("\n" + indentation));
						Element tcpOptionsElement = new Element("tcpOptions");
						httpEndpointElement.addNode(tcpOptionsElement);
						httpEndpointElement.addNode(new Text("\n\n" + INDENT));
					}
					// Locate the tcpOptions element
					Element tcpOptionsElement = null;
					List<Node> httpEndpointChildren1 = httpEndpointElement.getNodes();
					int httpEndpointChildrenCount1 = httpEndpointChildren1.size();
					for ( int j = 0 ; j < httpEndpointChildrenCount1 ; j++ ) {
						Node httpEndpointChild = httpEndpointChildren1.get(j);
						if ( httpEndpointChild instanceof Element 
								&& "tcpOptions".equals(((Element) httpEndpointChild).getName()) ) {
							tcpOptionsElement = (Element) httpEndpointChild;
							// Insert a comment above the "tcpOptions" element
							httpEndpointElement.addNode(j, new Comment(optionComment));
							httpEndpointElement.addNode(j + 1, new Text("\n" + indentation));
							break;
						}
					}
					// tcpOptionsElement cannot be null here: it either existed or was added a few
					// lines above.
					setAttribute(tcpOptionsElement, "soReuseAddr", "true");
				}
				
			}
		}
		
	}
	
/**
 * Removes from the 'httpEndpoint' subelements of the 'server' element in the server.xml configuration of the application server:
 * - the comment added by the App Center installer, if any, and
 * - the 'soReuseAddr' attribute, if it has been added by the App Center installer.
 */
	
	private static void cutdownAppCenterHttpEndpointElements (
			Document document
			)
	{
		cutdownHttpEndpointElements(document, TCPOPTIONS_COMMENT);		
	}
	
/**
 * Removes from the 'httpEndpoint' subelements of the 'server' element in the server.xml configuration of the application server:
 * - the comment added by a specific installation of a Ralsalor project, if any, and
 * - the 'soReuseAddr' attribute, if it has been added by a specific installation of a Ralsalor project.
 */

	private static void cutdownRalsalorHttpEndpointElements (
			Document document,
			String ralsalorId
			)
	{
		cutdownHttpEndpointElements(
				document, 
				MessageFormat.format(TCPOPTIONS_RALSALOR_COMMENT_FMT, ralsalorId)
			);		
	}
	
	/**
	 * This reverses augmentHttpEndpointElements for one marker. The host attribute is never
	 * restored, and the tcpOptions element is kept even when it becomes empty.
	 */
	private static void cutdownHttpEndpointElements (
			Document document, 
			String optionComment
			)
	{
		// Navigate through the XML document hierarchy
		Element serverElement = null;
		List<Node> toplevelNodes = document.getNodes();
		int toplevelNodesCount = toplevelNodes.size();
		for ( int i = 0 ; i < toplevelNodesCount ; i++ ) {
			Node toplevelNode = toplevelNodes.get(i);
			if ( toplevelNode instanceof Element 
					&& "server".equals(((Element) toplevelNode).getName()) ) {
				serverElement = (Element) toplevelNode;
				break;
			}
		}
		if ( serverElement != null ) {
			
			List<Node> serverChildren = serverElement.getNodes();
			int serverChildrenCount = serverChildren.size();
			for ( int i = 0 ; i < serverChildrenCount ; i++ ) {
				Node serverChild = serverChildren.get(i);
				if ( serverChild instanceof Element 
						&& "httpEndpoint".equals(((Element) serverChild).getName()) ) {
					Element httpEndpointElement = (Element) serverChild;
					
					// Step 1 - Remove "TCPOPTIONS_COMMENT" or "TCPOPTIONS_RALSALOR_COMMENT_FMT" comment, if any
					
					int optionCommentIndex = -1;
					boolean otherOptionCommentsPresent = false;
					Element tcpOptionsElement = null; // for use in step 2 below
					List<Node> httpEndpointChildren = httpEndpointElement.getNodes();
					int httpEndpointChildrenCount = httpEndpointChildren.size();
					for ( int j = 0 ; j < httpEndpointChildrenCount ; j++ ) {
						Node httpEndpointChild = httpEndpointChildren.get(j);
						if ( httpEndpointChild instanceof Comment ) {
							String commentText = ((Comment) httpEndpointChild).getText();
							// An exact match finds this run's marker. Any other comment sharing
							// the prefix belongs to another installation and keeps the option
							// alive.
							if ( commentText.equals(optionComment) ) {
								optionCommentIndex = j;
							} else if ( commentText.startsWith(TCPOPTIONS_COMMENT_START) ) {
								otherOptionCommentsPresent = true;
							}
						}
						if ( httpEndpointChild instanceof Element 
								&& "tcpOptions".equals(((Element) httpEndpointChild).getName()) ) {
							// If several <tcpOptions> exist, the last one seen is kept here.
							// augment always uses the first one.
							tcpOptionsElement = (Element) httpEndpointChild; // for use in step 2 below
						}
					}
					if ( optionCommentIndex >= 0 ) {
						List<Node> httpEndpointChildren1 = httpEndpointElement.getNodes();
						// The whitespace after the marker is removed only when it is exactly the
						// two-level indent that augment inserted, so hand-written formatting is
						// not touched.
						if ( optionCommentIndex + 1 < httpEndpointChildren1.size() ) {
							Node httpEndpointChild = httpEndpointChildren1.get(optionCommentIndex + 1);
							if ( httpEndpointChild instanceof Text 
									&& ((Text) httpEndpointChild).getText().equals("\n" + INDENT + INDENT) ) {
								// The following node is removed first, so that optionCommentIndex
								// still points at the comment for the next removal.
								httpEndpointElement.removeNode(optionCommentIndex + 1);
							}
						}
						httpEndpointElement.removeNode(optionCommentIndex);
						
						// Step 2 - Remove 'soReuseAddr="true"'
						
						if ( !otherOptionCommentsPresent && tcpOptionsElement != null ) { // only if no other installation's option comment remains
							// Only the value "true", the one install writes, is removed; any other
							// value was not set by the installer.
							Attribute soReuseAddrAttribute = tcpOptionsElement.getAttribute("soReuseAddr");
							String soReuseAddrValue = soReuseAddrAttribute != null ? soReuseAddrAttribute.getValue() : null;
							if ( "true".equals(soReuseAddrValue) ) {
								// we can remove the "soReuseAddr" option
								tcpOptionsElement.removeAttribute("soReuseAddr"); 
							}
						}
						
					}
					
				}
			}
			
		}
		
	}

/**
 * Sets the 'invokeFlushAfterService' to 'false' in the 'webContainer' elements, if any. 
 * 
 * @return flag identifying whether a 'webContainer' element has been encountered in the server.xml file.
 */

	private static boolean augmentWebContainerElements(Document document)
	{
		// Navigate through the XML document hierarchy
		Element serverElement = null;
		List<Node> toplevelNodes = document.getNodes();
		int toplevelNodesCount = toplevelNodes.size();
		for ( int i = 0 ; i < toplevelNodesCount ; i++ ) {
			Node toplevelNode = toplevelNodes.get(i);
			if ( toplevelNode instanceof Element 
					&& "server".equals(((Element) toplevelNode).getName()) ) {
				serverElement = (Element) toplevelNode;
				break;
			}
		}
		if ( serverElement == null ) {
			serverElement = new Element("server");
			document.addNode(serverElement);
		}
		
		// The result is true if at least one <webContainer> exists under <server>. Each one gets
		// invokeFlushAfterService="false", written only when missing or different. The caller then
		// skips adding its own element.
		boolean done = false;
		List<Node> serverChildren = serverElement.getNodes();
		int serverChildrenCount = serverChildren.size();
		for ( int i = 0 ; i < serverChildrenCount ; i++ ) {
			Node serverChild = serverChildren.get(i);
			if ( serverChild instanceof Element 
					&& "webContainer".equals(((Element) serverChild).getName()) ) {
				Element webContainerElement = (Element) serverChild;

				Attribute invokeFlushAfterServiceAttribute = webContainerElement.getAttribute("invokeFlushAfterService");
				if ( invokeFlushAfterServiceAttribute == null ||
						! invokeFlushAfterServiceAttribute.getValue().equals("false") ) {
					setAttribute(webContainerElement, "invokeFlushAfterService", "false");
				}
				
				done = true;
			}
		}
		
		return done;
		
	}

/**
 * Counterpart of augmentWebContainerElements for uninstallation; leaves the 'webContainer' elements untouched.
 */
	
	private static void cutdownWebContainerElements (
			Document document, 
			String ralsalorId 
			)
	{
		// nothing to undo
	}
	
/**
 * Inserts a bunch of new 'application', 'basicRegistry', 'jndiEntry', 'library', and 'dataSource' elements to the server.xml configuration file of the App Center application server. 
 * It also removes any such elements previously inserted by the App Center installer between its pair of comments and, at the end, surrounds the freshly inserted ones by such a pair of comments.
 */

	private static void addAppCenterApplicationAndDataSourceElements (
			Document document, 
			// description of <server> element
			String serverDescription,
			// description of App Center
			String appcenterDescription,
			// WAR file, context root and description of App Center Console <application> element
			String appcenterConsoleWar,
			String appcenterConsoleContext,
			String appcenterConsoleDescription,
			// WAR file, context root and description of App Center Services <application> element
			String appcenterServicesWar,
			String appcenterServicesContext,
			String appcenterServicesDescription,
			// JAR files for Derby and for the password utility
			String derbyLibraryJar,
			String passwordutilJar,
			// App Center DB datasource
			String appcenterDBType,
			String appcenterDBDriverClass,
			String appcenterDBHost,
			String appcenterDBPort,
			String appcenterDBURL,
			String appcenterUserName,
			String appcenterUserPassword,
			String appcenterDBName,
			String appcenterSchema,
			String appcenterJNDIName,
			// administrative authentication information, via user registry
			String appcenterAuthAdminUserName,
			String appcenterAuthAdminPassword,
			String appcenterAuthSecurityRole,
			String appcenterAuthGroup,
			// App Center JNDI variables
			String appcenterServicesEndpointDescription,
			String appcenterServicesEndpointJNDIName,
			String appcenterServicesEndpointJNDIValue,
			String appcenterAndroidAaptDirDescription,
			String appcenterAndroidAaptDirJNDIName,
			String appcenterAndroidAaptDirJNDIValue,
			String appcenterProxyProtocolDescription,
			String appcenterProxyProtocolJNDIName,
			String appcenterProxyProtocolJNDIValue,
			String appcenterProxyHostDescription,
			String appcenterProxyHostJNDIName,
			String appcenterProxyHostJNDIValue,
			String appcenterProxyPortDescription,
			String appcenterProxyPortJNDIName,
			String appcenterProxyPortJNDIValue
			)
	{
		// The id is the last path segment of the context root. For example "/appcenterconsole"
		// gives "appcenterconsole" and "a/b" gives "b". An empty context root gives an empty id.
		String appcenterConsoleId = appcenterConsoleContext; // "appcenterconsole";
		if ( appcenterConsoleId.indexOf('/') >= 0 ) { // tolerance - in case someone starts it with "/"
			appcenterConsoleId = appcenterConsoleId.substring(appcenterConsoleId.lastIndexOf('/') + 1);
		}
		String appcenterServicesId = appcenterServicesContext; // "appcenterservices";
		if ( appcenterServicesId.indexOf('/') >= 0 ) { // tolerance - in case someone starts it with "/"
			appcenterServicesId = appcenterServicesId.substring(appcenterServicesId.lastIndexOf('/') + 1);
		}
		// These fixed library ids must match the libraryRef values that addDataSourceElement
		// writes into <jdbcDriver>.
		String derbyLibId = "DerbyLib";
		String db2LibId = "DB2Lib";
		String mysqlLibId = "MySQLLib";
		String oracleLibId = "OracleLib";
		
		// Navigate through the XML document hierarchy
		Element serverElement = null;
		List<Node> toplevelNodes = document.getNodes();
		int toplevelNodesCount = toplevelNodes.size();
		for ( int i = 0 ; i < toplevelNodesCount ; i++ ) {
			Node toplevelNode = toplevelNodes.get(i);
			if ( toplevelNode instanceof Element 
					&& "server".equals(((Element) toplevelNode).getName()) ) {
				serverElement = (Element) toplevelNode;
				break;
			}
		}
		if ( serverElement == null ) {
			serverElement = new Element("server");
			document.addNode(serverElement);
		}
		
		// Set description attribute on the <server> element, if needed
		if ( ! serverDescription.equals("") ) {
			setAttribute(serverElement, "description", serverDescription);
		}
		
		// Identify previous configuration (here: one such portion - nowhere else)
		int beginIndex = -1;
		int endIndex = -1;
		List<Node> serverChildren = serverElement.getNodes();
		int serverChildrenCount = serverChildren.size();
		for ( int i = 0 ; i < serverChildrenCount ; i++ ) {
			Node serverChild = serverChildren.get(i);
			if ( serverChild instanceof Comment ) {
				if ( (BEGIN_COMMENT).equals(((Comment) serverChild).getText()) ) {
					beginIndex = i;
				}
				if ( (END_COMMENT).equals(((Comment) serverChild).getText()) ) {
					endIndex = i;
				}
			}
		}
		
		// Clear previous configuration, if any, and get the insertion point
		Node insertionPoint = null;
		if ( beginIndex >= 0 && endIndex > beginIndex ) {
			insertionPoint = serverElement.getNodes().get(endIndex);
			for ( int i = endIndex - 1 ; i > beginIndex ; i-- ) {
				serverElement.removeNode(i);
			}
		}
		
		// Top-level entries sit one level under <server>. Nested elements add one INDENT per level
		// of depth.
		String indentation = INDENT;
		
		// Open brand new configuration (if needed)
		if ( insertionPoint == null ) {
			serverElement.addNode(new Text("\n" + indentation));
			serverElement.addNode(new Comment(BEGIN_COMMENT));
		}
		
		// Add all the application configuration items that follow
		
			ArrayList<Node> list = new ArrayList<Node>();
		
			// Application #1 (for the App Center Console)
			
			list.add(new Text("\n\n" + indentation));
			list.add(new Comment(" Declare the " + appcenterConsoleDescription + " application. "));
			list.add(new Text("\n" + indentation));
			Element applicationElement = new Element("application");
			setAttribute(applicationElement, "id", appcenterConsoleId);
			setAttribute(applicationElement, "name", appcenterConsoleId);
			setAttribute(applicationElement, "location", appcenterConsoleWar);
			setAttribute(applicationElement, "type", "war");
			applicationElement.addNode(new Text("\n" + indentation + INDENT));
			Element applicationBndElement = new Element("application-bnd");
			applicationBndElement.addNode(new Text("\n" + indentation + INDENT + INDENT));
			Element securityRoleElement = new Element("security-role");
			setAttribute(securityRoleElement, "name", appcenterAuthSecurityRole);
			securityRoleElement.addNode(new Text("\n" + indentation + INDENT + INDENT + INDENT));
			Element groupElement = new Element("group");
			setAttribute(groupElement, "name", appcenterAuthGroup);
			securityRoleElement.addNode(groupElement);
			applicationBndElement.addNode(securityRoleElement);
			// The order of these additions only affects where the whitespace lands. The text node
			// is added to security-role after the role was attached to application-bnd; because it
			// is the same object, the output still shows it inside the role, before its closing
			// tag.
			securityRoleElement.addNode(new Text("\n" + indentation + INDENT + INDENT));
			applicationBndElement.addNode(new Text("\n" + indentation + INDENT));
			applicationElement.addNode(applicationBndElement);
			applicationElement.addNode(new Text("\n" + indentation));
			list.add(applicationElement);
			
			// Application #2 (for the App Center Services)
			
			list.add(new Text("\n\n" + indentation));
			list.add(new Comment(" Declare the " + appcenterServicesDescription + " application. "));
			list.add(new Text("\n" + indentation));
			Element servicesApplicationElement = new Element("application");
			setAttribute(servicesApplicationElement, "id", appcenterServicesId);
			setAttribute(servicesApplicationElement, "name", appcenterServicesId);
			setAttribute(servicesApplicationElement, "location", appcenterServicesWar);
			setAttribute(servicesApplicationElement, "type", "war");
			servicesApplicationElement.addNode(new Text("\n" + indentation + INDENT));
			Element servicesApplicationBndElement = new Element("application-bnd");
			servicesApplicationBndElement.addNode(new Text("\n" + indentation + INDENT + INDENT));
			Element servicesSecurityRoleElement = new Element("security-role");
			setAttribute(servicesSecurityRoleElement, "name", appcenterAuthSecurityRole);
			servicesSecurityRoleElement.addNode(new Text("\n" + indentation + INDENT + INDENT + INDENT));
			Element servicesGroupElement = new Element("group");
			setAttribute(servicesGroupElement, "name", appcenterAuthGroup);
			servicesSecurityRoleElement.addNode(servicesGroupElement);
			servicesApplicationBndElement.addNode(servicesSecurityRoleElement);
			servicesSecurityRoleElement.addNode(new Text("\n" + indentation + INDENT + INDENT));
			servicesApplicationBndElement.addNode(new Text("\n" + indentation + INDENT));
			servicesApplicationElement.addNode(servicesApplicationBndElement);
			// Unlike the console application, the services application also gets a classloader.
			// The closing whitespace is therefore written after the classloader instead of here.
			servicesApplicationElement.addNode(new Text("\n" + indentation + INDENT));
			// Make the password utility archive available to the Services application through its classloader
			Element classloaderElement = new Element("classloader");
			setAttribute(classloaderElement, "delegation", "parentLast");
			classloaderElement.addNode(new Text("\n" + indentation + INDENT + INDENT));
			Element commonLibraryElement = new Element("commonLibrary");
			commonLibraryElement.addNode(new Text("\n" + indentation + INDENT + INDENT + INDENT));
			Element filesetElement = new Element("fileset");
			// The jar name is used as a fileset "includes" pattern relative to the Liberty install
			// lib directory.
			setAttribute(filesetElement, "dir", "${wlp.install.dir}/lib"); // TODO: shouldn't be hardwired
			setAttribute(filesetElement, "includes", passwordutilJar);
			commonLibraryElement.addNode(filesetElement);
			commonLibraryElement.addNode(new Text("\n" + indentation + INDENT + INDENT));
			classloaderElement.addNode(commonLibraryElement);
			classloaderElement.addNode(new Text("\n" + indentation + INDENT));
			servicesApplicationElement.addNode(classloaderElement);
			servicesApplicationElement.addNode(new Text("\n" + indentation));
			list.add(servicesApplicationElement);
			
			// User registry
			
			list.add(new Text("\n\n" + indentation));
			list.add(new Comment(" Declare the user registry for the " + appcenterDescription + ". "));
			list.add(new Text("\n" + indentation));
			Element basicRegistryElement = new Element("basicRegistry");
			setAttribute(basicRegistryElement, "id", "applicationcenter-registry");
			setAttribute(basicRegistryElement, "realm", "ApplicationCenter");
			basicRegistryElement.addNode(new Text("\n" + indentation + INDENT));
			// The multi-line comment text is indented by hand with a double indentation plus five
			// spaces, so that its lines line up under the opening "<!--" once written.
			basicRegistryElement.addNode(new Comment(" The users defined here are members of group \"" + appcenterAuthGroup + "\",\n" + indentation + indentation + "     thus have role \"" + appcenterAuthSecurityRole + "\", and can therefore perform\n" + indentation + indentation + "     administrative tasks through the " + appcenterConsoleDescription + ". "));
			basicRegistryElement.addNode(new Text("\n" + indentation + INDENT));
			Element userElement = new Element("user");
			setAttribute(userElement, "name", appcenterAuthAdminUserName);
			// The admin password is written as given, after Util.clear was applied in main.
			setAttribute(userElement, "password", appcenterAuthAdminPassword);
			basicRegistryElement.addNode(userElement);
			basicRegistryElement.addNode(new Text("\n" + indentation + INDENT));
			Element registryGroupElement = new Element("group");
			setAttribute(registryGroupElement, "name", appcenterAuthGroup);
			registryGroupElement.addNode(new Text("\n" + indentation + INDENT + INDENT));
			Element memberElement = new Element("member");
			setAttribute(memberElement, "name", appcenterAuthAdminUserName);
			registryGroupElement.addNode(memberElement);
			registryGroupElement.addNode(new Text("\n" + indentation + INDENT));
			basicRegistryElement.addNode(registryGroupElement);
			basicRegistryElement.addNode(new Text("\n" + indentation));
			list.add(basicRegistryElement);
			
			// JNDI variables
			
			list.add(new Text("\n\n" + indentation));
			list.add(new Comment(" Declare the JNDI properties for the " +  appcenterDescription + ". "));
			list.add(new Text("\n" + indentation));
			list.add(new Text("\n" + indentation));
			list.add(new Comment(" " + appcenterServicesEndpointDescription + " "));
			list.add(new Text("\n" + indentation));
			// The boolean selects whether the entry is written commented out. Only the Android
			// aapt directory is active by default; the endpoint and proxy entries appear as
			// commented templates.
			addJNDIEnvironmentEntry(appcenterServicesEndpointJNDIName, "java.lang.String", appcenterServicesEndpointJNDIValue, true, list);
			list.add(new Text("\n" + indentation));
			list.add(new Comment(" " + appcenterAndroidAaptDirDescription + " "));
			list.add(new Text("\n" + indentation));
			addJNDIEnvironmentEntry(appcenterAndroidAaptDirJNDIName, "java.lang.String", appcenterAndroidAaptDirJNDIValue, false, list);
			list.add(new Text("\n" + indentation));
			list.add(new Comment(" " + appcenterProxyProtocolDescription + " "));
			list.add(new Text("\n" + indentation));
			addJNDIEnvironmentEntry(appcenterProxyProtocolJNDIName, "java.lang.String", appcenterProxyProtocolJNDIValue, true, list);
			list.add(new Text("\n" + indentation));
			list.add(new Comment(" " + appcenterProxyHostDescription + " "));
			list.add(new Text("\n" + indentation));
			addJNDIEnvironmentEntry(appcenterProxyHostJNDIName, "java.lang.String", appcenterProxyHostJNDIValue, true, list);
			list.add(new Text("\n" + indentation));
			list.add(new Comment(" " + appcenterProxyPortDescription + " "));
			list.add(new Text("\n" + indentation));
			// This port is declared as java.lang.Integer, so it skips the string-literal escaping
			// in addJNDIEnvironmentEntry.
			addJNDIEnvironmentEntry(appcenterProxyPortJNDIName, "java.lang.Integer", appcenterProxyPortJNDIValue, true, list);
			
			// Library declaration for Derby
			
			if ( appcenterDBType.equals("derby") ) {
				list.add(new Text("\n\n" + indentation));
				list.add(new Comment(" Declare the jar file for Derby with the \"embedded\" deployment option. "));
				list.add(new Text("\n" + indentation));
				Element libraryElement = new Element("library");
				setAttribute(libraryElement, "id", derbyLibId);
				libraryElement.addNode(new Text("\n" + indentation + INDENT));
				Element filesetElement1 = new Element("fileset");
				setAttribute(filesetElement1, "dir", "${shared.resource.dir}/derby"); // TODO: shouldn't be hardwired
				// Derby takes a single named jar; the other types include every jar in their
				// directory.
				setAttribute(filesetElement1, "includes", derbyLibraryJar);
				libraryElement.addNode(filesetElement1);
				libraryElement.addNode(new Text("\n" + indentation));
				list.add(libraryElement);
			}
			
			// Library declaration for DB2 JDBC
			
			if ( appcenterDBType.equals("db2") ) {
				list.add(new Text("\n\n" + indentation));
				list.add(new Comment(" Declare the jar files for DB2 access through JDBC. "));
				list.add(new Text("\n" + indentation));
				Element libraryElement = new Element("library");
				setAttribute(libraryElement, "id", db2LibId);
				libraryElement.addNode(new Text("\n" + indentation + INDENT));
				Element filesetElement1 = new Element("fileset");
				setAttribute(filesetElement1, "dir", "${shared.resource.dir}/db2"); // TODO: shouldn't be hardwired
				setAttribute(filesetElement1, "includes", "*.jar");
				libraryElement.addNode(filesetElement1);
				libraryElement.addNode(new Text("\n" + indentation));
				list.add(libraryElement);
			}
			
			// Library declaration for MySQL JDBC

			if ( appcenterDBType.equals("mysql") ) {
				list.add(new Text("\n\n" + indentation));
				list.add(new Comment(" Declare the jar files for MySQL access through JDBC. "));
				list.add(new Text("\n" + indentation));
				Element libraryElement = new Element("library");
				setAttribute(libraryElement, "id", mysqlLibId);
				libraryElement.addNode(new Text("\n" + indentation + INDENT));
				Element filesetElement1 = new Element("fileset");
				setAttribute(filesetElement1, "dir", "${shared.resource.dir}/mysql"); // TODO: shouldn't be hardwired
				setAttribute(filesetElement1, "includes", "*.jar");
				libraryElement.addNode(filesetElement1);				
				libraryElement.addNode(new Text("\n" + indentation));
				list.add(libraryElement);
			}
			
			// Library declaration for Oracle JDBC
			
			if ( appcenterDBType.equals("oracle") ) {
				list.add(new Text("\n\n" + indentation));
				list.add(new Comment(" Declare the jar files for Oracle access through JDBC. "));
				list.add(new Text("\n" + indentation));
				Element libraryElement = new Element("library");
				setAttribute(libraryElement, "id", oracleLibId);
				libraryElement.addNode(new Text("\n" + indentation + INDENT));
				Element filesetElement1 = new Element("fileset");
				setAttribute(filesetElement1, "dir", "${shared.resource.dir}/oracle"); // TODO: shouldn't be hardwired
				setAttribute(filesetElement1, "includes", "*.jar");
				libraryElement.addNode(filesetElement1);
				libraryElement.addNode(new Text("\n" + indentation));
				list.add(libraryElement);
			}
			
			// App Center DB datasource
			
			list.add(new Text("\n\n" + indentation));
			list.add(new Comment(" Declare the " + appcenterDescription + " database. "));
			list.add(new Text("\n" + indentation));
			// The App Center data source is always non-transactional and takes no extra
			// properties. Its JNDI name is used as given, without a context-root prefix.
			addDataSourceElement(appcenterDBType, appcenterDBHost, appcenterDBPort, appcenterDBURL, appcenterUserName, 
					appcenterUserPassword, appcenterDBName, appcenterSchema, true, new DataSourceProperty[0], appcenterJNDIName,
					derbyLibId, db2LibId, mysqlLibId, oracleLibId, indentation, list);
			
			list.add(new Text("\n\n" + indentation));

		if ( insertionPoint != null ) {
			// The index is looked up again because clearing the old contents shifted the end
			// comment. The list is inserted in order just before it.
			int insertionIndex = serverElement.nodeIndexOf(insertionPoint);
			for ( int i = 0 ; i < list.size() ; i++ ) {
				serverElement.addNode(insertionIndex + i, list.get(i));
			}
		} else {
			for (Node n : list) {
				serverElement.addNode(n);
			}
		}
		
		// Close brand new configuration (if needed)
		if ( insertionPoint == null ) {
			// The end comment follows the trailing "\n\n" + indentation from the list, so it lines
			// up with the begin comment.
			serverElement.addNode(new Comment(END_COMMENT));
			serverElement.addNode(new Text("\n\n"));
		}

	}
	
/**
 * Inserts a bunch of new 'application', 'webContainer', 'jndiEntry', 'library', and 'dataSource' elements to the server.xml configuration file of the Ralsalor application server. 
 * It also removes any such elements previously inserted by a specific Ralsalor installer run between its pair of comments and, at the end, surrounds the freshly inserted ones by such a pair of comments.
 */

		private static void addRalsalorApplicationAndDataSourceElements (
				Document document, 
				// #0  - id (context root) of the Ralsalor application
				String ralsalorId,
				// #1  - prefixes to use in lib paths, JNDI names, and names for library references
				String ralsalorLibSubdir, String ralsalorJNDIPrefix,
				// #3  - WAR file, context root and Ralsalor app server application description
				String ralsalorWar, String ralsalorContext, String ralsalorDescription,
				// #6  - Ralsalor app server application properties in JNDI
				JNDIProperty[] ralsalorJNDIProperties,
				String ralsalorLibraryJar,
				// Ralsalor server DB configuration information
				String ralsalorDBType,
				String ralsalorDBDriverClass,
				String ralsalorDBHost,
				String ralsalorDBPort,
				String ralsalorDBURL,
				String ralsalorUserName,
				String ralsalorUserPassword,
				String ralsalorDBName,
				String ralsalorSchema,
				DataSourceProperty[] ralsalorDSProperties,
				String ralsalorJNDIName,
				// Ralsalor Reports DB configuration information
				String worklightreportsDBType,
				String worklightreportsDBDriverClass,
				String worklightreportsDBHost,
				String worklightreportsDBPort,
				String worklightreportsDBURL,
				String worklightreportsUserName,
				String worklightreportsUserPassword,
				String worklightreportsDBName,
				String worklightreportsSchema,
				DataSourceProperty[] worklightreportsDSProperties,
				String worklightreportsJNDIName,
				// app server protocol and port JNDI names and values
				String worklighAppSrvProtocolJNDIName,
				String worklighAppSrvProtocolJNDIValue,
				String worklighAppSrvPortJNDIName,
				String worklighAppSrvPortJNDIValue,
				// whether to add a webContainer element in server.xml
				boolean insertWebContainerElement
				)
		{
			// Both markers embed the Ralsalor id. For example, id "ralsalor" yields "... for
			// context root '/ralsalor'. " (the doubled quotes in the format are MessageFormat
			// escapes). Installations with different ids therefore keep separate blocks.
			String beginComment = MessageFormat.format(BEGIN_RALSALOR_COMMENT_FMT, ralsalorId);
			String endComment = MessageFormat.format(END_RALSALOR_COMMENT_FMT, ralsalorId);
			
			// Library ids are prefixed with the JNDI prefix of this Ralsalor installation
			String derbyLibId = ralsalorJNDIPrefix + "DerbyLib";
			String db2LibId = ralsalorJNDIPrefix + "DB2Lib";
			String mysqlLibId = ralsalorJNDIPrefix + "MySQLLib";
			String oracleLibId = ralsalorJNDIPrefix + "OracleLib";
			
			// Navigate through the XML document hierarchy
			Element serverElement = null;
			List<Node> toplevelNodes = document.getNodes();
			int toplevelNodesCount = toplevelNodes.size();
			for ( int i = 0 ; i < toplevelNodesCount ; i++ ) {
				Node toplevelNode = toplevelNodes.get(i);
				if ( toplevelNode instanceof Element 
						&& "server".equals(((Element) toplevelNode).getName()) ) {
					serverElement = (Element) toplevelNode;
					break;
				}
			}
			if ( serverElement == null ) {
				serverElement = new Element("server");
				document.addNode(serverElement);
			}
			
			// Identify previous configuration (there may be no or several such subportions - static Ralsalor, dynamic Ralsalor, etc.)
			int beginIndex = -1;
			int endIndex = -1;
			List<Node> serverChildren = serverElement.getNodes();
			int serverChildrenCount = serverChildren.size();
			for ( int i = 0 ; i < serverChildrenCount ; i++ ) {
				Node serverChild = serverChildren.get(i);
				if ( serverChild instanceof Comment ) {
					if ( beginComment.equals(((Comment) serverChild).getText()) ) {
						beginIndex = i;
					}
					if ( endComment.equals(((Comment) serverChild).getText()) ) {
						endIndex = i;
					}
				}
			}
			
			// Clear previous configuration, if any, and get the insertion point
			Node insertionPoint = null;
			if ( beginIndex >= 0 && endIndex > beginIndex ) {
				insertionPoint = serverElement.getNodes().get(endIndex);
				for ( int i = endIndex - 1 ; i > beginIndex ; i-- ) {
					serverElement.removeNode(i);
				}
			}
			
			String indentation = INDENT;
			
			// Open brand new configuration (if needed)
			if ( insertionPoint == null ) {
				serverElement.addNode(new Text("\n" + indentation));
				serverElement.addNode(new Comment(beginComment));
			}
			
			// Add all the application configuration items that follow
			
			ArrayList<Node> list = new ArrayList<Node>();
		
				// Ralsalor application
				
				list.add(new Text("\n\n" + indentation));
				list.add(new Comment(" Declare the " + ralsalorDescription + " application. "));
				list.add(new Text("\n" + indentation));
				Element applicationElement = new Element("application");
				setAttribute(applicationElement, "id", ralsalorId);
				setAttribute(applicationElement, "name", ralsalorId);
				setAttribute(applicationElement, "location", ralsalorWar);
				setAttribute(applicationElement, "type", "war");
				applicationElement.addNode(new Text("\n" + indentation + INDENT));
				Element classloaderElement = new Element("classloader");
				setAttribute(classloaderElement, "delegation", "parentLast");
				classloaderElement.addNode(new Text("\n" + indentation + INDENT + INDENT));
				Element commonLibraryElement = new Element("commonLibrary");
				commonLibraryElement.addNode(new Text("\n" + indentation + INDENT + INDENT + INDENT));
				Element filesetElement = new Element("fileset");
				// The subdirectory is appended directly after the variable, so it needs its own
				// leading "/". For example, "/wl1" yields "${shared.resource.dir}/wl1/lib".
				setAttribute(filesetElement, "dir", "${shared.resource.dir}" + ralsalorLibSubdir + "/lib");
				setAttribute(filesetElement, "includes", ralsalorLibraryJar);
				commonLibraryElement.addNode(filesetElement);
				commonLibraryElement.addNode(new Text("\n" + indentation + INDENT + INDENT));
				classloaderElement.addNode(commonLibraryElement);
				classloaderElement.addNode(new Text("\n" + indentation + INDENT));
				applicationElement.addNode(classloaderElement);
				applicationElement.addNode(new Text("\n" + indentation));
				list.add(applicationElement);
				
				// This is only true when augmentWebContainerElements found no <webContainer>.
				// Because the element sits inside this block, uninstalling removes it again.
				if ( insertWebContainerElement ) { // no webContainer element found in server.xml
				
					// webContainer element
					
					list.add(new Text("\n\n" + indentation));
					list.add(new Comment(" Declare web container custom properties for the " + ralsalorDescription + " application. "));
					list.add(new Text("\n" + indentation));
					Element webContainerElement = new Element("webContainer");
					setAttribute(webContainerElement, "invokeFlushAfterService", "false");
					list.add(webContainerElement);
				
				}
				
				// JNDI variables
				
				list.add(new Text("\n\n" + indentation));
				list.add(new Comment(" Declare the JNDI properties for the " +  ralsalorDescription + ". "));
				// The protocol and port entries from the command line are added only when the
				// properties file does not already define that name, so the file's value wins and
				// no JNDI name is declared twice.
				if ( ! Util.hasJNDIProperty(worklighAppSrvProtocolJNDIName, ralsalorJNDIProperties) ) {
					list.add(new Text("\n" + indentation));
					// Every JNDI name gets the installation prefix. For example, prefix "wl1_" and
					// name "port" become "wl1_port". The check above compares the unprefixed name.
					addJNDIEnvironmentEntry(ralsalorJNDIPrefix + worklighAppSrvProtocolJNDIName, "java.lang.String", worklighAppSrvProtocolJNDIValue, false, list);
				}
				if ( ! Util.hasJNDIProperty(worklighAppSrvPortJNDIName, ralsalorJNDIProperties) ) {
					list.add(new Text("\n" + indentation));
					addJNDIEnvironmentEntry(ralsalorJNDIPrefix + worklighAppSrvPortJNDIName, "java.lang.String", worklighAppSrvPortJNDIValue, false, list);
				}
				for ( JNDIProperty property : ralsalorJNDIProperties ) {
					list.add(new Text("\n" + indentation));
					addJNDIEnvironmentEntry(ralsalorJNDIPrefix + property.getName(), property.getType(), property.getValue(), false, list);
				}
				list.add(new Text("\n" + indentation));
				
				// Library declaration for Derby
				
				if ( ralsalorDBType.equals("derby") || worklightreportsDBType.equals("derby") ) {
					list.add(new Text("\n\n" + indentation));
					list.add(new Comment(" Declare the jar file for Derby with the \"embedded\" deployment option. "));
					list.add(new Text("\n" + indentation));
					Element libraryElement = new Element("library");
					setAttribute(libraryElement, "id", derbyLibId);
					libraryElement.addNode(new Text("\n" + indentation + INDENT));
					Element filesetElement1 = new Element("fileset");
					setAttribute(filesetElement1, "dir", "${shared.resource.dir}" + ralsalorLibSubdir + "/derby");
					setAttribute(filesetElement1, "includes", "*.jar");
					libraryElement.addNode(filesetElement1);				
					libraryElement.addNode(new Text("\n" + indentation));
					list.add(libraryElement);
				}
				
				// Library declaration for DB2 JDBC
				
				if ( ralsalorDBType.equals("db2") || worklightreportsDBType.equals("db2") ) {
					list.add(new Text("\n\n" + indentation));
					list.add(new Comment(" Declare the jar files for DB2 access through JDBC. "));
					list.add(new Text("\n" + indentation));
					Element libraryElement = new Element("library");
					setAttribute(libraryElement, "id", db2LibId);
					libraryElement.addNode(new Text("\n" + indentation + INDENT));
					Element filesetElement1 = new Element("fileset");
					setAttribute(filesetElement1, "dir", "${shared.resource.dir}" + ralsalorLibSubdir + "/db2");
					setAttribute(filesetElement1, "includes", "*.jar");
					libraryElement.addNode(filesetElement1);
					libraryElement.addNode(new Text("\n" + indentation));
					list.add(libraryElement);
				}
				
				// Library declaration for MySQL JDBC

				if ( ralsalorDBType.equals("mysql") || worklightreportsDBType.equals("mysql") ) {
					list.add(new Text("\n\n" + indentation));
					list.add(new Comment(" Declare the jar files for MySQL access through JDBC. "));
					list.add(new Text("\n" + indentation));
					Element libraryElement = new Element("library");
					setAttribute(libraryElement, "id", mysqlLibId);
					libraryElement.addNode(new Text("\n" + indentation + INDENT));
					Element filesetElement1 = new Element("fileset");
					setAttribute(filesetElement1, "dir", "${shared.resource.dir}" + ralsalorLibSubdir + "/mysql");
					setAttribute(filesetElement1, "includes", "*.jar");
					libraryElement.addNode(filesetElement1);				
					libraryElement.addNode(new Text("\n" + indentation));
					list.add(libraryElement);
				}
				
				// Library declaration for Oracle JDBC

				if ( ralsalorDBType.equals("oracle") || worklightreportsDBType.equals("oracle") ) {
					list.add(new Text("\n\n" + indentation));
					list.add(new Comment(" Declare the jar files for Oracle access through JDBC. "));
					list.add(new Text("\n" + indentation));
					Element libraryElement = new Element("library");
					setAttribute(libraryElement, "id", oracleLibId);
					libraryElement.addNode(new Text("\n" + indentation + INDENT));
					Element filesetElement1 = new Element("fileset");
					setAttribute(filesetElement1, "dir", "${shared.resource.dir}" + ralsalorLibSubdir + "/oracle");
					setAttribute(filesetElement1, "includes", "*.jar");
					libraryElement.addNode(filesetElement1);				
					libraryElement.addNode(new Text("\n" + indentation));
					list.add(libraryElement);
				}
				
				// Ralsalor and Ralsalor Reports DB datasources

				boolean nonTransactional = true;

				list.add(new Text("\n\n" + indentation));
				list.add(new Comment(" Declare the " + ralsalorDescription + " database. "));
				list.add(new Text("\n" + indentation));
				// The JNDI name is qualified by the Ralsalor id. For example, id "wl" and name
				// "jdbc/DS" give "wl/jdbc/DS", so that two installations do not collide.
				addDataSourceElement(ralsalorDBType, ralsalorDBHost, ralsalorDBPort, ralsalorDBURL, ralsalorUserName, 
						ralsalorUserPassword, ralsalorDBName, ralsalorSchema, nonTransactional, ralsalorDSProperties, ralsalorId + "/" + ralsalorJNDIName,
						derbyLibId, db2LibId, mysqlLibId, oracleLibId, indentation, list);
				
				list.add(new Text("\n\n" + indentation));
				list.add(new Comment(" Declare the " + ralsalorDescription + " Reports database. "));
				list.add(new Text("\n" + indentation));
				addDataSourceElement(worklightreportsDBType, worklightreportsDBHost, worklightreportsDBPort, worklightreportsDBURL, worklightreportsUserName, 
						worklightreportsUserPassword, worklightreportsDBName, worklightreportsSchema, nonTransactional, worklightreportsDSProperties, ralsalorId + "/" + worklightreportsJNDIName,
						derbyLibId, db2LibId, mysqlLibId, oracleLibId, indentation, list);
				
				list.add(new Text("\n\n" + indentation));
				
			if ( insertionPoint != null ) {
				// The list goes in just before the kept end comment; its index is looked up again
				// after the removals.
				int insertionIndex = serverElement.nodeIndexOf(insertionPoint);
				for ( int i = 0 ; i < list.size() ; i++ ) {
					serverElement.addNode(insertionIndex + i, list.get(i));
				}
			} else {
				for (Node n : list) {
					serverElement.addNode (n);
				}
			}
			
			// Close brand new configuration (if needed)
			if ( insertionPoint == null ) {
				serverElement.addNode(new Comment(endComment));
				serverElement.addNode(new Text("\n\n"));
			}

		}
		
/**
 * Removes all the app, library and datasource elements and the comments for them inserted by the App Center installer, if any, from the server.xml configuration file of the application server.
 */
	
	private static void removeAppCenterApplicationAndDataSourceElements (
			Document document
	) {
		// Navigate through the XML document hierarchy
		Element serverElement = null;
		List<Node> toplevelNodes = document.getNodes();
		int toplevelNodesCount = toplevelNodes.size();
		for ( int i = 0 ; i < toplevelNodesCount ; i++ ) {
			Node toplevelNode = toplevelNodes.get(i);
			if ( toplevelNode instanceof Element 
					&& "server".equals(((Element) toplevelNode).getName()) ) {
				serverElement = (Element) toplevelNode;
				break;
			}
		}
		// Without a <server> element there is nothing to remove.
		if ( serverElement != null ) {
			
			// Identify previous configuration (single such portion)
			int beginIndex = -1;
			int endIndex = -1;
			List<Node> serverChildren = serverElement.getNodes();
			int serverChildrenCount = serverChildren.size();
			for ( int i = 0 ; i < serverChildrenCount ; i++ ) {
				Node serverChild = serverChildren.get(i);
				if ( serverChild instanceof Comment ) {
					if ( (BEGIN_COMMENT).equals(((Comment) serverChild).getText()) ) {
						beginIndex = i;
					}
					if ( (END_COMMENT).equals(((Comment) serverChild).getText()) ) {
						endIndex = i;
					}
				}
			}
			
			// Remove previous configuration, if any
			if ( beginIndex >= 0 && endIndex > beginIndex ) {
				// Both markers and everything between them are removed, working backwards so that
				// the remaining indices stay valid. If either marker is missing or out of order,
				// nothing is removed.
				for ( int i = endIndex ; i >= beginIndex ; i-- ) {
					serverElement.removeNode(i);
				}
			}
			
		}
		
	}
	
/**
 * Removes all the elements and the comments for them inserted by the installer run for a specified Ralsalor application, if any, from the server.xml configuration file of the application server.
 */
	
	private static void removeRalsalorApplicationAndDataSourceElements (
			Document document, 
			String ralsalorId 
			)
	{
		String beginComment = MessageFormat.format(BEGIN_RALSALOR_COMMENT_FMT, ralsalorId);
		String endComment = MessageFormat.format(END_RALSALOR_COMMENT_FMT, ralsalorId);
		
		// Navigate through the XML document hierarchy
		Element serverElement = null;
		List<Node> toplevelNodes = document.getNodes();
		int toplevelNodesCount = toplevelNodes.size();
		for ( int i = 0 ; i < toplevelNodesCount ; i++ ) {
			Node toplevelNode = toplevelNodes.get(i);
			if ( toplevelNode instanceof Element 
					&& "server".equals(((Element) toplevelNode).getName()) ) {
				serverElement = (Element) toplevelNode;
				break;
			}
		}
		if ( serverElement != null ) {
			
			// Identify previous configuration (there may be no or several such subportions - static Ralsalor, dynamic Ralsalor, etc.)
			int beginIndex = -1;
			int endIndex = -1;
			List<Node> serverChildren = serverElement.getNodes();
			int serverChildrenCount = serverChildren.size();
			for ( int i = 0 ; i < serverChildrenCount ; i++ ) {
				Node serverChild = serverChildren.get(i);
				if ( serverChild instanceof Comment ) {
					if ( beginComment.equals(((Comment) serverChild).getText()) ) {
						beginIndex = i;
					}
					if ( endComment.equals(((Comment) serverChild).getText()) ) {
						endIndex = i;
					}
				}
			}
			
			// Remove previous configuration, if any
			if ( beginIndex >= 0 && endIndex > beginIndex ) {
				// Only this installation's exact pair is removed; blocks of other installations
				// are left alone.
				for ( int i = endIndex ; i >= beginIndex ; i-- ) {
					serverElement.removeNode(i);
				}
			}
			
		}
		
	}

/**
 * Builds a dataSource element, with its jdbcDriver reference and the connection properties subelement depending on the database type, and appends it to the list.
 * 
 * @param list the list of nodes to be inserted in the server.xml file, in the order of their insertion therein.
 */

	private static void addDataSourceElement(
			String dbType,
			String dbHost, String dbPort, String dbURL,
			String userName, String userPassword, 
			String dbName, String schema, 
			boolean nonTransactional,
			DataSourceProperty[] additionalProperties,
			String JNDIName, 
			String derbyLibId, String db2LibId, String mysqlLibId, String oracleLibId,
			String indentation, List<Node> list
			)
	{
		// The extra indentation plus five spaces lines the continuation lines up under the opening
		// "<!--" of the comment.
		String missingDatabaseConfigurationComment = " Add the details of how to connect to the database here.\n" + 
			indentation + INDENT + "     For reference, see the documentation section \"Configuration elements in the server.xml file\" at\n" +
			indentation + INDENT + "     http://pic.dhe.ibm.com/infocenter/wasinfo/beta/index.jsp?topic=/com.ibm.websphere.wlp.nd.doc/autodita/rw4d_metatype_4ic.html ";
		
		Element dataSourceElement = new Element("dataSource");	

		setAttribute(dataSourceElement, "jndiName", JNDIName);
		
		if ( nonTransactional ) {
			setAttribute(dataSourceElement, "transactional", "false");
		}
		
		List<DataSourceProperty> driverSpecificProperties = new ArrayList<DataSourceProperty>();
		for ( DataSourceProperty property : additionalProperties ) {
			// The property's name decides where it goes. A driver property whose name happens to
			// be on the Liberty list lands on <dataSource> instead.
			if ( isLibertyDataSourceProperty(property) ) {
				setAttribute(dataSourceElement, property.getName(), property.getValue());
			} else {
				driverSpecificProperties.add(property);
			}
		}
		
		// Any other dbType value matches no branch. The data source then carries only its
		// attributes and the closing whitespace.
		if ( dbType.equals("none") ) {
			dataSourceElement.addNode(new Text("\n" + indentation + INDENT));
			dataSourceElement.addNode(new Comment(missingDatabaseConfigurationComment));
		} else if ( dbType.equals("derby") ) {
			dataSourceElement.addNode(new Text("\n" + indentation + INDENT));
			Element jdbcDriverElement = new Element("jdbcDriver");
			setAttribute(jdbcDriverElement, "libraryRef", derbyLibId);
			dataSourceElement.addNode(jdbcDriverElement);
			dataSourceElement.addNode(new Text("\n" + indentation + INDENT));
			Element propertiesElement = new Element("properties.derby.embedded");
			setAttribute(propertiesElement, "databaseName", dbName);
			// For embedded Derby, the schema value is what goes into "user"; userName and
			// userPassword are not used.
			setAttribute(propertiesElement, "user", schema); 
			for ( DataSourceProperty property : driverSpecificProperties ) {
				setAttribute(propertiesElement, property.getName(), property.getValue());
			}
			dataSourceElement.addNode(propertiesElement);
		} else if ( dbType.equals("db2") ) {
			dataSourceElement.addNode(new Text("\n" + indentation + INDENT));
			Element jdbcDriverElement = new Element("jdbcDriver");
			setAttribute(jdbcDriverElement, "libraryRef", db2LibId);
			dataSourceElement.addNode(jdbcDriverElement);
			dataSourceElement.addNode(new Text("\n" + indentation + INDENT));
			Element propertiesElement = new Element("properties.db2.jcc");
			setAttribute(propertiesElement, "databaseName", dbName);
			setAttribute(propertiesElement, "serverName", dbHost);
			setAttribute(propertiesElement, "portNumber", dbPort);
			setAttribute(propertiesElement, "user", userName);
			setAttribute(propertiesElement, "password", userPassword);
			// currentSchema is written only when a schema was given, so the driver's default
			// applies otherwise.
			if ( ! schema.equals("") ) {
				setAttribute(propertiesElement, "currentSchema", schema);
			}
			// Extra properties are set after the built-in ones, so one with the same name, such as
			// "user", overrides the value set above.
			for ( DataSourceProperty property : driverSpecificProperties ) {
				setAttribute(propertiesElement, property.getName(), property.getValue());
			}
			dataSourceElement.addNode(propertiesElement);
			
		} else if ( dbType.equals("mysql") ) {
			dataSourceElement.addNode(new Text("\n" + indentation + INDENT));
			Element jdbcDriverElement = new Element("jdbcDriver");
			setAttribute(jdbcDriverElement, "libraryRef", mysqlLibId);
			dataSourceElement.addNode(jdbcDriverElement);
			dataSourceElement.addNode(new Text("\n" + indentation + INDENT));
			Element propertiesElement = new Element("properties");
			// MySQL and Oracle connect by URL only; host, port and database name are not used for
			// them.
			setAttribute(propertiesElement, "URL", dbURL);
			setAttribute(propertiesElement, "user", userName);
			setAttribute(propertiesElement, "password", userPassword);
			for ( DataSourceProperty property : driverSpecificProperties ) {
				setAttribute(propertiesElement, property.getName(), property.getValue());
			}
			dataSourceElement.addNode(propertiesElement);
			
		} else if ( dbType.equals("oracle") ) {
			dataSourceElement.addNode(new Text("\n" + indentation + INDENT));
			Element jdbcDriverElement = new Element("jdbcDriver");
			setAttribute(jdbcDriverElement, "libraryRef", oracleLibId);
			dataSourceElement.addNode(jdbcDriverElement);
			dataSourceElement.addNode(new Text("\n" + indentation + INDENT));
			Element propertiesElement = new Element("properties.oracle");
			setAttribute(propertiesElement, "driverType", "thin");
			setAttribute(propertiesElement, "URL", dbURL);
			setAttribute(propertiesElement, "user", userName);
			setAttribute(propertiesElement, "password", userPassword);
			for ( DataSourceProperty property : driverSpecificProperties ) {
				setAttribute(propertiesElement, property.getName(), property.getValue());
			}
			dataSourceElement.addNode(propertiesElement);
			
		}
	
		dataSourceElement.addNode(new Text("\n" + indentation));
		list.add(dataSourceElement);
		
	}
	
/**
 * Returns true if the property name given as argument is an attribute name of the dataSource element in Liberty Profile (vs. a property name of the Metatype-specific properties.* subelement). The complete list is from:
 * http://pic.dhe.ibm.com/infocenter/wasinfo/beta/index.jsp?topic=/com.ibm.websphere.wlp.nd.doc/autodita/rw4d_metatype_4ic.html
 * 
 * connectionManagerRef
 * type
 * connectionSharing
 * isolationLevel
 * statementCacheSize
 * transactional
 * beginTranForResultSetScrollingAPIs
 * beginTranForVendorAPIs
 * commitOrRollbackOnCleanup
 * queryTimeout
 * recoveryAuthDataRef
 * syncQueryTimeoutWithTransactionTimeout
 * supplementalJDBCTrace
 */

	private static boolean isLibertyDataSourceProperty(DataSourceProperty property) {
		String name = property.getName();
		// This is an exact, case-sensitive name match against the fixed attribute list in the
		// Javadoc above; any name not on the list is treated as driver-specific.
		return (
				name.equals("connectionManagerRef") ||
				name.equals("type") ||
				name.equals("connectionSharing") ||
				name.equals("isolationLevel") ||
				name.equals("statementCacheSize") ||
				name.equals("transactional") ||
				name.equals("beginTranForResultSetScrollingAPIs") ||
				name.equals("beginTranForVendorAPIs") ||
				name.equals("commitOrRollbackOnCleanup") ||
				name.equals("queryTimeout") ||
				name.equals("recoveryAuthDataRef") ||
				name.equals("syncQueryTimeoutWithTransactionTimeout") ||
				name.equals("supplementalJDBCTrace")
			);
	}
	
/**
 * Builds a jndiEntry element and appends it to the list, either as is or wrapped in a comment.
 * 
 * @param list the list of nodes to be inserted in the server.xml file, in the order of their insertion therein.
 */

	private static void addJNDIEnvironmentEntry(
			String name, 
			String type, 
			String value,
			boolean commented, List<Node> list)
	{
		if ( type.equals("java.lang.String") ) {
			// String values are escaped as a Java string literal before being stored. Other types,
			// such as java.lang.Integer, are stored as given.
			value = Util.escapeAsJavaStringLiteral(value); // ensure good syntax in the server.xml file
		}
		
		Element jndiEntryElement = new Element("jndiEntry");
		setAttribute(jndiEntryElement, "jndiName", name);
		setAttribute(jndiEntryElement, "value", value);
		// A commented entry is the element's serialized XML wrapped in a comment, so an
		// administrator can enable it by removing the comment markers.
		if ( commented ) {
			list.add(new Comment (" " + jndiEntryElement.toString() + " "));
		} else {
			list.add(jndiEntryElement);
		}
	}
	
/**
 * Sets an attribute in an element.
 */

	private static void setAttribute(Element element, String name, String value) {
		// All attribute writes in this class go through this one method.
		element.setAttribute(name, value);
	}

}
