/*
 * Tests the database helper programs by running each main() in a child JVM against one embedded
 * Derby database. createDatabase() builds that database once, before any test, and shuts it down
 * so the child JVMs can boot it. run() passes the driver, the app/app account and the database URL
 * as ij.* system properties, putting the URL under the property name each program reads. Each test
 * checks the exit code, and sometimes a fragment of stdout or stderr, for one success case and its
 * failure cases.
 */
package com.ibm.ralsalor.config.helper.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.ralsalor.config.ant.database.DatabaseDescriptor;
import com.ralsalor.ant.Run;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the database helper programs from their main(), each in its own JVM, on an embedded Derby
 * database with the tables S.T1 (A, B; one row 1, 2; index IX1 on A, B) and S.T2.
 */
class DatabaseHelperProgramsTest {
	@TempDir
	static Path dir;
	static String url;

	@BeforeAll
	static void createDatabase() throws Exception {
		url = "jdbc:derby:" + dir.resolve("db");
		try (Connection c = DriverManager.getConnection(url + ";create=true"); Statement s = c.createStatement()) {
			s.execute("CREATE TABLE S.T1 (A INT, B INT)");
			s.execute("INSERT INTO S.T1 VALUES (1, 2)");
			s.execute("CREATE INDEX S.IX1 ON S.T1 (A, B)");
			s.execute("CREATE TABLE S.T2 (C INT)");
		}
		// Shuts the database down so that the child JVMs, not this one, can boot it.
		try {
			DriverManager.getConnection(url + ";shutdown=true");
		} catch (SQLException expected) {
			// Derby reports the shutdown as an exception
		}
	}

	/** Runs the class with the ij.* properties for the URL property given. */
	static Run run(String urlProperty, String url, Class<?> main, String... args) throws Exception {
		// Derby's error log goes into the temporary directory; the URL's property name varies by
		// program, while driver, user and password are always the same.
		return Run.java(dir, "-Dderby.stream.error.file=" + dir.resolve("derby.log"), "-Dij.driver=org.apache.derby.jdbc.EmbeddedDriver",
				"-D" + urlProperty + "=" + url, "-Dij.user=app", "-Dij.password=app", main, args);
	}

	static void assertExit(int code, Run result) {
		assertEquals(code, result.code, result.out + result.err);
	}

	@Test
	void getSQLQueryResult() throws Exception {
		Run r = run("ij.dburl", url, GetSQLQueryResult.class, "SELECT A, B FROM S.T1");
		assertExit(0, r);
		// Prints each column of the single row as valueN=...; no row exits 1 and an SQL error
		// exits 2.
		assertTrue(r.out.contains("value1=1\nvalue2=2\n"), r.out);
		r = run("ij.dburl", url, GetSQLQueryResult.class, "SELECT A FROM S.T1 WHERE A = 0");
		assertExit(1, r);
		assertTrue(r.err.contains("is 0, but expected 1 row"), r.err);
		r = run("ij.dburl", url, GetSQLQueryResult.class, "SELECT * FROM S.NOPE");
		assertExit(2, r);
		assertTrue(r.err.contains("java.sql.SQLSyntaxErrorException"), r.err);
	}

	@Test
	void checkDatabaseExistence() throws Exception {
		assertExit(0, run("ij.dburl", url, CheckDatabaseExistence.class, "derby"));
		// Appending x to the URL names a database dbx that was never created.
		Run r = run("ij.dburl", url + "x", CheckDatabaseExistence.class, "derby");
		assertExit(1, r);
		assertTrue(r.out.contains("Database dbx does not exist."), r.out);
	}

	@Test
	void testDatabaseTable() throws Exception {
		// Exit 1 means the first named table is missing, and 2 means the second one is.
		assertExit(0, run("ij.dburl", url, TestDatabaseTable.class, "T1", "T2", "_S"));
		assertExit(1, run("ij.dburl", url, TestDatabaseTable.class, "NOPE", "T2", "_S"));
		assertExit(2, run("ij.dburl", url, TestDatabaseTable.class, "T1", "NOPE", "_S"));
	}

	@Test
	void testDatabaseTableColumn() throws Exception {
		// Exit 1 means the table is missing, and 2 means the column is.
		assertExit(0, run("ij.dburl", url, TestDatabaseTableColumn.class, "T1", "B", "_S"));
		assertExit(1, run("ij.dburl", url, TestDatabaseTableColumn.class, "NOPE", "B", "_S"));
		assertExit(2, run("ij.dburl", url, TestDatabaseTableColumn.class, "T1", "C", "_S"));
	}

	@Test
	void testDatabaseTableIndex() throws Exception {
		assertExit(0, run("ij.dburl", url, TestDatabaseTableIndex.class, "_IX1", "_T1", "_S"));
		// An index is found by its name or by its exact column list "A, B"; B alone matches no
		// index and exits 1.
		assertExit(0, run("ij.dburl", url, TestDatabaseTableIndex.class, "_A, B", "_T1", "_S"));
		assertExit(1, run("ij.dburl", url, TestDatabaseTableIndex.class, "_B", "_T1", "_S"));
	}

	@Test
	void installHelpers() throws Exception {
		// The install variants take ij.database or ij.jdbcurl, and table names qualified by
		// schema.
		assertExit(0, run("ij.database", url, com.ibm.ralsalor.install.helper.TestDatabaseTable.class, "S.T1", "S.T2"));
		assertExit(2, run("ij.database", url, com.ibm.ralsalor.install.helper.TestDatabaseTable.class, "S.T1", "S.NOPE"));
		assertExit(0, run("ij.database", url, com.ibm.ralsalor.install.helper.TestDatabaseTableColumn.class, "S.T1", "A"));
		assertExit(2, run("ij.database", url, com.ibm.ralsalor.install.helper.TestDatabaseTableColumn.class, "S.T1", "C"));
		assertExit(0, run("ij.jdbcurl", url, com.ibm.ralsalor.install.helper.TestDatabaseTableIndex.class, "derby", "_IX1", "_T1", "_S"));
		assertExit(1, run("ij.jdbcurl", url, com.ibm.ralsalor.install.helper.TestDatabaseTableIndex.class, "derby", "_IX2", "_T1", "_S"));
	}

	@Test
	void databaseDescriptorListsTheUpgradeScripts() throws Exception {
		// From 6.3.0 the RalsalorAdmin upgrade scripts are printed in chain order, with names
		// ending in -db2.sql; 5.0.0 exits 2 and Ralsalor at 7.1.0 exits 3.
		Run r = run("ij.dburl", url, DatabaseDescriptor.class, "RalsalorAdmin", "6.3.0");
		assertExit(0, r);
		assertTrue(r.out.startsWith("upgrade-worklightadmin-63-70-db2.sql\nupgrade-worklightadmin-70-71-db2.sql\n"), r.out);
		assertExit(2, run("ij.dburl", url, DatabaseDescriptor.class, "RalsalorAdmin", "5.0.0"));
		assertExit(3, run("ij.dburl", url, DatabaseDescriptor.class, "Ralsalor", "7.1.0"));
	}
}
