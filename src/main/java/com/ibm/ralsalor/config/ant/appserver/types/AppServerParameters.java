package com.ibm.ralsalor.config.ant.appserver.types;

/**
 * The base class for storing runtime server configuration.
 */
public abstract class AppServerParameters {

}
