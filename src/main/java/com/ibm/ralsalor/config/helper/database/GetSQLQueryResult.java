/*
 * Runs the SQL query given as the first argument against the database named by the ij.* system
 * properties and prints each column of each returned row as a "valueN=text" line. It succeeds with
 * exit 0 only when exactly one row comes back. It exits 1 for any other row count, 2 on an
 * SQLException and 3 if the driver class cannot be loaded.
 */
package com.ibm.ralsalor.config.helper.database;

import com.ibm.ralsalor.config.util.Util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Properties;

public class GetSQLQueryResult {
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

        String query = args[0];

        Connection conn = null;
        try {
            conn = DriverManager.getConnection(System.getProperty("ij.dburl"),props);
            ResultSet rs = (conn.createStatement()).executeQuery(query);
            int rows = 0;
            ResultSetMetaData rsmd = rs.getMetaData();
            // JDBC column indices start at 1, hence the loop from 1 to columnsNumber inclusive.
            int columnsNumber = rsmd.getColumnCount();
            while (rs.next()) {
                for (int i = 1; i <= columnsNumber; i++) {
                    // A row ("a", NULL) prints "value1=a" and "value2=null", because getString
                    // returns null for SQL NULL and string concatenation renders it as "null".
                    System.out.println("value" + i + "=" + rs.getString(i));
                }
                ++rows;
            }
            // Rows are printed before the count is checked, so two rows of one column print value1
            // twice and then exit 1; zero rows print nothing and exit 1.
            if (rows == 1)
                System.exit(0);
            else {
                System.err.println("The number of rows returned by the SQL request " + query + " is " + rows + ", but expected 1 row.");
                System.exit(1);
            }
        }
        catch (SQLException exc) {
            System.err.println(exc.getClass().getName() + " " + exc.getErrorCode());
            exc.printStackTrace();
            System.exit(2);
        }
    }
}
