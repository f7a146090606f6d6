/*
 * Feeds small SQL scripts to DatabaseUtil.executeSQLScript against an embedded Derby database in a
 * temporary folder, then checks the data the scripts leave and the messages of the SQLExceptions
 * they raise. The helper execute wraps each script in a UTF-8 stream named test.sql, so every
 * message starts with that name. The scripts run in order because the second one writes into
 * schema S2, which the first one creates.
 */
package com.ibm.ralsalor.config.util.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The SQL script rules of DatabaseUtil.executeSQLScript, which runs the create and upgrade scripts. */
class DatabaseUtilTest {
	@TempDir
	Path dir;

	/**
	 * The fixed arguments select Derby's embedded driver, loaded through the test's class loader,
	 * and label every script test.sql.
	 */
	void execute(String url, String schema, String script) throws Exception {
		DatabaseUtil.executeSQLScript(url, null, "APP", "", "org.apache.derby.jdbc.EmbeddedDriver", getClass().getClassLoader(),
				schema, new ByteArrayInputStream(script.getBytes(StandardCharsets.UTF_8)), "test.sql");
	}

	@Test
	void splitsStatementsAndReportsMalformedScripts() throws Exception {
		// create=true lets Derby build the database on the first connect, so this one URL serves
		// every call.
		String url = "jdbc:derby:" + dir.resolve("db") + ";create=true";
		execute(url, null, "CREATE SCHEMA S2;\n");
		// Semicolons and double dashes inside quotes, and after a statement's end, must neither
		// split a statement nor start a comment. Trailing blank lines must not count as an
		// unterminated statement.
		execute(url, "S2", "-- a comment; not a statement\nCREATE TABLE T (\n  V VARCHAR(20) -- the value\n);\n"
				+ "INSERT INTO T VALUES ('a;b--c');  -- trailing comment\n\n");
		try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement();
				ResultSet rs = s.executeQuery("SELECT V FROM S2.T")) {
			rs.next();
			assertEquals("a;b--c", rs.getString(1));
		}
		// The second statement runs to the end of input with no semicolon, and the message gives
		// the line it starts on, 2.
		SQLException e = assertThrows(SQLException.class, () -> execute(url, null, "VALUES 1;\nVALUES 2"));
		assertEquals("SQL script test.sql: the statement starting on line 2 does not end with a semicolon.", e.getMessage());
		// Two statements on one line are refused, not split.
		e = assertThrows(SQLException.class, () -> execute(url, null, "VALUES 1; VALUES 2;"));
		assertEquals("SQL script test.sql, line 1: text follows the semicolon that ends a statement.", e.getMessage());
		e = assertThrows(SQLException.class, () -> execute(url, null, "VALUES 1;\n\nSELECT * FROM NOPE;"));
		assertTrue(e.getMessage().startsWith("SQL script test.sql: the statement on line 3 failed: SELECT * FROM NOPE\n"), e.getMessage());
		assertEquals("42X05", e.getSQLState());
	}
}
