package com.ibm.ralsalor.config.ant.database.types;

/**
 * The {@code <sqlserver>} element; an empty or absent user means Windows authentication.
 */
public class SQLServerParameters extends NetworkedDatabaseParameters {
}
