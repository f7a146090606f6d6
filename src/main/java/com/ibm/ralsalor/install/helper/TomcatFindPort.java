package com.ibm.ralsalor.install.helper;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Prints the protocol and port of the first HTTP/1.1 Connector found under Server > Service in the
 * Tomcat conf/server.xml, as property lines for the caller to read.
 */
public class TomcatFindPort {

    /**
     * Expects the Tomcat install directory as the first argument. If no matching connector is
     * found, or parsing fails, nothing is printed and the method returns normally.
     */
    public static void main(String[] args) {

        File tomcatInstallDir = new File(args[0]);

        // Find the protocol and port number
        File usersFile = new File(tomcatInstallDir, "conf/server.xml");
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(usersFile);
            Element root;

            // Walk through the XML file to find the Server > Service element
            root = doc.getDocumentElement();
            root.normalize();
            if ("Server".equals(root.getNodeName())) {
                NodeList rootChildren = root.getChildNodes();
                int rootChildrenCount = rootChildren.getLength();
                for (int i = 0; i < rootChildrenCount; i++) {
                    if (rootChildren.item(i) instanceof Element) {
                        Element service = (Element) rootChildren.item(i);
                        if ("Service".equals(service.getNodeName())) {

                            // Walk through children of service element
                            NodeList serviceChildren = service.getChildNodes();
                            int serviceChildrenCount = serviceChildren.getLength();
                            for (int j = 0; j < serviceChildrenCount; j++) {
                                if (serviceChildren.item(j) instanceof Element) {
                                    Element connector = (Element) serviceChildren.item(j);

                                    if ("Connector".equals(connector.getNodeName())) {
                                        // Found a Connector element.

                                        // If it is a HTTP/1.1 connector, then take the protocol and
                                        // port from it.

                                        String protocol = connector.getAttribute("protocol");
                                        String port = connector.getAttribute("port");
                                        String scheme = connector.getAttribute("scheme");

                                        // getAttribute returns an empty string, not null, for a
                                        // missing attribute, so the length check is what rejects a
                                        // connector without a port. A connector with no protocol
                                        // attribute is also skipped, because "" does not equal
                                        // "HTTP/1.1".
                                        if (protocol.equals("HTTP/1.1") && port.length() > 0) {
                                            System.out.println("appserver.tomcat.protocol="
                                                    + (scheme.equals("https") ? "https" : "http"));
                                            System.out.println("appserver.tomcat.port=" + port);
                                            // Exits at the first match, so later connectors and
                                            // services are never looked at.
                                            System.exit(0); // Exit success
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Parse and I/O errors only go to the stack trace; the process still ends without
            // output.
            e.printStackTrace();
        }

        // Found nothing
        return;
    }

}
