package com.ibm.ralsalor.config.helper.appserver;

import com.ibm.ralsalor.config.util.appserver.TomcatUtil;

import java.io.File;

/**
 * This class is meant to be used as a subprocess to find a manager user on a Tomcat app server.
 */
public class TomcatFindManagerScriptUser {

    public static void main(String[] args) {
        // Written as properties values. To be read as "key=value".
        
        File tomcatInstallDir = new File(args[0]);

        // Prints nothing when no manager credentials are found. The caller sees absent keys, not
        // an error.
        String[] manager = TomcatUtil.findManagerScriptCredentials(tomcatInstallDir);
        if (manager != null) {
            String name = manager[0];
            String password = manager[1];
            
            // Values are escaped so that a properties reader gets back the exact name and
            // password.
            System.out.println("appserver.tomcat.admin.name=" + Util.escapeForPropertiesValue(name));
            System.out.println("appserver.tomcat.admin.password=" + 
            Util.escapeForPropertiesValue(com.ibm.ralsalor.config.util.Util.unclear(password)));
        }
        
        // Exits with 0 whether or not anything was printed.
        System.exit(0);
    }
}
