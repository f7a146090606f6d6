package com.ralsalor.common.util.jmx;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.management.ObjectName;

/**
 * Hold a list of {@link ObjectName} and a list of failing server Ids<br>
 * Failing server id happened when a server is down during the MBeans retrieval process.<br>
 */
public class MBeansList {

    private Set<ObjectName> mObjectNames;
    private Set<String> mFailingServerIds;

    /**
     * Merges another list into this one. The sets are created lazily, and duplicates collapse
     * because both are HashSets.
     */
    public void add(MBeansList mbeansList) {
        if (mbeansList == null) {
            // Do nothing
            return;
        }
        if (mbeansList.mObjectNames != null) {
            // Save objectNames when available
            if (mObjectNames == null) {
                mObjectNames = new HashSet<ObjectName>();
            }
            mObjectNames.addAll(mbeansList.mObjectNames);
        }
        if (mbeansList.mFailingServerIds != null) {
            // Save failing server Ids when available
            if (mFailingServerIds == null) {
                mFailingServerIds = new HashSet<String>();
            }
            mFailingServerIds.addAll(mbeansList.mFailingServerIds);
        }
    }

    public Set<ObjectName> getObjectNames() {
        // Make sure to don't return null
        if (mObjectNames == null) {
            // The empty set returned here is immutable, so callers must not add to the result of
            // getObjectNames when nothing has been stored.
            return Collections.emptySet();
        }
        return mObjectNames;
    }

    public void setObjectNames(Set<ObjectName> objectNames) {
        // Stores the caller's set itself, not a copy, so later add calls write into that set.
        this.mObjectNames = objectNames;
    }

    public void addObjectName(ObjectName objectName) {
        // Save objectNames when available
        if (mObjectNames == null) {
            mObjectNames = new HashSet<ObjectName>();
        }
        mObjectNames.add(objectName);
    }
    
    public Set<String> getFailingServerIds() {
        // Unlike getObjectNames, this returns null when no failing server was recorded.
        return mFailingServerIds;
    }

    public void addFailingServer(String failingServerId) {
        // Save all failing server Ids
        if (mFailingServerIds == null) {
            mFailingServerIds = new HashSet<String>();
        }
        mFailingServerIds.add(failingServerId);
    }
}
