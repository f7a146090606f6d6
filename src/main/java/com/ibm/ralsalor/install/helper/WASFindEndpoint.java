/*
 * Looks up the endpoint URL of one WAS server, named by the install directory, profile, cell, node
 * and server arguments, and prints it as an escaped properties line.
 */
package com.ibm.ralsalor.install.helper;

import com.ibm.ralsalor.config.util.appserver.Endpoint;
import com.ibm.ralsalor.config.util.appserver.WASUtil;

import java.io.File;

public class WASFindEndpoint {

    public static void main(String[] args) {
        File wasInstallDir = new File(args[0]);
        String profile = args[1];
        String cell = args[2];
        String node = args[3];
        String server = args[4];

        showEndpoint(wasInstallDir, profile, cell, node, server);

        // make sure everything's exited cleanly
        System.exit(0);
    }

    /**
     * Prints nothing when WASUtil returns no endpoint, so a caller sees empty output rather than
     * an error.
     */
    private static void showEndpoint(File wasInstallDir, String profile, String cell, String node, String server) {
        Endpoint endpoint = WASUtil.getEndpoint(wasInstallDir, profile, cell, node, server);
        if (endpoint != null) {
            System.out.println("appserver.was.endpoint=" + Util.escapeForPropertiesValue(endpoint.getURL()));
        }
    }

}
