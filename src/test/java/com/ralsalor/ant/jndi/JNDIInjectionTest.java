/*
 * Builds a small war and a zip without WEB-INF/web.xml once for the class, plus two property
 * files. It checks the JNDI injection both through the jndiinjectiontask Ant task, run by
 * AntBuild.run, and through JNDIInjectionCommand, run in its own JVM by Run.java. All tests share
 * the folder and its inputs and write to different output names. assertInjected opens a result and
 * requires the original entries plus each property file under WEB-INF/classes/conf/jndi.
 */
package com.ralsalor.ant.jndi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.tools.ant.BuildException;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ralsalor.ant.AntBuild;
import com.ralsalor.ant.Run;

/** The JNDI injection, from Ant (jndiinjectiontask) and from JNDIInjectionCommand's main(). */
class JNDIInjectionTest {
    @TempDir
    static Path dir;

    @BeforeAll
    static void makeInput() throws Exception {
        // Each entry's content is its own name, because only the presence of entries is checked
        // later.
        zip(dir.resolve("app.war").toFile(), "WEB-INF/web.xml", "index.html");
        // This file has the .war name but no WEB-INF/web.xml, so the injection must refuse it.
        zip(dir.resolve("notwar.war").toFile(), "index.html");
        Files.createDirectories(dir.resolve("props"));
        // Two files with one property each, which the injection must copy under their own names.
        Files.write(dir.resolve("props/a.properties"), "ralsalor.a=1".getBytes(StandardCharsets.UTF_8));
        Files.write(dir.resolve("props/b.properties"), "ralsalor.b=2".getBytes(StandardCharsets.UTF_8));
    }

    static void zip(File f, String... names) throws Exception {
        // try-with-resources closes the stream, which writes the zip's central directory; without
        // that, ZipFile could not open the file.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f))) {
            for (String name : names) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    static void assertInjected(File war) throws Exception {
        try (ZipFile z = new ZipFile(war)) {
            assertTrue(z.getEntry("WEB-INF/web.xml") != null && z.getEntry("index.html") != null);
            Properties p = new Properties();
            // Both files load into one Properties object, and their distinct keys keep either
            // value from hiding the other.
            p.load(z.getInputStream(z.getEntry("WEB-INF/classes/conf/jndi/a.properties")));
            p.load(z.getInputStream(z.getEntry("WEB-INF/classes/conf/jndi/b.properties")));
            assertEquals("1", p.getProperty("ralsalor.a"));
            assertEquals("2", p.getProperty("ralsalor.b"));
        }
    }

    static Run main(String... args) throws Exception {
        // Run.java spreads the args array into separate words after the class name.
        return Run.java(dir, JNDIInjectionCommand.class, args);
    }

    @Test
    void taskInjectsThePropertyFilesIntoACopy() throws Exception {
        // The paths resolve against dir, which AntBuild.run sets as the base directory.
        AntBuild.run(dir, "<jndiinjectiontask sourceWarFile='app.war' destWarFile='task.war'>"
                + "<fileset dir='props' includes='*.properties'/></jndiinjectiontask>");
        assertInjected(dir.resolve("task.war").toFile());
    }

    @Test
    void taskRefusesAFileWithoutWebXml() {
        // This run uses destFile and a single propertyFile attribute, and the failure message must
        // name the missing web.xml.
        BuildException e = assertThrows(BuildException.class, () -> AntBuild.run(dir,
                "<jndiinjectiontask sourceWarFile='notwar.war' destFile='x.war' propertyFile='props/a.properties'/>"));
        assertTrue(e.getMessage().contains("WEB-INF/web.xml is missing"), e.getMessage());
    }

    @Test
    void commandWritesBesideTheWarByDefault() throws Exception {
        // With no destination option, the copy goes into jndi-injected under the working folder
        // and keeps the name app.war. Both property files are given as plain arguments.
        Run r = main("--sourceWarFile", "app.war", "props/a.properties", "props/b.properties");
        // Both output streams go into the failure message, so a failed run shows its cause.
        assertEquals(0, r.code, r.out + r.err);
        assertInjected(dir.resolve("jndi-injected/app.war").toFile());
    }

    @Test
    void commandWithoutArgumentsPrintsItsUsage() throws Exception {
        Run r = main();
        // Printing the usage for no arguments is not an error: the exit code is 0 and the usage
        // goes to standard output.
        assertEquals(0, r.code, r.out + r.err);
        assertTrue(r.out.startsWith("Usage: java " + JNDIInjectionCommand.class.getName()), r.out);
    }

    @Test
    void commandRejectsAnUnknownOption() throws Exception {
        Run r = main("--sourceWarFile", "app.war", "--bad", "props/a.properties");
        // An unknown option gives exit code 1 and names the option on standard error.
        assertEquals(1, r.code, r.out + r.err);
        assertTrue(r.err.contains("Illegal option: --bad"), r.err);
    }
}
