/*
 * Holds English message patterns for the application-server configuration tasks. They use numbered
 * {n} placeholders, and callers supply the arguments in index order. Warnings carry their WARNING:
 * prefix inside the text itself; the other patterns state failures or progress. Public patterns
 * can be used from any package, while those with no modifier are visible only inside
 * com.ibm.ralsalor.config.ant.appserver.
 */
package com.ibm.ralsalor.config.ant.appserver;

public class AppServerTaskMessages {
	// These are messages related to appserver pieces.
	public static final String LacksElement="The element {0} is missing an element {1}."; //$NON-NLS-1$
	/**
	 * {0} is the repeated child element, {1} the element that holds it.
	 */
	static final String TooManyElements = "There are too many {0} elements inside {1}."; //$NON-NLS-1$
	static final String InvalidContextRoot = "The attribute ''{0}'' of element {1} is invalid because it does not start with a slash: {2}."; //$NON-NLS-1$
	/**
	 * Five arguments: the attribute, its element, that element's parent, where the value was first
	 * defined, and the value.
	 */
	static final String ContextRootAlreadyDefined = "The attribute ''{0}'' of element {1} in element {2} is invalid, because it is already defined in {3}: {4}."; //$NON-NLS-1$
	/**
	 * Placeholders appear out of order in the text: {0} is the enclosing element, {1} the
	 * attribute and {2} the file. So ("<war>", "file", "a.war") prints "The attribute file inside
	 * <war>: File 'a.war' does not exist."
	 */
	public static final String FileDoesNotExist="The attribute {1} inside {0}: File ''{2}'' does not exist."; //$NON-NLS-1$
	/**
	 * Compared with L1, this adds the enclosing element as {2}, which moves the attribute name to
	 * {3}.
	 */
	public static final String LacksResourceAttributeL2 = "Could not find {0}. The element {1} inside {2} is missing an attribute ''{3}''."; //$NON-NLS-1$
	static final String LacksResourceAttributeL1 = "Could not find {0}. The element {1} is missing an attribute ''{2}''."; //$NON-NLS-1$
	static final String LacksAttribute = "The element {1} is missing an attribute ''{1}''."; //$NON-NLS-1$
	/**
	 * {3} is the required suffix and {4} the rejected value, shown after the colon.
	 */
	static final String IncorrectWarSuffix="The attribute ''{0}'' inside {1} is invalid for use with {2} because it does not end with ''{3}'': {4}."; //$NON-NLS-1$
	static final String IncorrectValue="The element {0} inside {1}, the attribute ''{2}'' should be {3}: {4}."; //$NON-NLS-1$
	/**
	 * Eight arguments: the element, its parent, the attribute, four allowed values and then the
	 * actual value. IncorrectValue above takes a single allowed value in {3}.
	 */
	static final String IncorrectValue4="The element {0} inside {1}, the attribute ''{2}'' should be {3}, {4}, {5}, or {6}: {7}."; //$NON-NLS-1$
	static final String InvalidKind="The attribute ''kind'' is not valid."; //$NON-NLS-1$
	static final String JMXMismatch = "The JMX Parameter ''{0}'' is only valid for the application server ''{1}''."; //$NON-NLS-1$
	/**
	 * Both attribute names are passed, because the text covers the case where only one of the pair
	 * is set.
	 */
	static final String JMXUserMismatch="The user attributes ''{0}'' or ''{1}'' are missing. If one attribute is defined, the other must also be defined."; //$NON-NLS-1$
	
	public static final String LibertyHTTPSNotConfigured_FMT="The Liberty HTTPS endpoint is not configured. An attribute ''httpsPort'' is missing in the ''httpEndPoint'' element in the file ''{0}''."; //$NON-NLS-1$
	/**
	 * Three arguments: the property name, the value the user gave and the default value.
	 */
	public static final String OverriddenPropertyWarning_FMT="WARNING: the JNDI property ''{0}'' is overridden : the user specified {1} instead of the default value {2}."; //$NON-NLS-1$
	public static final String UserDeclaredWithDirrentPasswords_FMT="User {0} is declared several times with different passwords."; //$NON-NLS-1$
	public static final String AddingUserDisabled_FMT="WARNING: you cannot add the ''{0}'' user for this application server configuration. The feature is disabled."; //$NON-NLS-1$
	
	/**
	 * {0} names the element where the jmx child with both Liberty admin attributes is expected.
	 */
	public static final String MissingLibertyAdminUserForLDAP_FMT="The element {0}, <jmx libertyAdminUser=\"..\" libertyAdminPassword=\"...\"/> is missing. A default user cannot be created for this server."; //$NON-NLS-1$
	
	public static final String UserAlreadyDefinedInTomcatUsersXML="WARNING: the user {0} is already defined in file tomcat-users.xml. The definition for this user will not be updated in this file."; //$NON-NLS-1$
	public static final String InvalidUserPasswordInTomcatUsersXML="WARNING: the user {0} has no password defined in the Ant task {1} and is not defined in the file tomcat-users.xml. This user will not be added."; //$NON-NLS-1$
	public static final String UserPasswordMismatchInTomcatUsersXML="WARNING: user {0} is defined in the file tomcat-users.xml but not with the password given in Ant task {1}."; //$NON-NLS-1$
	public static final String ModifyingFile="Modifying {0}."; //$NON-NLS-1$
	
	public static final String AaptDirNull="Warning: the attribute {0} inside {1} was not provided. In that case, during the upload of an apk application, Application Center will parse it using its own code that has some limitations."; //$NON-NLS-1$
	/**
	 * {1} is the rejected port; the one text covers both an invalid value and a port already in
	 * use.
	 */
	public static final String TomcatJMXRMIPortNotValid="Element <jmx tomcatRMIPort=\"..\"/> inside {0} refers to an incorrect port value or the port is already in use: {1}"; //$NON-NLS-1$
	/**
	 * The default-port and user-port warnings both take the element first and then the port
	 * number.
	 */
	public static final String TomcatJMXDefaultRMIPortInUse="WARNING: Element <jmx /> inside {0}, default port for tomcatRMIPort ({1}) is already in use."; //$NON-NLS-1$
	public static final String TomcatJMXRMIPortInUse="WARNING: Element <jmx /> inside {0}, port specified with tomcatRMIPort ({1}) is already in use."; //$NON-NLS-1$
	public static final String TomcatJMXEnvScriptGenerationError = "Unable to generate file {0}. Check that path and permissions are correct and that there is enough space in this location."; //$NON-NLS-1$
	/**
	 * {2} lists the expected values, so callers pass them as one preformatted string.
	 */
	public static final String TomcatJMXSetEnvConfigBadValue = "Element <jmx tomcatSetEnvScript=\"...\"/> inside {0} has an incorrect value : ''{1}''. Expected values are {2}"; //$NON-NLS-1$
	public static final String MissingTomcatRMIPort_FMT="Element {0}, <jmx tomcatRMIPort=\"..\"/> is missing."; //$NON-NLS-1$
	public static final String SOAPPortNotFoundOnWASND="The SOAP port could not be found. Open the SOAP port on the deployment manager to enable JMX."; //$NON-NLS-1$
	public static final String MissingTomcatHttpConnector="WARNING: There is no unsecure Http <Connector> element defined within section <Service> in file {0}."; //$NON-NLS-1$
	public static final String UpgradeAuthConfigAction="IBM migration removed  {0} {1}. It is not supported as of Ralsalor v6.2."; //$NON-NLS-1$
	
	/**
	 * The doubled apostrophe in doesn''t prints as a single one under MessageFormat rules.
	 */
	static final String UnsupportedElement_FMT = "{0} doesn''t support the nested ''{1}'' element."; //$NON-NLS-1$
	
	public static final String NoWriteAccessInDir="Cannot write in directory {0}."; //$NON-NLS-1$
	/**
	 * Both file-error patterns take the file name first, then the error text.
	 */
	public static final String ErrorWhileReadingFile="An error occured while reading file {0}. Error: {1}."; //$NON-NLS-1$
	public static final String ErrorWhileUpdatingFile="An error occured while updating file {0}. Error: {1}."; //$NON-NLS-1$

}
