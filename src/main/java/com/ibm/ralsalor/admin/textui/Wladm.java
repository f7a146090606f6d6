package com.ibm.ralsalor.admin.textui;

import com.ibm.ralsalor.admin.ant.WladmTask;
import com.ibm.ralsalor.config.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Properties;
import java.util.TreeSet;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumnModel;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.IntrospectionHelper;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.UnsupportedAttributeException;

/**
 * The command line <code>wladm</code> tool: runs the {@link WladmTask &lt;wladm&gt;} Ant task with
 * one child element.
 * 
 * <pre>wladm [--url url] [--user user] [--passwordfile file] [--secure true|false] [--timeout seconds] ...
 *       command [--attribute value]... [nested-command [--attribute value]...]...</pre>
 * 
 * The global options are attributes of <code>&lt;wladm&gt;</code>; the command is a child element,
 * named as in <code>com/ralsalor/ant/types.properties</code>; the options after it are its
 * attributes, and the words after it name its nested elements.
 */
public class Wladm {

	/** The attributes of <code>&lt;wladm&gt;</code> that the tool takes as global options. */
	private static final String[] GLOBAL_OPTIONS = { "url", "user", "passwordfile", "secure", "timeout",
			"connectTimeout", "socketTimeout", "connectionRequestTimeout", "developerMode" };

	public static void main(String[] args) throws Exception {
		// Exit codes are 0 when the task succeeds, 1 when it throws a BuildException, and 2 for a
		// usage error.
		System.exit(run(args));
	}

	private static int run(String[] args) throws Exception {
		Properties types = new Properties();
		// Maps each element tag to the class that implements it. It is used both to build the
		// elements and to list them in the usage text.
		InputStream in = Wladm.class.getClassLoader().getResourceAsStream("com/ralsalor/ant/types.properties");
		try {
			types.load(in);
		} finally {
			in.close();
		}
		Project project = new Project();
		WladmTask task = new WladmTask();
		task.setProject(project);
		task.setTaskName("wladm");
		// The first word that is not an option becomes the command, a child of the task. Every
		// later word is added to the command, not to the nested element before it.
		Object command = null;
		// Options apply to the element created last. Before any command that element is the task,
		// so those options are global.
		Object element = task;
		// The word that created the current element, used only in error messages.
		String word = "wladm";
		for (int i = 0; i < args.length; i++) {
			if (args[i].startsWith("--")) {
				// Before the command, only the names in GLOBAL_OPTIONS are accepted, compared
				// ignoring case. After it, any attribute of the element may be given.
				if (element == task && !isGlobalOption(args[i].substring(2))) {
					return usage(types, "Unknown option: " + args[i]);
				}
				if (i + 1 == args.length) {
					return usage(types, "Option " + args[i] + " lacks a value.");
				}
				try {
					// Ant converts the string to the setter's parameter type, as it would for an
					// attribute in a build file. An element with no such setter throws
					// UnsupportedAttributeException.
					IntrospectionHelper.getHelper(element.getClass()).setAttribute(project, element, args[i].substring(2), args[i + 1]);
				} catch (UnsupportedAttributeException e) {
					return usage(types, "Command " + word + " has no option " + args[i] + ".");
				}
				// Skips the value that was just consumed.
				i++;
			} else {
				// A word that is not a known child of the command ends the run with the usage
				// text.
				element = addChild(types, command == null ? task : command, args[i]);
				if (element == null) {
					return usage(types, "Unknown command: " + args[i]);
				}
				if (command == null) {
					command = element;
				}
				word = args[i];
			}
		}
		// Options alone, or no arguments at all, print the usage with no message.
		if (command == null) {
			return usage(types, null);
		}
		try {
			task.execute();
		} catch (BuildException e) {
			// Only the message is printed, without the stack trace.
			System.err.println(e.getMessage());
			return 1;
		}
		return 0;
	}

	private static boolean isGlobalOption(String name) {
		for (String option : GLOBAL_OPTIONS) {
			if (option.equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return the <code>add</code> method through which <code>parent</code> takes the element
	 *         named <code>tag</code>, or <code>null</code>.
	 */
	private static Method getAddMethod(Properties types, Class<?> parent, String tag) throws ClassNotFoundException {
		String className = types.getProperty(tag);
		if (className == null) {
			return null;
		}
		try {
			// The parent takes the element only if it has a public add method whose parameter is
			// exactly the class named in types.properties. A class that cannot be loaded throws
			// ClassNotFoundException.
			return parent.getMethod("add", Class.forName(className));
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	/**
	 * Creates the element named <code>tag</code> and adds it to <code>parent</code>, as Ant does
	 * for a child element.
	 * 
	 * @return the element, or <code>null</code> when <code>parent</code> takes no such element.
	 */
	private static Object addChild(Properties types, Object parent, String tag) throws Exception {
		Method add = getAddMethod(types, parent.getClass(), tag);
		if (add == null) {
			return null;
		}
		// The element class needs an accessible constructor with no arguments.
		Object child = add.getParameterTypes()[0].newInstance();
		add.invoke(parent, child);
		return child;
	}

	/**
	 * Prints the message, if any, and the usage on standard error.
	 * 
	 * @return the exit code: 2.
	 */
	private static int usage(Properties types, String message) throws Exception {
		if (message != null) {
			System.err.println(message);
		}
		StringBuilder globalOptions = new StringBuilder();
		for (String option : GLOBAL_OPTIONS) {
			globalOptions.append(" [--").append(option).append(" value]");
		}
		// The global options are listed from GLOBAL_OPTIONS, so the usage text follows any change
		// to that array.
		System.err.println("Usage: java " + Wladm.class.getName() + globalOptions);
		System.err.println("       command [--option value]... [nested-command [--option value]...]...");
		TableColumnModel columns = new DefaultTableColumnModel();
		columns.addColumn(new TextTableColumn("COMMAND", 0));
		columns.addColumn(new TextTableColumn("OPTIONS", 0));
		TextTableModel table = new TextTableModel(columns);
		addCommandRows(types, table, WladmTask.class, "");
		// Each row already ends with a line separator, so print is used rather than println.
		System.err.print(format(table));
		return 2;
	}

	/**
	 * Adds a row for each element that <code>parent</code> takes, followed by the rows of its
	 * nested elements.
	 */
	private static void addCommandRows(Properties types, TextTableModel table, Class<?> parent, String prefix) throws Exception {
		// The tags are sorted, so commands are listed alphabetically. Nested elements follow their
		// parent depth-first, each prefixed with its parent's path, for example "command nested".
		for (String tag : new TreeSet<String>(types.stringPropertyNames())) {
			Method add = getAddMethod(types, parent, tag);
			if (add != null) {
				Class<?> type = add.getParameterTypes()[0];
				StringBuilder options = new StringBuilder();
				// The attribute names that Ant finds for the element type, sorted.
				for (String option : new TreeSet<String>(IntrospectionHelper.getHelper(type).getAttributeMap().keySet())) {
					options.append(options.length() > 0 ? " --" : "--").append(option);
				}
				table.addRow(new String[] { prefix + tag, options.toString() });
				// Recurses into the element type to list the elements it takes in turn.
				addCommandRows(types, table, type, prefix + tag + " ");
			}
		}
	}

	/**
	 * @return the table as text: each column as wide as its widest cell, header or minimum width.
	 */
	private static String format(TextTableModel table) {
		int n = table.getColumnCount();
		int[] widths = new int[n];
		for (int c = 0; c < n; c++) {
			// Widths are measured with TextUtil.wcswidth rather than String.length. Both columns
			// here have a minimum width of 0, so the header or the widest cell decides.
			widths[c] = Math.max(table.getColumns().getColumn(c).getMinWidth(), TextUtil.wcswidth(table.getColumnName(c)));
			for (int r = 0; r < table.getRowCount(); r++) {
				widths[c] = Math.max(widths[c], TextUtil.wcswidth(table.getValueAt(r, c)));
			}
		}
		StringBuilder text = new StringBuilder();
		// r = -1 writes the header row before the data rows.
		for (int r = -1; r < table.getRowCount(); r++) {
			for (int c = 0; c < n; c++) {
				String cell = r < 0 ? table.getColumnName(c) : table.getValueAt(r, c);
				text.append(cell);
				// Every column but the last is padded to its width plus two spaces, so lines carry
				// no trailing blanks. For example, with a width of 7, the cell "add" (width 3)
				// gets 6 spaces.
				for (int w = TextUtil.wcswidth(cell); c < n - 1 && w < widths[c] + 2; w++) {
					text.append(' ');
				}
			}
			text.append(System.lineSeparator());
		}
		return text.toString();
	}

	/**
	 * Decodes a password given in a password file or a build file: a password encoded with
	 * {@link Util#unclear(String)} (<code>{xyzzy}...</code>) is decoded, any other is used as given.
	 * 
	 * @param password the password as given
	 * @param sourceFileName the name of the file that gave the password
	 * @return the plain password
	 */
	public static String openSesame(String password, String sourceFileName) {
		return Util.clear(password);
	}
}
