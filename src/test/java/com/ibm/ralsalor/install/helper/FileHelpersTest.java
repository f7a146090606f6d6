/*
 * Runs the installer's file helpers in their own JVM through Run.java and checks the files they
 * rewrite or the text they print. AugmentProperties runs from two packages, this one and
 * config.helper.appserver, and both must edit the file alike. EncodeBase64 and JVMBitness are
 * judged by standard output, and ModifyShortcutFile by the bytes of a file and its exit code.
 */
package com.ibm.ralsalor.install.helper;

import static com.ralsalor.ant.Run.java;
import static com.ralsalor.ant.Run.read;
import static com.ralsalor.ant.Run.write;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ibm.ralsalor.config.util.Util;
import com.ibm.ralsalor.config.util.helper.JVMBitness;
import com.ralsalor.ant.Run;

/** The programs that work on files the test makes: properties, base64, shortcut, bitness. */
class FileHelpersTest {
    @TempDir
    Path dir;

    @Test
    void augmentPropertiesAddsAndRemovesMarkedProperties() throws Exception {
        // The value of c runs over two lines through a trailing backslash, so install must replace
        // both lines with the single line c=z.
        Path file = write(dir.resolve("app.properties"), "a=1\nc=x\\\n  y\n");
        // After the file and the mode, each argument is a property line, and one that starts with
        // # becomes a comment above the next added property. a and c already exist and are changed
        // in place, while b is new and goes under the installer's marker comment.
        Run r = java(dir, com.ibm.ralsalor.config.helper.appserver.AugmentProperties.class, file, "install", " a=2", " # for b", " b=3", " c=z");
        assertEquals(0, r.code, r.err);
        // Two blank lines separate the original content from the marker block.
        assertEquals("a=2\nc=z\n\n\n# Added by the IBM Ralsalor installer.\n# for b\nb=3\n", read(file));
        // The argument b= names the property to remove, and its marker and comment go with it
        // while the blank lines stay.
        assertEquals(0, java(dir, AugmentProperties.class, file, "uninstall", " b=").code);
        assertEquals("a=2\nc=z\n\n\n", read(file));
        // two properties under one comment: the second slides up as the first goes, and goes too
        for (Class<?> program : new Class<?>[] { com.ibm.ralsalor.config.helper.appserver.AugmentProperties.class, AugmentProperties.class }) {
            java(dir, program, file, "install", " # TLS", " tls.a=1", " tls.b=2");
            // The single argument tls. must take out both tls.a and tls.b.
            assertEquals(0, java(dir, program, file, "uninstall", " tls.").code);
            assertFalse(read(file).contains("tls."), read(file));
        }
        // a blank argument removes nothing, and a property below another installer property takes only its own lines
        for (Class<?> program : new Class<?>[] { com.ibm.ralsalor.config.helper.appserver.AugmentProperties.class, AugmentProperties.class }) {
            write(file, "# Added by the IBM Ralsalor installer.\nx=1\nmine=2\n");
            // mine=2 sits directly under x=1, which follows a marker, and only mine=2 may go.
            assertEquals(0, java(dir, program, file, "uninstall", " ", " mine").code);
            assertEquals("# Added by the IBM Ralsalor installer.\nx=1\n", read(file));
        }
    }

    @Test
    void encodeBase64TakesTheScrambledPassword() throws Exception {
        // The argument is the scrambled form made by Util.unclear, yet the expected output is
        // fixed, so the program must undo the scrambling before it encodes.
        assertEquals("czNjcj10", java(dir, EncodeBase64.class, " " + Util.unclear("s3cr=t")).out);
        // one byte per character (ISO-8859-1)
        assertEquals("6Q==", java(dir, EncodeBase64.class, "\t\u00e9").out);
    }

    @Test
    void modifyShortcutFileSetsMinimizedShowCommand() throws Exception {
        // 76 zero bytes are enough to hold offsets 60 to 63, and the length is checked again
        // afterwards.
        Path lnk = Files.write(dir.resolve("console.lnk"), new byte[76]);
        Run r = java(dir, ModifyShortcutFile.class, lnk);
        assertEquals(0, r.code, r.err);
        byte[] b = Files.readAllBytes(lnk);
        // The field at offsets 60 to 63 becomes the int 7 in little-endian order, and the length
        // stays 76, so the edit is made in place.
        assertArrayEquals(new byte[] { 7, 0, 0, 0 }, Arrays.copyOfRange(b, 60, 64));
        assertEquals(76, b.length);

        // Only the name is checked: a path that does not end in .lnk makes the program exit with 1
        // and a message, and the file need not exist.
        r = java(dir, ModifyShortcutFile.class, dir.resolve("console.url"));
        assertEquals(1, r.code);
        assertTrue(r.err.contains("must terminate with .lnk"), r.err);
    }

    @Test
    void jvmBitnessFallsBackOnOsArch() throws Exception {
        // When sun.arch.data.model is set, the program prints it unchanged, followed by a newline.
        assertEquals(System.getProperty("sun.arch.data.model") + "\n", java(dir, JVMBitness.class).out);
        // An empty sun.arch.data.model makes the program fall back on os.arch, where x86 gives 32
        // and s390x gives 64.
        assertEquals("32\n", java(dir, "-Dsun.arch.data.model=", "-Dos.arch=x86", JVMBitness.class).out);
        assertEquals("64\n", java(dir, "-Dsun.arch.data.model=", "-Dos.arch=s390x", JVMBitness.class).out);
    }
}
