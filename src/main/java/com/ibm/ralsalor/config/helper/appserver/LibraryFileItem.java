/*
 * Holds a library file and the name it goes by, both fixed at construction.
 */
package com.ibm.ralsalor.config.helper.appserver;

import java.io.File;

public class LibraryFileItem
    implements Item
{

    public LibraryFileItem(File originalFile) {
        // Defaults the name to the file's own last path element.
        this(originalFile, originalFile.getName());
    }

    public LibraryFileItem(File originalFile, String name) {
        this.originalFile = originalFile;
        this.name = name;
    }

    public File getOriginalFile() {
        return originalFile;
    }

    public String getName() {
        return name;
    }

    private final File originalFile;
    private final String name;
}
