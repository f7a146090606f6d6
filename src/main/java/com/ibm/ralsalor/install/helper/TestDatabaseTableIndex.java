package com.ibm.ralsalor.install.helper;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

public class TestDatabaseTableIndex {
	// Input: dbms, index name, table name, schema name
	// Returns: 0 if the index exists on the table
	//          1 if index doesn't exist
	//          3 if the driver cannot be loaded or the database cannot be accessed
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
		connectionProps.put("password", Util.clear(System.getProperty("ij.password")));

		String dbms = args[0];
		// All arguments except dbms carry a leading quoting character that is dropped; an empty
		// schema name arrives as a single space.
		for (int i=1; i<args.length; i++) args[i] = args[i].substring(1);
		String indexName = args[1];
		String tableName = args[2];
		String schemaName = args[3];

		
		try {
			// Create a URL connection to this DB instance
			Connection conn = null;
			// Unlike the other table checks, this one reads the URL from ij.jdbcurl.
			conn = DriverManager.getConnection(
					System.getProperty("ij.jdbcurl"),
					connectionProps);
			
			// On DB2, default to the current schema
			if (dbms.equals("db2")) {
				// Only DB2 fills in an empty schema; for other databases "" is passed to
				// getIndexInfo, which matches only objects without a schema.
				if (schemaName.equals("")){
					ResultSet rs = conn.createStatement().executeQuery("VALUES CURRENT SCHEMA");
					rs.next();
					schemaName = rs.getString(1);
				}
			}
			
			// Look for the index in the table's index metadata
			Boolean indexFound = false;
			// Names are matched exactly, so case must agree with how the database stores them.
			ResultSet rs = conn.getMetaData().getIndexInfo(null, schemaName, tableName, false, false);
			while (rs.next()){
				if (indexName.equals(rs.getString("INDEX_NAME"))) {
					indexFound = true;
					break;
				}
			}

			if (indexFound) {
				System.exit(0);
			}
			else {
				System.exit(1);
			}
		}
		catch (SQLException e){
			e.printStackTrace();
			System.exit(3);
		}
	} // End of main()
}
