package com.ibm.ralsalor.install.helper;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

public class TestDatabaseTableColumn {
	// Input: table name, column name
	// Returns: 0 if the column of the table can be queried
	//          1 if the connection fails or the table cannot be queried,
	//          2 if the table exists but the column cannot be queried,
	//          3 if the JDBC driver cannot be loaded

	public static void main(String[] args) {
		String jclass = System.getProperty("ij.driver");
		try {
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
		// The stored password is passed through Util.clear before use.
		connectionProps.put("password", Util.clear(System.getProperty("ij.password")));

		String tableName = args[0];
		String columnName = args[1];
		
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
		
		// Check that the table can be queried
		try {
			// The table is checked first so that a failure on the next query can be taken as a
			// missing column, exit 2.
			String query = "SELECT * FROM " + tableName;
			Statement stmt = conn.createStatement();
			stmt.execute(query);
		}
		catch (SQLException e){
			e.printStackTrace();
			System.exit(1);
		}
		
		// Try a query against the column in question
		try {
			// Names are inserted into the SQL as given, so a name may also be an expression or
			// list of columns.
			String query = "SELECT " + columnName + " from " + tableName;
			Statement stmt = conn.createStatement();
			stmt.execute(query);
			System.exit(0);
		}
		catch (SQLException e){
			e.printStackTrace();
			System.exit(2);
		}
	} // End of main()
}
