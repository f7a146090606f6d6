package com.ibm.ralsalor.config.helper.appserver;

import de.pdark.decentxml.Comment;
import de.pdark.decentxml.Document;
import de.pdark.decentxml.Element;
import de.pdark.decentxml.Node;
import de.pdark.decentxml.NodeWithChildren;
import de.pdark.decentxml.Text;
import de.pdark.decentxml.XMLParser;
import de.pdark.decentxml.XMLWriter;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Helper class for using DecentXML. 
 * XML raw data come from DecentXML. 
 */
@SuppressWarnings("restriction")
public class DecentXMLHelper {

	/*
	 * The installation ID is a context-root or alt-deployment-root.
	 * Format: 
	 * [Added by IBM Ralsalor <Ant task name> for context root ''/<installation-id>''] 
	 */ 
	public static final String NEWLINE = "\n";
	/**
	 * One indentation level; insertNode repeats it indentCount times after a newline, so
	 * indentCount 2 gives a newline followed by eight spaces.
	 */
	public static final String INDENT = "    ";
	
	/**
	 * Task name that marks an entry written by the installation manager; such entries always use
	 * the legacy Installation Manager comment format regardless of their CommentStyle.
	 */
	public static final String APPCENTER_INSTALL_MODE = "InstallationManager";
	
	/**
	 * Each entry format begins with eight spaces and ends with a newline, so every installation
	 * occupies its own line of the comment; the doubled quotes are MessageFormat escapes for one
	 * literal quote.
	 */
	private static final String ADDED_BY_IM_FMT_LEGACY = "        [Added by IBM Ralsalor Installation Manager for context root ''/{0}''] \n";
	private static final String ADDED_BY_FMT_LEGACY =       "        [Added by IBM Ralsalor <{0}> Ant task for context root ''/{1}''] \n";
	private static final String ADDED_BY_FMT_CURRENT =      "        [Added by IBM MobileFirst Platform Foundation <{0}> Ant task for context root ''/{1}''] \n";
	private static final String ADDED_BY_FMT_CURRENT_WAS_STYLE =      "        [Added by IBM MobileFirst Platform Foundation <{0}> Ant task with install suffix ''{1}''] \n";
	/**
	 * Parsing matches an entry line by these signatures, so they must stay prefixes of the
	 * corresponding formats above.
	 */
	private static final String ADDED_BY_SIG_LEGACY = "[Added by IBM Ralsalor";
	private static final String ADDED_BY_SIG_CURRENT = "[Added by IBM MobileFirst Platform Foundation";
	/**
	 * Checked with startsWith on the trimmed line, so Installation Manager entries are told apart
	 * from Ant task entries that share the legacy signature.
	 */
	private static final String ADDED_BY_IM_FMT_SIG_LEGACY = "[Added by IBM Ralsalor Installation Manager";
	
	/*
	 * Interface for selecting element to modify. 
	 */
	public interface ElementMatcher {
		
		/* 
		 * Checks if the given element is the searched one. 
		 * @param elt a candidate element for matching.
		 * @return true if the given element is the searched one.
		 */
		boolean fullMatch(Element elt);
	
		/*
		 * Checks if the given element may be the searched one. 
		 * @param elt a candidate element for matching.
		 * @return true if the given element has a sufficient number of common properties with the searched element.
		 */
		boolean weakMatch(Element elt);
		
	}
	
	/**
	 * Selects which entry format is written for an installation: legacy wins over wasStyle when
	 * both are set.
	 */
	public static class CommentStyle {
		private boolean legacy;
		private boolean wasStyle;
		
		public CommentStyle (boolean isLegacy, boolean isWASStyle) {
			legacy = isLegacy;
			wasStyle = isWASStyle;
		}
		
		public boolean isLegacy() {
			return legacy;
		}
		
		public boolean isWasStyle() {
			return wasStyle;
		}
		
		public boolean equals (Object obj) {
			if (!(obj instanceof CommentStyle)) return false;
			CommentStyle that = (CommentStyle) obj;
			return this.legacy == that.legacy && this.wasStyle == that.wasStyle;
		}
		
		/**
		 * Consistent with equals, since equal flags give the same string.
		 */
		public int hashCode() {
			String str = Boolean.toString(legacy) + Boolean.toString(wasStyle); 
			return str.hashCode();
		}
		
		public String toString() {
			return "L-" + Boolean.toString(legacy) + "-W-" + Boolean.toString(wasStyle); 
		}
	}
	
	/*
	 * Utility class for wrapping installation id (context root) and 
	 * the configuration task name in an object that can be used as key in Map or Set.
	 */
	public static class IdAndTask {
		private String id;
		private String task;
		private CommentStyle commentStyle;

		public IdAndTask(String id, String task, CommentStyle commentStyle) {
			this.id = id;
			this.task = task;
			this.commentStyle = commentStyle;
		}
		
		/**
		 * @return the id
		 */
		public String getId() {
			return id;
		}

		/**
		 * @return the task
		 */
		public String getTask() {
			return task;
		}

		/**
		 * @return the commentStyle
		 */
		public CommentStyle getCommentStyle() {
			return commentStyle;
		}

		/**
		 * Throws NullPointerException when id, task or commentStyle is null; equality is needed
		 * for the contains and remove calls on parsed entries.
		 */
		public boolean equals(Object obj) {
			if (!(obj instanceof IdAndTask)) return false;
			IdAndTask another = (IdAndTask) obj;
			return (this.getId().equals(another.getId()) && this.task.equals(another.task) && this.commentStyle.equals(another.commentStyle));
		}
		
		public int hashCode() {
			String s = getId() + task + commentStyle.toString();
			return s.hashCode();
		}
	}
	
	public static class TagElementMatcher implements ElementMatcher{
		private String tag;
		public TagElementMatcher (String tag) {
			this.tag = tag;
		}
		
		@Override
		public boolean fullMatch(Element elt){
			return weakMatch(elt);
		}

		// Returns true iff the given element is tagged with the given tag.
		@Override
		public boolean weakMatch(Element elt) {
			return tag.equals(elt.getName());
		}
		
	}
	
	public static class NamedElementMatcher implements ElementMatcher{
		private String tag;
		private String idAttr;
		private String name;
		public NamedElementMatcher (String tag, String idAttr, String name) {
			this.tag = tag;
			this.name = name;
			this.idAttr = idAttr;
		}
		
		@Override
		public boolean fullMatch(Element elt){
			return weakMatch(elt);
		}

		@Override
		public boolean weakMatch(Element elt) {
			return tag.equals(elt.getName())
				   && name.equals(elt.getAttributeValue(idAttr));
		}
		
	}
	
	/*
	 * Inserts a node together with decorations (newlines, indentation,
	 * optional comment). For top level elements the new node is appended
	 * at the end of the given <code>rootNode</code>, otherwise it is
	 * inserted at the beginning.
	 * @param rootNode the node where to insert.
	 * @param newNode the node to insert. 
	 * @indentCount the current level of indentation from beginning of file.
	 * the decoration nodes are indented by indentCount times <code>INDENT<code>
	 * characters.
	 * @comment an optional comment to add before the inserted element.
	 * @prepareInsert If true, prepares a newline at the end of the node so that following node is properly aligned.
     This is false when caller intends to add children. It takes care of alignment for children and their end tag.
	 */
	public static void insertNode(NodeWithChildren rootNode, Node newNode, 
			int indentCount, String comment, boolean prepareInsert) {
		
		// The newline comes first so that every decoration starts on a fresh line before the
		// indentation.
		String startLine = NEWLINE;
		// Top level elements are at the end of file by default
		// Lower level elements and comments are added at the beginning.
		int position = 0;
		
		// Indent 0 or 1 appends at the end of rootNode; deeper levels insert at index 0, ahead of
		// existing children.
		if (indentCount <= 1) {
			position = rootNode.getNodes().size();
		}
		
		if (indentCount > 0) {
			for (int i = 0; i < indentCount; i++) {
				startLine += INDENT;
			}
		}
		
		// The comment and its leading newline go before the node, so processNamedElement later
		// finds this comment as the one preceding the element.
		if (comment != null) {
			rootNode.addNode(position++, new Text(startLine));
			rootNode.addNode(position++, new Comment(comment));
		}
		
		rootNode.addNode(position++, new Text(startLine));
		rootNode.addNode(position++, newNode);
		rootNode.addNode(position++, new Text(NEWLINE));
		
		// Add an extra space for the end tag of the current element,
        // this way we ensure that when something is added, it doesn't come up last in the xml editor.
		if (newNode instanceof NodeWithChildren && prepareInsert){
			((NodeWithChildren)newNode).addNode(new Text(startLine));
		}
	}
	
	/*
	 * Ensures that a top level element of the given name exists.
	 * If matching element does not exist, a new one is created if
	 * <code>create</code> is set to true. When <code>create</code> is set to false and
	 * the element does not exist, <code>null</code> is returned.
	 */
	public static Element ensureElement(NodeWithChildren rootNode, String name, boolean create, int indentCount) {
        // Only direct children are searched, and the first element with the given name is
        // returned.
        List<Node> children = rootNode.getNodes(); 
		int toplevelNodesCount = children.size();
		
		for (int i = 0; i < toplevelNodesCount; i++) {
			Node child = children.get(i);
			if (child instanceof Element) {
				if (name.equals(((Element) child).getName())) {
					return (Element) child;
				}
			}
		}
		
		if (create) {
			Element newElement = new Element(name);
			insertNode(rootNode, newElement, indentCount, null, true);

			return newElement;
		}
		else {
			return null;
		}
	}

	/*
	 * Returns the first child element of <code>parent</code> that weakly
	 * matches the given <code>matcher</code>, or <code>null</code> if there is none.
	 */
	public static Element ensureElement(Element parent, ElementMatcher matcher) {
        List<Node> parentChildren = parent.getNodes(); 
		int parentChildrenCount = parentChildren.size();
		
		for (int i = 0; i < parentChildrenCount; i++) {
			Node parentChild = parentChildren.get(i);
			if (parentChild instanceof Element) {
				Element elt = (Element) parentChild;
				if (matcher.weakMatch(elt)) {
					return elt;
				}
			}
		}
		return null;
	}
	
/**
 * Rebuilds the whole comment text from the list, in list order; an empty list yields only
 * commentStart plus commentEnd.
 */
private static String buildNamedElementComment (Vector<IdAndTask> idsAndTasks, String commentStart, String commentEnd) {
		
		String result = commentStart;
		Iterator<IdAndTask> it = idsAndTasks.iterator();
		while (it.hasNext()) {
			IdAndTask idAndTask = it.next();
			if (APPCENTER_INSTALL_MODE.equals(idAndTask.getTask())) {
				String entry = MessageFormat.format(ADDED_BY_IM_FMT_LEGACY, idAndTask.getId());
				result += entry;
			}
			else {
				final String fmt;
				CommentStyle commentStyle =  idAndTask.getCommentStyle();
				if (commentStyle.isLegacy()) {
					fmt = ADDED_BY_FMT_LEGACY;					
				}
				else if (commentStyle.isWasStyle()) {
					fmt = ADDED_BY_FMT_CURRENT_WAS_STYLE;					
				}
				else {
					fmt = ADDED_BY_FMT_CURRENT;
				}
				String entry = MessageFormat.format(fmt, idAndTask.getTask(), idAndTask.getId());
				result += entry;			
			}
			
		}
		if (commentEnd != null) {
			result += commentEnd;
		}
		
		return result;
	}
	
	public static String buildNamedElementComment (String installationId, String configureTaskName,
												    String commentStart, String commentEnd, CommentStyle commentStyle) {
		
		Vector<IdAndTask> instIdAndTask = new Vector<IdAndTask>();
		instIdAndTask.add(new IdAndTask(installationId, configureTaskName, commentStyle));
		
		return buildNamedElementComment(instIdAndTask, commentStart, commentEnd);
	}
	
	
	/*
	 * Search the installation id of a ralsalor installation encoded
	 * within an xml node that has a ralsalor added by Ant task comment
	 * related to that ralsalor installation.
	 */
	private static Vector<IdAndTask> getInstallIdAttachedToNamedElement(Element candidate, 
			                              Comment lastComment, 
			                              ElementMatcher matcher,
			                              String commentStart) {
		
		/* If current element does not match, return immediately.
		 * The element to modify has already been found (it 
		 * comes just after the comment).
		 */
		if (!matcher.fullMatch(candidate)) {
			return null;
		}
		if (lastComment == null) return null;
		// Line breaks are removed before comparing, so a comment whose start text spans several
		// lines still matches; both sides are trimmed.
		if (!lastComment.getText().replaceAll("\r\n", NEWLINE).replaceAll(NEWLINE, "").trim().startsWith(commentStart.trim())) {
			return null;
		}
		
		// Each line is parsed separately, which relies on the one-entry-per-line layout written by
		// buildNamedElementComment.
		BufferedReader reader = new BufferedReader( new StringReader(lastComment.getText()));
		String s;
		Vector<IdAndTask> result = new Vector<IdAndTask>();

		try {
			s = reader.readLine();
			
			while (s != null) {
				// Greater than 0, not -1: the signature must appear after some leading text, as
				// the written formats always indent it.
				if (s.lastIndexOf(ADDED_BY_SIG_LEGACY) > 0) {
					StringTokenizer tokenizer = new StringTokenizer(s, "'");
					// Splitting on single quotes, the second token is the part after the doubled
					// quote, for example /myapp, whose first character is dropped.
					tokenizer.nextToken(); //skip first bit in between yada <yada>yada ''/
					String id = tokenizer.nextToken().substring(1); //remove leading /
					String taskName;
					if (s.trim().startsWith(ADDED_BY_IM_FMT_SIG_LEGACY)) {
						taskName = APPCENTER_INSTALL_MODE;	
					}
					else {
						// The remainder starts with " <task>"; splitting on space and angle
						// brackets makes the first token the task name.
						tokenizer = new StringTokenizer(s.trim().substring(ADDED_BY_SIG_LEGACY.length()), " <>");  //yada <yada>
						taskName = tokenizer.nextToken();		
					}
					result.add(new IdAndTask(id, taskName, new CommentStyle(true, false)));
				}
				// Checked independently of the legacy signature because the two signatures differ
				// in wording, so one line matches at most one branch.
				if (s.lastIndexOf(ADDED_BY_SIG_CURRENT) > 0) {
					StringTokenizer tokenizer;
					String id = null;
					boolean isWasStyle = true;
					//special case when the MF comment appears to have been updated with an empty context root;
					//we will not pretend to be able to address these. 
					if (s.contains("''")) {
						isWasStyle = true;
						id = "";
					}
					else {
						tokenizer = new StringTokenizer(s, "'");
						tokenizer.nextToken(); //skip first bit in between yada <yada>yada ''/  or ''
						id = tokenizer.nextToken();
						// When id starts from / (like /appName), it is a context root comment, not a WebSphere style one
						if (id!=null && id.startsWith("/")){
							isWasStyle = false;
							id = id.substring(1); //remove leading /
						}
					}
					tokenizer = new StringTokenizer(s.trim().substring(ADDED_BY_SIG_CURRENT.length()), " <>");  //yada <yada>
					String taskName = tokenizer.nextToken();		
					result.add(new IdAndTask(id, taskName, new CommentStyle (false, isWasStyle)));
				}
                s = reader.readLine();
			}
		} catch (IOException ex) {
			// don't throw on a String buffer...
		}

		return result;
	}


	/*
	 * Add the given ralsalor installation id to an xml node that has a
	 * ralsalor added by Ant task comment related to that ralsalor installation.
	 */
	private static void addCurrentIdToNamedElement(Comment comment, 
			String installId, 
			Vector<IdAndTask> existingIdsAndTasks,
			String configurationTaskName,
			String commentStart,
			String commentEnd,
			CommentStyle commentStyle) {
		
		// Relies on IdAndTask.equals, so an entry differing only in comment style is added as a
		// separate entry.
		if (existingIdsAndTasks.contains(new IdAndTask(installId, configurationTaskName, commentStyle))) {
			// installationId is already in comment.
			return;
		}
		
		existingIdsAndTasks.add(new IdAndTask(installId, configurationTaskName, commentStyle));
		comment.setText(buildNamedElementComment(existingIdsAndTasks, commentStart, commentEnd));
	}
	

	/*
	 * Removes the given ralsalor installation id and task name from the
	 * given comment.
	 */
	private static void removeCurrentIdFromNamedElementComment(Comment comment, 
			String installId, 
			Vector<IdAndTask> existingIdAndTasks,
			String configurationTaskName,
			String commentStart,
			String commentEnd, CommentStyle style) {
		
		// Removes only the entry whose id, task and style all match; the caller's list is mutated
		// and reused to decide element removal.
		existingIdAndTasks.remove(new IdAndTask(installId, configurationTaskName, style));
		comment.setText(buildNamedElementComment(existingIdAndTasks, commentStart, commentEnd));
	}
	
	
	/**
	 * The whitespace-only Text directly before the removed node is also dropped so that no blank
	 * line is left behind.
	 */
	private static void removeNodeAndPreviousWhiteSpace(NodeWithChildren parent, Node toRemove) {
		Iterator<Node> it = parent.getNodes().iterator();
		Node previous = null;		
		while (it.hasNext()) {
			Node current = it.next();
			if (current == toRemove) {
				it.remove();
				// Removing through the parent after it.remove() is done only after the iterator is
				// no longer used, since the loop breaks next.
				if (previous != null && previous instanceof Text) {
					String content = ((Text) previous).getText();
					if (content.trim().isEmpty()) {
						parent.removeNode(previous);
					}
				}
				break;
			}
			previous = current;
		}
	}

	/*
	 * Searches the first child of <code>parent</code> matching the given <code>matcher</code>.
	 * If the matching element has a comment listing installations, search for the installation 
	 * identified by <code>installationId</code> that 
	 * was used to configure <code>configureTaskName</code>. If <code>augment</code> is true, 
	 * adds it to the comment (if not already present). 
	 * Otherwise remove it from the comment and remove the element if <code>remove</code> is true
	 * and the associated comment no longer refers to any installation.
	 * @return false when no matching element was found, true otherwise.
	 */
	public static boolean processNamedElement(Element parent, 
			ElementMatcher matcher,
			String installationId,
			String configureTaskName,
			String commentStart,
			String commentEnd,
			boolean remove,
			boolean augment, CommentStyle commentStyle) {
		
        List<Node> children = parent.getNodes(); 
		int childCount = children.size();
		Comment lastComment = null;
		// lastComment is the most recent comment seen before this element, not necessarily
		// adjacent to it.
		for (int i = 0; i < childCount; i++) {
			Node child = children.get(i);
			if (child instanceof Comment) lastComment = (Comment) child;
			if (child instanceof Element) {
				Element elt = (Element) child;
				if (matcher.weakMatch(elt)) {
					Vector<IdAndTask> alreadyInstalledIds = getInstallIdAttachedToNamedElement(elt, lastComment, matcher, commentStart);
					if (alreadyInstalledIds != null) { 
							if (augment) {
							 	addCurrentIdToNamedElement(lastComment , installationId, 
									alreadyInstalledIds, configureTaskName, commentStart, commentEnd, commentStyle);
							}
							else {
								removeCurrentIdFromNamedElementComment(lastComment, installationId, 
										alreadyInstalledIds, configureTaskName, commentStart, commentEnd, commentStyle);
								// Both the comment and the element are removed only when no
								// installation remains listed; the comment goes first.
								if (remove && alreadyInstalledIds.size() == 0) {
									removeNodeAndPreviousWhiteSpace(parent, lastComment);
									removeNodeAndPreviousWhiteSpace(parent, elt);
								}
							}
						}
					// Element found. Processing is complete.
					return true;
				}
			}
		}
		return false; //element is not found in children
	}

	/*
	 * Remove the element that is related to the given <code>installationId</code> used by the <code>configureTaskName</code>
	 */
	public static void removeAllNamedElement(Element parent, 
			ElementMatcher matcher,
			String installationId,
			String configureTaskName,
			String commentStart,
			String commentEnd, 
			CommentStyle commentStyle) {
		
        List<Node> children = parent.getNodes(); 
		int childCount = children.size();
		Comment lastComment = null;
		// Nodes are collected and removed after the loop, because removing during index iteration
		// would shift positions.
		Vector<Node> toRemove = new Vector<Node>(); 
		for (int i = 0; i < childCount; i++) {
			Node child = children.get(i);
			if (child instanceof Comment) lastComment = (Comment) child;
			if (child instanceof Element) {
				Element elt = (Element) child;
				if (matcher.weakMatch(elt)) {
					Vector<IdAndTask> alreadyInstalledIds = getInstallIdAttachedToNamedElement(elt, lastComment, matcher, commentStart);
					if (alreadyInstalledIds != null) { 
							removeCurrentIdFromNamedElementComment(lastComment, installationId, 
										alreadyInstalledIds, configureTaskName, commentStart, commentEnd, commentStyle);
							if (alreadyInstalledIds.size() == 0) {
								toRemove.add(lastComment);
								toRemove.add(elt);
								// Cleared so a later matching element cannot reuse a comment
								// already queued for removal.
								lastComment=null;
							}
						}
				}
			}
		}
		for (Node node: toRemove) {
			removeNodeAndPreviousWhiteSpace(parent, node);					
		}
	}
	
	public static boolean isCommentInList(Comment aComment, List<Comment> comments) {
		boolean found = false;
		for (Comment comment : comments) {
			if (comment.getText().equals(aComment.getText())) {
				found = true;
				break;
			}
		}
		return found;
	}
	
	// Search for all elements that corresponds to the given matcher parameters
	// Returns a hash map containing as keys the Element and as values the associated comments
	public static HashMap<Element, Comment[]> getAllElements(Element parent, ElementMatcher matcher) {
		HashMap<Element, Comment[]> elementsWithComments = new HashMap<Element, Comment[]>();
        List<Node> parentChildren = parent.getNodes(); 
		int parentChildrenCount = parentChildren.size();
		
		for (int i = 0; i < parentChildrenCount; i++) {
			Node parentChild = parentChildren.get(i);
			if (parentChild instanceof Element) {
				Element elt = (Element) parentChild;
				if (matcher.weakMatch(elt)) {
					// Comments are gathered per tag name, so elements sharing a tag accumulate the
					// comments of all such elements.
					List<Comment> eltComments = getCommentsForElement(parent, elt, new TagElementMatcher(elt.getName()));
					if (elementsWithComments.get(elt)!= null) {
						elementsWithComments.remove(elt);
					}
					elementsWithComments.put(elt, (eltComments.toArray(new Comment[0])));
				}
			}
		}
		return elementsWithComments;
	}
	
	// Parse all child nodes and looks for comments + element and returns
	// the list of comments preceding elements that match the given matcher
	public static List<Comment> getCommentsForElement(NodeWithChildren parent, Element element, ElementMatcher matcher){
		List<Comment> comments= new ArrayList<Comment>();
        List<Node> parentChildren = parent.getNodes(); 
		int parentChildrenCount = parentChildren.size();
		
		for (int i = 0; i < parentChildrenCount; i++) {
			Node parentChild = parentChildren.get(i);
			if (parentChild instanceof Element) {
				Element elt = (Element) parentChild;
				if (matcher.weakMatch(elt)){
					// Looks at all previous comments on nodes
					if (i>1){
						for (int j=i-1;j>=0;j--){
							Node candidate= parentChildren.get(j);
							// If a text node has only whitespaces, ignore it
							if ((candidate instanceof Text) && (candidate.toString().trim().equals(""))){
								continue;
							}
							// Keep only comments of that node
							if (!(candidate instanceof Comment)) {
								// Any non-comment, non-blank node ends the search and returns
								// immediately, even if later matching elements exist.
								return comments;							
							}
							
							Comment lastComment = (Comment) candidate;
							comments.add(lastComment);
						}
					}
				}
			}
		}
		return comments;
	}

	/*
	 * Loads a Document from a file.
	 */
	public static Document readXMLFile(File filename) throws IOException {
		return XMLParser.parse(filename);
	}
	
	/*
	 * Writes the given Document into the given file.
	 * Respects file system new lines convention (CrLf for windows or Lf for Unix).
	 */
	public static void writeXMLFile(Document document, File filename) throws IOException {

		// Check if the file is encoded with some special encoding
		String encoding = document.getEncoding();
		// Without a declared encoding the file is written as UTF-8; the declaration is added only
		// when a character at or above 128 is present, so pure ASCII output keeps its original
		// prolog.
		if (encoding == null) {
			encoding = "UTF-8";
			// If there are (possible) non-ASCII character sets,
			// use the UTF-8 encoding not to lose non-ASCII characters in other languages.
			String documentString = document.toString();
			boolean isAllASCII = true;
			for (int i = documentString.length() - 1; i >= 0; i--) {
				if (documentString.charAt(i) >= 128) {
					isAllASCII = false;
					break;
				}
			}
			if (!isAllASCII)
				document.setEncoding(encoding);
		}
		StringWriter stringWriter = new StringWriter();
		document.toXML(new XMLWriter(stringWriter));
		String fileContents = stringWriter.toString();
		// Line endings are normalized to LF first, then converted to CRLF on Windows, so mixed
		// endings cannot become doubled carriage returns.
		fileContents = fileContents.replace("\r\n", "\n");
		if (File.separatorChar == '\\') {
			fileContents = fileContents.replace("\n", "\r\n");
		}
		BufferedOutputStream outstream = new BufferedOutputStream(
				new FileOutputStream(filename));
		try {
			Writer outwriter = new OutputStreamWriter(outstream, encoding);
			outwriter.write(fileContents);
			// Closing the writer flushes its buffered characters; the finally still closes the
			// stream if writing fails.
			outwriter.close();
		} finally {
			outstream.close();
		}
	}

}
