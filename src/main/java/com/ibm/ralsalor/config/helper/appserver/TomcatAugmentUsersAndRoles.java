package com.ibm.ralsalor.config.helper.appserver;

import de.pdark.decentxml.Comment;
import de.pdark.decentxml.Document;
import de.pdark.decentxml.Element;
import de.pdark.decentxml.Node;
import de.pdark.decentxml.Text;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Declares and removes the roles and users of an installation in Tomcat's tomcat-users.xml. Each
 * element is preceded by a comment that lists the installations using it (see
 * {@link DecentXMLHelper#processNamedElement}): an element shared by several installations stays
 * until the last one is uninstalled.
 */
public class TomcatAugmentUsersAndRoles {

	private static final String COMMENT_START = " Declared by the Ant tasks: \n";
	private static final String COMMENT_END = "    ";
	private static final DecentXMLHelper.CommentStyle STYLE = new DecentXMLHelper.CommentStyle(false, false);
	/** The style that the comments of the installer's entries (APPCENTER_INSTALL_MODE) read back as. */
	private static final DecentXMLHelper.CommentStyle IM_STYLE = new DecentXMLHelper.CommentStyle(true, false);

	/**
	 * Adds a role element for each role of the roles item that has users, and a user element for
	 * each of their users, with the password of the user item and the roles of the user.
	 * @param configureTaskName the task that installs (APPCENTER_INSTALL_MODE for the installer)
	 * @param installationId the installation, e.g. the context root without its slash
	 */
	public void addUsersAndRolesElements(Document document, UserItem userItem, SecurityRoleItem roles,
			String configureTaskName, String installationId) {
		Element root = DecentXMLHelper.ensureElement(document, "tomcat-users", true, 0);
		if (roles == null) {
			return;
		}
		Set<String> users = new LinkedHashSet<String>();
		for (String role : roles.getRoles()) {
			String[] usersOfRole = roles.getUsersForRole(role);
			if (usersOfRole.length == 0) {
				continue;
			}
			for (String user : usersOfRole) {
				users.add(user);
			}
			if (!DecentXMLHelper.processNamedElement(root, new DecentXMLHelper.NamedElementMatcher("role", "rolename", role),
					installationId, configureTaskName, COMMENT_START, COMMENT_END, false, true, style(configureTaskName))) {
				Element element = new Element("role");
				element.setAttribute("rolename", role);
				insert(root, element, installationId, configureTaskName);
			}
		}
		for (String user : users) {
			String password = userItem == null ? null : userItem.getPassword(user);
			Element element = DecentXMLHelper.ensureElement(root, new DecentXMLHelper.NamedElementMatcher("user", "username", user));
			if (element == null) {
				element = new Element("user");
				element.setAttribute("username", user);
				insert(root, element, installationId, configureTaskName);
			} else {
				DecentXMLHelper.processNamedElement(root, new DecentXMLHelper.NamedElementMatcher("user", "username", user),
						installationId, configureTaskName, COMMENT_START, COMMENT_END, false, true, style(configureTaskName));
			}
			if (password != null) {
				element.setAttribute("password", password);
			}
			element.setAttribute("roles", mergeRoles(element.getAttributeValue("roles"), roles.getRoles(user)));
		}
	}

	/**
	 * Removes this installation from the comments of the role and user elements, and the elements
	 * that no installation uses any more.
	 */
	public void removeAppCenterUsersAndRolesElements(Document document, String configureTaskName, String installationId) {
		Element root = DecentXMLHelper.ensureElement(document, "tomcat-users", false, 0);
		if (root == null) {
			return;
		}
		DecentXMLHelper.removeAllNamedElement(root, new DecentXMLHelper.TagElementMatcher("user"), installationId, configureTaskName, COMMENT_START, COMMENT_END, style(configureTaskName));
		DecentXMLHelper.removeAllNamedElement(root, new DecentXMLHelper.TagElementMatcher("role"), installationId, configureTaskName, COMMENT_START, COMMENT_END, style(configureTaskName));
	}

	private static DecentXMLHelper.CommentStyle style(String configureTaskName) {
		return DecentXMLHelper.APPCENTER_INSTALL_MODE.equals(configureTaskName) ? IM_STYLE : STYLE;
	}

	/**
	 * Adds the comment and the element at the end of the root element, before its closing white
	 * space, each after a new line: the uninstall, which removes them with the white space before
	 * each, leaves the file as it was.
	 */
	private static void insert(Element root, Element element, String installationId, String configureTaskName) {
		List<Node> nodes = root.getNodes();
		int position = nodes.size();
		if (position > 0 && nodes.get(position - 1) instanceof Text && ((Text) nodes.get(position - 1)).getText().trim().isEmpty()) {
			position--;
		}
		String indent = DecentXMLHelper.NEWLINE + DecentXMLHelper.INDENT;
		root.addNodes(position, Arrays.asList(new Text(indent),
				new Comment(DecentXMLHelper.buildNamedElementComment(installationId, configureTaskName, COMMENT_START, COMMENT_END, STYLE)),
				new Text(indent), element));
	}

	private static String mergeRoles(String existing, String added) {
		Set<String> roles = new LinkedHashSet<String>();
		for (String list : new String[] { existing, added }) {
			if (list != null) {
				for (String role : list.split(",")) {
					if (role.trim().length() > 0) {
						roles.add(role.trim());
					}
				}
			}
		}
		StringBuilder result = new StringBuilder();
		for (String role : roles) {
			result.append(result.length() == 0 ? "" : ",").append(role);
		}
		return result.toString();
	}
}
