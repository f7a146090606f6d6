/*
 * Prints the protocol and port of the Tomcat install directory given as the first argument, as
 * properties lines, using the endpoint that TomcatUtil finds.
 */
package com.ibm.ralsalor.install.helper;

import com.ibm.ralsalor.config.util.appserver.Endpoint;
import com.ibm.ralsalor.config.util.appserver.TomcatUtil;

import java.io.File;

public class TomcatFindPort {

    public static void main(String[] args) {

        File tomcatInstallDir = new File(args[0]);

        // Find the protocol and port number
        Endpoint endpoint = TomcatUtil.getEndpoint(tomcatInstallDir);
        // When no endpoint is found, main returns without printing anything and without calling
        // System.exit.
        if (endpoint != null) {
            System.out.println("appserver.tomcat.protocol=" + endpoint.getProtocol());
            System.out.println("appserver.tomcat.port=" + endpoint.getPort());
            System.exit(0); // Exit success
        }

        // Found nothing
        return;
    }

}
