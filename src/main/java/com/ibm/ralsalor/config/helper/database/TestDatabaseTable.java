package com.ibm.ralsalor.config.helper.database;

import com.ibm.ralsalor.config.util.Util;
import com.ibm.ralsalor.config.util.database.DatabaseUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

public class TestDatabaseTable {
    /**
     * Tests whether the database contains the specified tables. 
     * 
     * This is achieved by connecting to the database given by the system
     * properties ij.driver, ij.dburl, ij.user and ij.password.
     * 
     * The first command line argument is the name of the first table to verify, the second
     * command line parameter is the name of the second table to verify, and the
     * third command line argument is the name of the schema that should
     * contain the tables, preceded by one character that is dropped.
     * 
     * Exits with 0 if the tables exist, 1 if the first table is missing,
     * 2 if the second table is missing and 3 on errors.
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
        String tableName1 = args[0];
        String tableName2 = args[1];
        // substring(1) drops the first character, so an empty third argument throws
        // StringIndexOutOfBoundsException instead of exiting with 3.
        String schemaName = args[2].substring(1);
        Connection conn = null;
        try {
        	String database_url = System.getProperty("ij.dburl");
            conn = DriverManager.getConnection(database_url, props);
            // System.exit ends the JVM here, so the following checks run only when this table
            // exists.
            if (!DatabaseUtil.hasTable(database_url, conn, schemaName, tableName1))
            	System.exit(1);
            // When both names are the same, the second lookup is skipped because it would repeat
            // the first one.
            if (!tableName1.equals(tableName2))
            	if (!DatabaseUtil.hasTable(database_url, conn, schemaName, tableName2))
            		System.exit(2);
            // Reached only when every requested table was found.
            System.exit(0);
        } catch (SQLException exc) {
            System.err.println(exc.getClass().getName() + " " + exc.getErrorCode());
            exc.printStackTrace();
            System.exit(3);
        }
    }
}
