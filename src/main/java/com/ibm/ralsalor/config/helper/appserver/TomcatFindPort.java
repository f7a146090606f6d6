package com.ibm.ralsalor.config.helper.appserver;

import com.ibm.ralsalor.config.util.appserver.Endpoint;
import com.ibm.ralsalor.config.util.appserver.TomcatUtil;

import java.io.File;

/**
 * This class is meant to be used as a subprocess to find the port of a Tomcat app server.
 */
public class TomcatFindPort {

    public static void main(String[] args) {
        // Written as properties values. To be read as "key=value".
        
        File tomcatInstallDir = new File(args[0]);

        // Prints nothing when there is no endpoint. Protocol and port are printed without
        // escaping.
        Endpoint e = TomcatUtil.getEndpoint(tomcatInstallDir);
        if (e != null) {
        	System.out.println("appserver.tomcat.protocol=" + e.getProtocol());
            System.out.println("appserver.tomcat.port=" + e.getPort());
        }
        
        // The exit status is always 0, so absence is signalled only by missing keys.
        System.exit(0);
    }
}
