package com.ibm.ralsalor.config.ant.appserver.types;

/**
 * Stores the Ralsalor Admin console related parameters.
 */

public class RalsalorAdminConsoleParameter extends ConsoleParameter {
	/**
	 * The console is installed unless this is turned off.
	 */
	private boolean install = true;
	
	
	public boolean isInstall() {
		return this.install;
	}

	public void setInstall(boolean install) {
		this.install = install;
	}
}
