/*
 * Copies the conf XML files of the Tomcat named by the tomcat.home system property into a
 * temporary folder once for the class, then runs the Tomcat helpers on that copy in their own JVM.
 * All tests share the copy, so each test undoes its own edit and compares the file, with all
 * whitespace removed, against the text it read first. The finders run from both packages and must
 * print the same. The augmenters take the file, install or uninstall, and positional arguments.
 */
package com.ibm.ralsalor.install.helper;

import static com.ralsalor.ant.Run.java;
import static com.ralsalor.ant.Run.read;
import static com.ralsalor.ant.Run.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ibm.ralsalor.config.util.Util;
import com.ralsalor.ant.AntBuild;
import com.ralsalor.ant.Run;

/** The Tomcat finders and augmenters, from their main(), on the Tomcat copy of {@link AntBuild#tomcat}. */
class TomcatHelpersTest {
    /**
     * The manager-script user finder from both packages; entries 0 and 1 also run alone to check
     * the empty result before and after the edit.
     */
    static final Class<?>[] FIND_USER = { TomcatFindManagerScriptUser.class,
            com.ibm.ralsalor.config.helper.appserver.TomcatFindManagerScriptUser.class };
    @TempDir
    static Path dir;
    static Path tomcat;

    @BeforeAll
    static void copyTomcat() throws Exception {
        tomcat = AntBuild.tomcat(dir);
    }

    static String squeezed(Path file) throws Exception {
        // Squeezing out all whitespace judges an install and uninstall round trip on content, not
        // on indentation or line breaks.
        return read(file).replaceAll("\\s+", "");
    }

    @Test
    void findsPortAndManagerScriptUserAndUndoesTomcatUsersEdit() throws Exception {
        for (Class<?> c : new Class<?>[] { TomcatFindPort.class, com.ibm.ralsalor.config.helper.appserver.TomcatFindPort.class }) {
            // Each finder reads conf/server.xml of the copy, and both must print identical
            // properties.
            assertEquals("appserver.tomcat.protocol=http\nappserver.tomcat.port=8080\n", java(dir, c, tomcat).out, c.getName());
        }
        Path users = tomcat.resolve("conf/tomcat-users.xml");
        String before = squeezed(users);
        // The copied tomcat-users.xml has no user with the role, so the finder prints nothing.
        assertEquals("", java(dir, FIND_USER[0], tomcat).out);

        // the installer adds a user with the given role; the password comes scrambled
        Run r = java(dir, TomcatAugmentTomcatUsersXML.class, users, " install", " tc\\admin", " " + Util.unclear("s3cr=t"), " manager-script");
        assertEquals(0, r.code, r.err);
        // The backslash in the name and the = in the password are written unchanged, and the
        // password is stored in clear.
        assertTrue(read(users).contains("<user name=\"tc\\admin\" password=\"s3cr=t\" roles=\"manager-script\"/>"), read(users));
        for (Class<?> c : FIND_USER) {
            Properties found = new Properties();
            // Properties.load treats the backslash as an escape, so the finder must write it
            // escaped for tc\admin to come back intact.
            found.load(new StringReader(java(dir, c, tomcat).out));
            assertEquals("tc\\admin", found.getProperty("appserver.tomcat.admin.name"), c.getName());
            // The finder prints the password scrambled, and Util.clear must turn it back.
            assertEquals("s3cr=t", Util.clear(found.getProperty("appserver.tomcat.admin.password")));
        }

        // Uninstall takes no user name, yet it must remove the added user.
        assertEquals(0, java(dir, TomcatAugmentTomcatUsersXML.class, users, " uninstall").code);
        assertEquals(before, squeezed(users));
        assertEquals("", java(dir, FIND_USER[1], tomcat).out);
    }

    @Test
    void serverXmlEditsAndTheirUndo() throws Exception {
        Path server = tomcat.resolve("conf/server.xml");
        String before = squeezed(server);
        // ralsalor.conf is declared in this file and also passed as a name below, which checks
        // that it is declared only once.
        Path jndi = write(dir.resolve("jndi.properties"), "ralsalor.conf=a b\n");
        Path ds = write(dir.resolve("ds.properties"), "maxActive=20\n");
        // For the Derby block the assertions expect username RS and an empty password, not the u
        // and p passed. For the MySQL block they expect user u and the cleared password pw. The
        // last four words are name and value pairs.
        Run r = java(dir, TomcatAugmentServerXML.class, server, " install", " ralsalor", " rs", " lib/rs", " /rs", " Runtime", " " + jndi,
                " rs.jar", " derby", " org.apache.derby.jdbc.EmbeddedDriver", " u", " p", " jdbc:derby:db", " RS", " " + ds, " jdbc/RsDS",
                " mysql", " com.mysql.jdbc.Driver", " u", " " + Util.unclear("pw"), " jdbc:mysql://localhost/r", " R", " " + ds, " jdbc/RrDS",
                " ralsalor.protocol", " http", " ralsalor.conf", " 8080");
        assertEquals(0, r.code, r.err);
        String xml = read(server);
        // The pair ralsalor.protocol and http becomes an Environment element.
        assertTrue(xml.contains("<Environment name=\"ralsalor.protocol\" value=\"http\""), xml);
        // a name the properties file declares is not declared twice
        assertEquals(xml.indexOf("name=\"ralsalor.conf\""), xml.lastIndexOf("name=\"ralsalor.conf\""));
        assertTrue(xml.contains("url=\"jdbc:derby:db\" username=\"RS\" password=\"\""), xml);
        // maxActive=20 from ds.properties becomes an attribute that follows auth="Container".
        assertTrue(xml.contains("username=\"u\" password=\"pw\" auth=\"Container\" maxActive=\"20\""), xml);

        assertEquals(0, java(dir, TomcatAugmentServerXML.class, server, " uninstall", " ralsalor", " rs").code);
        // After uninstall, the squeezed text must equal the text read before install.
        assertEquals(before, squeezed(server));

        // App Center: the commented-out SingleSignOn valve is taken in, and given back on undo
        Object[] a = { TomcatAugmentServerXML.class, server, " install", " appcenter", " App Center", " /appcenterconsole", " Console",
            " /applicationcenter", " Services", " derby", " org.apache.derby.jdbc.EmbeddedDriver", " u", " p", " jdbc:derby:ac", " AC",
            " jdbc/AppCenterDS", " Endpoint", " appcenter.services.endpoint", " x", " Aapt", " appcenter.android.aapt", " /aapt",
            " Protocol", " appcenter.proxy.protocol", " https", " Host", " appcenter.proxy.host", " h", " Port", " appcenter.proxy.port", " 443" };
        // Run.java spreads the array, so its first element, the class, becomes the program name.
        assertEquals(0, java(dir, a).code);
        xml = read(server);
        // Install uncomments the SingleSignOn valve and leaves a marker comment before it, which
        // gives uninstall what it needs to restore the original, as the squeezed comparison below
        // confirms.
        assertTrue(xml.contains("comment removed by IBM Ralsalor installer. -->\n        <Valve className=\"org.apache.catalina.authenticator.SingleSignOn\" />"), xml);
        // Install also adds a MemoryRealm.
        assertTrue(xml.contains("<Realm className=\"org.apache.catalina.realm.MemoryRealm\"/>"), xml);
        assertEquals(0, java(dir, TomcatAugmentServerXML.class, server, " uninstall", " appcenter").code);
        assertEquals(before, squeezed(server));
    }

    @Test
    void notATomcatDirectory() throws Exception {
        for (Class<?> c : FIND_USER) {
            // A folder that does not exist makes the user finder exit with 1 and print a
            // FileNotFoundException.
            Run r = java(dir, c, dir.resolve("none"));
            assertEquals(1, r.code, c.getName());
            assertTrue(r.err.contains("FileNotFoundException"), r.err);
        }
        // The port finder, by contrast, prints nothing for a folder that does not exist.
        assertEquals("", java(dir, TomcatFindPort.class, dir.resolve("none")).out);
    }
}
