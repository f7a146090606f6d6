package com.ibm.ralsalor.config.helper.appserver;

import com.ibm.ralsalor.config.util.appserver.WASUtil;

import java.io.File;

/**
 * This class is meant to be used as a subprocess to find the directory of a WAS profile.
 */
public class WASFindProfileDir {

    public static void main(String[] args) {
        // Written as a properties pair. To be read as "key=value".
        
        File wasInstallDir = new File(args[0]);
        String profile = args[1];

        // Looks up the profile directory by profile name. An unknown profile gives null and no
        // output.
        String profileDir = WASUtil.getProfileRegistry(wasInstallDir).get(profile);
        if (profileDir != null) {
            // Use forward slashes
            profileDir = profileDir.replace(File.separatorChar, '/');
            
            // The path is escaped so that a properties reader gets back the exact path.
            System.out.println("appserver.was.profile.dir=" + Util.escapeForPropertiesValue(profileDir));
        }
        
        System.exit(0);
    }
}
