package com.ibm.ralsalor.install.helper;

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
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * Helper class for IBM Ralsalor installer, used for manipulating the tomcat-users.xml file.
 *
 */
public class TomcatAugmentTomcatUsersXML {
	
	/**
	 * The spaces are part of the comment text, and the markers are found by exact match, so
	 * changing them orphans blocks already written.
	 */
	private final static String BEGIN_COMMENT = " Begin of configuration added by IBM Ralsalor installer. ";
	private final static String END_COMMENT = " End of configuration added by IBM Ralsalor installer. ";

	private static final String INDENT = "  "; // One indent level, for specifying element indentation when adding new Nodes.


	public static void main(String[] args) {
		// Open the input/output file.
		String filename = args[0];

		// Get arguments
		for (int i=1; i<args.length; i++) args[i] = args[i].substring(1); // Each argument is prepended with a space or tab to prevent Ant attribute trimming
		
		// Open the file into a DOM structure
		Document document = null;
		try {
			document = XMLParser.parse(new File(filename));
		} catch (Exception e1) {
			e1.printStackTrace();
			System.exit(1);
		}
		
		
		// Now, deal with the options and with adding and setting properties...
		String mode = args[1];
		
		if (mode.equals("install")) {
			// Arguments after the mode: user name, password passed through Util.clear, and
			// security role.
			addElementsForAppCenter(document, args[2], /*password*/ Util.clear(args[3]), args[4] /*security role*/);
		} else if (mode.equals("uninstall")) {
			// Any other mode leaves the document unchanged, and it is still rewritten.
			removeElementsForAppCenter(document);
		}
		
		String encoding = document.getEncoding();
		// A declared encoding is kept; otherwise the file is written in UTF-8 and the declaration
		// is added only when a non-ASCII char is present, since pure ASCII reads the same either
		// way.
		if (encoding == null) {
			// The document has no encoding set; write it as UTF-8.
			encoding = "UTF-8";
			
			String documentString = document.toString();

			// See if we have any non-ASCII characters
			boolean isAllASCII = true;
			for (int i=documentString.length()-1; i>=0; i--){
				if (documentString.charAt(i) >= 128) {
					isAllASCII = false;
					break;
				}
			}
			
			// If non-ASCII, set the encoding of the new document.
			if (! isAllASCII) document.setEncoding(encoding);
		}

		try {
			BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(filename));
			try {
				Writer writer = new OutputStreamWriter(stream, encoding);
				writer.write(document.toString());
				writer.close();
			} 
			finally {
				stream.close();
			}
		}
		catch (Exception e){
			e.printStackTrace();
			// Exit codes: 0 success, 1 parse failure, 2 write failure.
			System.exit(2);
		}
		System.exit(0);
	}

	/**
	 * @param document
	 * @param appcenterAuthAdminUserName
	 * @param appcenterAuthAdminPassword
	 * @param appcenterAuthSecurityRole
	 */
	private static void addElementsForAppCenter(Document document,
			String appcenterAuthAdminUserName, String appcenterAuthAdminPassword,
			String appcenterAuthSecurityRole) 
	{
		// Create tomcat-users element if it's missing
		Element tomcatusersElement = null;
		List<Node> toplevelNodes = document.getNodes();
		for (int i=0, n=toplevelNodes.size(); i<n; i++){
			Node toplevelNode = toplevelNodes.get(i);
			if (toplevelNode instanceof Element && "tomcat-users".equals(((Element)toplevelNode).getName())){
				tomcatusersElement = (Element)toplevelNode;
				break;
			}
		}
		// A new root is added only when none exists; any other top-level element is left in place.
		if (tomcatusersElement == null) {
			tomcatusersElement = new Element("tomcat-users");
			document.addNode(tomcatusersElement);
		}
		
		// See if the IBM Ralsalor installer added a block of code previously
		int beginIndex = -1;
		int endIndex = -1;
		List<Node> tomcatusersChildren = tomcatusersElement.getNodes();
		// The last begin and end markers found win; a block counts only when the end follows the
		// begin.
		for (int i=0, n=tomcatusersChildren.size(); i < n; i++){
			Node tomcatusersChild = tomcatusersChildren.get(i);
			if (tomcatusersChild instanceof Comment){
				if (BEGIN_COMMENT.equals(((Comment)tomcatusersChild).getText())){
					beginIndex = i;
				}
				if (END_COMMENT.equals(((Comment)tomcatusersChild).getText())){
					endIndex = i;
				}
			}
		}
		Node insertionPoint = null;
		if (beginIndex >= 0 && endIndex > beginIndex){
			// The end marker is kept as an anchor, and only the nodes strictly between the markers
			// are removed, so the begin marker survives.
			insertionPoint = tomcatusersElement.getNodes().get(endIndex); // The end comment; new content is inserted before it
			for (int i=endIndex-1; i>beginIndex; i--){
				// Removal runs from the end backwards so the remaining indices stay valid.
				tomcatusersElement.removeNode(i);
			}
		}

		String indentation = INDENT;
		
		// Add the begin comment if this is the first run of the installer adding to this file
		if (insertionPoint == null) {
			tomcatusersElement.addNode(new Text(indentation));
			tomcatusersElement.addNode(new Comment(BEGIN_COMMENT));
		}


		// Now build the block of roles and users
		ArrayList<Node> list = new ArrayList<Node>();
		list.add(new Text ("\n\n"+indentation));
		list.add(new Comment (" Define roles and users for the IBM Application Center. "));
		list.add(new Text ("\n"+indentation));
		
		// Add a role for Application Center to use.
		Element roleElement = new Element ("role");
		setAttribute(roleElement, "name", appcenterAuthSecurityRole);
		list.add(roleElement);
		list.add(new Text ("\n"+indentation));
		
		// Add the Application Center administrator user.
		Element userElement = new Element ("user");
		setAttribute(userElement, "name", appcenterAuthAdminUserName);
		setAttribute(userElement, "password", /*cleared*/ appcenterAuthAdminPassword);
		setAttribute(userElement, "roles",    appcenterAuthSecurityRole);
		list.add(userElement);
		list.add(new Text ("\n"+indentation));

		// Add some demo users.
		Element demoUserElement = new Element ("user");
		setAttribute(demoUserElement, "name", "demo");
		// The demo and guest users are added with random passwords on every run.
		setAttribute(demoUserElement, "password", randomPassword());
		setAttribute(demoUserElement, "roles", appcenterAuthSecurityRole);
		list.add(demoUserElement);
		list.add(new Text ("\n"+indentation));
		Element guestUserElement = new Element ("user");
		setAttribute(guestUserElement, "name", "guest");
		setAttribute(guestUserElement, "password", randomPassword());
		setAttribute(guestUserElement, "roles", appcenterAuthSecurityRole);
		list.add(guestUserElement);
		list.add(new Text ("\n\n" + indentation));

		if (insertionPoint != null) {
			// On subsequent runs, reinsert the new content into the proper location
			int insertionIndex = tomcatusersElement.nodeIndexOf(insertionPoint);
			for (int i=0; i<list.size(); i++) {
				tomcatusersElement.addNode(insertionIndex + i, list.get(i));
			}
		}
		else {
			// On first run, append content to the "tomcat-users" element
			for (Node n: list) tomcatusersElement.addNode(n);
		}

		// The end marker is added only on the first run; later runs reuse the existing one.
		if (insertionPoint == null) {
			// Save marker so the next run knows how to make an incremental update
			tomcatusersElement.addNode(new Comment(END_COMMENT));
			tomcatusersElement.addNode(new Text("\n\n"));
		}
	} // end of addElementsForAppCenter()
	
	
	/**
	 * Remove the section added by the IBM Ralsalor installer.
	 * @param document
	 */
	private static void removeElementsForAppCenter(Document document) {
		// Locate the tomcat-users element
		Element tomcatusersElement = null;
		List<Node> toplevelNodes = document.getNodes();
		for (int i=0, n=toplevelNodes.size(); i<n; i++){
			Node toplevelNode = toplevelNodes.get(i);
			if (toplevelNode instanceof Element && "tomcat-users".equals(((Element)toplevelNode).getName())){
				tomcatusersElement = (Element)toplevelNode;
				break;
			}
		}
		if (tomcatusersElement == null){
			return;
		}
		
		// See if the IBM Ralsalor installer added a block of code previously
		int beginIndex = -1;
		int endIndex = -1;
		List<Node> tomcatusersChildren = tomcatusersElement.getNodes();
		for (int i=0, n=tomcatusersChildren.size(); i < n; i++){
			Node tomcatusersChild = tomcatusersChildren.get(i);
			if (tomcatusersChild instanceof Comment){
				if (BEGIN_COMMENT.equals(((Comment)tomcatusersChild).getText())){
					beginIndex = i;
				}
				if (END_COMMENT.equals(((Comment)tomcatusersChild).getText())){
					endIndex = i;
				}
			}
		}
		// Without a matched pair nothing is removed, so a lone marker is left in place.
		if (beginIndex >= 0 && endIndex > beginIndex){
			// Goes backwards and includes both markers, so the whole block disappears.
			for (int i=endIndex; i>=beginIndex; i--){
				// Remove begin and end comment nodes as well.
				tomcatusersElement.removeNode(i);
			}
		}
	}
	
	
	/**
	 * Sets an attribute on the given element.
	 * @param element
	 * @param name
	 * @param value
	 */
	private static void setAttribute(Element element, String name, String value){
		element.setAttribute(name, value);
	}

	private static String randomPassword() {
		byte[] bytes = new byte[16];
		new SecureRandom().nextBytes(bytes);
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}
	
}
