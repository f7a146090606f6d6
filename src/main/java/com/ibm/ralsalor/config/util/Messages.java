/*
 * Holds the program's user-visible messages as public static String fields that start out null and
 * are filled once, when the class initialises, by NLS.initializeMessages from the resource bundle
 * named in RESOURCE_BUNDLE_NAME. Each field's own name is its lookup key, because the class has no
 * public static nested classes that would add a prefix. A key absent from the bundle does not
 * fail: the field receives a "<missing translation for …>" placeholder and a warning goes to
 * stderr. Bundle keys without a matching field are reported as unused.
 */
package com.ibm.ralsalor.config.util;

public class Messages extends NLS {
	/**
	 * NLS sees only public fields, so this private constant is never treated as a message;
	 * ResourceBundle resolves the dotted name to a locale-specific messages.properties next to
	 * this class.
	 */
	private static final String RESOURCE_BUNDLE_NAME = "com.ibm.ralsalor.config.util.messages"; //$NON-NLS-1$
	
	/**
	 * Each field must stay public, static, non-final and without an initialiser; a field given a
	 * value is non-null and skipped by NLS, and a final one cannot be set by reflection.
	 */
	public static String Directory_VE_directory_not_existent;
	public static String Directory_VE_directory_not_dir;
	public static String Directory_VE_directory_not_absolute;
	
	/**
	 * Renaming any field changes its key, so the properties file must change with it; otherwise
	 * the renamed field shows a placeholder and the old key is reported as unused.
	 */
	public static String Credentials_VE_wrong_user_name_or_password;
	
	public static String PasswordUtil_enter_password;
	
	public static String OSEnvUtil_symlink_not_deleting_FMT;
	public static String OSEnvUtil_cannot_delete_directory_FMT;
	public static String OSEnvUtil_cannot_create_temp_directory_FMT;
	public static String OSEnvUtil_cannot_convert_command_FMT;
	public static String FileProtector_warn_windows_user;
	public static String FileProtector_protect_failed_FMT;
	
	public static String Directory_cannot_create_directory_FMT;

	public static String SSHSession_VE_ssh_connection_failed_FMT;
	public static String SSHSession_ssh_commands_impossible;
	public static String SSHSession_ssh_commands_impossible_FMT;
	public static String SSHSession_remote_execution_failure_FMT;
	public static String SSHSession_remote_execution_details_FMT;
	public static String SSHSession_ssh_command_failed_FMT;

	/**
	 * The key is the full field name, including its leading group prefix, so this field is looked
	 * up as "DatabaseUtil_VW_password_cannot_be_encoded_FMT".
	 */
	public static String DatabaseUtil_VW_password_cannot_be_encoded_FMT;
	public static String DatabaseUtil_VE_invalid_host_name;
	public static String DatabaseUtil_VE_invalid_port;
	public static String DatabaseUtil_VE_no_database_server_FMT;
	public static String DatabaseUtil_VE_invalid_user_name;
	public static String DatabaseUtil_VE_invalid_driver_jar_file;
	public static String DatabaseUtil_cannot_connect_FMT;
	public static String DatabaseUtil_remote_command_failure_FMT;
	public static String DatabaseUtil_cannot_connect_to_freshly_created_database_FMT;
	public static String DatabaseUtil_cannot_connect_with_user_after_granting_access_to_database_FMT;
	public static String DatabaseUtil_regular_and_admin_users_are_identical_FMT;
	public static String DatabaseUtil_missing_semicolon_FMT;
	public static String DatabaseUtil_misplaced_semicolon_FMT;
	public static String DatabaseUtil_script_execution_failure_FMT;

	public static String DerbyUtil_unwritable_directory_FMT;
	public static String DerbyUtil_VE_directory_missing;
	public static String DerbyUtil_VE_directory_has_colon;
	
	public static String DB2Util_command_failed_FMT;
	public static String DB2Util_cannot_determine_DB2_dir;
	public static String DB2Util_cannot_connect_cause_FMT;
	public static String DB2Util_database_creation_not_allowed_FMT;
	
	public static String MySQLUtil_max_allowed_packet_problem_FMT;
	public static String MySQLUtil_megabytes_FMT;
	public static String MySQLUtil_innodb_log_file_size_problem_FMT;

	public static String OracleUtil_meant_uppercase_user_name_FMT;
	public static String OracleUtil_user_name_problematic_OpenJPA_FMT;
	public static String OracleUtil_cannot_connect_cause_FMT;
	public static String OracleUtil_file_update_failed_FMT;
	public static String OracleUtil_cannot_connect_as_freshly_created_user_FMT;
	public static String OracleUtil_no_Oracle_home_found;
	public static String OracleUtil_multiple_Oracle_homes_found;	
	public static String OracleUtil_no_oracle_dbms_version_found;
	public static String OracleUtil_error_when_reading_oracle_inventory;
	public static String OracleUtil_error_when_reading_registry_for_oracle_home;
	public static String OracleUtil_isCDBDatabase_parsing_results_error;
	public static String OracleUtil_isCDBDatabase_sqlplus_error;
	public static String OracleUtil_isCDBDatabase_sqlplus_script_error;
	
	public static String SQLServerUtil_cannot_connect_to_freshly_created_database_FMT;
	public static String SQLServerUtil_cannot_connect_with_user_after_granting_access_to_database_FMT;
	
	/**
	 * Adding a public static nested class to group these would change their keys to
	 * "Nested.fieldName", because NLS prefixes keys with the simple names of nested classes.
	 */
	public static String WASUtil_VE_directory_missing;
	public static String WASUtil_VE_directory_invalid_FMT;
	public static String WASUtil_VE_server_configured_to_parent_first_FMT;
	public static String WASUtil_VE_server_configured_to_parent_first;
	public static String WASUtil_VW_insufficient_permissions_for_server_FMT;
	public static String WASUtil_VW_insufficient_permissions_for_profile_FMT;
	public static String WASUtil_VW_managed_server_FMT;
	public static String WASUtil_VW_cluster_contains_no_servers_FMT;
	public static String WASUtil_VW_node_contains_no_servers_FMT;
	public static String WASUtil_VW_node_is_deployment_manager_FMT;
	public static String WASUtil_VW_no_server_on_node_excluding_clusters_FMT;
	public static String WASUtil_VW_server_is_deployment_manager_FMT;
	public static String WASUtil_nonexistent_profile_FMT;
	public static String WASUtil_nonexistent_server_FMT;
	public static String WASUtil_nonexistent_cluster_FMT;
	public static String WASUtil_nonexistent_node_FMT;
	public static String WASUtil_nonexistent_server_on_node_FMT;
	
	public static String WASActionUtil_insufficient_permissions_for_changes_FMT;
	public static String WASActionUtil_unexpected_output_FMT;
	public static String WASActionUtil_command_failed_FMT;
	public static String WASActionUtil_command_execution_failed_FMT;
	public static String WASActionUtil_command_output_FMT;
	
	public static String WASLibertyUtil_directory_invalid_FMT;
	public static String WASLibertyUtil_VW_install_directory_has_invalid_chars_may_not_start_FMT;
	public static String WASLibertyUtil_VW_user_directory_has_invalid_chars_may_not_start_FMT;
	public static String WASLibertyUtil_VW_user_directory_has_invalid_chars_may_not_work_FMT;
	public static String WASLibertyUtil_AES_NotSupportedon850_FMT;
	public static String WASLibertyUtil_Cannot_run_File_FMT;
	public static String WASLibertyUtil_PasswordUtil_Not_Found_FMT;
	public static String WASLibertyUtil_EncodeMethodNotFound;
	
	
	public static String TomcatUtil_VE_directory_missing_FMT;
	public static String TomcatUtil_binaries_directory_invalid_FMT;
	public static String TomcatUtil_VE_directory_invalid_FMT;
	public static String TomcatUtil_VE_directory_invalid_use_catalina_base_FMT;
	public static String TomcatUtil_VE_directory_has_invalid_chars_FMT;
	public static String TomcatUtil_VW_insufficient_permissions_FMT;
	public static String TomcatUtil_VE_invalid_context_root;

	static {
		// Static initialisers run in textual order after the fields receive their defaults, so
		// every message field is still null here; initialisation is triggered by the first access
		// to any field, so the values are set before other code reads them.
		initializeMessages(RESOURCE_BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private, so the class is only a holder of static fields; NLS's protected constructor allows
	 * this subclass to exist.
	 */
	private Messages() {
	}
}
