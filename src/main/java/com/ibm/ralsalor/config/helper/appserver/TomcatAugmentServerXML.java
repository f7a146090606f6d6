package com.ibm.ralsalor.config.helper.appserver;

import de.pdark.decentxml.Document;
import de.pdark.decentxml.Element;

import java.io.File;

/**
 * Declares the Application Center in the server.xml of a Tomcat and removes it, with the
 * installer program's edits (com.ibm.ralsalor.install.helper.TomcatAugmentServerXML): the
 * arguments are the program's without its prefix characters, and the password is in clear.
 */
public class TomcatAugmentServerXML {

	/**
	 * args[0] the server.xml, args[1] "install", args[2] "appcenter", then the values the
	 * program takes after them.
	 */
	public static void mainInstallApplicationCenter(String[] args) throws ConfigurationWriteException, Exception {
		File file = new File(args[0]);
		Document document = DecentXMLHelper.readXMLFile(file);
		Element host = com.ibm.ralsalor.install.helper.TomcatAugmentServerXML.getOrCreateHostElement(document, "install");
		com.ibm.ralsalor.install.helper.TomcatAugmentServerXML.addAppCenterElementsToHostSection(document, host, args[3], args[4], args[5], args[6],
				args[7], args[8], args[9], args[10], args[11], args[12], args[13], args[14], args[15], args[16], args[17], args[18], args[19], args[20],
				args[21], args[22], args[23], args[24], args[25], args[26], args[27], args[28], args[29]);
		WASLibertyAugmentServerXML.write(document, file);
	}

	/**
	 * args[0] the server.xml, args[1] "uninstall", args[2] "appcenter".
	 */
	public static void mainUninstallApplicationCenter(String[] args) throws ConfigurationWriteException, Exception {
		File file = new File(args[0]);
		Document document = DecentXMLHelper.readXMLFile(file);
		Element host = com.ibm.ralsalor.install.helper.TomcatAugmentServerXML.getOrCreateHostElement(document, "uninstall");
		if (host != null) {
			com.ibm.ralsalor.install.helper.TomcatAugmentServerXML.removeAppCenterElementsFromHostSection(document, host);
		}
		WASLibertyAugmentServerXML.write(document, file);
	}
}
