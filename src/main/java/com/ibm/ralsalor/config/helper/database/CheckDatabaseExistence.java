/*
 * Command-line probe that opens one JDBC connection, with driver, URL, user and password taken
 * from the ij.* system properties, and reports through its exit code whether the database exists.
 * It exits 0 if the connection opens and 1 if meansDatabaseNonexistent recognises the failure for
 * the DBMS named by the first argument. It exits 3 if the driver class cannot be loaded or the
 * failure is anything else.
 */
package com.ibm.ralsalor.config.helper.database;

import com.ibm.ralsalor.config.util.Util;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

public class CheckDatabaseExistence {
    /**
     * Matches dbMS case-sensitively against exactly four names; any other name, "oracle" for
     * instance, always yields false, so main reports every failure for it as an error. dbMS must
     * not be null.
     */
    public static boolean meansDatabaseNonexistent(SQLException exc, String dbMS) {
        String sqlState = exc.getSQLState();
        // Each DBMS signals "no such database" differently: Derby, DB2 and SQL Server by SQL
        // state, MySQL only by vendor error code: 1044 (access denied to the database) for a
        // user without global rights, 1049 (unknown database) for one with them.
        if (   dbMS.equals("derby") && "XJ004".equals(sqlState)
            || dbMS.equals("db2") && "08004".equals(sqlState)
            || dbMS.equals("mysql") && (exc.getErrorCode() == 1044 || exc.getErrorCode() == 1049)
            || dbMS.equals("sqlserver") && sqlState != null && sqlState.equals("S0001") && exc.getErrorCode() == 4060
            )
            return true;
        return false;
    }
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

        // The first argument must be one of the lowercase DBMS names that meansDatabaseNonexistent
        // tests.
        String dbMS = args[0];
        String database_url = System.getProperty("ij.dburl");
        String databaseName = database_url.substring(database_url.lastIndexOf('/') + 1);

        try {
            DriverManager.getConnection(database_url,props);
            System.out.println("Database " + databaseName + " exists.");
            System.exit(0);
        } catch (SQLException exc) {
            // A recognised "no such database" error is the expected negative answer, so it goes to
            // stdout with exit code 1 rather than being treated as a failure.
            if (meansDatabaseNonexistent(exc, dbMS))
            {
                System.out.println("Database " + databaseName + " does not exist.");
                System.exit(1);
            }
            else
            {
                System.err.println(exc.getClass().getName() + " " + exc.getErrorCode());
                exc.printStackTrace();
                System.exit(3);
            }
        }
    }
}
