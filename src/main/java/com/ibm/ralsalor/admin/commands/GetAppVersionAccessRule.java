package com.ibm.ralsalor.admin.commands;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Gets an app version's applicationEnvironmentDataAccess element and outputs it under an
 * "accessRule" root.
 */
public class GetAppVersionAccessRule extends GetAppVersionXMLDetail {
	
	public GetAppVersionAccessRule(String runtime, String name, String environment, String version) {
		super(runtime, name, environment, version);
	}

	@Override
	protected Element getValue(Element appVersionElement) {
		Element applicationEnvironmentDataAccessElement = null;
		
		NodeList appVersionChildren = appVersionElement.getChildNodes();
		int appVersionChildrenCount = appVersionChildren.getLength();

		// Only direct child elements are searched and the first match wins. The result is null if
		// there is no such child.
		for (int i = 0; i < appVersionChildrenCount; i++) {
			Node appVersionChild = appVersionChildren.item(i);
			if (appVersionChild instanceof Element && "applicationEnvironmentDataAccess".equals(appVersionChild.getNodeName())) {
				applicationEnvironmentDataAccessElement = (Element)appVersionChild;
				break;
			}
		}
		return applicationEnvironmentDataAccessElement;
	}

	@Override
	protected String getOutputXMLRootElement() {
		return "accessRule";
	}

}
