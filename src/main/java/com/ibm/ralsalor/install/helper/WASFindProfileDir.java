package com.ibm.ralsalor.install.helper;

import com.ibm.ralsalor.config.util.appserver.WASUtil;

import java.io.File;

public class WASFindProfileDir {

    /**
     * Prints the directory of the named profile, with forward slashes, or nothing if the profile
     * is not registered.
     */
    public static void main(String[] args) {
        File wasInstallDir = new File(args[0]);
        String profile = args[1];

        // Get the profile directory
        String profileDir = WASUtil.getProfileRegistry(wasInstallDir).get(profile);

        if (profileDir != null) {
            // Convert to a format that is also ok on Windows
            profileDir = profileDir.replace(File.separatorChar, '/');

            System.out.println("appserver.was.profile.dir=" + Util.escapeForPropertiesValue(profileDir));
        }

        System.exit(0);
    }

}
