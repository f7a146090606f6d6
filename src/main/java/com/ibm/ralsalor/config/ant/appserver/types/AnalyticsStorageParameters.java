package com.ibm.ralsalor.config.ant.appserver.types;

/**
 * The base class for storing analytics storage paramerers. It is the base class to implement specific
 * storage data 
 */

public class AnalyticsStorageParameters {
}
