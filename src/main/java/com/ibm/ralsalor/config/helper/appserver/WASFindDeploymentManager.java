package com.ibm.ralsalor.config.helper.appserver;

import com.ibm.ralsalor.config.util.appserver.WASUtil;

import java.io.File;

/**
 * This class is meant to be used as a subprocess to find the Deployment Manager of a WAS ND/XD
 * app server.
 */
public class WASFindDeploymentManager {

    public static void main(String[] args) {
        // Written as a properties pair. To be read as "key=value".
        
        File wasInstallDir = new File(args[0]);
        // Expects the arguments in the order install dir, profile, cell.
        String profile = args[1];
        String cell = args[2];

        String server = WASUtil.findWASDeploymentManagerServer(wasInstallDir, profile, cell);
        // Prints nothing when no deployment manager is found, and still exits with 0.
        if (server != null) {
            System.out.println("appserver.was.nd.dmgr=" + Util.escapeForPropertiesValue(server));
        }
        
        System.exit(0);
    }
}
