/*
 * Bundles a set of jar files with directory, name and private-flag settings that are fixed by the
 * constructor and read back through getters. It also keeps a list of extra library file names that
 * callers grow through addLibertyLibrary after construction and read back through
 * getLibertyLibraries.
 */
package com.ibm.ralsalor.config.helper.appserver;

import java.util.Iterator;
import java.util.Vector;

public class LibraryItem
    implements Item
{

    public LibraryItem(LibraryFileItem jars[], String wasLiberty_libDir, boolean wasLiberty_private, String was_libDir, String was_libName, String tomcat_libDir) {
        libertyAdditionalLibs = new Vector<String>();
        this.jars = jars;
        this.wasLiberty_libDir = wasLiberty_libDir;
        this.wasLiberty_private = wasLiberty_private;
        this.was_libDir = was_libDir;
        this.was_libName = was_libName;
        this.tomcat_libDir = tomcat_libDir;
    }

    public void addLibertyLibrary(String fileName) {
        libertyAdditionalLibs.add(fileName);
    }

    public Iterator<String> getLibertyLibraries() {
        // Returns an iterator straight over the backing Vector, so adding a library while
        // iterating makes the next step fail.
        return libertyAdditionalLibs.iterator();
    }

    public LibraryFileItem[] getJars() {
        // Returns the same array the constructor received, so changes made through either
        // reference show in both.
        return jars;
    }

    public String getWASLibertyLibDir() {
        return wasLiberty_libDir;
    }

    public boolean isWASLibertyPrivate() {
        return wasLiberty_private;
    }

    public String getWASLibDir() {
        return was_libDir;
    }

    public String getWASLibName() {
        return was_libName;
    }

    public String getTomcatLibDir() {
        return tomcat_libDir;
    }

    private final LibraryFileItem jars[];
    private final String wasLiberty_libDir;
    private boolean wasLiberty_private;
    private final String was_libDir;
    private final String was_libName;
    private final String tomcat_libDir;
    private final Vector<String> libertyAdditionalLibs;
}
