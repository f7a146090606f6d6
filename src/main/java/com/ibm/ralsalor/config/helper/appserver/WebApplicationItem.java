/*
 * Holds the description of one web application to deploy: its WAR file, context root, names, JNDI
 * properties and their defaults with matching Jython files, library, data sources, security roles,
 * starting weight and Liberty class loader mode. Every field except one is final and set once by
 * the constructor, and the getters return the stored references unchanged. The exception is a map
 * of JNDI properties registered for a minimal update. It only grows through the register method
 * and is read through the has, count and iterator methods.
 */
package com.ibm.ralsalor.config.helper.appserver;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

public class WebApplicationItem implements com.ibm.ralsalor.config.helper.appserver.Item {

    public enum ClassLoaderMode { PARENT_FIRST, PARENT_LAST };

    private final File warFile;
    private final String warFileName;
    private final String contextRoot;
    private final String name;
    private final String[] oldNames;
    private final String description;
    private final JNDIPropertyItem[] jndiPropertiesDefaults;
    private final File jndiPropertiesDefaultsJythonFile;
    private final JNDIPropertyItem[] jndiProperties;
    private final File jndiPropertiesJythonFile;
    /**
     * Keyed by property name, so registering a second property with the same name replaces the
     * first.
     */
    private HashMap<String, JNDIPropertyItem> propertiesToUpdateInMinimalUpdate = new HashMap<String,JNDIPropertyItem>();
    private final String jndiPrefixOverride;
    private final LibraryItem library;
    private final DataSourceItem[] dataSources;
    private final SecurityRoleItem roles;
    private final int wasStartingWeight;
    private final ClassLoaderMode wasLibertyClassLoaderMode;

    /**
     * Stores each argument as given, and any of them may be null except that oldNames is replaced.
     * Arrays are kept by reference, so later changes to the caller's arrays show through the
     * getters.
     */
    public WebApplicationItem(
        File warFile,
        String warFileName,
        String contextRoot,
        String name,
        String description,
        String[] oldNames,
        int wasStartingWeight,
        JNDIPropertyItem[] jndiPropertiesDefaults,
        File jndiPropertiesDefaultsJythonFile,
        JNDIPropertyItem[] jndiProperties,
        File jndiPropertiesJythonFile,
        String jndiPrefixOverride,
        LibraryItem library,
        DataSourceItem[] dataSources,
        SecurityRoleItem roles,
        ClassLoaderMode wasLibertyClassLoaderMode)
    {
        this.warFile = warFile;
        this.warFileName = warFileName;
        this.contextRoot = contextRoot;
        this.name = name;
        // A null list of old names becomes an empty array, so callers can loop over getOldNames
        // without a null check.
        this.oldNames = (oldNames==null) ? new String[] {} : oldNames;
        this.description = description;
        this.jndiPropertiesDefaults = jndiPropertiesDefaults;
        this.jndiPropertiesDefaultsJythonFile = jndiPropertiesDefaultsJythonFile;
        this.jndiProperties = jndiProperties;
        this.jndiPropertiesJythonFile = jndiPropertiesJythonFile;
        this.jndiPrefixOverride = jndiPrefixOverride;
        this.library = library;
        this.dataSources = dataSources;
        this.roles = roles;
        this.wasStartingWeight = wasStartingWeight;
        this.wasLibertyClassLoaderMode = wasLibertyClassLoaderMode;
    }
    public File getWarFile() {
        return warFile;
    }

    public String getWarFileName() {
        return warFileName;
    }

    public String getContextRoot() {
        return contextRoot;
    }

    public String getName() {
        return name;
    }

    public SecurityRoleItem getSecurityRoleItem() {
        return roles;
    }

    public String getDescription() {
        return description;
    }

    public JNDIPropertyItem[] getJNDIPropertiesDefaults() {
        return jndiPropertiesDefaults;
    }
    public File getJNDIPropertiesDefaultsJythonFile() {
        return jndiPropertiesDefaultsJythonFile;
    }
    public JNDIPropertyItem[] getJNDIProperties() {
        return jndiProperties;
    }
    public File getJNDIPropertiesJythonFile() {
        return jndiPropertiesJythonFile;
    }

    public LibraryItem getLibrary() {
        return this.library;
    }

    public DataSourceItem[] getDataSources() {
        return this.dataSources;
    }

    /**
     * Removes at most one leading slash: "/app" gives "app", "//app" gives "/app", and "app" is
     * returned unchanged. A null context root throws NullPointerException.
     */
    public static String makeIDFromContextRoot(String contextRoot) {
        return (contextRoot.startsWith("/")) ? contextRoot.substring(1) : contextRoot; //$NON-NLS-1$
    }

    public int getWasStartingWeight() {
        return wasStartingWeight;
    }
    public String[] getOldNames() {
        return oldNames;
    }
    public String getJndiPrefixOverride() {
        return jndiPrefixOverride;
    }

    public ClassLoaderMode getWASLibertyClassLoaderMode() {
        return wasLibertyClassLoaderMode;
    }

    /**
     * The property must not be null, since its name is read for the key. Nothing ever removes an
     * entry once it is added.
     */
    public void registerPropertyToOverrideInMinimalUpdate(JNDIPropertyItem property) {
        propertiesToUpdateInMinimalUpdate.put(property.getName(), property);
    }

    public boolean hasPropertyToOverrideInMinimalUpdate() {
        return propertiesToUpdateInMinimalUpdate.size() > 0;
    }

    public int getPropertyToOverrideInMinimalUpdateCount() {
        return propertiesToUpdateInMinimalUpdate.size();
    }

    /**
     * Iterates the live map values in HashMap order, not in registration order. Removing through
     * this iterator removes the entry from the item.
     */
    public Iterator<JNDIPropertyItem> propertiesToOverrideInMinimalUpdateIterator() {
        return propertiesToUpdateInMinimalUpdate.values().iterator();
    }
}
