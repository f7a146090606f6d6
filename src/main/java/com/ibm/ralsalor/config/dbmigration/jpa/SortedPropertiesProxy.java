/*
 * Lets a SortedProperties field be proxied by OpenJPA: CustomProxyManager builds one by copying
 * each key and value of the original, OpenJPA records the owning state manager and field index
 * through setOwner, and copy turns a proxied value back into a plain SortedProperties.
 */
package com.ibm.ralsalor.config.dbmigration.jpa;

import com.ralsalor.common.util.SortedProperties;

import org.apache.openjpa.kernel.OpenJPAStateManager;
import org.apache.openjpa.util.ChangeTracker;
import org.apache.openjpa.util.Proxy;

public class SortedPropertiesProxy extends SortedProperties implements Proxy {

    
    private static final long serialVersionUID = 591386177836464303L;

    private OpenJPAStateManager ownerSM;
    private int ownerField;
    
    public SortedPropertiesProxy() {
        super();
    }
    
    public SortedPropertiesProxy(SortedProperties orig) {
        super();
        for (String key : orig.keySet()) {
            this.put(key, orig.get(key));
        }
    }
    
    @Override
    public void setOwner(OpenJPAStateManager sm, int field) {
        ownerSM = sm;
        ownerField = field;
    }

    @Override
    public OpenJPAStateManager getOwner() {
        return ownerSM;
    }

    @Override
    public int getOwnerField() {
        return ownerField;
    }

    /**
     * Offers OpenJPA no change tracker for the entries of this proxy.
     */
    @Override
    public ChangeTracker getChangeTracker() {
        return null;
    }

    /**
     * Builds a new plain SortedProperties with the same key/value pairs; the argument is cast, so
     * it must be a SortedProperties.
     */
    @Override
    public Object copy(Object orig) {
        SortedProperties object = (SortedProperties) orig;
        
        SortedProperties notproxy = new SortedProperties();
        
        for (String key : object.keySet()) {
            notproxy.put(key, object.get(key));
        }
        
        return notproxy;
    }

}
