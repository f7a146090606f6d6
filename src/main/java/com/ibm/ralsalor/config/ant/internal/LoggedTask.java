package com.ibm.ralsalor.config.ant.internal;

import org.apache.tools.ant.Task;

/**
 * The base of the configuration tasks: an Ant task whose messages go to Ant's log.
 */
public abstract class LoggedTask extends Task {
}
