package com.ibm.ralsalor.install.helper;

import de.pdark.decentxml.Document;
import de.pdark.decentxml.Element;
import de.pdark.decentxml.XMLParseException;
import de.pdark.decentxml.XMLParser;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.StringTokenizer;

public class TomcatFindManagerScriptUser {
	/*
    <tomcat-users>
      <role rolename="manager-gui"/>
      <user username="tomcat" password="tomcat" roles="manager-gui"/>
      <role rolename="manager-script"/>
      <user username="tcadmin" password="tcadmin" roles="manager-script"/>
      <user username="demo" password="demo" roles="manager" />
    </tomcat-users>
	 */
	public static void main(String[] args) {
		File tomcatInstallDir = new File(args[0]);
		
		// Open the file into a DOM structure
		Document document = null;
		try {
			// The file is fixed at conf/tomcat-users.xml under the directory in argument 0.
			document = XMLParser.parse(new File(tomcatInstallDir, "conf/tomcat-users.xml"));
			
			Element element = document.getRootElement();
			if ("tomcat-users".equals(element.getName())){
				Element e = (Element)element;
				List<Element> children = e.getChildren("user");
				for (int i=0, n=children.size(); i < n; i++){
					Element child = children.get(i);
					
					// Read the user's name, password and roles
					String name = child.getAttributeValue("username");
					// Both Tomcat's username attribute and the name attribute written by the
					// installer are accepted.
					if (name == null) name = child.getAttributeValue("name");
					String password = child.getAttributeValue("password");
					String roles = child.getAttributeValue("roles");
					// With no roles attribute, the name attribute is read as the role list.
					if (roles == null) roles = child.getAttributeValue("name");
					
					// Users with an empty name or password are skipped.
					if (name != null && name.length() > 0 && password != null && password.length() > 0 && roles != null){
						// Roles are split on commas only, so "a, manager-script" with a space does
						// not match.
						StringTokenizer tks = new StringTokenizer(roles, ",");
						while (tks.hasMoreTokens()){
							String tk = tks.nextToken();
							if ("manager-script".equals(tk)) {
			        			// Print the credentials of this manager-script user as properties
								System.out.println("appserver.tomcat.admin.name=" + Util.escapeForPropertiesValue(name));
								System.out.println("appserver.tomcat.admin.password=" + Util.escapeForPropertiesValue(Util.unclear(password)));
								System.exit(0);
							}
						}
					}
				}
			}
		}
		catch (XMLParseException xmlpe){
			xmlpe.printStackTrace();
			// Parse or read failures exit 1.
			System.exit(1);
		} catch (IOException ioe) {
			ioe.printStackTrace();
			System.exit(1);
		}
	}
}
