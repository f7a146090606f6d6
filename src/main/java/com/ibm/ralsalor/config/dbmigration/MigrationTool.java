package com.ibm.ralsalor.config.dbmigration;

import com.ibm.ralsalor.config.dbmigration.exceptions.MigrationException;
import com.ibm.ralsalor.config.dbmigration.impl.AdapterMigration;
import com.ibm.ralsalor.config.dbmigration.impl.ApplicationMigration;
import com.ibm.ralsalor.config.dbmigration.impl.ProjectMigration;
import com.ibm.ralsalor.config.dbmigration.impl.PushApplicationMigration;
import com.ibm.ralsalor.config.util.database.DatabaseUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Logger;

public class MigrationTool {

	private static final Logger sLogger = Logger.getLogger(MigrationTool.class.getName());
	private static final String sClassName = MigrationTool.class.getName();

	private static final String MIGRATED_TABLE_NAME = "MIGRATED62";

    /**
     *  Provides a command line interface for this tool
     */
    public static void main(String[] args) {

    	Config config = new Config();

        int i=0;
        // Each flag consumes its value by advancing i; a flag given as the last argument with no
        // value stops parsing and keeps what was read so far. Unknown arguments are skipped
        // silently.
        while (i < args.length) {
			String param = args[i++];

			if ("-p".equalsIgnoreCase(param) || "-project".equalsIgnoreCase(param)) {
				if (i<args.length) config.setProjectName(args[i++]); else break;
			} else if ("-sourceurl".equalsIgnoreCase(param)) {
				if (i<args.length) config.getSourceConfig().setConnectionURL(args[i++]); else break;
			} else if ("-sourceschema".equalsIgnoreCase(param)) {
				if (i<args.length) config.getSourceConfig().setSchema(args[i++]); else break;
			} else if ("-sourcedriver".equalsIgnoreCase(param)) {
				if (i<args.length) config.getSourceConfig().setDriverClassName(args[i++]); else break;
			} else if ("-sourceclasspath".equalsIgnoreCase(param)) {
				if (i<args.length) config.getSourceConfig().setDriverClassPath(args[i++]); else break;
			} else if ("-sourceuser".equalsIgnoreCase(param)) {
				if (i<args.length) config.getSourceConfig().setUser(args[i++]); else break;
			} else if ("-sourcepassword".equalsIgnoreCase(param)) {
				// The password is escaped at parse time, so the config only ever holds the escaped
				// form.
				if (i<args.length) config.getSourceConfig().setPassword(escapePassword(args[i++])); else break;
			} else if ("-sourceproperty".equalsIgnoreCase(param)) {
				// A property needs two following arguments, key then value; if either is missing,
				// parsing stops and the key is dropped.
				if (i<args.length) {
					String key = args[i++];
					if (i<args.length) {
						String val = args[i++];
						config.getSourceConfig().addProperty(key,val);
					} else break;
				} else break;

			} else if ("-targeturl".equalsIgnoreCase(param)) {
				if (i<args.length) config.getTargetConfig().setConnectionURL(args[i++]); else break;
			} else if ("-targetschema".equalsIgnoreCase(param)) {
				if (i<args.length) config.getTargetConfig().setSchema(args[i++]); else break;
			} else if ("-targetdriver".equalsIgnoreCase(param)) {
				if (i<args.length) config.getTargetConfig().setDriverClassName(args[i++]); else break;
			} else if ("-targetclasspath".equalsIgnoreCase(param)) {
				if (i<args.length) config.getTargetConfig().setDriverClassPath(args[i++]); else break;
			} else if ("-targetuser".equalsIgnoreCase(param)) {
				if (i<args.length) config.getTargetConfig().setUser(args[i++]); else break;
			} else if ("-targetpassword".equalsIgnoreCase(param)) {
				if (i<args.length) config.getTargetConfig().setPassword(escapePassword(args[i++])); else break;
			} else if ("-targetproperty".equalsIgnoreCase(param)) {
				if (i<args.length) {
					String key = args[i++];
					if (i<args.length) {
						String val = args[i++];
						config.getTargetConfig().addProperty(key, val);
					} else break;
				} else break;
			}

    	}

        // Only the two connection URLs are required here; all other settings may stay unset and
        // are left to the config and the migration steps.
        if (config.getSourceConfig().getConnectionURL() == null || config.getTargetConfig().getConnectionURL() == null) {
        	usage();
        	return;
        }

        int retCode = 0;

		try {
			run(config);
		} catch (MigrationException e) {
			// The exit status comes from the exception's code, so callers can tell failure kinds
			// apart without parsing the message.
			retCode = e.getCode();
        	// special case of errors (missing resources, etc) which shall not need to display a stack trace
			System.err.println("ERROR "+ e.getCode() + " : "+e.getMessage()+" due to "+e.getExceptionMessage()); // SIDE : any test should not rely on this message, since not localized.
        } catch (Throwable t) {
			retCode = ExitCode.ERROR.getValue();
        	t.printStackTrace();
        }

		System.exit(retCode);
	}

	/**
	 * Runs the migration: checks the management schema, runs each step in order, then makes sure
	 * the MIGRATED62 marker table exists in the source database. Any failure ends as a
	 * MigrationException.
	 */
	public static void run(Config config) throws MigrationException {

		// This replaces the JVM-wide default handler, so uncaught throwables on any thread are
		// printed to System.err from now on.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				System.err.println("Thread " + t +" has an uncaught throwable:");
				e.printStackTrace();
			}
			
		});
		
	    //Create or check the management schema
	    ManagementCreation jdbcJob = new ManagementCreation(config);

	    try {
			jdbcJob.doImpl();
		} catch (MigrationException e1) {
			throw e1;
		} catch (Throwable t) {
			t.printStackTrace();
			throw new MigrationException(t,ExitCode.MIGRATION_TASK,"ralsalor.management.config.dbmigration.error");
		}

	    System.out.println("checked the state of the administration database"); // SIDE : any test should not rely on this message, since not localized.

		//Initialize to null in order to make "finally" work properly.
		DatabaseHandler  dbHandler= null;

		// The thread's context loader is saved so the finally block can restore it, even when the
		// handler or a step throws.
		ClassLoader oldCL = Thread.currentThread().getContextClassLoader();
		try{

			//Replace current thread context ClassLoader by MigrationTool.class ClassLoader,
			//It will then be restored to its original value in the "finally" clause
			Thread.currentThread().setContextClassLoader(MigrationTool.class.getClassLoader());

			//Create the database handler from the configuration
			dbHandler = new DatabaseHandler(config);

			//Now perform the migration steps
			AbstractMigration[] migrationsToRun = getMigrations(dbHandler);
			//keep track of any migration steps
			List<AbstractMigration> successfulMigrations = new ArrayList<AbstractMigration>();
			// Steps run in the order getMigrations returns. Only steps that finished are recorded,
			// so a failing step is never asked to undo itself.
			for (AbstractMigration migration : migrationsToRun){
				try{
					migration.run();
					successfulMigrations.add(migration);
				} catch (Exception e){
					//Undo the successful migrations (in opposite order)
					for (int i = successfulMigrations.size() -1; i >= 0 ; i--){
						AbstractMigration success = successfulMigrations.get(i);
						try{
							success.undoMigration();
						} catch (Exception e2){
							e2.printStackTrace();
						}
					}
					// A MigrationException is rethrown as is to keep its code; other exceptions
					// are wrapped with the failing step's name.
					if (e instanceof MigrationException) throw (MigrationException) e;

					throw new MigrationException(e,ExitCode.MIGRATION_TASK,"ralsalor.management.config.dbmigration.failedMigration",migration.getMigrationName(),e.getMessage());
				}
			}


		}catch(MigrationException e){
			e.printStackTrace();
			throw e;
		}  catch (Throwable t) {
			t.printStackTrace();
			throw new MigrationException(t,ExitCode.MIGRATION_TASK,"ralsalor.management.config.dbmigration.error");
		} finally{

			// dbHandler stays null if the constructor threw, so the null check keeps close from
			// being called on nothing.
			if (dbHandler != null) dbHandler.close();

			//Restore the previous ClassLoader
			Thread.currentThread().setContextClassLoader(oldCL);
		}

		// This runs only after every step succeeded. The check is repeated after creation because
		// the create call can return without error and still leave no table.
		if (!checkMigrated(config)) {
            createMigratedTable(config);
            if (!checkMigrated(config)) {
                System.out.printf( // SIDE : any test should not rely on this message, since not localized.
                        "Warning: the table %s could not be created for an unknown reason%n", MIGRATED_TABLE_NAME);
                throw new MigrationException(ExitCode.ERROR, "ralsalor.management.config.dbmigration.migratedTableNotCreated");
            }
            System.out.printf("The table %s was successfully created%n", MIGRATED_TABLE_NAME); // SIDE : any test should not rely on this message, since not localized.
        } else {
            // An existing table is only reported, not treated as an error, so running the tool
            // again still completes.
            System.out.printf("The table %s already exists, was the runtime database previously migrated?%n", MIGRATED_TABLE_NAME); // SIDE : any test should not rely on this message, since not localized.
        }

		System.out.printf("Migration of project '%s' completed successfully%n",config.getProjectName()); // SIDE : any test should not rely on this message, since not localized.

	}


	/**
	 * Escapes the password using AntEscape if it is on the classpath.
	 * 
	 * No exception is thrown if AntEscape does not exists on classpath, 
	 * but an error ({@link LinkageError}) may be printed out to System.err 
	 * if another problem occurs (e.g. incompatible version of AntEscape found)
	 * 
	 * @param password password to escape
	 * @return escaped password, if present.
	 */
	@SuppressWarnings({ "unchecked" })
	private static String escapePassword(String password) {
		
		// The escaper is looked up by reflection so the tool also works when that class is not on
		// the classpath. In every failure case the password is returned unchanged.
		Class AntEscapeClass = null;
		try {
			AntEscapeClass = Class.forName("com.ibm.ralsalor.config.helper.AntEscape");
		} catch (ClassNotFoundException e) {
			// ok, antescape class is not reachable
		} catch (LinkageError e) {
			e.printStackTrace();
			// this might be bad, warn it'll probably fail
		}

		if (null != AntEscapeClass) {
			Method escapeMethod = null;
			try {
				escapeMethod = AntEscapeClass.getMethod("escape", String.class);
			} catch (Exception e) {
				// NoSuchMethodException
				// SecurityException
				e.printStackTrace();
			}

			if (null != escapeMethod) {
				try {
					password = (String) escapeMethod.invoke(null, password);
				} catch (InvocationTargetException e) {
					// wrap the exception thrown by the method call
					e.getTargetException().printStackTrace();
				} catch (Exception e) {
					// IllegalArgumentException
					// IllegalAccessException 
					e.printStackTrace();// no control over the password
				}
			}
		}

		return password;
	}

	/**
	 * Get the ordered array of migrations that need to be carried out.
	 */
	private static AbstractMigration[] getMigrations(DatabaseHandler dbHandler) {

		// The order matters because rollback in run reverses it: projects first, then
		// applications, adapters and push applications.
		return new AbstractMigration[] { new ProjectMigration(dbHandler), new ApplicationMigration(dbHandler),new AdapterMigration(dbHandler),new PushApplicationMigration(dbHandler)  };
	}

    /**
     * Creates the <code>MIGRATED</code> table in the runtime database
     * 
     * @param config
     *            the migration configuration bean.
     */
    private static void createMigratedTable(Config config) throws MigrationException {
        // The SQL is passed as a stream to executeSQLScript, so it is written as a one-statement
        // script ending in a semicolon.
        final String sql = "CREATE TABLE " + MIGRATED_TABLE_NAME + " (MIGRATED_TO_VERSION VARCHAR(50) NOT NULL);";

        DatabaseConfig srcConfig = config.getSourceConfig();
        InputStream is = null;
        try {
             System.out.printf("creating the %s table in the runtime database%n", MIGRATED_TABLE_NAME); // SIDE : any test should not rely on this message, since not localized.
            is = new ByteArrayInputStream(sql.getBytes("US-ASCII"));
            ClassLoader classLoader = MigrationUtils.getJDBCClassLoader(config);
            // When no JDBC class loader comes back from the config, this class's own loader is
            // used to find the driver.
            if(classLoader == null){
            	classLoader = MigrationTool.class.getClassLoader();
            }
            
            DatabaseUtil.executeSQLScript(srcConfig.getConnectionURL(), //connectionURL
                    srcConfig.getConnectionProperties(), srcConfig.getUser(), srcConfig.getPassword()
                    , srcConfig.getDriverClassName(), classLoader, srcConfig.getSchema(), is, "create_migrated_table");

        } catch (Exception e) {
            throw new MigrationException(e,ExitCode.MIGRATION_TASK,"ralsalor.management.config.dbmigration.migratedTableNotCreated");
        } finally {
			MigrationUtils.close(is);
		}
    }

    /**
     * Checks whether the MIGRATED table exists in the runtime database
     * 
     * @param config
     *            the migration configuration bean.
     * @return true if the runtime database was already migrated, false otherwise
     */
    private static boolean checkMigrated(Config config) {
    	try{
        DatabaseConfig srcconfig = config.getSourceConfig();
        // The connection is closed only on success; if hasTable throws, it stays open.
        // SQLExceptions are turned into an unchecked MigrationException with exit code ERROR.
        Connection connection = MigrationUtils.createJDBCConnection(config,DBConfigType.SOURCE);

        boolean res = DatabaseUtil.hasTable(srcconfig.getConnectionURL(),connection, srcconfig.getCheckedSchema(), MIGRATED_TABLE_NAME);
        connection.close();
        return res;
    	} catch(SQLException e1){
    		throw new MigrationException(e1,ExitCode.ERROR,"ralsalor.management.config.dbmigration.migratedTableCheckError");
    	}

    }
    
    private static void usage(){
	    final String sep = System.getProperty("path.separator");
	    String classpth;
	    // If path.separator is unset, ";" is used in the usage classpath.
	    if (sep == null) {
	    	classpth = "ralsalor-ant-deployer.jar;{additional-data-base-driver-jars}";
	    }
	    else {
	    	classpth = "ralsalor-ant-deployer.jar"+ sep +"{additional-data-base-driver-jars}";
	    }
        ResourceBundle bundle = ResourceBundle.getBundle("com.ibm.ralsalor.config.dbmigration.impl.messages", Locale.getDefault());
    	String usage = MessageFormat.format(bundle.getString("config.dbmigration.usage"), "-cp "+classpth+" "+MigrationTool.class.getName());
        System.out.println(usage); // SIDE : any test should not rely on this message, since not localized.
        
    }
}
