/*
 * Hands OpenJPA a SortedPropertiesProxy built from the entries of any SortedProperties value, and
 * passes every other custom type to the default OpenJPA proxy handling.
 */
package com.ibm.ralsalor.config.dbmigration.jpa;

import com.ralsalor.common.util.SortedProperties;

import org.apache.openjpa.util.Proxy;
import org.apache.openjpa.util.ProxyManagerImpl;

public class CustomProxyManager extends ProxyManagerImpl {

	@Override
	public Proxy newCustomProxy(Object orig, boolean autoOff) {
        if (orig instanceof SortedProperties) {
            return new SortedPropertiesProxy((SortedProperties) orig);
        }
		return super.newCustomProxy(orig, autoOff);
	}

}
