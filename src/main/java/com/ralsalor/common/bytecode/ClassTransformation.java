/*
 * Copies the classes and other resources of a jar or folder into a jar or folder, choosing and
 * renaming paths and rewriting Utf8 constants in every class file along the way. Setters configure
 * one source, one destination and two RenameActions; each source or destination setter clears its
 * alternative. go() walks the source and sends each chosen entry through processResource. Class
 * files are parsed with ClassFile, renamed first with the choose action and then with the
 * reference action, and written back; other entries are copied byte for byte. A destination jar is
 * opened on its first entry and closed at the end of go, after which the object is marked closed.
 */
package com.ralsalor.common.bytecode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

public class ClassTransformation {
    
    /**
     * Set only once a destination jar has been written and closed; the setter asserts then reject
     * further use when assertions are enabled.
     */
    private boolean closed;
    private JarFile sourceJar;
    private File sourceFolder;
    private File destinationJar;
    private Manifest manifest;
    private JarOutputStream jarOutput;
    /**
     * Folder paths already written as jar entries, so each folder entry is added only once.
     */
    private Set<String> folderEntries;
    private File destinationFolder;
    private RenameAction chooseAction;
    private RenameAction renameReferencesAction;
    
    public ClassTransformation() {
        super();
    }

    public ClassTransformation setSourceJar(JarFile sourceJar) {
        assert !closed;
        this.sourceJar = sourceJar;
        sourceFolder = null;
        return this;
    }
    
    public ClassTransformation setSourceFolder(File sourceFolder) {
        assert !closed;
        this.sourceFolder = sourceFolder;
        sourceJar = null;
        return this;
    }
    
    /**
     * Starts a fresh manifest that carries only the manifest version. Callers can add to it
     * through getManifest before go, since it is written when the output jar is first opened.
     */
    public ClassTransformation setDestinationJar(File destinationJar) {
        assert !closed;
        this.destinationJar = destinationJar;
        manifest = new Manifest();
        Attributes attributes = manifest.getMainAttributes();
        attributes.put(Attributes.Name.MANIFEST_VERSION, "1.0");
        destinationFolder = null;
        return this;
    }
    
    public ClassTransformation setDestinationFolder(File destinationFolder) {
        assert !closed;
        this.destinationFolder = destinationFolder;
        destinationJar = null;
        manifest = null;
        return this;
    }

    public ClassTransformation setChooseAction(RenameAction chooseAction) {
        assert !closed;
        this.chooseAction = chooseAction;
        return this;
    }

    public ClassTransformation setRenameAction(RenameAction renameAction) {
        assert !closed;
        this.renameReferencesAction = renameAction;
        return this;
    }

    public Manifest getManifest() {
        assert !closed;
        return manifest;
    }
    
    public void go() throws IOException {
        assert !closed;
        validate();
        if (sourceJar != null) {
            iterateJarEntries();
        } else {
            iterateFiles("", sourceFolder);
        }
        if (jarOutput != null) {
            jarOutput.flush();
            jarOutput.close();
            closed = true;
        }
    }
    
    private void iterateJarEntries() throws IOException {
        Enumeration<JarEntry> entries = sourceJar.entries();
        while (entries.hasMoreElements()) {
            JarEntry entry = entries.nextElement();
            // The choose action maps a source path to its target path, or returns null to leave
            // the entry out.
            String targetPath = chooseAction.rename(entry.getName());
            if (targetPath != null) {
                processResource(sourceJar.getInputStream(entry), targetPath, entry.getTime());
            }
        }
    }

    private void iterateFiles(String prefix, File folder) throws IOException {
        for (File file : folder.listFiles()) {
            // Builds a slash-separated path relative to the source folder, e.g. com/x/A.class for
            // a file A.class two folders down.
            String path = prefix + file.getName();
            if (file.isDirectory()) {
                iterateFiles(path + "/", file);
            } else {
                String targetPath = chooseAction.rename(path);
                if (targetPath != null) {
                    // The file stream is closed after processing.
                    InputStream in = new FileInputStream(file);
                    try {
                        processResource(in, targetPath, file.lastModified());
                    } finally {
                        in.close();
                    }
                }
            }
        }
    }

    private void processResource(InputStream in, String targetPath, long lastModified) throws IOException {
        // The source manifest is dropped only for a jar destination; a folder destination copies
        // it as an ordinary file.
        if (destinationJar != null && JarFile.MANIFEST_NAME.equals(targetPath)) {
            // The destination jar's manifest is written by the JarOutputStream constructor.
            return;
        }
        if (targetPath.endsWith(".class")) {
            ClassFile classFile = new ClassFile();
            classFile.readByteCode(in);
            // The actions are applied in this order, so the reference action sees constants
            // already renamed by the choose action.
            classFile.renameStringConstants(chooseAction);
            classFile.renameStringConstants(renameReferencesAction);
            if (destinationJar != null) {
                openJarEntry(targetPath, lastModified);
                classFile.writeBytecode(jarOutput);
                jarOutput.closeEntry();
            } else {
                FileOutputStream out = new FileOutputStream(destinationFile(targetPath));
                classFile.writeBytecode(out);
                out.close();
            }
        } else {
            if (destinationJar != null) {
                openJarEntry(targetPath, lastModified);
                copyResource(in, jarOutput);
                jarOutput.closeEntry();
            } else if (targetPath.endsWith("/")) {
                // A folder entry of the source jar: made as a folder, nothing is written for it.
                destinationFile(targetPath).mkdirs();
            } else {
                FileOutputStream out = new FileOutputStream(destinationFile(targetPath));
                copyResource(in, out);
                out.close();
            }
        }
    }

    private File destinationFile(String targetPath) {
        File file = new File(destinationFolder, targetPath);
        // Creates missing parent folders so the stream can be opened; for a top-level path the
        // parent is the destination folder itself.
        file.getParentFile().mkdirs();
        return file;
    }

    private void copyResource(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
    }
    
    private void openJarEntry(String targetPath, long lastModified) throws IOException {
        // Because the jar is opened here rather than in go, no output jar is created when no entry
        // is chosen, and go then leaves closed false.
        if (jarOutput == null) {
            jarOutput = new JarOutputStream(new FileOutputStream(destinationJar), manifest);
            folderEntries = new HashSet<String>();
        }
        writeFolderEntry(targetPath, lastModified);
        if (targetPath.endsWith("/")) {
            // A folder entry of the source jar: writeFolderEntry has written it already.
            return;
        }
        JarEntry entry = new JarEntry(targetPath);
        entry.setTime(lastModified);
        jarOutput.putNextEntry(entry);
    }
    
    private void writeFolderEntry(String resourcePath, long lastModified) throws IOException {
        // For example, com/x/A.class gives com/x/, while a path with no slash, such as A.class,
        // adds nothing.
        int lastSlash = resourcePath.lastIndexOf("/");
        if (lastSlash != -1) {
            // Adds only the immediate parent directory (the folder itself for a folder path), with
            // its trailing slash; higher levels are not added. Each directory is written once, per
            // folderEntries.
            String folderPath = resourcePath.substring(0, lastSlash + 1);
            if (!folderEntries.contains(folderPath)) {
                JarEntry entry = new JarEntry(folderPath);
                entry.setTime(lastModified);
                jarOutput.putNextEntry(entry);
                jarOutput.closeEntry();
                folderEntries.add(folderPath);
            }
        }
    }

    private void validate() {
        // These checks run only with assertions enabled; otherwise nothing here stops go from
        // running with a missing source, destination or action.
        assert sourceFolder != null || sourceJar != null;
        assert destinationFolder != null || destinationJar != null;
        assert chooseAction != null;
        assert renameReferencesAction != null;
    }
}
