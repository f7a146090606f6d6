package com.ibm.ralsalor.config.helper.appserver;

import com.ibm.ralsalor.config.util.appserver.Endpoint;
import com.ibm.ralsalor.config.util.appserver.WASUtil;

import java.io.File;

/**
 * This class is meant to be used as a subprocess to find the endpoint/port of a WAS Base or ND
 * app server Server.
 */
public class WASFindEndpoint {

    public static void main(String[] args) {
        // Written as properties values. To be read as "key=value".
        
        File wasInstallDir = new File(args[0]);

        // Expects five arguments in the order install dir, profile, cell, node, server.
        String profile = args[1];
        String cell = args[2];
        String node = args[3];
        String server = args[4];
        
        showEndpoint(wasInstallDir, profile, cell, node, server);
        
        System.exit(0);
    }

	/**
	 * Prints one escaped properties line holding the endpoint URL, or nothing when the lookup
	 * returns null.
	 */
	private static void showEndpoint(File wasInstallDir, String profile,
			String cell, String node, String server) {
		Endpoint endpoint = WASUtil.getEndpoint(wasInstallDir, profile, cell, node, server);
        if (endpoint != null) {
            System.out.println("appserver.was.endpoint=" + Util.escapeForPropertiesValue(endpoint.getURL()));
        }
	}
}
