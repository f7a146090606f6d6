/*
 * Compiles two small classes at Java 8 level into a temp folder, then runs ClassTransformation
 * over jars or folders built from them and checks the names, entries and behaviour of what it
 * writes. The shared choose action turns a/Hello into a/Greeter and keeps other a/ names, with
 * DO_NOTHING as the rename action, and the tests expect entries matching no pair, such as
 * other/skip.txt, to be left out. Proof that references were rewritten comes from loading the
 * output in an isolated class loader and calling a.User, which must reach the renamed class. Each
 * test gets a fresh temp dir and a fresh compile from the before-each method.
 */
package com.ralsalor.common.bytecode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Renames a class inside a jar, rewriting the references to it in the other classes, lambdas' among them. */
class ClassTransformationTest {
    @TempDir
    Path dir;
    File classes;

    /**
     * Each array is a from/to pair; the second maps a/ to itself, so the tests expect other a/
     * entries to keep their names while only a/Hello becomes a/Greeter.
     */
    static final RenameAction RENAME = new RenameAction.ReplaceAll(new String[] { "a/Hello", "a/Greeter" }, new String[] { "a/", "a/" });

    @BeforeEach
    void compile() throws Exception {
        Path src = Files.createDirectories(dir.resolve("src/a"));
        // Hello.name() reports the runtime class name, so after renaming it returns a.Greeter;
        // self(Hello) puts the type into a method descriptor that has to be rewritten too.
        Files.write(src.resolve("Hello.java"), ("package a; public class Hello { public String name() { return getClass().getName(); }"
                + " public Hello self(Hello other) { return other; } }").getBytes(StandardCharsets.UTF_8));
        // User refers to Hello through a constructor reference, compiled to invokedynamic, and
        // through the self descriptor, so every one of these references must be renamed for call()
        // to link.
        Files.write(src.resolve("User.java"), ("package a; public class User implements java.util.concurrent.Callable<String> {"
                + " public String call() { java.util.function.Supplier<Hello> make = Hello::new; return make.get().self(new Hello()).name(); } }")
                .getBytes(StandardCharsets.UTF_8));
        classes = Files.createDirectories(dir.resolve("classes")).toFile();
        // The compiler's run returns 0 on success; --release 8 fixes the class file format,
        // whatever JDK runs the test.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "--release", "8", "-d", classes.getPath(),
                src.resolve("Hello.java").toString(), src.resolve("User.java").toString()));
        // Written after compiling: a non-class entry under a/, which should be copied, and one
        // under other/, which no choose pair matches.
        Files.write(classes.toPath().resolve("a/msg.txt"), "hi".getBytes(StandardCharsets.UTF_8));
        Files.createDirectories(classes.toPath().resolve("other"));
        Files.write(classes.toPath().resolve("other/skip.txt"), "x".getBytes(StandardCharsets.UTF_8));
    }

    static String callUser(File root) throws Exception {
        // A null parent leaves only the bootstrap loader above this one, so a.User and every class
        // it uses must load from root; a reference still naming a.Hello cannot be satisfied once
        // Hello.class is gone.
        try (URLClassLoader loader = new URLClassLoader(new URL[] { root.toURI().toURL() }, null)) {
            return ((Callable<?>) loader.loadClass("a.User").getDeclaredConstructor().newInstance()).call().toString();
        }
    }

    @Test
    void renamesClassInJar() throws Exception {
        File in = dir.resolve("in.jar").toFile();
        // Built without a manifest and with a directory entry first, so the source jar lacks
        // META-INF/MANIFEST.MF and holds a folder entry.
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(in))) {
            out.putNextEntry(new JarEntry("a/"));
            for (String name : new String[] { "a/Hello.class", "a/User.class", "a/msg.txt", "other/skip.txt" }) {
                out.putNextEntry(new JarEntry(name));
                out.write(Files.readAllBytes(new File(classes, name).toPath()));
            }
        }
        File outJar = dir.resolve("out.jar").toFile();
        try (JarFile source = new JarFile(in)) {
            new ClassTransformation().setSourceJar(source).setDestinationJar(outJar)
                    .setChooseAction(RENAME).setRenameAction(RenameAction.DO_NOTHING).go();
        }
        try (JarFile out = new JarFile(outJar)) {
            // A manifest is expected in the output even though the input jar had none.
            assertTrue(out.getManifest() != null);
            assertTrue(out.getJarEntry("a/Greeter.class") != null);
            assertNull(out.getJarEntry("a/Hello.class"));
            assertTrue(out.getJarEntry("a/msg.txt") != null);
            assertNull(out.getJarEntry("other/skip.txt"));
        }
        File extracted = dir.resolve("extracted").toFile();
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(outJar))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
                File file = new File(extracted, entry.getName());
                // Directory entries create themselves; file entries create their parent, since a
                // file entry may come before its folder's entry or have none.
                Files.createDirectories((entry.isDirectory() ? file : file.getParentFile()).toPath());
                if (!entry.isDirectory()) {
                    // Files.copy reads the zip stream only to the end of the current entry, then
                    // the loop moves to the next.
                    Files.copy(zip, file.toPath());
                }
            }
        }
        assertEquals("a.Greeter", callUser(extracted));
    }

    @Test
    void writesIntoDestinationFolder() throws Exception {
        File out = dir.resolve("out").toFile();
        new ClassTransformation().setSourceFolder(classes).setDestinationFolder(out)
                .setChooseAction(RENAME).setRenameAction(RenameAction.DO_NOTHING).go();
        assertTrue(new File(out, "a/Greeter.class").isFile());
        assertFalse(new File(out, "other/skip.txt").exists());
        assertEquals("a.Greeter", callUser(out));
    }

    @Test
    void copiesJarWithFolderEntriesIntoFolder() throws Exception {
        File in = dir.resolve("in.jar").toFile();
        // Only the last entry receives data: putNextEntry closes the previous one, so a/ and a/b/
        // stay empty directory entries and "content" goes to a/b/r.txt.
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(in), new Manifest())) {
            for (String name : new String[] { "a/", "a/b/", "a/b/r.txt" }) {
                jar.putNextEntry(new JarEntry(name));
            }
            jar.write("content".getBytes(StandardCharsets.UTF_8));
        }
        File out = dir.resolve("out").toFile();
        try (JarFile source = new JarFile(in)) {
            // The choose pair a/ to x/ moves the whole tree and the rename pair zz to yy matches
            // nothing, so a/b/r.txt is expected at x/b/r.txt with its bytes intact.
            new ClassTransformation().setSourceJar(source).setDestinationFolder(out)
                    .setChooseAction(new RenameAction.ReplaceAll(new String[][] { { "a/", "x/" } }))
                    .setRenameAction(new RenameAction.ReplaceAll(new String[][] { { "zz", "yy" } })).go();
        }
        assertEquals("content", new String(Files.readAllBytes(out.toPath().resolve("x/b/r.txt")), StandardCharsets.UTF_8));
    }

    @Test
    void readsLargeClassFromJar() throws Exception {
        StringBuilder text = new StringBuilder();
        // A fixed seed gives the same text on every run; base-36 digits are letters and digits, so
        // nothing needs escaping inside the string literal.
        Random random = new Random(1);
        for (int i = 0; i < 60000; i++) {
            text.append(Character.forDigit(random.nextInt(36), 36));
        }
        Path src = Files.createDirectories(dir.resolve("big/a"));
        // Each 60000-character constant stays under the 65535-byte limit of one class-file string,
        // yet together they push the class file past 120000 bytes; reversing the second keeps it
        // from sharing the first's constant pool entry.
        Files.write(src.resolve("Big.java"), ("package a; public class Big { String a = \"" + text + "\"; String b = \""
                + text.reverse() + "\"; }").getBytes(StandardCharsets.UTF_8));
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "--release", "8", "-d", classes.getPath(),
                src.resolve("Big.java").toString()));
        File in = dir.resolve("in.jar").toFile();
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(in))) {
            jar.putNextEntry(new JarEntry("a/Big.class"));
            jar.write(Files.readAllBytes(classes.toPath().resolve("a/Big.class")));
        }
        File out = dir.resolve("out").toFile();
        try (JarFile source = new JarFile(in)) {
            new ClassTransformation().setSourceJar(source).setDestinationFolder(out)
                    .setChooseAction(RENAME).setRenameAction(RenameAction.DO_NOTHING).go();
        }
        // a/Big matches only the a/ to a/ pair, so the class passes through under its own name and
        // its length must equal the compiled file's.
        assertEquals(Files.size(classes.toPath().resolve("a/Big.class")), new File(out, "a/Big.class").length());
    }

    @Test
    void copiesJarWithManifestIntoJar() throws Exception {
        File in = dir.resolve("in.jar").toFile();
        // A jar with a manifest and one entry, copied jar to jar with a pair mapping / to itself,
        // which changes no name.
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(in), new Manifest())) {
            jar.putNextEntry(new JarEntry("a/msg.txt"));
            jar.write("hi".getBytes(StandardCharsets.UTF_8));
        }
        File outJar = dir.resolve("out.jar").toFile();
        try (JarFile source = new JarFile(in)) {
            new ClassTransformation().setSourceJar(source).setDestinationJar(outJar)
                    .setChooseAction(new RenameAction.ReplaceAll(new String[] { "/", "/" }))
                    .setRenameAction(RenameAction.DO_NOTHING).go();
        }
        try (JarFile out = new JarFile(outJar)) {
            assertTrue(out.getManifest() != null);
            assertTrue(out.getJarEntry("a/msg.txt") != null);
        }
    }
}
