/*
 * Reads server.xml from the directory given as the first argument and prints one port as
 * properties lines. Only direct httpEndpoint children of a root server element are scanned. Each
 * of the two port slots keeps the first positive value found, and HTTP wins over HTTPS.
 */
package com.ibm.ralsalor.install.helper;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WASLibertyFindPort {

    public static void main(String[] args) {

        File tomcatInstallDir = new File(args[0]);

        // Find the protocol and port number
        File usersFile = new File(tomcatInstallDir, "server.xml");
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(usersFile);
            Element root;

            // Look for httpEndpoint elements directly below the server element
            root = doc.getDocumentElement();
            root.normalize();
            // Any other root element name skips the scan, so nothing is printed and the program
            // still exits with status 0.
            if ("server".equals(root.getNodeName())) {
                Element server = root;

                // detect httpEndpoints
                int httpPort = -1;
                int httpsPort = -1;

                // Walk through children of server element
                NodeList serverChildren = server.getChildNodes();
                int serverChildrenCount = serverChildren.getLength();
                for (int i = 0; i < serverChildrenCount; i++) {
                    Node serverChild = serverChildren.item(i);
                    if (serverChild instanceof Element && "httpEndpoint".equals(serverChild.getNodeName())) {
                        Element httpEndpoint = (Element) serverChild;

                        // Found an httpEndpoint element.
                        // Find the http and https port
                        if (httpPort == -1) {
                            // A value of -1 marks an unset port, so a later httpEndpoint cannot
                            // replace an earlier one. A missing attribute yields an empty string,
                            // which fails to parse and is ignored.
                            String portString = httpEndpoint.getAttribute("httpPort");
                            if (portString != null) {
                                try {
                                    int port = Integer.parseInt(portString);
                                    // Zero and negative values leave the slot unset; for example
                                    // httpPort="-1" lets a later element fill it.
                                    if (port > 0) {
                                        httpPort = port;
                                    }
                                } catch (NumberFormatException e) {
                                    // Ignore this httpEndpoint, it is not valid
                                }
                            }
                        }

                        // The HTTPS slot is filled independently, so httpPort="9080" on one
                        // element and httpsPort="9443" on a later one sets both ports.
                        if (httpsPort == -1) {
                            String portString = httpEndpoint.getAttribute("httpsPort");
                            if (portString != null) {
                                try {
                                    int port = Integer.parseInt(portString);
                                    if (port > 0) {
                                        httpsPort = port;
                                    }
                                } catch (NumberFormatException e) {
                                    // Ignore this httpEndpoint, it is not valid
                                }
                            }
                        }
                    }
                }

                // Print the results.
                // Choose http over https.
                // Do not print anything if http and https ports have not been set.
                if (httpPort != -1) {
                    // With 9080 and 9443 both found, this prints protocol http and port 9080;
                    // https is printed only when no HTTP port was found.
                    System.out.println("appserver.was85liberty.protocol=http");
                    System.out.println("appserver.was85liberty.port=" + httpPort);
                } else if (httpsPort != -1) {
                    System.out.println("appserver.was85liberty.protocol=https");
                    System.out.println("appserver.was85liberty.port=" + httpsPort);
                }
            }

        } catch (Exception e) {
            // Parse or I/O failures, such as a missing server.xml, print a stack trace and then
            // fall through to exit status 0 with no properties output.
            e.printStackTrace();
        }

        // Done
        System.exit(0);
    }

}
