/*
 * Prints the deployment manager server name for the given WAS install directory, profile and cell
 * as an escaped properties line, and prints nothing when WASUtil finds none.
 */
package com.ibm.ralsalor.install.helper;

import com.ibm.ralsalor.config.util.appserver.WASUtil;

import java.io.File;

public class WASFindDeploymentManager {

    public static void main(String[] args) {
    	
        File wasInstallDir = new File(args[0]);
        String profile = args[1];
        String cell = args[2];

        String serverName = WASUtil.findWASDeploymentManagerServer(wasInstallDir, profile, cell);
        if (serverName != null) {
            System.out.println("appserver.was.nd.dmgr=" + Util.escapeForPropertiesValue(serverName));
        }

        System.exit(0);
    }

}
