package com.ibm.ralsalor.config.helper.appserver;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Tries to find the <code>${WLP_USER_DIR}</code> value in the
 * <code>.wlpprofile</code> file of a server.
 */
public class WASLibertyFindUserDir {

    public static void main(String[]args) { //NOPMD -- Not interested in multiple return paths for this utility
        String filename = args[0];
        File file = new File(filename);
        // args[0] is the path of the .wlpprofile file. When no entry is found, nothing is printed.
        String wlpUserDir = findUserDir(file);
        if (wlpUserDir != null) {
            //create properties with "/" separator, this should work fine on Windows
            wlpUserDir = wlpUserDir.replace(File.separatorChar, '/');
            System.out.println("appserver.was85liberty.usr.dir=" + Util.escapeForPropertiesValue(wlpUserDir)); //$NON-NLS-1$
        }
        System.exit(0);
    }
    
    /**
     * Returns the trimmed value of the first line starting with "WLP_USER_DIR=", or null when
     * there is none. A read failure exits the JVM with status 1.
     */
    static String findUserDir(File file) {
        String encoding = "windows-1252"; //$NON-NLS-1$
        
        ArrayList<String> lines = new ArrayList<String>();
        try {
            BufferedInputStream instream = new BufferedInputStream(new FileInputStream(file));
            BufferedReader in = new BufferedReader(new InputStreamReader(instream, encoding));
            try {
                String line;
                while ((line = in.readLine()) != null) {
                    lines.add(line);
                }
            }
            finally {
                in.close();
                instream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            System.exit(1);
        }
        
        // Search for directory property in .wlpprofile file
        String wlpUserDir = null;
        // Only lines beginning exactly with this text match, so leading whitespace or a different
        // case is not found.
        String test = "WLP_USER_DIR="; //$NON-NLS-1$
        for (String line : lines) {
            if (line.startsWith(test)) {
                wlpUserDir = line.substring(test.length()).trim();
                break;
            }
        }
        
        return wlpUserDir;
    }
}
