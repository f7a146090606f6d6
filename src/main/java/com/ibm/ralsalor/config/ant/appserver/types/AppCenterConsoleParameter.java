package com.ibm.ralsalor.config.ant.appserver.types;

/**
 * Stores the AppCenter console related configuration.
 */

public class AppCenterConsoleParameter extends ConsoleParameter {

}
