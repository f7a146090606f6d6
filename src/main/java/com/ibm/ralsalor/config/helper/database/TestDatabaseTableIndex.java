package com.ibm.ralsalor.config.helper.database;

import com.ibm.ralsalor.config.util.Util;
import com.ibm.ralsalor.config.util.database.DatabaseUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

public class TestDatabaseTableIndex {
    /**
     * Tests whether the database contains the specified index on the specified table. 
     * 
     * This is achieved by connecting to the database given by the system
     * properties ij.driver, ij.dburl, ij.user and ij.password.
     * 
     * The first command line argument is the index specification. The second command line argument
     * is the name of the table. The third command line argument is the name of the schema
     * that contains the table. Each argument is preceded by one character that is dropped.
     * 
     * Exits with 0 if the index exists, 1 if it is missing and 3 on errors.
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
        // drop the leading character of every argument
        for (int i = 0; i < args.length; i++)
        	args[i] = args[i].substring(1);
        // All three arguments have already lost their first character, so an empty argument throws
        // StringIndexOutOfBoundsException before this point.
        String indexSpecification = args[0];
        String tableName = args[1];
        String schemaName = args[2];
        Connection conn = null;
        try {
        	String database_url = System.getProperty("ij.dburl");
            conn = DriverManager.getConnection(database_url, props);
            // This tool has no separate missing-table code: a missing table or a missing index
            // both end with exit code 1.
            if (!DatabaseUtil.hasTableIndex(database_url, conn, schemaName, tableName, indexSpecification))
            	System.exit(1);
            // Reached only when the index matching the specification was found.
            System.exit(0);
        } catch (SQLException exc) {
            System.err.println(exc.getClass().getName() + " " + exc.getErrorCode());
            exc.printStackTrace();
            System.exit(3);
        }
    }
}
