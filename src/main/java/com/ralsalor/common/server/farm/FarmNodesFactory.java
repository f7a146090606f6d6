package com.ralsalor.common.server.farm;

import com.ralsalor.common.util.JNDIUtils;
import com.ralsalor.common.xml.XMLUtils;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Holds the servers of the farm. They are read from the farm configuration file named by the
 * JNDI property ibm.ralsalor.admin.farm.file, which lists one <code>node</code> element per
 * server:
 * <pre>
 * &lt;farm&gt;
 *   &lt;node serverID="s1" host="host1" jmxPortNumber="9443" tomcatPortNumber=""
 *         adminUser="admin" adminPassword="secret"/&gt;
 * &lt;/farm&gt;
 * </pre>
 * An absent attribute reads as an empty string.
 */
public class FarmNodesFactory {

	private static final String sourceClass = FarmNodesFactory.class.getName();
	private static final Logger logger = Logger.getLogger(sourceClass);

	/** JNDI property holding the path of the farm configuration file */
	private static final String FARM_FILE_PROPERTY = "ibm.ralsalor.admin.farm.file";

	/** Empty until init has read the file */
	private static volatile FarmNode[] nodes = new FarmNode[0];

	private FarmNodesFactory() {
	}

	/**
	 * Reads the farm configuration file into the node list. If the property is not set or the
	 * file cannot be read, the error is logged and the list stays as it was.
	 */
	public static void init() {
		String path = JNDIUtils.globalScopeLookup(FARM_FILE_PROPERTY);
		if (path == null || path.length() == 0) {
			logger.logp(Level.SEVERE, sourceClass, "init", "The JNDI property " + FARM_FILE_PROPERTY + " is not set; the farm has no nodes.");
			return;
		}
		try {
			NodeList elements = XMLUtils.getRoot(XMLUtils.readXMLAsDocument(new File(path))).getElementsByTagName("node");
			FarmNode[] result = new FarmNode[elements.getLength()];
			for (int i = 0; i < result.length; i++) {
				Element node = (Element) elements.item(i);
				result[i] = new FarmNode(node.getAttribute("serverID"), node.getAttribute("host"),
						node.getAttribute("jmxPortNumber"), node.getAttribute("tomcatPortNumber"),
						node.getAttribute("adminUser"), node.getAttribute("adminPassword"));
			}
			nodes = result;
			logger.logp(Level.INFO, sourceClass, "init", "Read " + result.length + " farm nodes from " + path);
		} catch (Exception e) {
			logger.logp(Level.SEVERE, sourceClass, "init", "Cannot read the farm configuration file " + path + ": " + e.getLocalizedMessage(), e);
		}
	}

	/**
	 * @return the servers of the farm, in file order; empty before init.
	 */
	public static FarmNode[] getNodesList() {
		return nodes;
	}
}
