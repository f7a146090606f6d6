/*
 * Builds a WAS install once for the class with stubs/websphere/layout-profile.sh, then adds a
 * deployment manager node to cell c1 of profile AppSrv01 by hand. The finders run through both,
 * which runs each one from both packages in its own JVM and demands exit code 0 and identical
 * output. The redirect page generator runs from this package only, and its HTML is read back.
 */
package com.ibm.ralsalor.install.helper;

import static com.ralsalor.ant.Run.java;
import static com.ralsalor.ant.Run.read;
import static com.ralsalor.ant.Run.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ralsalor.ant.AntBuild;
import com.ralsalor.ant.Run;

/** The WAS finders, from their main(), on the WAS stand-in with a deployment manager node added. */
class WASHelpersTest {
    @TempDir
    static Path dir;
    static Path was, profile;

    @BeforeAll
    static void layOutProfile() throws Exception {
        was = AntBuild.was(dir);
        profile = was.resolve("profiles/AppSrv01");
        Path cell = profile.resolve("config/cells/c1/nodes");
        // The dmgr node's serverindex.xml lists one server, of type DEPLOYMENT_MANAGER, with a
        // WC_defaulthost endpoint on port 9060.
        write(cell.resolve("dmgrNode/serverindex.xml"), "<serverindex:ServerIndex hostName=\"localhost\">\n"
                + " <serverEntries serverName=\"dmgr\" serverType=\"DEPLOYMENT_MANAGER\">\n"
                + "  <specialEndpoints endPointName=\"WC_defaulthost\"><endPoint host=\"*\" port=\"9060\"/></specialEndpoints>\n"
                + " </serverEntries>\n</serverindex:ServerIndex>\n");
        // The dmgr server's server.xml holds a CellManager component next to an ApplicationServer
        // one.
        write(cell.resolve("dmgrNode/servers/dmgr/server.xml"), "<process:Server><components xmi:type=\"cellmanager:CellManager\"/>"
                + "<components xmi:type=\"applicationserver:ApplicationServer\"/></process:Server>");
    }

    /** Runs both copies of a finder and checks that they print the same. */
    static void both(String expected, String program, String... args) throws Exception {
        for (String pkg : new String[] { "com.ibm.ralsalor.install.helper.", "com.ibm.ralsalor.config.helper.appserver." }) {
            Run r = java(dir, pkg + program, args);
            assertEquals(0, r.code, r.err);
            assertEquals(expected, r.out, pkg + program);
        }
    }

    @Test
    void findsProfilePortEndpointAndDeploymentManager() throws Exception {
        String w = was.toString();
        // The profile folder is profiles/AppSrv01 under the install.
        both("appserver.was.profile.dir=" + profile + "\n", "WASFindProfileDir", w, "AppSrv01");
        // Port and endpoint are asked for profile AppSrv01, cell c1, node n1, server server1, and
        // both report 9080.
        both("appserver.was.protocol=http\nappserver.was.port=9080\n", "WASFindPort", w, "AppSrv01", "c1", "n1", "server1");
        both("appserver.was.endpoint=http://localhost:9080\n", "WASFindEndpoint", w, "AppSrv01", "c1", "n1", "server1");
        // The deployment manager finder needs only the profile and cell, and it reports the server
        // name dmgr.
        both("appserver.was.nd.dmgr=dmgr\n", "WASFindDeploymentManager", w, "AppSrv01", "c1");
        // an unknown profile finds nothing
        both("", "WASFindPort", w, "AppSrv02", "c1", "n1", "server1");
    }

    @Test
    void multipleChoicesPageListsTheCellServersButTheDeploymentManager() throws Exception {
        Path page = dir.resolve("choices.html");
        // After the page come the context path, the install, the profile and the cell, then
        // nd-cell and two blank values.
        Run r = java(dir, WASCreateMultipleChoicesRedirect.class, page, " /rs/console", " " + was, " AppSrv01", " c1", " nd-cell", " ", " ");
        assertEquals(0, r.code, r.err);
        String html = read(page);
        assertTrue(html.contains("<ul>\n<li><a href=\"http://localhost:9080/rs/console\">server1</a></li>\n</ul>"), html);
    }
}
