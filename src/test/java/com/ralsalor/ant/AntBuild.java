package com.ralsalor.ant;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.tools.ant.BuildListener;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;

/** Runs a build file that loads the project's tasks through the taskdef resource; lays out the Tomcat and the WAS the tests work on. */
public class AntBuild {

    /** Runs the target "t" whose body is given, with dir as the base directory and the listeners given. */
    public static Project run(Path dir, String body, BuildListener... listeners) throws Exception {
        File build = dir.resolve("build.xml").toFile();
        // The taskdef resource maps task names such as jndiinjectiontask to their classes.
        Files.write(build.toPath(), ("<project default='t'>"
                + "<taskdef resource='com/ralsalor/ant/defaults.properties'/>"
                + "<target name='t'>" + body + "</target></project>").getBytes(StandardCharsets.UTF_8));
        Project p = new Project();
        for (BuildListener listener : listeners) {
            p.addBuildListener(listener);
        }
        // init reads the system properties, basedir among them. A user property set afterwards
        // overrides it.
        p.init();
        // the JVM may carry a "basedir" system property (Maven sets one); the build's folder wins
        p.setUserProperty("basedir", dir.toString());
        // configureProject runs after basedir is set, so relative paths in the build resolve
        // against dir.
        ProjectHelper.configureProject(p, build);
        // A failing task reaches the caller as a BuildException thrown from here.
        p.executeTarget("t");
        return p;
    }

    /** A Tomcat directory in dir with a copy of the test Tomcat's conf/ and empty bin/, lib/, webapps/. */
    public static Path tomcat(Path dir) throws Exception {
        Path tomcat = dir.resolve("tomcat");
        // This needs the system property tomcat.home. Only the *.xml files of its conf are copied.
        Path conf = Paths.get(System.getProperty("tomcat.home"), "conf");
        Files.createDirectories(tomcat.resolve("conf"));
        for (Path f : Files.newDirectoryStream(conf, "*.xml")) {
            // Files.copy refuses an existing target, so a second call on the same dir fails.
            Files.copy(f, tomcat.resolve("conf").resolve(f.getFileName()));
        }
        for (String d : new String[] { "bin", "lib", "webapps" }) {
            Files.createDirectories(tomcat.resolve(d));
        }
        return tomcat;
    }

    /** A WAS install dir/was that stubs/websphere/layout-profile.sh lays out, with the profile AppSrv01 (cell c1, node n1, server server1). */
    public static Path was(Path dir) throws Exception {
        Path was = dir.resolve("was");
        // The script path is relative to the test JVM's working directory. The script's output
        // goes to the test console, and a nonzero exit fails the layout.
        if (new ProcessBuilder("sh", "stubs/websphere/layout-profile.sh", was.toString(), "AppSrv01", "c1", "n1", "server1").inheritIO().start().waitFor() != 0) {
            throw new IOException("layout-profile.sh failed");
        }
        return was;
    }
}
