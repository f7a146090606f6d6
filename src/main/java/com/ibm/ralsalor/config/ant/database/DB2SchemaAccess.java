/*
 * Supplies the DB2-specific details that the schema access base class needs: the DBMS name, the
 * driver class, a probe query, and the schema used to qualify names and to set the session schema.
 * An empty schema gives an empty prefix and an empty statement, leaving the connection's default
 * schema in effect.
 */
package com.ibm.ralsalor.config.ant.database;

import com.ibm.ralsalor.config.util.database.DB2Util;

import java.util.Map;

import org.apache.tools.ant.types.Path;

class DB2SchemaAccess extends DatabaseSchemaAccess {

    /**
     * Must not be null, since the prefix and statement methods call equals on it; the empty string
     * means no schema.
     */
    private final String schema;

    public DB2SchemaAccess(String url, Map<String, String> connectionProperties,
                String user, String password, String schema,
                Path driverClassPath, ClassLoader driverClassLoader) {
        super(url, connectionProperties, user, password, driverClassPath, driverClassLoader);
        this.schema = schema;
    }

    @Override
    public String getDBMS() {
        return "db2"; //$NON-NLS-1$
    }

    @Override
    public String getSchema() {
        return schema;
    }

    @Override
    public String getSchemaPrefix() {
        if (schema.equals("")) { //$NON-NLS-1$
            return ""; //$NON-NLS-1$
        } else {
            return DB2Util.protectSchemaName(schema) + "."; //$NON-NLS-1$
        }
    }
    
    @Override
    public String getSchemaStatement() {
        if (schema.equals("")) { //$NON-NLS-1$
            return ""; //$NON-NLS-1$
        } else {
            // The schema is passed as a string literal, while the prefix uses the protected
            // identifier form.
            return "SET CURRENT SCHEMA = " +
                    DB2Util.sqlLiteral(schema) + ";"; //$NON-NLS-1$
        }
    }
    
    @Override
    public String getDriverClassName() {
        return "com.ibm.db2.jcc.DB2Driver"; //$NON-NLS-1$
    }
    
    @Override
    public String getDummyQuery() {
        return "SELECT 1 FROM SYSIBM.SYSDUMMY1"; //$NON-NLS-1$
    }
    
}
