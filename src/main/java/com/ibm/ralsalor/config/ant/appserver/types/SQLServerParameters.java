package com.ibm.ralsalor.config.ant.appserver.types;

/**
 * Stores all parameters that are required to create a SQL Server connection data source.
 * The data is stored mainly as String, since all data come from ANT and require to be transformed;
 * before.
 */
public class SQLServerParameters extends NetworkedDatabaseParameters {
}
