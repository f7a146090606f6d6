/*
 * Describes one database connection. The setters for URL, driver class, user and password also
 * copy each value into a map under the OpenJPA keys from DataUtil. Schema, driver class path and
 * connection properties are kept only in fields. The schema helpers look at the database type
 * derived from the URL to pick a default schema or to quote the name.
 */
package com.ibm.ralsalor.config.dbmigration;

import com.ibm.ralsalor.config.util.database.DB2Util;
import com.ibm.ralsalor.config.util.database.DerbyUtil;

import java.util.HashMap;
import java.util.Map;

public class DatabaseConfig {
	
	private String mConnectionUrl = null;
	private String mSchema = null;
	private String mDriverClassName = null;
	private String mDriverClassPath = null;
	private String mUser = null;
	private String mPassword = null;
	private HashMap<String, String> mDataStoreConf = null;
	private Map<String,String> mConnectionProperties = null;

	public DatabaseConfig() {
		mDataStoreConf = new HashMap<String, String>();
	}
	
	public DatabaseConfig(String url, Map<String,String> connectionProperties, String className, String driverClassPath, String schema, String user, String password) {
		this();

		setConnectionURL(url);
		setConnectionProperties(connectionProperties);
		setDriverClassName(className);
		setDriverClassPath(driverClassPath);
		setSchema(schema);
		setUser(user);
		setPassword(password);
	}
	
	public HashMap<String, String> getConfiguration() {
		return mDataStoreConf;
	}

	public void addProperty(String key, String value) {
		mDataStoreConf.put(key, value);
	}

	public void removeProperty(String key) {
		mDataStoreConf.remove(key);
	}

	/**
	 * The value is also stored in the property map, so a null URL puts a null entry under the URL
	 * key.
	 */
	public void setConnectionURL(String url) {
		mConnectionUrl = url;
		addProperty(DataUtil.PROP_NAME_URL, url);
	}

	public String getConnectionURL() {
		return mConnectionUrl;
	}

	public void setDriverClassName(String className) {
		mDriverClassName = className;
		addProperty(DataUtil.PROP_NAME_DRIVER, className);
	}
	
	public String getDriverClassName() {
		return mDriverClassName;
	}
	
	public void setUser(String user) {
		mUser = user;
		addProperty(DataUtil.PROP_NAME_USER, user);
	}
	
	public String getUser() {
		return mUser;
	}

	public void setPassword(String password) {
		mPassword = password;
		addProperty(DataUtil.PROP_NAME_PASSWORD, password);
	}

	public String getPassword() {
		return mPassword;
	}

	public String getSchema() {
		return mSchema;
	}
	
	/**
	 * Only derives a schema when none is set and the URL is non-empty. DB2 gives an empty string.
	 * Derby gives the user with one leading and one trailing double quote removed, so "APP" in
	 * quotes becomes APP. Oracle gives the user unchanged. Every other case returns the stored
	 * schema, which may be null.
	 */
	public String getCheckedSchema() {
		if ((mSchema == null) && 
			(getConnectionURL() != null) && 
			(getConnectionURL().length() > 0)) {
			
			String dbType = MigrationUtils.getDatabaseType(getConnectionURL());
			
			if (dbType.equals("DB2")) {
				return "";
			}
			else if (dbType.equals("DERBY")) {
				if(getUser() == null) {
					return "";
				}
				else {
					String n = new String(getUser());
					if(n.charAt(0) == '"') {
						n = n.substring(1);
					}
					int i = n.length() - 1;
					if(n.charAt(i) == '"') {
						n = n.substring(0, i);
					}
					return n;
				}
			}
			else if (dbType.equals("ORACLE")) {
				return getUser();
			}
		}
		
		return getSchema();
	}

	/**
	 * Returns null when no schema is set, and the raw name when there is no URL. Otherwise Derby
	 * and DB2 use their own quoting helpers, and Oracle wraps the name in double quotes, so
	 * myschema becomes "myschema".
	 */
	public String getProtectedSchema() {
		
		String name = mSchema;
		
		if (name == null) {
			return null;
		}
		if ((getConnectionURL()==null) || (getConnectionURL().length()==0))  {
			return name;
		}
		String dbType = MigrationUtils.getDatabaseType(getConnectionURL());
		if ( dbType.equals("DERBY") ) {
			name = DerbyUtil.protectSchemaName(name);
		}
		else if ( dbType.equals("DB2") ) {
			name = DB2Util.protectSchemaName(name);
		}
		else if ( dbType.equals("ORACLE")) {
			name = '\"' + name + '\"';
		}
		
		return name;
	}
	/**
	 * Not mirrored into the property map, unlike the connection setters.
	 */
	public void setSchema(String schema) {
		this.mSchema = schema;
	}
	
	public String getDriverClassPath() {
		return mDriverClassPath;
	}
	
	public void setDriverClassPath(String driverClassPath) {
		this.mDriverClassPath = driverClassPath;
	}

	public Map<String,String> getConnectionProperties() {
		return mConnectionProperties;
	}
	
	public void setConnectionProperties(Map<String,String> properties) {
		this.mConnectionProperties = properties;
	}
}
