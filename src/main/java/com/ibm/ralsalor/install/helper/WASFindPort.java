package com.ibm.ralsalor.install.helper;

import com.ibm.ralsalor.config.util.appserver.WASUtil;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WASFindPort {

    /**
     * Prints the protocol and port of the named server's WC_defaulthost (http) or
     * WC_defaulthost_secure (https) endpoint. Expects install dir, profile, cell, node and server
     * as arguments.
     */
    public static void main(String[] args) {

        File wasInstallDir = new File(args[0]);
        String profile = args[1];
        String cell = args[2];
        String node = args[3];
        String server = args[4];

        // Get the profile directory
        String profileDir = WASUtil.getProfileRegistry(wasInstallDir).get(profile);

        if (profileDir != null) {
            // The profile exists

            // Find the serverindex.xml file for the current node
            File serverindexFile = new File(profileDir + "/config/cells/" + cell + "/nodes/" + node + "/serverindex.xml");

            // Find the protocol and port number
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            try {
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document doc = db.parse(serverindexFile);
                Element root;

                // Walk through the XML file to find the ServerIndex.serverEntries
                // with the correct serverName
                root = doc.getDocumentElement();
                root.normalize();
                if ("serverindex:ServerIndex".equals(root.getNodeName())) {
                    Element serverIndex = root;

                    // -1 marks a port that has not been found yet. A port parsed as -1 would
                    // therefore be indistinguishable from "none found".
                    int httpPort = -1;
                    int httpsPort = -1;

                    // Walk through children of ServerIndex element
                    NodeList serverIndexChildren = serverIndex.getChildNodes();
                    int serverIndexChildrenCount = serverIndexChildren.getLength();
                    for (int i = 0; i < serverIndexChildrenCount; i++) {
                        Node serverIndexChild = serverIndexChildren.item(i);
                        if (serverIndexChild instanceof Element && "serverEntries".equals(serverIndexChild.getNodeName())) {
                            Element serverEntries = (Element) serverIndexChild;
                            // Every serverEntries element with a matching name is searched. Within
                            // each kind, the first valid port in document order wins.
                            if (server.equals(serverEntries.getAttribute("serverName"))) {

                                // Found a ServerIndex.serverEntries element with the correct server
                                // name.

                                // Look for specialEndpoints of type WC_defaulthost or WC_defaulthost_secure
                                NodeList serverEntriesChildren = serverEntries.getChildNodes();
                                int serverEntriesChildrenCount = serverEntriesChildren.getLength();
                                for (int j = 0; j < serverEntriesChildrenCount; j++) {
                                    Node serverEntriesChild = serverEntriesChildren.item(j);
                                    if (serverEntriesChild instanceof Element && "specialEndpoints".equals(serverEntriesChild.getNodeName())) {
                                        Element specialEndpoints = (Element) serverEntriesChild;
                                        String endpointName = specialEndpoints.getAttribute("endPointName");
                                        if ("WC_defaulthost".equals(endpointName) || "WC_defaulthost_secure".equals(endpointName)) {

                                            // Found a WC_defaulthost or WC_defaulthost_secure specialEndpoints element.

                                            // Find the endPoint element
                                            NodeList specialEndpointsChildren = specialEndpoints.getChildNodes();
                                            int specialEndpointsChildrenCount = specialEndpointsChildren.getLength();
                                            for (int k = 0; k < specialEndpointsChildrenCount; k++) {
                                                Node specialEndpointsChild = specialEndpointsChildren.item(k);
                                                if (specialEndpointsChild instanceof Element && "endPoint".equals(specialEndpointsChild.getNodeName())) {
                                                    Element endpoint = (Element) specialEndpointsChild;

                                                    // Take the port information from this endPoint
                                                    // element
                                                    String portString = endpoint.getAttribute("port");
                                                    if (portString != null) {
                                                        try {
                                                            // A missing port attribute yields "", which fails to
                                                            // parse and is skipped, as are non-numeric values.
                                                            int port = Integer.parseInt(portString);

                                                            // If it is a WC_defaulthost
                                                            // specialEndpoints element then store
                                                            // the http port (but only the
                                                            // first http port found)

                                                            if ("WC_defaulthost".equals(endpointName)) {
                                                                if (httpPort == -1) {
                                                                    httpPort = port;
                                                                }
                                                            }

                                                            // If it is a WC_defaulthost_secure
                                                            // specialEndpoints element then store
                                                            // the https port (but only the
                                                            // first https port found)
                                                            else if ("WC_defaulthost_secure".equals(endpointName)) {
                                                                if (httpsPort == -1) {
                                                                    httpsPort = port;
                                                                }
                                                            }
                                                        } catch (NumberFormatException e) {
                                                            // Ignore this endPoint, it is not valid
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Print the results.
                    // Choose http over https.
                    // Do not print anything if http and https ports have not been set.
                    if (httpPort != -1) {
                        System.out.println("appserver.was.protocol=http");
                        System.out.println("appserver.was.port=" + httpPort);
                    } else if (httpsPort != -1) {
                        System.out.println("appserver.was.protocol=https");
                        System.out.println("appserver.was.port=" + httpsPort);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Done
        System.exit(0);
    }

}
