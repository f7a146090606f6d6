package com.ibm.ralsalor.config.ant.appserver.types;

/**
 * Implements the configuration for the WAS Cell.
 */

public class WASNDCell extends WASDeploymentTarget {
}
