package com.ibm.ralsalor.install.helper;

import com.ibm.ralsalor.config.util.appserver.TomcatUtil;

import java.io.File;

public class TomcatFindManagerScriptUser {
	public static void main(String[] args) {
		File tomcatInstallDir = new File(args[0]);
		
		// Parse or read failures of conf/tomcat-users.xml end the program with a stack trace and
		// exit status 1.
		String[] manager = TomcatUtil.findManagerScriptCredentials(tomcatInstallDir);
		if (manager != null) {
			// Print the credentials of this manager-script user as properties
			System.out.println("appserver.tomcat.admin.name=" + Util.escapeForPropertiesValue(manager[0]));
			System.out.println("appserver.tomcat.admin.password=" + Util.escapeForPropertiesValue(Util.unclear(manager[1])));
			System.exit(0);
		}
	}
}
