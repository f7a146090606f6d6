/*
 * Collects, as string constants, the web addresses of vendor documentation and driver download
 * pages for several database servers. They are grouped by server and cover driver downloads, user
 * accounts and privileges, server variables and connection URL formats. Any class that implements
 * or names this interface gets them as compile-time constants.
 */
package com.ibm.ralsalor.config.util.database;

/**
 * Silences the non-externalized string warnings that each literal below would otherwise raise.
 */
@SuppressWarnings("nls")
public interface DatabaseDocumentation {
	String DB2_JDBC_DRIVER_DOWNLOAD_LINK = "http://www-01.ibm.com/support/docview.wss?uid=swg21363866";

	String DB2_USER_ACCOUNT_LINK = "http://pic.dhe.ibm.com/infocenter/db2luw/v9r7/index.jsp?topic=%2Fcom.ibm.db2.luw.admin.sec.doc%2Fdoc%2Fc0021804.html";

	String DB2_SYS_PRIVILEGES_LINK = "http://pic.dhe.ibm.com/infocenter/db2luw/v9r7/index.jsp?topic=%2Fcom.ibm.db2.luw.admin.sec.doc%2Fdoc%2Fc0055206.html";

	String MYSQL_JDBC_DRIVER_DOWNLOAD_LINK = "http://www.mysql.com/downloads/connector/j/";

	String MYSQL_ACCOUNT_MANAGEMENT_LINK = "http://dev.mysql.com/doc/refman/5.5/en/user-account-management.html";

	String MYSQL_ROOT_ACCOUNTS_LINK = "http://dev.mysql.com/doc/refman/5.5/en/default-privileges.html";

	String MYSQL_ACCOUNTS_LINK = "http://dev.mysql.com/doc/refman/5.5/en/account-names.html";

	String MYSQL_SYSTEM_VARIABLES = "http://dev.mysql.com/doc/refman/5.5/en/server-system-variables.html";

	/**
	 * Unlike the general variables entry just above, this one names a single server variable.
	 */
	String MYSQL_SYSTEM_VARIABLE_MAX_ALLOWED_PACKET = "http://dev.mysql.com/doc/refman/5.5/en/packet-too-large.html";

	String MYSQL_SYSTEM_VARIABLE_INNODB_LOG_FILE_SIZE = "http://dev.mysql.com/doc/refman/5.5/en/innodb-configuration.html";

	String ORACLE_JDBC_URLS_LINK = "http://docs.oracle.com/cd/B28359_01/java.111/b31224/urls.htm#BEIJFHHB";

	String ORACLE_JDBC_DRIVER_DOWNLOAD_LINK = "http://www.oracle.com/technetwork/database/features/jdbc/index-091264.html";

	String ORACLE_USER_ACCOUNT_LINK = "http://docs.oracle.com/cd/B28359_01/server.111/b28318/security.htm#i12374";

	String SQLSERVER_JDBC_DRIVER_DOWNLOAD_LINK = "http://www.microsoft.com/en-us/download/details.aspx?id=11774";
}
