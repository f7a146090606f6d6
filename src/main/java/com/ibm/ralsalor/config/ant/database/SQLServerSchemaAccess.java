/*
 * Supplies SQL Server connection details, choosing the driver class by scanning the driver class
 * path for a recognised SQL Server jar. The schema is left empty instead of being derived from the
 * user.
 */
package com.ibm.ralsalor.config.ant.database;

import com.ibm.ralsalor.config.util.database.SQLServerUtil;

import java.io.File;
import java.util.Map;

import org.apache.tools.ant.types.Path;

class SQLServerSchemaAccess extends DatabaseSchemaAccess {
	private final SQLServerUtil.JDBCDriverType driverType;
	
	/**
	 * Class initialization.
	 * The driver type is taken from the first valid SQL Server driver jar in the driver class path.
	 */
	public SQLServerSchemaAccess(String url, Map<String, String> connectionProperties, String user, String password, Path driverClassPath, ClassLoader driverClassLoader) {
		super(url, connectionProperties, user, password, driverClassPath, driverClassLoader);

		SQLServerUtil.JDBCDriverType driverType = null;
		// The loop stops at the first jar that SQLServerUtil recognises, so when several qualify,
		// the order of the path entries decides the driver type.
		for ( File file : ConfigureDatabaseTask.pathToFileList(driverClassPath) ) {
			driverType = SQLServerUtil.isValidSQLServerDriverJar(file.toString());
			if (driverType != null) break;
		}
        // An empty path or a path with no recognised jar fails here, so getDriverClassName never
        // sees a null driver type.
        if (driverType == null)
			throw new IllegalArgumentException("invalid driver class path");
        this.driverType = driverType;
	}

	@Override
	public String getDBMS()
	{
		// DatabaseDescriptor has no initial version keyed by sqlserver, so
		// getFilesToUnpack("sqlserver") lists only the create script, e.g.
		// create-ralsalor-sqlserver.sql.
		return DatabaseDescriptor.SQL_SERVER;
	}
	
	@Override
	public String getSchema() {
		return "";
	}
	
	@Override
	public String getDriverClassName() {
		return driverType.getDriverClassName();
	}

	@Override
	public String getDummyQuery() {
		return "SELECT 1";
	}

}
