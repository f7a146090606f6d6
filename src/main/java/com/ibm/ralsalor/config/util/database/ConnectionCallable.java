package com.ibm.ralsalor.config.util.database;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Callback interface 
 */
public interface ConnectionCallable {
  /**
   * Callback to be executed by runWithDatabaseConnection method.
   * 
   * The parameter passed to this method follows the semantics of the {@link java.sql.DriverManager#getConnection(String, java.util.Properties) } method
   * 
   * @return result, if any, to be returned by runWithDatabaseConnection method. If
   * the value returned by this method is of an AutoCloseable type, the close method 
   * will execute after runWithDatabaseConnection exit, and before runWithDatabaseConnection returns to the caller. 
   * @throws SQLException if the execution of this method resulted in a {@link SQLException}. runWithDatabaseConnection will
   * simply rethrow the exception.
   */
  public Object call(Connection conn) throws SQLException;
}
