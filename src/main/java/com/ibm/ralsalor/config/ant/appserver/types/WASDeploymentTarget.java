package com.ibm.ralsalor.config.ant.appserver.types;

/**
 * The base class for the definition of the base target for WAS: a cell or a cluster.
 */

public abstract class WASDeploymentTarget {
}
