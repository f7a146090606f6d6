package com.ibm.ralsalor.config.ant.appserver.types;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.tools.ant.types.Path;

/**
 * Stores data source configurations.
 * It provides methods which evolve the datasource database array - it is possible to add new database
 * definitions and to list them. 
 */

public class DataSourceParameters {

	/**
	 * Kind and validate have no default. Unlike CloudantParameters, validate here starts out null.
	 */
	private String kind;
	
	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}
	
	private String validate;
	

	public String getValidate() {
		return validate;
	}

	public void setValidate(String validate) {
		this.validate = validate;
	}

	// Databases configuration
	private List<DatabaseParameters> databases = new ArrayList<DatabaseParameters>();
	
	/**
	 * Read-only view holding all database types together, in the order they were added.
	 */
	public List<DatabaseParameters> getDatabases(){
		return Collections.unmodifiableList(databases);
	}
	
	/**
	 * Adds a new Derby database definition.
	 * @param database
	 */
	public void addDerby(DerbyParameters database){
		databases.add(database);
	}
	
	/**
	 * Adds a new DB2 database definition.
	 * @param database
	 */
	public void addDB2(DB2Parameters database){
		databases.add(database);
	}
	
	/**
	 * Adds a new MySQL database definition.
	 * @param database
	 */
	public void addMySQL(MySQLParameters database){
		databases.add(database);
	}
	
	/**
	 * Adds a new Oracle database definition.
	 * @param database
	 */
	public void addOracle(OracleParameters database){
		databases.add(database);
	}
	
	/**
	 * Adds a new SQL Server database definition.
	 * @param database
	 */
	public void addSQLServer(SQLServerParameters database){
		databases.add(database);
	}
	
	/**
	 * Adds a new Cloudant database definition.
	 * @param database
	 */
	public void addCloudant(CloudantParameters database){
		// Cloudant entries go into the same list as the SQL databases, so readers of getDatabases
		// must handle every type.
		databases.add(database);
	}
	
	private List<Path> driverClassPaths = new ArrayList<Path>();
	
	public List<Path> getDriverClassPaths(){
		return Collections.unmodifiableList(driverClassPaths);
	}
	
	/**
	 * Driver classpaths are collected separately from the databases, in the order they were added.
	 */
	public void addDriverClassPath(Path path){
		driverClassPaths.add(path);
	}
	
}
