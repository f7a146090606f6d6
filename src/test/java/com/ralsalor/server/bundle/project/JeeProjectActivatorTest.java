/*
 * Starts one embedded Tomcat for the class with three web applications whose web.xml registers
 * JeeProjectActivator as a listener. bank has the Spring file, broken lacks it, and jarred keeps
 * its properties files in a jar. The platform classes are mounted into each app's WEB-INF/classes,
 * so they load through the web application's loader. The tests therefore reach them only through
 * servlet-context attributes and reflective calls. Configuration lookups run with the app's loader
 * as the thread context loader, and the test's own loader is restored afterwards.
 */
package com.ralsalor.server.bundle.project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.apache.catalina.Context;
import org.apache.catalina.WebResourceRoot;
import org.apache.catalina.startup.Tomcat;
import org.apache.catalina.webresources.DirResourceSet;
import org.apache.catalina.webresources.StandardRoot;
import org.apache.tomcat.util.scan.StandardJarScanner;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Deploys web applications whose web.xml names JeeProjectActivator into an embedded Tomcat; the
 * platform classes are in WEB-INF/classes with the conf folder.
 */
class JeeProjectActivatorTest {
    /**
     * Static, so all tests in the class share one folder with the one Tomcat.
     */
    @TempDir
    static Path dir;
    static Tomcat tomcat;
    static Context bank;
    static Context broken;
    static Context jarred;

    /**
     * The env-entry gives push.gateway the value "from-jndi". The test expects this to win over
     * the "from-file" value in ralsalor.properties, and enableNaming() makes the entry available.
     */
    static final String WEB_XML = "<web-app xmlns='http://xmlns.jcp.org/xml/ns/javaee' version='3.1'>"
            + "<listener><listener-class>" + JeeProjectActivator.class.getName() + "</listener-class></listener>"
            + "<env-entry><env-entry-name>push.gateway</env-entry-name><env-entry-type>java.lang.String</env-entry-type>"
            + "<env-entry-value>from-jndi</env-entry-value></env-entry></web-app>";
    /**
     * Calls System.setProperty("test.activator.dbUrl", ${wl.db.url}), so the test can read how the
     * placeholder was resolved once the app has started.
     */
    static final String SPRING = "<beans xmlns='http://www.springframework.org/schema/beans'"
            + " xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance'"
            + " xsi:schemaLocation='http://www.springframework.org/schema/beans http://www.springframework.org/schema/beans/spring-beans.xsd'>"
            + "<bean class='org.springframework.beans.factory.config.MethodInvokingFactoryBean'>"
            + "<property name='staticMethod' value='java.lang.System.setProperty'/>"
            + "<property name='arguments'><list><value>test.activator.dbUrl</value><value>${wl.db.url}</value></list></property>"
            + "</bean></beans>";

    /**
     * The app folder name replaces slashes with underscores, e.g. "/ralsalor/jarred" becomes
     * "_ralsalor_jarred", which start() relies on to find it. The default properties give the
     * DERBY type and a default URL, and ralsalor.properties overrides only the URL.
     */
    static Context deploy(String path, boolean withSpring) throws Exception {
        Path app = dir.resolve(path.replace('/', '_'));
        Path conf = Files.createDirectories(app.resolve("WEB-INF/classes/conf"));
        write(app.resolve("WEB-INF/web.xml"), WEB_XML);
        write(conf.resolve("db.default.properties"), "wl.db.type=DERBY\nwl.db.url=jdbc:derby:default\n");
        write(conf.resolve("ralsalor.properties"), "wl.db.url=jdbc:derby:project\npush.gateway=from-file\n");
        write(conf.resolve("SMSConfig.xml"), "<smsConfig/>");
        if (withSpring) {
            write(conf.resolve("spring-server-core.xml"), SPRING);
        }
        Context ctx = tomcat.addWebapp(path, app.toString());
        WebResourceRoot resources = new StandardRoot(ctx);
        // Mounts the folder holding JeeProjectActivator as /WEB-INF/classes ahead of the app's own
        // resources.
        String platform = new File(JeeProjectActivator.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        resources.addPreResources(new DirResourceSet(resources, "/WEB-INF/classes", platform, "/"));
        ctx.setResources(resources);
        ((StandardJarScanner) ctx.getJarScanner()).setScanClassPath(false);
        return ctx;
    }

    static void write(Path file, String text) throws Exception {
        Files.write(file, text.getBytes(StandardCharsets.UTF_8));
    }

    @BeforeAll
    static void start() throws Exception {
        tomcat = new Tomcat();
        tomcat.setBaseDir(dir.resolve("tomcat").toString());
        // Apps get no default web.xml. Naming must be enabled for the env-entry to exist.
        tomcat.setAddDefaultWebXmlToWebapp(false);
        tomcat.enableNaming();
        bank = deploy("/ralsalor/bank", true);
        broken = deploy("/ralsalor/broken", false);
        jarred = deploy("/ralsalor/jarred", true);
        // Here both properties files come from a jar of WEB-INF/lib instead of WEB-INF/classes.
        Path app = dir.resolve("_ralsalor_jarred");
        Files.createDirectories(app.resolve("WEB-INF/lib"));
        // Each file is copied into the jar and then deleted, so the jar is the only copy the
        // jarred app can find.
        try (OutputStream out = Files.newOutputStream(app.resolve("WEB-INF/lib/conf.jar")); JarOutputStream jar = new JarOutputStream(out)) {
            for (String name : new String[] { "conf/db.default.properties", "conf/ralsalor.properties" }) {
                jar.putNextEntry(new ZipEntry(name));
                jar.write(Files.readAllBytes(app.resolve("WEB-INF/classes").resolve(name)));
                Files.delete(app.resolve("WEB-INF/classes").resolve(name));
            }
        }
        // Starts only after the jar is written, so the jarred app deploys with it.
        tomcat.start();
    }

    @AfterAll
    static void stop() throws Exception {
        tomcat.stop();
        tomcat.destroy();
    }

    /** Calls a public no-argument or one-String method on an object of the web application. */
    static Object call(Object target, String method, String... arg) throws Exception {
        // Picks the overload by argument count. Only the first string argument is used.
        return arg.length == 0 ? target.getClass().getMethod(method).invoke(target)
                : target.getClass().getMethod(method, String.class).invoke(target, arg[0]);
    }

    @Test
    void startsProjectWithItsConfiguration() throws Exception {
        assertEquals(true, bank.getState().isAvailable());
        assertEquals(Boolean.TRUE, bank.getServletContext().getAttribute("com.ralsalor.server.bundle.project.initialized"));
        Object local = bank.getServletContext().getAttribute("com.ralsalor.server.bundle.project.projectlocal");
        Object config = call(local, "getRalsalorConfig");
        ClassLoader own = Thread.currentThread().getContextClassLoader();
        // Lookups run with the web application's loader as the context loader. The finally block
        // restores the test's loader.
        Thread.currentThread().setContextClassLoader(bank.getLoader().getClassLoader());
        try {
            assertEquals("jdbc:derby:project", call(config, "getStringProperty", "wl.db.url"));
            assertEquals("DERBY", call(config, "getStringProperty", "wl.db.type"));
            assertEquals("from-jndi", call(config, "getStringProperty", "push.gateway"));
            // ralsalor.home is expected to be the servlet container's temp folder for the app.
            assertEquals(((File) bank.getServletContext().getAttribute("javax.servlet.context.tempdir")).getAbsolutePath(),
                    call(config, "getStringProperty", "ralsalor.home"));
        } finally {
            Thread.currentThread().setContextClassLoader(own);
        }
        // Set by the Spring bean, so it shows the project URL reached the placeholder, not the
        // default.
        assertEquals("jdbc:derby:project", System.getProperty("test.activator.dbUrl"));
        assertNotNull(call(local, "getSmsConfiguration"));
        assertEquals(Boolean.TRUE, call(call(local, "getRalsalorBundles"), "isServerStarted"));
    }

    @Test
    void projectPropertiesInAJarOverrideTheDefaultsInAJar() throws Exception {
        Object config = call(jarred.getServletContext().getAttribute("com.ralsalor.server.bundle.project.projectlocal"), "getRalsalorConfig");
        ClassLoader own = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(jarred.getLoader().getClassLoader());
        try {
            assertEquals("jdbc:derby:project", call(config, "getStringProperty", "wl.db.url"));
            assertEquals("DERBY", call(config, "getStringProperty", "wl.db.type"));
        } finally {
            Thread.currentThread().setContextClassLoader(own);
        }
    }

    @Test
    void missingSpringConfigurationFailsTheDeployment() {
        // broken is deployed without spring-server-core.xml, and the context does not start.
        assertFalse(broken.getState().isAvailable());
    }
}
