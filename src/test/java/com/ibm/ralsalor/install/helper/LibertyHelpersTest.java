/*
 * Lays out a Liberty install in a temporary folder, with one server s1 and an etc/server.env, and
 * runs the Liberty helper programs in their own JVM. The port and user-directory finders each run
 * from both packages and must print the same properties. The server.xml augmenter then edits s1's
 * server.xml from a long positional argument list. The port finder reads the edited file again,
 * and uninstall must take out what install put in.
 */
package com.ibm.ralsalor.install.helper;

import static com.ralsalor.ant.Run.java;
import static com.ralsalor.ant.Run.read;
import static com.ralsalor.ant.Run.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ibm.ralsalor.config.util.Util;
import com.ralsalor.ant.Run;

/** The Liberty finders and augmenter, from their main(), on a stand-in Liberty install the test lays out. */
class LibertyHelpersTest {
    /**
     * The port finder's output for s1, expected both before and after the augmenter edits
     * server.xml.
     */
    static final String PORT = "appserver.was85liberty.protocol=http\nappserver.was85liberty.port=9081\n";
    @TempDir
    Path dir;

    @Test
    void findsPortAndUserDirAndUndoesServerXmlEdit() throws Exception {
        Path wlp = dir.resolve("wlp"), server = wlp.resolve("usr/servers/s1");
        // There are two httpEndpoint elements: the default one has only httpsPort, the second has
        // httpPort 9081, and 9081 is the port the finder reports.
        Path serverXml = write(server.resolve("server.xml"), "<server description=\"s1\">\n    <featureManager>\n"
                + "        <feature>jsp-2.2</feature>\n    </featureManager>\n"
                + "    <httpEndpoint id=\"defaultHttpEndpoint\" httpsPort=\"9443\"/>\n"
                + "    <httpEndpoint id=\"second\" httpPort=\"9081\"/>\n</server>\n");
        // WLP_USER_DIR holds one space inside the path and one at the end, and the finder keeps
        // the inner space but drops the trailing one.
        Path env = write(wlp.resolve("etc/server.env"), "# settings\nWLP_USER_DIR=" + dir + "/shared usr \n");
        for (Class<?> c : new Class<?>[] { WASLibertyFindPort.class, com.ibm.ralsalor.config.helper.appserver.WASLibertyFindPort.class }) {
            assertEquals(PORT, java(dir, c, server).out, c.getName());
        }
        for (Class<?> c : new Class<?>[] { WASLibertyFindUserDir.class, com.ibm.ralsalor.config.helper.appserver.WASLibertyFindUserDir.class }) {
            assertEquals("appserver.was85liberty.usr.dir=" + dir + "/shared usr\n", java(dir, c, env).out, c.getName());
            // A missing env file makes the finder exit with 1 and print a FileNotFoundException on
            // standard error.
            Run r = java(dir, c, wlp.resolve("etc/none.env"));
            assertEquals(1, r.code, c.getName());
            assertTrue(r.err.contains("FileNotFoundException"), r.err);
        }

        // The quotes in this value must come out escaped inside the jndiEntry value, as the
        // assertion below shows.
        Path jndi = write(dir.resolve("jndi.properties"), "ralsalor.conf=say \"hi\"\n");
        // Each line becomes an attribute of the dataSource element, so queryTimeout=10 becomes
        // queryTimeout="10".
        Path ds = write(dir.resolve("ds.properties"), "queryTimeout=10\nretrieveMessagesFromServerOnGetMessage=true\n");
        // The arguments are positional. The second and third, ralsalor and rs, are also the only
        // names uninstall takes. The password comes scrambled through Util.unclear and must appear
        // in clear text in server.xml.
        Run r = java(dir, WASLibertyAugmentServerXML.class, serverXml, " install", " ralsalor", " rs", " rslib", " rs_", " rs.war", " /rs",
                " Runtime", " " + jndi, " rs.jar", " db2", " db2.Driver", " db.local", " 50000", " jdbc:db2://db.local:50000/RS",
                " u", " " + Util.unclear("pw"), " RS", " RSSCHEMA", " " + ds, " jdbc/RsDS", " derby", " org.apache.derby.jdbc.EmbeddedDriver",
                " h", " 1", " jdbc:derby:rdb", " u", " p", " rdb", " RR", " " + ds, " jdbc/RrDS", " ralsalor.protocol", " http",
                " ralsalor.port", " 9081");
        assertEquals(0, r.code, r.err);
        String xml = read(serverXml);
        // Install adds the servlet-3.0 feature to featureManager.
        assertTrue(xml.contains("<feature>servlet-3.0</feature>"), xml);
        assertTrue(xml.contains("<jndiEntry jndiName=\"rs_ralsalor.conf\" value='\"say \\\"hi\\\"\"'/>"), xml);
        assertTrue(xml.contains("<dataSource jndiName=\"rs/jdbc/RsDS\" transactional=\"false\" queryTimeout=\"10\">"), xml);
        assertTrue(xml.contains("serverName=\"db.local\" portNumber=\"50000\" user=\"u\" password=\"pw\" currentSchema=\"RSSCHEMA\""), xml);
        // The port finder still reports 9081 once the augmenter has edited the file.
        assertEquals(PORT, java(dir, WASLibertyFindPort.class, server).out);

        // Uninstall receives only the two names and must still remove the feature, the data
        // sources and every added text that carries the installer's name.
        assertEquals(0, java(dir, WASLibertyAugmentServerXML.class, serverXml, " uninstall", " ralsalor", " rs").code);
        xml = read(serverXml);
        assertFalse(xml.contains("Ralsalor") || xml.contains("servlet-3.0") || xml.contains("dataSource"), xml);
    }
}
