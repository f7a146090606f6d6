/*
 * Checks that two tables can each be queried over JDBC, reporting the outcome as the exit status:
 * 3 when the driver class from ij.driver cannot be loaded, 1 when connecting to ij.database or
 * querying the first table fails, 2 when querying the second table fails, and 0 when both queries
 * succeed.
 */
package com.ibm.ralsalor.install.helper;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

public class TestDatabaseTable {

	public static void main(String[] args) {
		String jclass = System.getProperty("ij.driver");
		try {
			// A missing or unlinkable driver class ends the program here, before any connection is
			// tried.
			Class.forName(jclass);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			System.exit(3);
		} catch (LinkageError e){
			e.printStackTrace();
			System.exit(3);
		}
		
		Properties connectionProps = new Properties();
		connectionProps.put("user", System.getProperty("ij.user"));
		connectionProps.put("password", Util.clear(System.getProperty("ij.password")));

		String tableName = args[0];
		String table2Name = args[1];
		
		// Create a URL connection to this DB instance
		Connection conn = null;
		try {
			conn = DriverManager.getConnection(
				System.getProperty("ij.database"),
				connectionProps);
		} catch (SQLException e){
			e.printStackTrace();
			System.exit(1);
		}
		
		// Try a query against the first table
		try {
			String query = "SELECT * FROM " + tableName;
			Statement stmt = conn.createStatement();
			// Only whether the query throws matters; its result is never read.
			stmt.execute(query);
		}
		catch (SQLException e){
			e.printStackTrace();
			System.exit(1);
		}
		
		// Try a query against the second table
		try {
			String query = "SELECT * from " + table2Name;
			Statement stmt = conn.createStatement();
			stmt.execute(query);
			// Reached only after both queries have succeeded.
			System.exit(0);
		}
		catch (SQLException e){
			e.printStackTrace();
			System.exit(2);
		}
	} // End of main()

}
