package com.ibm.ralsalor.config.helper.database;

import com.ibm.ralsalor.config.util.Util;
import com.ibm.ralsalor.config.util.database.DatabaseUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

public class TestDatabaseTableColumn {
    /**
     * Tests whether the database contains a table with a specific column. 
     * 
     * This is achieved by connecting to the database given by the system
     * properties ij.driver, ij.dburl, ij.user and ij.password.
     * 
     * The first command line argument is the name of the table whose column should be tested.
     * The second command line argument is the name of the column. The third command line argument
     * is the name of the schema that should contain the table, preceded by one character
     * that is dropped.
     * 
     * Exits with 0 if the column exists, 1 if the table is missing,
     * 2 if the column is missing and 3 on errors.
     */
    public static void main(String[] args) {
        try {
            Class.forName(System.getProperty("ij.driver"));
        }
        catch (java.lang.ClassNotFoundException e) {
            e.printStackTrace();
            System.exit(3);
        }
        catch (java.lang.LinkageError e) {
            e.printStackTrace();
            System.exit(3);
        }
        Properties props = new Properties();
        props.put("user", System.getProperty("ij.user"));
        props.put("password", Util.clear(System.getProperty("ij.password")));
        String tableName = args[0];
        String columnName = args[1];
        // Only the schema loses its leading character; table and column names are used unchanged.
        String schemaName = args[2].substring(1);
        Connection conn = null;
        try {
        	String database_url = System.getProperty("ij.dburl");
            conn = DriverManager.getConnection(database_url, props);
            // The table is checked first so that exit code 1, missing table, stays distinct from
            // exit code 2, missing column.
            if (!DatabaseUtil.hasTable(database_url, conn, schemaName, tableName))
            	System.exit(1);
            if (!DatabaseUtil.hasTableColumn(database_url, conn, schemaName, tableName, columnName))
            	System.exit(2);
            // Reached only when both the table and its column exist.
            System.exit(0);
        } catch (SQLException exc) {
            System.err.println(exc.getClass().getName() + " " + exc.getErrorCode());
            exc.printStackTrace();
            System.exit(3);
        }
    }
}
