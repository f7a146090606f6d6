/*
 * Reads a text file named by the first argument and prints the value of its first WLP_USER_DIR=
 * line as an escaped properties line with forward slashes. findUserDir loads every line before
 * searching, and main prints nothing when no line matches.
 */
package com.ibm.ralsalor.install.helper;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class WASLibertyFindUserDir {

    public static void main(String[] args) {
        String filename = args[0];
        File file = new File(filename);

        String wlpUserDir = findUserDir(file);
        if (wlpUserDir != null) {
            // Convert to a format that is also ok on Windows
            wlpUserDir = wlpUserDir.replace(File.separatorChar, '/');

            System.out.println("appserver.was85liberty.usr.dir=" + Util.escapeForPropertiesValue(wlpUserDir));
        }

        System.exit(0);
    }

    static String findUserDir(File file) {
        // The file is decoded as windows-1252 whatever the platform default is.
        String encoding = "windows-1252";

        ArrayList<String> lines = new ArrayList<String>();
        try {
            BufferedInputStream instream = new BufferedInputStream(new FileInputStream(file));
            BufferedReader in = new BufferedReader(new InputStreamReader(instream, encoding));
            try {
                while (true) {
                    String line = in.readLine();
                    if (line == null) {
                        break;
                    }
                    lines.add(line);
                }
            }
            finally {
                in.close();
                instream.close();
            }
        }
        catch (IOException e) {
            // A read failure ends the whole process with status 1, so findUserDir never returns
            // after an I/O error.
            e.printStackTrace();
            System.exit(1);
        }

        String wlpUserDir = null;

        String test = "WLP_USER_DIR=";

        for (String line : lines) {
            if (line.startsWith(test)) {
                wlpUserDir = line.substring(test.length()).trim();
                break;
            }
        }

        return wlpUserDir;
    }
}
