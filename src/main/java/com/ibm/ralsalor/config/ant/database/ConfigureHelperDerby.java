package com.ibm.ralsalor.config.ant.database;

import com.ibm.ralsalor.config.ant.DatabaseKinds;
import com.ibm.ralsalor.config.ant.database.types.DerbyParameters;
import com.ibm.ralsalor.config.util.Messages;
import com.ibm.ralsalor.config.util.database.DerbyUtil;
import com.ibm.ralsalor.config.util.database.Validity;

import java.io.File;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Map;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;

/**
 * DERBY-specific part (the parameters) of configure-database.<br>
 */
public class ConfigureHelperDerby extends ConfigureDatabaseHelper {
    private DerbyParameters _parameters;

    protected ConfigureHelperDerby(final ConfigureDatabaseTask task,
        final DerbyParameters derbyParameters) {
        super(task);
        this._parameters = derbyParameters;
    }

    @Override
    public void validateDatabase(final String parent) throws BuildException {
        final String elemName = "<derby>";

        final String derbyDB = _parameters.getDatabase();

        // An absent database name is accepted here; only a given name is checked.
        if (derbyDB != null && !DerbyUtil.isValidDatabaseName(derbyDB)) {
            throw new BuildException(MessageFormat.format(
                "Element {0} inside {1}, attribute ''{2}'' is invalid: {3}",
                elemName, parent, "database", derbyDB));
        }
    }

    @Override
    public String getDefaultedPort() {
        // Derby is reached through a file path or URL, so there is no default port to supply.
        return "";
    }

    /**
     * Syntax-checks the attributes of the <code>&lt;derby&gt;</code> element.
     */
    @Override
    public void syntaxCheck(final String kind, final String parent) throws BuildException {
        final String elemName = "<derby>";

        // A URL excludes both 'database' and 'dataDir'. Without a URL, a non-empty 'dataDir' is
        // required, so exactly one way of locating the database is configured.
        if (_parameters.getURL() != null) {
            // Validate the URL
            if (!_parameters.getURL().startsWith("jdbc:derby:"))
                throw new BuildException(
                    MessageFormat.format(
                        "Element {0} inside {1}, attribute ''{2}'' is invalid: It does not start with ''{3}''.",
                        elemName,
                        parent,
                        "URL",
                        "jdbc:derby:"));

            if (_parameters.getDatabase() != null) {
                throw new BuildException(
                    MessageFormat.format(
                        "Element {0} inside {1} cannot have both attributes ''{2}'' and ''{3}''.",
                        elemName,
                        parent,
                        "URL",
                        "database"));
            }

            if (_parameters.getDataDir() != null) {
                throw new BuildException(
                    MessageFormat.format(
                        "Element {0} inside {1} cannot have both attributes ''{2}'' and ''{3}''.",
                        elemName,
                        parent,
                        "URL",
                        "dataDir"));
            }
        } else {
            // DataDirectory:
            final String dataDir = _parameters.getDataDir();
            if (dataDir == null || dataDir.equals(""))
                throw new BuildException(
                    MessageFormat.format(
                        "Element {0} inside {1} lacks an attribute ''{2}''.",
                        elemName, parent, "dataDir"));
        }

        // Validate that the schema name is valid, and that it is supported:
        String schemaName = _parameters.getSchema();
        // An empty schema is treated like an absent one and skips validation; getDefaultedSchema
        // later replaces both with the default Derby schema for the kind.
        if (schemaName != null && !schemaName.equals("")) {
            final Validity val = DerbyUtil.isValidSchemaName(schemaName);
            // A null result from the schema check counts as valid. Invalid is checked before
            // unsupported, so an invalid name always reports as invalid.
            if (val != null) {
                if (val.isInvalid()) {
                    throw new BuildException(MessageFormat.format(
                        "Element {0} inside {1}, attribute ''{2}'' is invalid: {3}", elemName, parent, "schema",
                        schemaName));
                }

                if (val.isUnsupported()) {
                    throw new BuildException(MessageFormat.format(
                        "Element {0} inside {1}, attribute ''{2}'' is unsupported: {3}", elemName, parent, "schema",
                        schemaName));
                }
            }
        }

        // JDBC Driver Properties:
        syntaxCheckJDBCDriverProperties(_parameters, parent, elemName);
    }

    @Override
    public ConfigureDatabaseTask.DatabaseAccessInfo checkDatabaseConnectivity(final String kind,
        final String parent, final boolean databaseMustExist) {
        final String elementName = "<derby>";

        // Test DB connectivity. While at it, create the DB if it does not exist and is not
        // required to exist.
        passwordCheck(kind, parent, elementName);

        String db = ConfigureDatabaseTask.getDefaultedDatabase(_parameters, kind);
        String schema = getDefaultedSchema(_parameters, kind);
        String derbyURL;

        log(MessageFormat.format("Checking connectivity to {0} database {1} with schema ''{2}''...", kind, db,
            schema));

        // Two ways here: Using a data directory to extract the DB from, or just the URL given
        // by the user. In the first case, we must also have the database name.
        String dataDir = "";
        if (_parameters.getURL() != null) {
            // The user has given his own URL: use it as is.
            derbyURL = _parameters.getURL();
        } else {
            // No URL: build it from the data directory.
            dataDir = _parameters.getDataDir();

            // Assume that if this data directory does not exist, then it ought to: We can
            // then create it:
            File dd = new File(dataDir);
            // A missing data directory is created only when its path is absolute. A relative path
            // that does not exist is rejected rather than resolved against the current directory.
            if (!dd.exists()) {
                if (!dd.isAbsolute()) {
                    final String absoluteOrRelative = Messages.Directory_VE_directory_not_absolute;
                    throw new BuildException(
                        MessageFormat.format(
                            "Element {0} inside {1}, attribute ''{2}'' is invalid: {3}",
                            elementName,
                            kind,
                            "dataDir",
                            absoluteOrRelative));
                }

                if (!dd.mkdirs()) {
                    throw new BuildException(
                        MessageFormat.format("Could not create directory ''{0}''.", dd));
                }
            }

            // Now check this data directory's contents:
            String problem = DerbyUtil.isDerbyDataDir(dataDir);
            if (problem != null) {
                // The data directory specified is not a valid DB
                throw new BuildException(
                    MessageFormat.format(
                        "Element {0} inside {1}, attribute ''{2}'' is invalid: {3}",
                        elementName,
                        kind,
                        "dataDir",
                        problem));
            }

            // The URL is built from the data directory and the defaulted database name, so the
            // database name takes part only on this branch. A user-given URL is used as is.
            derbyURL = DerbyUtil.getJDBCURL(dataDir, db);
        }

        // Now, verify that this JDBC configuration connects. This does NOT verify whether the
        // tables exist, only whether we can connect.
        final Map<String, String> props = getConnectionProperties(_parameters);
        _parameters.getLogFile();
        final DatabaseSchemaAccess dbs = new DerbySchemaAccess(derbyURL, props, schema, makeProjectPath(),
            ConfigureDatabaseTask.class.getClassLoader());

        boolean dbCreated = false;

        // When the database is absent and may be created, it is created here and the returned info
        // records dbCreated as true. When it must already exist, the task stops before anything is
        // created.
        if (!testDatabaseExists(dbs)) {
            // The database does not exist: fail if it must exist, otherwise create it.
            if (databaseMustExist) {
                throw new BuildException(
                    MessageFormat.format(
                        "The database \"{0}\" does not exist. Create it first and then rerun this ant script.",
                        db));
            } else {
                createDatabaseIfDerby(dbs);
                dbCreated = true;
            }
        }

        // Jump here if everything worked:
        log(MessageFormat.format("Connection to {0} database {1} with schema {2} succeeded.", kind, db, schema));
        // No owner is used for verifying access, because passwordCheck performs no login checks
        // for Derby.
        return new ConfigureDatabaseTask.DatabaseAccessInfo(db, dbs, null, dataDir, dbCreated,
            null /* ownerUsedForDatbaseAccessVerification */);
    }

    /**
     * Derby needs no login and password, so there is nothing to check.
     */
    @Override
    protected void passwordCheck(final String kind, final String parent, final String elemName)
        throws BuildException {
    }

    /**
     * Falls back to the per-kind default Derby schema when the schema attribute is null or the
     * empty string.
     */
    static String getDefaultedSchema(DerbyParameters p, String kind) {
        String s = p.getSchema();
        if (s == null || s.equals("")) {
            s = DatabaseKinds.getDefaultDerbySchema(kind);
        }
        return s;
    }

    /*
     * Creates the DERBY database using 'dbs', by connecting once with database creation
     * enabled.
     */
    private void createDatabaseIfDerby(DatabaseSchemaAccess dbs) {
        // Only a Derby access object is cast and used here; for any other DBMS this method does
        // nothing and creation is skipped.
        if (dbs.getDBMS().equals("derby")) {
            log("The database is being created...");
            try {
                ((DerbySchemaAccess) dbs).setCreateIfNotExists(true);
                // The statement result is irrelevant: running any command opens a connection, and
                // with create-if-not-exists set that connection makes the database. If the command
                // throws, the flag is not reset to false.
                executeSQLCommands(dbs, "VALUES CURRENT SCHEMA;"); // only forces a connection
                ((DerbySchemaAccess) dbs).setCreateIfNotExists(false);
            } catch (BuildException e) {
                String errmsg = e.getMessage();

                Throwable cause = e.getCause();
                if (cause != null) {
                    // Walks down through nested SQLExceptions only, so the reported cause is the
                    // innermost SQL error, or the first non-SQL throwable found on the way. The
                    // loop stops at an SQLException with no further cause.
                    while (cause instanceof SQLException && cause.getCause() != null) {
                        cause = cause.getCause();
                    }
                    errmsg += "\n" + "Cause: " + (cause instanceof SQLException ? cause.getMessage() : cause.toString());
                }
                // The assembled message is only logged; the original BuildException is rethrown
                // unchanged, so callers still see the same exception and stack.
                log(errmsg, Project.MSG_INFO);
                throw e;
            }
        }
    }
}
