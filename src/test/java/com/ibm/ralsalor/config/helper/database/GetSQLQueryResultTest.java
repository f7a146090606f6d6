package com.ibm.ralsalor.config.helper.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs the GetSQLQueryResult program from its main() against an embedded Derby database. */
class GetSQLQueryResultTest {
    @TempDir
    static Path dir;
    static String url;

    @BeforeAll
    static void createDatabase() throws Exception {
        url = "jdbc:derby:" + dir.resolve("db");
        try (Connection c = DriverManager.getConnection(url + ";create=true");
             Statement s = c.createStatement()) {
            s.execute("CREATE TABLE VERSIONS (NAME VARCHAR(20), VERSION VARCHAR(20))");
            s.execute("INSERT INTO VERSIONS VALUES ('runtime', '8.0.0')");
        }
        try {
            DriverManager.getConnection(url + ";shutdown=true");
        } catch (SQLException expected) {
            // Derby reports a database shutdown as an exception.
        }
    }

    static String[] run(String query) throws Exception {
        File out = dir.resolve("out.txt").toFile();
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"),
                "-Dij.driver=org.apache.derby.jdbc.EmbeddedDriver", "-Dij.dburl=" + url,
                "-Dij.user=app", "-Dij.password=app",
                GetSQLQueryResult.class.getName(), query)
                .redirectErrorStream(true).redirectOutput(out).start();
        int code = p.waitFor();
        return new String[] { String.valueOf(code), new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8) };
    }

    @Test
    void printsEachColumnOfTheRow() throws Exception {
        String[] r = run("SELECT NAME, VERSION FROM VERSIONS");
        assertEquals("0", r[0], r[1]);
        assertTrue(r[1].contains("value1=runtime" + System.lineSeparator() + "value2=8.0.0"), r[1]);
    }

    @Test
    void queryWithoutRowExitsWithOne() throws Exception {
        String[] r = run("SELECT NAME FROM VERSIONS WHERE NAME = 'none'");
        assertEquals("1", r[0], r[1]);
        assertTrue(r[1].contains("is 0, but expected 1 row"), r[1]);
    }

    @Test
    void failingQueryExitsWithTwo() throws Exception {
        String[] r = run("SELECT * FROM NO_SUCH_TABLE");
        assertEquals("2", r[0], r[1]);
        assertTrue(r[1].contains("java.sql.SQLSyntaxErrorException"), r[1]);
    }
}
