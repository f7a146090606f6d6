package com.ibm.ralsalor.install.helper;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WASFindDeploymentManager {

    /**
     * Prints appserver.was.nd.dmgr with the name of the first DEPLOYMENT_MANAGER server entry
     * found across the nodes of the cell. Expects install dir, profile and cell as arguments.
     */
    public static void main(String[] args) {
    	
        File wasInstallDir = new File(args[0]);
        String profile = args[1];
        String cell = args[2];

        // Get the profile directory
        String profileDir = (String) WASUtil.getProfileRegistry(wasInstallDir).get(profile);

        if (profileDir != null) {
            // The profile exists

            for (String node : WASUtil.getConfiguredNodes(wasInstallDir, profile, cell)) {
                // Find the serverindex.xml file for the current node
                File serverindexFile = new File(profileDir + "/config/cells/" + cell + "/nodes/" + node + "/serverindex.xml");

                // Find the server name
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                try {
                    DocumentBuilder db = dbf.newDocumentBuilder();
                    // Each node's serverindex.xml is parsed separately. A parse error on one node
                    // is printed and the search moves on to the next node.
                    Document doc = db.parse(serverindexFile);
                    Element root;

                    // Walk through the XML file to find the ServerIndex.serverEntries
                    // element
                    root = doc.getDocumentElement();
                    root.normalize();
                    // The root is matched by its literal prefixed name, so a different namespace
                    // prefix would make the file be skipped.
                    if ("serverindex:ServerIndex".equals(root.getNodeName())) {
                        Element serverIndex = root;

                        // Walk through children of ServerIndex element
                        NodeList serverIndexChildren = serverIndex.getChildNodes();
                        int serverIndexChildrenCount = serverIndexChildren.getLength();
                        for (int i = 0; i < serverIndexChildrenCount; i++) {
                            Node serverIndexChild = serverIndexChildren.item(i);
                            if (serverIndexChild instanceof Element && "serverEntries".equals(serverIndexChild.getNodeName())) {
                                Element serverEntries = (Element) serverIndexChild;

                                // Found a ServerIndex.serverEntries element.

                                // If it is of type DEPLOYMENT_MANAGER, then take the server name
                                // from it.

                                if ("DEPLOYMENT_MANAGER".equals(serverEntries.getAttribute("serverType"))) {
                                    String serverName = serverEntries.getAttribute("serverName");
                                    // getAttribute never returns null, so an entry without
                                    // serverName prints an empty value.
                                    if (serverName != null) {
                                        System.out.println("appserver.was.nd.dmgr=" + Util.escapeForPropertiesValue(serverName));
                                        // Exit status is 0 both when a manager is found and when
                                        // none is found; only the printed output tells them apart.
                                        System.exit(0); // Exit success
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Found nothing
        System.exit(0);
    }

}
