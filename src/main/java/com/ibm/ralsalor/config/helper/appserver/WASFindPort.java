package com.ibm.ralsalor.config.helper.appserver;

import com.ibm.ralsalor.config.util.appserver.Endpoint;
import com.ibm.ralsalor.config.util.appserver.WASUtil;

import java.io.File;

/**
 * This class is meant to be used as a subprocess to find the port of a WAS Base or ND
 * app server Server.
 */
public class WASFindPort {

    public static void main(String[] args) {
        // Written as properties values. To be read as "key=value".
        
        File wasInstallDir = new File(args[0]);

        // Expects the same five arguments as WASFindEndpoint.
        String profile = args[1];
        String cell = args[2];
        String node = args[3];
        String server = args[4];
        
        Endpoint endpoint = WASUtil.getEndpoint(wasInstallDir, profile, cell, node, server);
        // Prints nothing when there is no endpoint. Protocol and port are printed unescaped.
        if (endpoint != null) {
            System.out.println("appserver.was.protocol=" + endpoint.getProtocol());
            System.out.println("appserver.was.port=" + endpoint.getPort());
        }
        
        System.exit(0);
    }
}
