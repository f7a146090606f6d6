/*
 * Rewrites a Tomcat server.xml in place, adding marked blocks of configuration under the first
 * Host element or removing them again. main parses the file and finds or builds the Server,
 * Service, Engine and Host chain. It then hands off to one add or remove routine chosen by mode
 * and group, and writes the document back. Each block it adds sits between a pair of fixed marker
 * comments. The routines find earlier blocks by scanning Host's direct children for those exact
 * comment texts, so a reinstall empties and refills a block instead of copying it, and an
 * uninstall deletes it. Helpers build Context, Resource and Environment elements and add
 * whitespace Text nodes so the output stays indented.
 */
package com.ibm.ralsalor.install.helper;

import de.pdark.decentxml.Comment;
import de.pdark.decentxml.Document;
import de.pdark.decentxml.Element;
import de.pdark.decentxml.Node;
import de.pdark.decentxml.Text;
import de.pdark.decentxml.XMLParseException;
import de.pdark.decentxml.XMLParser;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Edits a Tomcat server.xml in place. args[0] is the file; every later argument carries one
 * leading character that is stripped before use. args[1] is "install" or "uninstall" and args[2]
 * is "appcenter" or "ralsalor". Exit code 1 means a parse or properties-file read failure, 2 a
 * write failure, and 0 success.
 */
public class TomcatAugmentServerXML {
	
	/**
	 * The OLD marker texts are never written here, but the add and remove routines accept them as
	 * a context-and-realm pair alongside the current markers, so a block marked with this older
	 * text is replaced or removed the same way.
	 */
	private static final String BEGIN_COMMENT_OLD = " Begin of configuration added by IBM Ralsalor installer. ";
	private static final String END_COMMENT_OLD = " End of configuration added by IBM Ralsalor installer. ";
	private static final String BEGIN_CONTEXT_AND_REALM_COMMENT = " Begin of Context and Realm configuration added by IBM Ralsalor installer. ";
	private static final String END_CONTEXT_AND_REALM_COMMENT = " End of Context and Realm configuration added by IBM Ralsalor installer. ";
    /**
     * Single quotes are MessageFormat's escape character, so each literal apostrophe is doubled,
     * and {0} is replaced by the id passed to format.
     */
    private static final String BEGIN_CONTEXT_RALSALOR_COMMENT_FMT = " Begin of Context configuration added by IBM Ralsalor <configureApplicationServer> ant task for context root ''/{0}''. ";
    private static final String END_CONTEXT_RALSALOR_COMMENT_FMT = " End of Context configuration added by IBM Ralsalor <configureApplicationServer> ant task for context root ''/{0}''. ";
	/**
	 * These markers wrap a SingleSignOn Valve that was taken out of an existing comment and made
	 * active; uninstall turns the wrapped content back into a plain comment.
	 */
	private static final String BEGIN_REMOVE_VALVE_COMMENT = " Begin of Valve SingleSignOn comment removed by IBM Ralsalor installer. ";
	private static final String END_REMOVE_VALVE_COMMENT = " End of Valve SingleSignOn comment removed by IBM Ralsalor installer. ";
	/**
	 * These markers wrap a SingleSignOn Valve created from scratch; uninstall deletes it together
	 * with its markers.
	 */
	private static final String BEGIN_ADD_VALVE_COMMENT = " Begin of Valve SingleSignOn configuration added by IBM Ralsalor installer. ";
	private static final String END_ADD_VALVE_COMMENT = " End of Valve SingleSignOn configuration added by IBM Ralsalor installer. ";
	
	private static final String INDENT = "  ";
	
	/**
	 * Eight spaces, the indentation used for direct children of Host; children of a Context use
	 * one more INDENT.
	 */
	private static final String HOST_INDENT = INDENT + INDENT + INDENT + INDENT;

	public static void main(String[] args) {
		
		String filename = args[0];
		
		// Each argument after the file name loses its first character, so "xinstall" becomes
		// "install"; this has to happen before args[1] and later arguments are read.
		for (int i = 1; i < args.length; i++) {
			args[i] = args[i].substring(1);
		}
		
		Document document = null;
		
		try {
			// A parse failure exits with 1 before anything is written, so the file is left
			// untouched.
			document = XMLParser.parse(new File(filename));
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
		
		String mode = args[1];
		
		String applicationsGroup = args[2];
		
		// Runs before the mode check. In install mode a missing Host is created, while in
		// uninstall mode null comes back when no Host exists. Missing Server, Service or Engine
		// elements are created in both modes and are written back.
		Element hostElement = getOrCreateHostElement(document, mode);
		
		if (mode.equals("install")) {
			
			if (applicationsGroup.equals("appcenter")) {
			
                // args[3] through args[29] are 27 positional values in the order of the parameter
                // list; args[11] fills the password parameter and passes through Util.clear first.
                addAppCenterElementsToHostSection(document, hostElement,
                                                  args[3],args[4],args[5],args[6],args[7],args[8],args[9],args[10],Util.clear(args[11]),args[12],args[13],args[14],
                                                  args[15],args[16],args[17],args[18],args[19],args[20],args[21],args[22],args[23],args[24],args[25],args[26],args[27],args[28],args[29]);
                
            } else if (applicationsGroup.equals("ralsalor")) {
            	
                JNDIProperty[] ralsalorJNDIProperties;
                
				try {
					// args[7] names a properties file that is read here; the parsed entries take
					// the place of that argument in the call below.
					String ralsalorJNDIPropertiesFileName = args[7];
					
					ralsalorJNDIProperties = Util.readJNDIProperties(ralsalorJNDIPropertiesFileName);
				} catch (Exception e) {
					e.printStackTrace();
					System.exit(1);
					// System.exit does not return, but Java's definite-assignment rule still needs
					// the variable set on this path so it can be passed on below.
					ralsalorJNDIProperties = null;
				}
                
                DataSourceProperty[] ralsalorDSProperties;
                
				try {
					String ralsalorDSPropertiesFileName = args[15];
					
					// args[15] and, further down, args[23] are also file names, read into
					// data-source properties for the main and the reports database.
					ralsalorDSProperties = Util.readDataSourceProperties(ralsalorDSPropertiesFileName);
				} catch (Exception e) {
					e.printStackTrace();
					System.exit(1);
					ralsalorDSProperties = null;
				}
				
                DataSourceProperty[] worklightreportsDSProperties;
                
				try {
					String worklightreportsDSPropertiesFileName = args[23];
					
					worklightreportsDSProperties = Util.readDataSourceProperties(worklightreportsDSPropertiesFileName);
				} catch (Exception e) {
					e.printStackTrace();
					System.exit(1);
					worklightreportsDSProperties = null;
				}
				
                // Arguments 3 to 6 are id, library directory, context and description. Positions
                // 7, 15 and 23 are replaced by the parsed properties, and the passwords at 12 and
                // 20 go through Util.clear.
                addRalsalorElementsToHostSection(document, hostElement,
                                                  args[3],args[4],args[5],args[6],ralsalorJNDIProperties,args[8],args[9],args[10],args[11],Util.clear(args[12]),args[13],args[14],
                                                  ralsalorDSProperties,args[16],args[17],args[18],
                                                  args[19],Util.clear(args[20]),args[21],args[22],worklightreportsDSProperties,args[24],args[25],args[26],args[27],args[28]);
            }
		} else if (mode.equals("uninstall")) {

			// With no Host there is nothing to remove, but the document, including any Server,
			// Service or Engine just created, is still written back.
			if (hostElement != null) {
			
				if (applicationsGroup.equals("appcenter")) {
				
					removeAppCenterElementsFromHostSection(document, hostElement); 
				
				} else if (applicationsGroup.equals("ralsalor")) {
				
					String ralsalorId = args[3];
			
					removeRalsalorElementsFromHostSection(document, hostElement, ralsalorId);
				}
			}
		}
		
		// When the document reports no encoding, the output is written as UTF-8.
		String encoding = document.getEncoding();
		
        if (encoding == null) {
        	encoding = "UTF-8";
        	
            String documentString = document.toString();
            
            boolean isAllASCII = true;
            
            // Scans the serialized text backwards and stops at the first character at or above
            // 0x80.
            for (int i = documentString.length() - 1; i >= 0; i--) {
            	
                if (documentString.charAt(i) >= 0x80) {
                	
                	isAllASCII = false;

                	break;
                }
            }
            
            // UTF-8 is recorded on the document only when a non-ASCII character exists; ASCII-only
            // text gives the same bytes in UTF-8 either way.
            if (!isAllASCII) {
            	document.setEncoding(encoding);
            }
        }
		
		try {
			// Opening the stream truncates the file; any failure while writing or closing exits
			// with 2.
			BufferedOutputStream outstream = new BufferedOutputStream(new FileOutputStream(filename));
			
			try {
				Writer outwriter = new OutputStreamWriter(outstream, encoding);
			
				outwriter.write(document.toString());
				
				// Closing the writer flushes its buffered encoder into the stream; the finally
				// block closes the stream even when write throws.
				outwriter.close();
				
			} finally {
				outstream.close();
			}
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
			System.exit(2);
		}
		
		System.exit(0);
	}
	
	/**
	 * Follows direct children only and takes the first match at each level: first Server at top
	 * level, first Service in it, first Engine, first Host. Any other Host is never touched. A
	 * missing Server, Service or Engine is appended as an empty element, but a missing Host is
	 * created only when mode is "install", so other modes may return null.
	 */
	public static Element getOrCreateHostElement(Document document, String mode) {
		
		Element serverElement = null;
		
		List<Node> toplevelNodes = document.getNodes();
		
		int toplevelNodesCount = toplevelNodes.size();
		
		for (int i = 0; i < toplevelNodesCount; i++) {
			
			Node toplevelNode = toplevelNodes.get(i);
			
			// Top-level nodes also include the declaration, comments and whitespace text, hence
			// the instanceof test before the name check.
			if (toplevelNode instanceof Element
				&&
				"Server".equals(((Element) toplevelNode).getName())) {
				
				serverElement = (Element) toplevelNode;
				
				break;
			}
		}
		
		if (serverElement == null) {
			// A new Server has no attributes and is appended after everything else at the top
			// level.
			serverElement = new Element("Server");
			
			document.addNode(serverElement);
		}
		
		Element serviceElement = null;
		
		List<Node> serverChildren = serverElement.getNodes();
		
		int serverChildrenCount = serverChildren.size();
		
		for (int i = 0; i < serverChildrenCount; i++) {
			
			Node serverChild = serverChildren.get(i);
			
			if (serverChild instanceof Element
				&&
				"Service".equals(((Element) serverChild).getName())) {
				
				serviceElement = (Element) serverChild;
				
				break;
			}
		}
		
		if (serviceElement == null) {
			serviceElement = new Element("Service");
			
			serverElement.addNode(serviceElement);
		}
		
		Element engineElement = null;
		
		List<Node> serviceChildren = serviceElement.getNodes();
		
		int serviceChildrenCount = serviceChildren.size();
		
		for (int i = 0; i < serviceChildrenCount; i++) {
			
			Node serviceChild = serviceChildren.get(i);
			
			if (serviceChild instanceof Element
				&&
				"Engine".equals(((Element) serviceChild).getName())) {
				
				engineElement = (Element) serviceChild;
				
				break;
			}
		}
		
		if (engineElement == null) {
			engineElement = new Element("Engine");
			
			serviceElement.addNode(engineElement);
		}
		
		Element hostElement = null;
		
		List<Node> engineChildren = engineElement.getNodes();
		
		int engineChildrenCount = engineChildren.size();
		
		for (int i = 0; i < engineChildrenCount; i++) {
			
			Node engineChild = engineChildren.get(i);
			
			if (engineChild instanceof Element
				&&
				"Host".equals(((Element) engineChild).getName())) {
				
				hostElement = (Element) engineChild;
				
				break;
			}
		}
		
		if (hostElement == null && mode.equals("install")) {
			hostElement = new Element("Host");
			
			engineElement.addNode(hostElement);
		}
		
		return hostElement;
	}
	
	/**
	 * Works in two phases. First it makes sure a SingleSignOn Valve is present: an existing one is
	 * reused as is, one found in a comment is turned back into an element, and otherwise a new one
	 * is created. Then it empties or creates the context-and-realm block and fills it with the
	 * console Context, the services Context with its settings and data source, and a MemoryRealm.
	 */
	public static void addAppCenterElementsToHostSection(Document document, Element hostElement,
	                                                      String appcenterDescription,
	                                                      String appcenterConsoleContext,
	                                                      String appcenterConsoleDescription,
	                                                      String appcenterServicesContext,
	                                                      String appcenterServicesDescription,
	                                                      String appcenterDBType,
	                                                      String appcenterDBDriverClass,
	                                                      String appcenterUserName,
	                                                      String appcenterUserPassword,
	                                                      String appcenterDBURL,
	                                                      String appcenterSchema,
	                                                      String appcenterJNDIName,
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
	                                                      String appcenterProxyPortJNDIValue) {
		
		// When given no Host, a new one is appended at the document's top level, not under an
		// Engine.
		if (hostElement == null) {
			hostElement = new Element("Host");
			
			document.addNode(hostElement);
		}
		
		Element valveElement = null;
		
		String valveClassnameSingleSignOn = "org.apache.catalina.authenticator.SingleSignOn";
		
		// Only direct Valve children are checked, and the first whose className equals the
		// SingleSignOn class is reused unchanged.
		List<Element> valveChildren = hostElement.getChildren("Valve");
		
		int valveChildrenCount = valveChildren.size();
		
		for (int i = 0; i < valveChildrenCount; i++) {
			
			Element valveChild = valveChildren.get(i);
			
			if (valveClassnameSingleSignOn.equals(valveChild.getAttributeValue("className"))) {
				
				valveElement = valveChild;
				
				break;
			}
		}
		
		if (valveElement == null) {
			List<Node> hostChildren = hostElement.getNodes();
			
			int hostChildrenCount = hostChildren.size();
			
			// The trimmed comment text must start with "<Valve" and whitespace, contain
			// className="org.apache.catalina.authenticator.SingleSignOn" with the dots taken
			// literally through Pattern.quote, and end with "/>". Because "." does not match line
			// breaks, a Valve comment spread over several lines is not recognized.
			String classNameRegexp = "^<Valve\\s.?.*className=\"" + Pattern.quote(valveClassnameSingleSignOn) + "\".*/>$";
			
			for (int i = 0; i < hostChildrenCount; i++) {
				
				Node hostChild = hostChildren.get(i);
				
				if (hostChild instanceof Comment) {
					String hostChildText = ((Comment) hostChild).getText().trim();
					
					if (hostChildText.matches(classNameRegexp)) {
						try {
							// The comment text is parsed as a standalone document and its root
							// becomes the live Valve.
							valveElement = XMLParser.parse(hostChildText).getRootElement();
							
							// The comment at index i is replaced by the marker-wrapped element
							// inserted at the same index, so the Valve stays where the comment
							// was.
							hostElement.removeNode(i);
							
							ArrayList<Node> list = new ArrayList<Node>();
							
							list.add(new Comment(BEGIN_REMOVE_VALVE_COMMENT));
							list.add(new Text("\n" + HOST_INDENT));
							list.add(valveElement);
							list.add(new Text("\n" + HOST_INDENT));
							list.add(new Comment(END_REMOVE_VALVE_COMMENT));
							
							hostElement.addNodes(i, list);
							
							break;
							
						} catch (XMLParseException xmlpe) {
							// When the text matched the pattern but does not parse, the search
							// stops and a new Valve is created below.
							xmlpe.printStackTrace();
							
							break;
						}
					}
				}
			}
		}
		
		if (valveElement == null) {
			valveElement = new Element("Valve");
			
			setAttribute(valveElement, "className", valveClassnameSingleSignOn);
			
			ArrayList<Node> list = new ArrayList<Node>();
			
			list.add(new Text("\n\n" + HOST_INDENT));
			list.add(new Comment(BEGIN_ADD_VALVE_COMMENT));
			list.add(new Text("\n" + HOST_INDENT));
			list.add(valveElement);
			list.add(new Text("\n" + HOST_INDENT));
			list.add(new Comment(END_ADD_VALVE_COMMENT));
			
			// A new Valve block goes at index 0, ahead of every existing Host child, after a blank
			// line.
			hostElement.addNodes(0, list);
		}
		
		int beginContextAndRealmIndex = -1;
		int endContextAndRealmIndex = -1;
		
		List<Node> hostChildren = hostElement.getNodes();
		
		int hostChildrenCount = hostChildren.size();
		
		// The loop does not stop early, so when a marker occurs more than once its last position
		// is the one kept.
		for (int i = 0; i < hostChildrenCount; i++) {
			
			Node hostChild = hostChildren.get(i);
			
			if (hostChild instanceof Comment) {
				if (BEGIN_CONTEXT_AND_REALM_COMMENT.equals(((Comment) hostChild).getText())
					||
					BEGIN_COMMENT_OLD.equals(((Comment) hostChild).getText())) {
					
					beginContextAndRealmIndex = i;
				}
				
				if (END_CONTEXT_AND_REALM_COMMENT.equals(((Comment) hostChild).getText())
					||
					END_COMMENT_OLD.equals(((Comment) hostChild).getText())) {
					
					endContextAndRealmIndex = i;
				}
			}
		}
		
		Node insertionPointContextAndRealm = null;
		
		// Only a begin marker followed by a later end marker counts as a block. Nodes strictly
		// between them are removed from the back so lower indexes stay valid, and both markers
		// remain. For example, with begin 3 and end 9, nodes 8 down to 4 go and the end marker
		// moves to 4.
		if (beginContextAndRealmIndex >= 0
				&&
			endContextAndRealmIndex > beginContextAndRealmIndex) {

			// The end marker node itself is kept, not its index, because the removals shift
			// indexes; nodeIndexOf finds its current position later.
			insertionPointContextAndRealm = hostElement.getNodes().get(endContextAndRealmIndex);
			
			for (int i = endContextAndRealmIndex - 1; i > beginContextAndRealmIndex; i--) {
				hostElement.removeNode(i);
			}
		}
		
		// With no valid pair, a begin marker is appended after Host's last child and the end
		// marker follows the content at 569; a lone or reversed marker stays where it is.
		if (insertionPointContextAndRealm == null) {
			hostElement.addNode(new Text("\n" + HOST_INDENT));
			hostElement.addNode(new Comment(BEGIN_CONTEXT_AND_REALM_COMMENT));
		}
		
		ArrayList<Node> list = new ArrayList<Node>();
		
		// Nodes are collected in output order; the Text nodes carry the line breaks and
		// indentation between them.
		list.add(new Text("\n\n" + HOST_INDENT));
		list.add(new Comment(" Declare the " + appcenterDescription + " applications. "));
		list.add(new Text("\n\n" + HOST_INDENT));
		list.add(new Comment(" Declare the " + appcenterConsoleDescription + " application. "));
		list.add(new Text("\n" + HOST_INDENT));

			Element contextElement = createContextElement(appcenterConsoleContext);

			contextElement.addNode(new Text("\n\n" + INDENT + INDENT + INDENT + INDENT + INDENT));
			contextElement.addNode(new Comment(" " + appcenterServicesEndpointDescription + " "));
			contextElement.addNode(new Text("\n" + INDENT + INDENT + INDENT + INDENT + INDENT));
				
				// The services endpoint entry is passed true, so it appears only as a comment
				// inside the console Context.
				addJNDIEnvironmentEntry(appcenterServicesEndpointJNDIName,
										"java.lang.String",
										appcenterServicesEndpointJNDIValue,
										true,
										contextElement);

			contextElement.addNode(new Text("\n\n" + HOST_INDENT));
		
		list.add(contextElement);

		list.add(new Text("\n\n" + HOST_INDENT));
		list.add(new Comment(" Declare the " + appcenterServicesDescription + " application. "));
		list.add(new Text("\n" + HOST_INDENT));

			Element servicesContextElement = createContextElement(appcenterServicesContext);

			servicesContextElement.addNode(new Text("\n\n" + INDENT + INDENT + INDENT + INDENT + INDENT));
			servicesContextElement.addNode(new Comment(" " + appcenterAndroidAaptDirDescription + " "));
			servicesContextElement.addNode(new Text("\n" + INDENT + INDENT + INDENT + INDENT + INDENT));
				
				// In the services Context the Android aapt directory is the only active entry; the
				// proxy protocol, host and port below are written as comments.
				addJNDIEnvironmentEntry(appcenterAndroidAaptDirJNDIName,
										"java.lang.String",
										appcenterAndroidAaptDirJNDIValue,
										false,
										servicesContextElement);
				
			servicesContextElement.addNode(new Text("\n\n" + INDENT + INDENT + INDENT + INDENT + INDENT));
			servicesContextElement.addNode(new Comment(" " + appcenterProxyProtocolDescription + " "));
			servicesContextElement.addNode(new Text("\n" + INDENT + INDENT + INDENT + INDENT + INDENT));
				
				addJNDIEnvironmentEntry(appcenterProxyProtocolJNDIName,
										"java.lang.String",
										appcenterProxyProtocolJNDIValue,
										true,
										servicesContextElement);
				
			servicesContextElement.addNode(new Text("\n\n" + INDENT + INDENT + INDENT + INDENT + INDENT));
			servicesContextElement.addNode(new Comment(" " + appcenterProxyHostDescription + " "));
			servicesContextElement.addNode(new Text("\n" + INDENT + INDENT + INDENT + INDENT + INDENT));
				
				addJNDIEnvironmentEntry(appcenterProxyHostJNDIName,
										"java.lang.String",
										appcenterProxyHostJNDIValue,
										true,
										servicesContextElement);
				
			servicesContextElement.addNode(new Text("\n\n" + INDENT + INDENT + INDENT + INDENT + INDENT));
			servicesContextElement.addNode(new Comment(" " + appcenterProxyPortDescription + " "));
			servicesContextElement.addNode(new Text("\n" + INDENT + INDENT + INDENT + INDENT + INDENT));
				
				// The proxy port is the one entry here typed java.lang.Integer; the others are
				// java.lang.String.
				addJNDIEnvironmentEntry(appcenterProxyPortJNDIName,
										"java.lang.Integer",
										appcenterProxyPortJNDIValue,
										true,
										servicesContextElement);
		
			servicesContextElement.addNode(new Text("\n\n" + INDENT + INDENT + INDENT + INDENT + INDENT));
			servicesContextElement.addNode(new Comment(" Declare the " + appcenterServicesDescription + " database. "));
			servicesContextElement.addNode(new Text("\n" + INDENT + INDENT + INDENT + INDENT + INDENT));
				
				// The empty array means this data source gets no attributes beyond the fixed ones.
				addDataSourceElement(appcenterDBType,
									 appcenterDBDriverClass,
									 appcenterUserName,
									 appcenterUserPassword,
									 appcenterDBURL,
									 appcenterSchema,
									 new DataSourceProperty[] {},
									 appcenterJNDIName,
									 servicesContextElement);

			servicesContextElement.addNode(new Text("\n\n" + HOST_INDENT));

		list.add(servicesContextElement);
		
		list.add(new Text("\n\n" + HOST_INDENT));
		// Continuation lines of this comment start with HOST_INDENT, so they line up under its
		// first line.
		list.add(new Comment(" Declare the user registry for the " + appcenterDescription + ".\n" +
				             HOST_INDENT + "     The MemoryRealm recognizes the users defined in conf/tomcat-users.xml.\n" +
				             HOST_INDENT + "     For other choices, see Apache Tomcat's \"Realm Configuration HOW-TO\"\n" +
				             HOST_INDENT + "     http://tomcat.apache.org/tomcat-7.0-doc/realm-howto.html . "));

		list.add(new Text("\n" + HOST_INDENT));
		
			Element realmElement = new Element("Realm");
			
			setAttribute(realmElement, "className", "org.apache.catalina.realm.MemoryRealm");
			
		list.add(realmElement);
		list.add(new Text("\n\n" + HOST_INDENT));

		// List entries are inserted at consecutive indexes starting at the old end marker's
		// position, which keeps their order and pushes the end marker after them.
		if (insertionPointContextAndRealm != null) {
			int insertionIndex = hostElement.nodeIndexOf(insertionPointContextAndRealm);

			for (int i = 0; i < list.size(); i++) {
				hostElement.addNode(insertionIndex + i, list.get(i));
			}
		} else {
			for (Node n: list) {
				hostElement.addNode(n);
			}
		}

		if (insertionPointContextAndRealm == null) {
			hostElement.addNode(new Comment(END_CONTEXT_AND_REALM_COMMENT));
			// The final Text node holds three INDENTs, six spaces, so Host's closing tag sits one
			// level less indented than its children.
			hostElement.addNode(new Text("\n\n" + INDENT + INDENT + INDENT));
		}
	}
	
	/**
	 * Builds one Context for the given id between id-specific markers, so blocks for different ids
	 * live side by side. The Context holds a Loader, JNDI Environment entries and two database
	 * Resources. No Valve or Realm is added here.
	 */
	private static void addRalsalorElementsToHostSection(Document document, Element hostElement,
	                                                      String ralsalorId,
	                                                      String ralsalorLibDir,
	                                                      String ralsalorContext,
	                                                      String ralsalorDescription,
	                                                      JNDIProperty[] ralsalorJNDIProperties,
	                                                      String ralsalorLibraryJar,
	                                                      String ralsalorDBType,
	                                                      String ralsalorDBDriverClass,
	                                                      String ralsalorUserName,
	                                                      String ralsalorUserPassword,
	                                                      String ralsalorDBURL,
	                                                      String ralsalorSchema,
	                                                      DataSourceProperty[] ralsalorDSProperties,
	                                                      String ralsalorJNDIName,
	                                                      String worklightreportsDBType,
	                                                      String worklightreportsDBDriverClass,
	                                                      String worklightreportsUserName,
	                                                      String worklightreportsUserPassword,
	                                                      String worklightreportsDBURL,
	                                                      String worklightreportsSchema,
	                                                      DataSourceProperty[] worklightreportsDSProperties,
	                                                      String worklightreportsJNDIName,
	                                                      String worklighAppSrvProtocolJNDIName,
	                                                      String worklighAppSrvProtocolJNDIValue,
	                                                      String worklighAppSrvPortJNDIName,
	                                                      String worklighAppSrvPortJNDIValue) {
		// Markers embed the id as a context root, e.g. id "ralsalor" yields "... for context root
		// '/ralsalor'. ". Each id owns its own block, so several installs can coexist, and
		// reinstalling an id replaces only its own block.
		String beginComment = MessageFormat.format(BEGIN_CONTEXT_RALSALOR_COMMENT_FMT, ralsalorId);
		String endComment = MessageFormat.format(END_CONTEXT_RALSALOR_COMMENT_FMT, ralsalorId);
		
		// When given no Host, a new one is appended at the document's top level.
		if (hostElement == null) {
			hostElement = new Element("Host");
			
			document.addNode(hostElement);
		}
		
		int beginIndex = -1;
		int endIndex = -1;
		
		List<Node> hostChildren = hostElement.getNodes();
		
		int hostChildrenCount = hostChildren.size();
		
		// Only the exact marker texts for this id match; as in the app-center scan, the last
		// occurrence of each wins.
		for (int i = 0; i < hostChildrenCount; i++) {
			
			Node hostChild = hostChildren.get(i);
			
			if (hostChild instanceof Comment) {
				if (beginComment.equals(((Comment) hostChild).getText())) {
					
					beginIndex = i;
				}
				
				if (endComment.equals(((Comment) hostChild).getText())) {
					
					endIndex = i;
				}
			}
		}
		
		Node insertionPoint = null;
		
		// Same rule as the context-and-realm block: a well-ordered pair is emptied from the back,
		// and its end marker becomes the insertion point.
		if (beginIndex >= 0
				&&
			endIndex > beginIndex) {

			insertionPoint = hostElement.getNodes().get(endIndex);
			
			for (int i = endIndex - 1; i > beginIndex; i--) {
				hostElement.removeNode(i);
			}
		}
		
		if (insertionPoint == null) {
			hostElement.addNode(new Text("\n" + HOST_INDENT));
			hostElement.addNode(new Comment(beginComment));
		}
		
		ArrayList<Node> list = new ArrayList<Node>();
		
		list.add(new Text("\n\n" + HOST_INDENT));
		list.add(new Comment(" Declare the " + ralsalorDescription + " application. "));
		list.add(new Text("\n" + HOST_INDENT));

			Element contextElement = createContextElement(ralsalorContext);

			contextElement.addNode(new Text("\n\n" + INDENT + INDENT + INDENT + INDENT + INDENT));
			contextElement.addNode(new Comment(" Declare the class loader for the " + ralsalorDescription + ". "));
			contextElement.addNode(new Text("\n" + INDENT + INDENT + INDENT + INDENT + INDENT));
			
		Element loaderElement = new Element("Loader");

				setAttribute(loaderElement, "className", "org.apache.catalina.loader.VirtualWebappLoader");
				setAttribute(loaderElement, "virtualClasspath", "${catalina.base}/" + ralsalorLibDir + "/*.jar");
				setAttribute(loaderElement, "searchVirtualFirst", "true");
				
		contextElement.addNode(loaderElement);
		contextElement.addNode(new Text("\n\n" + INDENT + INDENT + INDENT + INDENT + INDENT));
		contextElement.addNode(new Comment(" Declare the JNDI environment entries for the " + ralsalorDescription + ". "));
			
			// The protocol entry is added only when the properties file has no entry of that name,
			// so the file's own entry is used and the name is never declared twice by these two
			// sources.
			if (!Util.hasJNDIProperty(worklighAppSrvProtocolJNDIName, ralsalorJNDIProperties)) {
				contextElement.addNode(new Text("\n" + INDENT + INDENT + INDENT + INDENT + INDENT));

				addJNDIEnvironmentEntry(worklighAppSrvProtocolJNDIName,
										"java.lang.String",
										worklighAppSrvProtocolJNDIValue,
										false,
										contextElement);
			}
				
			// Same check for the port entry, which is declared here as java.lang.String.
			if (!Util.hasJNDIProperty(worklighAppSrvPortJNDIName, ralsalorJNDIProperties)) {
				contextElement.addNode(new Text("\n" + INDENT + INDENT + INDENT + INDENT + INDENT));

				addJNDIEnvironmentEntry(worklighAppSrvPortJNDIName,
										"java.lang.String",
										worklighAppSrvPortJNDIValue,
										false,
										contextElement);
			}

			// Every entry from the properties file becomes an active Environment element, in file
			// order, using the type stored with it.
			for (JNDIProperty property: ralsalorJNDIProperties) {
						contextElement.addNode(new Text("\n" + INDENT + INDENT + INDENT + INDENT + INDENT));

						addJNDIEnvironmentEntry (property.getName(),
												 property.getType(),
												 property.getValue(),
											 	 false,
												 contextElement);			
			}

			contextElement.addNode(new Text("\n\n" + INDENT + INDENT + INDENT + INDENT + INDENT));
			contextElement.addNode(new Comment(" Declare the " + ralsalorDescription + " database. "));
			contextElement.addNode(new Text("\n" + INDENT + INDENT + INDENT + INDENT + INDENT));
				
				// Two Resources follow, the main database and then the reports database, each with
				// its own extra properties from its file.
				addDataSourceElement(ralsalorDBType,
									 ralsalorDBDriverClass,
									 ralsalorUserName,
									 ralsalorUserPassword,
									 ralsalorDBURL,
									 ralsalorSchema,
									 ralsalorDSProperties,
									 ralsalorJNDIName,
									 contextElement);

			contextElement.addNode(new Text("\n\n" + INDENT + INDENT + INDENT + INDENT + INDENT));
			contextElement.addNode(new Comment(" Declare the " + ralsalorDescription + " Reports database. "));
			contextElement.addNode(new Text("\n" + INDENT + INDENT + INDENT + INDENT + INDENT));
				
				addDataSourceElement(worklightreportsDBType,
									 worklightreportsDBDriverClass,
									 worklightreportsUserName,
									 worklightreportsUserPassword,
									 worklightreportsDBURL,
									 worklightreportsSchema,
									 worklightreportsDSProperties,
									 worklightreportsJNDIName,
									 contextElement);

			contextElement.addNode(new Text("\n\n" + HOST_INDENT));

		list.add(contextElement);
		
		list.add(new Text("\n\n" + HOST_INDENT));

		if (insertionPoint != null) {
			// The Context and its trailing whitespace go in just before the kept end marker.
			int insertionIndex = hostElement.nodeIndexOf(insertionPoint);

			for (int i = 0; i < list.size(); i++) {
				hostElement.addNode(insertionIndex + i, list.get(i));
			}
		} else {
			for (Node n: list) {
				hostElement.addNode(n);
			}
		}

		if (insertionPoint == null) {
			hostElement.addNode(new Comment(endComment));
			hostElement.addNode(new Text("\n\n" + INDENT + INDENT + INDENT));
		}
		
	}

	/**
	 * Runs three passes over Host's direct children, rereading the node list each time because the
	 * previous pass shifted indexes. The first pass turns an uncommented Valve back into a
	 * comment, the second deletes a Valve created at install, and the third deletes the
	 * context-and-realm block under either marker set. Whitespace Text nodes outside the markers
	 * stay.
	 */
	public static void removeAppCenterElementsFromHostSection(Document document, Element hostElement) {

		int beginValveIndex = -1;
		int endValveIndex = -1;
		
		List<Node> hostChildren = hostElement.getNodes();
		
		int hostChildrenCount = hostChildren.size();
		
		for (int i = 0; i < hostChildrenCount; i++) {
			
			Node hostChild = hostChildren.get(i);
			
			if (hostChild instanceof Comment) {
				if (BEGIN_REMOVE_VALVE_COMMENT.equals(((Comment) hostChild).getText())) {
					
					beginValveIndex = i;
				}
				
				if (END_REMOVE_VALVE_COMMENT.equals(((Comment) hostChild).getText())) {
					
					endValveIndex = i;
				}
			}
		}
		
		if (beginValveIndex >= 0
				&&
			endValveIndex > beginValveIndex) {

			// The new comment text joins the trimmed string form of each node between the markers,
			// skipping whitespace-only ones, each followed by a line break and HOST_INDENT. A
			// single Valve gives a line break, indent, the Valve tag, then another line break and
			// indent.
			StringBuffer valveBlockString = new StringBuffer("\n" + HOST_INDENT);

			for (int i = beginValveIndex + 1; i < endValveIndex; i++) {
				
				String hostChildString = hostChildren.get(i).toString().trim();
				
				if (!hostChildString.equals("")) {
					valveBlockString.append(hostChildString + "\n" + HOST_INDENT);
				}
			}
			
			// Both markers and everything between them are removed from the back, then the rebuilt
			// comment is inserted at the begin marker's old index so it lands where the block was.
			for (int i = endValveIndex; i >= beginValveIndex; i--) {
				hostElement.removeNode(i);
			}
			
			hostElement.addNode(beginValveIndex, new Comment(valveBlockString.toString()));
		}

		int beginValveIndex1 = -1;
		int endValveIndex1 = -1;
		
		List<Node> hostChildren1 = hostElement.getNodes();
		
		int hostChildrenCount1 = hostChildren1.size();
		
		for (int i = 0; i < hostChildrenCount1; i++) {
			
			Node hostChild = hostChildren1.get(i);
			
			if (hostChild instanceof Comment) {
				if (BEGIN_ADD_VALVE_COMMENT.equals(((Comment) hostChild).getText())) {
					
					beginValveIndex1 = i;
				}
				
				if (END_ADD_VALVE_COMMENT.equals(((Comment) hostChild).getText())) {
					
					endValveIndex1 = i;
				}
			}
		}

		// The created Valve is removed together with its two markers.
		if (beginValveIndex1 >= 0
				&&
			endValveIndex1 > beginValveIndex1) {

			for (int i = endValveIndex1; i >= beginValveIndex1; i--) {
				hostElement.removeNode(i);
			}
		}
		
		int beginContextAndRealmIndex = -1;
		int endContextAndRealmIndex = -1;
		
		List<Node> hostChildren2 = hostElement.getNodes();
		
		int hostChildrenCount2 = hostChildren2.size();
		
		for (int i = 0; i < hostChildrenCount2; i++) {
			
			Node hostChild = hostChildren2.get(i);
			
			if (hostChild instanceof Comment) {
				if (BEGIN_CONTEXT_AND_REALM_COMMENT.equals(((Comment) hostChild).getText())
					||
					BEGIN_COMMENT_OLD.equals(((Comment) hostChild).getText())) {

					beginContextAndRealmIndex = i;
				}
				
				if (END_CONTEXT_AND_REALM_COMMENT.equals(((Comment) hostChild).getText())
					||
					END_COMMENT_OLD.equals(((Comment) hostChild).getText())) {
					
					endContextAndRealmIndex = i;
				}
			}
		}
		
		// Markers are removed inclusively, so nothing of the block is left; without a valid pair
		// the Host is unchanged.
		if (beginContextAndRealmIndex >= 0
				&&
			endContextAndRealmIndex > beginContextAndRealmIndex) {

			for (int i = endContextAndRealmIndex; i >= beginContextAndRealmIndex; i--) {
				hostElement.removeNode(i);
			}
		}
		
	}
	
	/**
	 * Removes only the block whose markers carry this id, inclusive of the markers; other ids'
	 * blocks are untouched, and with no valid pair nothing changes. The Text node placed before
	 * the begin marker at install lies outside the pair and remains.
	 */
	private static void removeRalsalorElementsFromHostSection(Document document, Element hostElement, String ralsalorId) {
		
		String beginComment = MessageFormat.format(BEGIN_CONTEXT_RALSALOR_COMMENT_FMT, ralsalorId);
		String endComment = MessageFormat.format(END_CONTEXT_RALSALOR_COMMENT_FMT, ralsalorId);
		
		int beginIndex = -1;
		int endIndex = -1;
		
		List<Node> hostChildren = hostElement.getNodes();
		
		int hostChildrenCount = hostChildren.size();
		
		for (int i = 0; i < hostChildrenCount; i++) {
			
			Node hostChild = hostChildren.get(i);
			
			if (hostChild instanceof Comment) {
				if (beginComment.equals(((Comment) hostChild).getText())) {
					
					beginIndex = i;
				}
				
				if (endComment.equals(((Comment) hostChild).getText())) {
					
					endIndex = i;
				}
			}
		}
		
		if (beginIndex >= 0
				&&
			endIndex > beginIndex) {

			for (int i = endIndex; i >= beginIndex; i--) {
				hostElement.removeNode(i);
			}
		}
		
	}

	/**
	 * "/" maps to docBase "ROOT" with an empty path; any other value has its first character
	 * dropped for docBase, so "/console" gives docBase "console" and path "/console". A value
	 * without a leading slash therefore loses a real character.
	 */
	private static Element createContextElement(String context) {
		
		Element contextElement = new Element("Context");
		
		if (context.equals("/")) {
			
			setAttribute(contextElement, "docBase", "ROOT");
			setAttribute(contextElement, "path", "");
			
		} else {
			
			setAttribute(contextElement, "docBase", context.substring(1));
			setAttribute(contextElement, "path", context);
		}
		
		return contextElement;
	}
	
	/**
	 * Builds a container-managed javax.sql.DataSource Resource with fixed pool limits of 8 active,
	 * 4 idle and a 5000 wait, and appends it to the Context.
	 */
	private static void addDataSourceElement(String dbType,
										     String dbDriverClass,
										     String userName,
										     String userPassword,
										     String dbURL,
										     String schema,
										     DataSourceProperty[] additionalProperties,
										     String JNDIName,
										     Element contextElement) {
		
		Element resourceElement = new Element("Resource");
		
			setAttribute(resourceElement, "name", JNDIName);
			setAttribute(resourceElement, "type", "javax.sql.DataSource");
			setAttribute(resourceElement, "driverClassName", dbDriverClass);
			
			// For db2 with a non-empty schema, the schema is appended to the URL, so URL "U" with
			// schema "S" becomes "U:currentSchema=S;"; other types keep the URL unchanged.
			if (dbType.equals("db2") && !schema.equals("")) {
				setAttribute(resourceElement, "url", dbURL + ":" +
													 "currentSchema=" + schema + ";");
			} else {
				setAttribute(resourceElement, "url", dbURL);
			}
	
			// For derby, the schema is used as the user name with an empty password, and the given
			// user name and password are ignored.
			if (dbType.equals("derby")) {
				setAttribute(resourceElement, "username", schema);
				setAttribute(resourceElement, "password", "");
			} else {
				setAttribute(resourceElement, "username", userName);
				setAttribute(resourceElement, "password", userPassword);
			}
			
			setAttribute(resourceElement, "auth", "Container");
			setAttribute(resourceElement, "maxActive", "8");
			setAttribute(resourceElement, "maxIdle", "4");
			setAttribute(resourceElement, "maxWait", "5000");
			
			// Each extra property becomes one more attribute, set after the fixed ones.
			for (DataSourceProperty property: additionalProperties) {
				setAttribute(resourceElement, property.getName(), property.getValue());
			}
			
		contextElement.addNode(resourceElement);
	}

	/**
	 * Builds an Environment element with override "false". When commented is true, only its
	 * serialized form wrapped in a comment is added, so the entry is visible but not active;
	 * otherwise the element itself is added.
	 */
	private static void addJNDIEnvironmentEntry(String name, String type, String value, boolean commented,
							                    Element contextElement) {
		
		Element environmentElement = new Element("Environment");
		
			setAttribute(environmentElement, "name", name);
			setAttribute(environmentElement, "value", value);
			setAttribute(environmentElement, "type", type);
			setAttribute(environmentElement, "override", "false");
		
		if (commented) {
			contextElement.addNode(new Comment(" " + environmentElement.toString() + " "));
		} else {
			contextElement.addNode(environmentElement);
		}
	}
	
    private static void setAttribute(Element element, String name, String value) {
		element.setAttribute(name, value);
	}
}
