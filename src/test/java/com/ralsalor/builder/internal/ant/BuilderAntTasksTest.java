/*
 * Runs the builder's internal Ant tasks through AntBuild.run in a fresh temporary folder for each
 * test, writing inputs with write and reading outputs with read, both relative to that folder.
 * Each task is checked for its output on good input and for the BuildException it raises when the
 * destination is missing or cannot be written.
 */
package com.ralsalor.builder.internal.ant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.apache.tools.ant.BuildException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ralsalor.ant.AntBuild;

/** The builder's internal Ant tasks: wlconcat, wlcreatefilelistforant, nativeversionscalculationtask. */
class BuilderAntTasksTest {
    @TempDir
    Path dir;

    /**
     * Creates the parent folders, so nested names such as res/sub/b.js can be written directly.
     */
    Path write(String name, String text) throws Exception {
        Path p = dir.resolve(name);
        Files.createDirectories(p.getParent());
        return Files.write(p, text.getBytes(StandardCharsets.UTF_8));
    }

    String read(String name) throws Exception {
        // The bytes are decoded without any line-separator conversion, because the wlconcat
        // expectations use the platform separator.
        return new String(Files.readAllBytes(dir.resolve(name)), StandardCharsets.UTF_8);
    }

    @Test
    void concatPutsTheHeaderAsACommentBeforeEachFile() throws Exception {
        write("a.js", "A;");
        write("b.js", "B;");
        String nl = System.lineSeparator();
        // One source comes from a file element with an absolute path and one from a filelist
        // relative to the base directory, and both must be taken.
        AntBuild.run(dir, "<wlconcat destfile='out/all.js' header='// hdr'><file name='" + dir.resolve("a.js")
                + "'/><filelist dir='.' files='b.js'/></wlconcat>"
                + "<wlconcat destfile='out/plain.js' header='hdr'><file name='" + dir.resolve("a.js") + "'/></wlconcat>");
        // The header and the platform separator come before each file, and each file's text
        // follows with no newline added.
        assertEquals("// hdr" + nl + "A;// hdr" + nl + "B;", read("out/all.js"));
        // A header that does not start with // gets // put in front without a space, so hdr
        // becomes //hdr.
        assertEquals("//hdr" + nl + "A;", read("out/plain.js"));
    }

    @Test
    void concatWithoutHeaderNamesEachSourceButTheCopyrightHeader() throws Exception {
        write("copyrightheader.js", "/* (c) */");
        write("a.js", "A;");
        AntBuild.run(dir, "<wlconcat destfile='all.js'><filelist dir='.' files='copyrightheader.js,a.js'/></wlconcat>");
        String all = read("all.js");
        // These blocks use \n whatever the platform.
        assertTrue(all.startsWith("/* (c) */\n\n/**\n"), all);
        // The block names the file by the path given in the filelist, and a blank line separates
        // the block from the file's content.
        assertTrue(all.contains(" * Source file taken from :: a.js\n") && all.endsWith(" */\n\nA;"), all);
    }

    @Test
    void concatNeedsADestination() {
        BuildException e = assertThrows(BuildException.class, () -> AntBuild.run(dir, "<wlconcat/>"));
        // The message is compared in full, so changing its text breaks this assertion.
        assertEquals("dest must not be nulll", e.getMessage());
    }

    @Test
    void fileListLeavesOutTheExcludedSuffixes() throws Exception {
        write("res/a.txt", "");
        write("res/sub/b.js", "");
        write("res/sub/c.bak", "");
        write("res/d.tmp", "");
        // exclude is a semicolon-separated list of suffixes, and the listing goes into subfolders
        // and writes relative paths with /.
        AntBuild.run(dir, "<wlcreatefilelistforant dirToList='res' outputFile='list.txt' exclude='.bak;.tmp'/>");
        // The listed paths are joined by semicolons, and the .bak and .tmp files are left out at
        // any depth.
        assertEquals("a.txt;sub/b.js", read("list.txt"));
    }

    @Test
    void fileListFailsWhenTheOutputCannotBeWritten() {
        // The folder missing does not exist and the task does not create it, so the build fails
        // and the message must name the output path.
        BuildException e = assertThrows(BuildException.class, () -> AntBuild.run(dir,
                "<wlcreatefilelistforant dirToList='.' outputFile='missing/list.txt'/>"));
        assertTrue(e.getMessage().contains("missing/list.txt"), e.getMessage());
    }

    @Test
    void nativeVersionsHaveOneChecksumPerNativeFolder() throws Exception {
        // f1 has both ios/native and iphone/native, and the expected keys show that f1's iphone
        // and ipad share one checksum.
        write("env/f1/ios/native/x.m", "ios");
        write("env/f1/iphone/native/x.m", "ignored while ios/native is there");
        // f1 and f2 android hold identical content and must get equal checksums, while f3 android
        // differs.
        write("env/f1/android/native/x.java", "same");
        write("env/f2/iphone/native/x.m", "iphone");
        write("env/f2/android/native/x.java", "same");
        write("env/f3/android/native/x.java", "other");
        write("env/f3/windowsphone8/native/x.cs", "wp8");
        // A plain file at the top of the environments folder is not a feature and yields no key.
        write("env/file.txt", "not a feature");
        AntBuild.run(dir, "<nativeversionscalculationtask environmentsFolder='env' outputFile='versions.properties'/>");
        Properties v = new Properties();
        try (InputStream in = new FileInputStream(dir.resolve("versions.properties").toFile())) {
            v.load(in);
        }
        // The TreeSet sorts the keys, since Properties has no fixed order. f2 has no ios folder
        // and so has no ipad key, and windowsphone8 keeps its folder name.
        assertEquals("[f1.android, f1.ipad, f1.iphone, f2.android, f2.iphone, f3.android, f3.windowsphone8]",
                new java.util.TreeSet<Object>(v.keySet()).toString());
        assertEquals(v.get("f1.ipad"), v.get("f1.iphone"));
        assertEquals(v.get("f1.android"), v.get("f2.android"));
        assertNotEquals(v.get("f1.android"), v.get("f3.android"));
        // f1.iphone comes from the ios content and f2.iphone from its own folder, so the two
        // differ.
        assertNotEquals(v.get("f1.iphone"), v.get("f2.iphone"));
    }

    @Test
    void nativeVersionsFailWhenTheOutputCannotBeWritten() {
        // The same unwritable output path fails this task too, and only the exception type is
        // checked.
        assertThrows(BuildException.class, () -> AntBuild.run(dir,
                "<nativeversionscalculationtask environmentsFolder='.' outputFile='missing/v.properties'/>"));
    }
}
