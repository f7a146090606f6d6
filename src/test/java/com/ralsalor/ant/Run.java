package com.ralsalor.ant;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** Runs a program's main() in its own JVM (main calls System.exit), in dir, and keeps what it printed. */
public final class Run {
    public final int code;
    public final String out;
    public final String err;

    private Run(int code, String out, String err) {
        this.code = code;
        this.out = out;
        this.err = err;
    }

    /** The words follow "java -cp <test class path>"; a Class stands for its name, an array for its elements. */
    public static Run java(Path dir, Object... words) throws Exception {
        List<String> cmd = new ArrayList<>();
        // The child uses the same Java and class path, so both the programs and the test classes
        // load.
        cmd.add(System.getProperty("java.home") + "/bin/java");
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        for (Object w : words) {
            for (Object x : w instanceof Object[] ? (Object[]) w : new Object[] { w }) {
                cmd.add(x instanceof Class ? ((Class<?>) x).getName() : x.toString());
            }
        }
        // The file names are fixed, so each call overwrites the previous call's output in dir.
        File out = dir.resolve("out.txt").toFile(), err = dir.resolve("err.txt").toFile();
        // dir is also the working directory, so relative arguments resolve there.
        int code = new ProcessBuilder(cmd).directory(dir.toFile()).redirectOutput(out).redirectError(err).start().waitFor();
        return new Run(code, read(out.toPath()), read(err.toPath()));
    }

    public static String read(Path file) throws IOException {
        // Bytes are read as UTF-8, and platform line separators become "\n" so that expectations
        // hold on every OS.
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8).replace(System.lineSeparator(), "\n");
    }

    public static Path write(Path file, String text) throws IOException {
        // Parent folders are created, and the path is returned so the call can be used inline.
        Files.createDirectories(file.getParent());
        return Files.write(file, text.getBytes(StandardCharsets.UTF_8));
    }
}
