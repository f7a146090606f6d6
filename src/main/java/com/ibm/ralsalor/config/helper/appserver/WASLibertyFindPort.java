/*
 * Reads server.xml from the server directory given as the first argument and prints the HTTP
 * protocol and port as properties lines on standard output. The parser is set not to load external
 * entities or DTDs. Only direct children of a root server element are scanned for httpEndpoint
 * elements. The first positive httpPort and the first positive httpsPort are kept, and http wins
 * when both exist. When no httpEndpoint child is found, http on port 9080 is printed instead.
 */
package com.ibm.ralsalor.config.helper.appserver;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WASLibertyFindPort {

    public static void main(String[]args) { //NOPMD -- not interested in multiple return
        // A missing first argument throws here, before the try block, so nothing is printed.
        File serverDir = new File(args[0]);
        File serverFile = new File(serverDir, "server.xml"); //$NON-NLS-1$
        
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        
        try {
            // Do not resolve external entities or DTDs
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
            dbf.setXIncludeAware(false);
            dbf.setExpandEntityReferences(false);

            DocumentBuilder db = dbf.newDocumentBuilder();
            
            Document doc = db.parse(serverFile);
            
            Element root = doc.getDocumentElement();
            root.normalize();
            
            // Set only inside the server-root branch, so a document whose root is not server also
            // falls through to the 9080 default below.
            boolean haveHttpEndpointElement = false;
            
            if ("server".equals(root.getNodeName())) { //$NON-NLS-1$
                Element server = root;
                
                // A value of -1 means no port has been found yet. Each port is filled at most
                // once, so the first valid value wins. For example, endpoints with httpPort "abc"
                // and then "9081" end with 9081.
                int httpPort = -1, httpsPort = -1;
                
                // Only direct children are checked, so httpEndpoint elements nested deeper are
                // never seen.
                NodeList serverChildren = server.getChildNodes();
                int serverChildrenCount = serverChildren.getLength();
                for (int i = 0; i < serverChildrenCount; i++) {
                    Node serverChild = serverChildren.item(i);
                    if ((serverChild instanceof Element) && ("httpEndpoint".equals(serverChild.getNodeName()))) { //$NON-NLS-1$
                        Element httpEndpoint = (Element) serverChild;
                        haveHttpEndpointElement = true;
                        if (httpPort == -1) {
                            // DOM returns an empty string for a missing attribute, which fails
                            // parseInt and is ignored like any other unparsable value.
                            String portString = httpEndpoint.getAttribute("httpPort"); //$NON-NLS-1$
                            if (portString != null) {
                                try {
                                    int port = Integer.parseInt(portString);
                                    // Zero and negative values are rejected and leave -1, so a
                                    // later endpoint can still supply the port.
                                    if (port > 0) {
                                        httpPort = port;
                                    }
                                }
                                catch (NumberFormatException nfe) {
                                    // Ignore: leave the port value as it was...
                                }
                            }
                        }
                        if (httpsPort == -1) {
                            String portString = httpEndpoint.getAttribute("httpsPort"); //$NON-NLS-1$
                            if (portString != null) {
                                try {
                                    int port = Integer.parseInt(portString);
                                    if (port > 0) {
                                        httpsPort = port;
                                    }
                                }
                                catch (NumberFormatException nfe) {
                                    // Ignore: leave the port value as it was...
                                }
                            }
                        }
                    }
                }
                
                // With httpPort 9080 and httpsPort 9443 this prints http and 9080. If endpoints
                // exist but neither port is valid, nothing is printed at all.
                if (httpPort != -1) {
                    System.out.println("appserver.was85liberty.protocol=http"); //$NON-NLS-1$
                    System.out.println("appserver.was85liberty.port=" + httpPort); //$NON-NLS-1$
                }
                else if (httpsPort != -1) {
                    System.out.println("appserver.was85liberty.protocol=https"); //$NON-NLS-1$
                    System.out.println("appserver.was85liberty.port=" + httpsPort); //$NON-NLS-1$
                }
            }
            
            if (!haveHttpEndpointElement) {
                System.out.println("appserver.was85liberty.protocol=http"); //$NON-NLS-1$
                System.out.println("appserver.was85liberty.port=9080"); //$NON-NLS-1$
            }
        }
        catch (Exception e) {
            // Parse and I/O failures are only printed, and the exit below is still 0, so a caller
            // sees success with empty output.
            e.printStackTrace();
        }
        
        System.exit(0);
    }

}
