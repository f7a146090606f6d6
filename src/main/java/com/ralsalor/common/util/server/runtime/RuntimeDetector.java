package com.ralsalor.common.util.server.runtime;

import com.ralsalor.common.log.RalsalorLogger;
import com.ralsalor.common.log.RalsalorServerLogger;
import com.ralsalor.common.server.farm.FarmNodesFactory;
import com.ralsalor.common.util.JNDIUtils;
import com.ralsalor.shared.common.Messages;

import java.util.Locale;

/**
 * Detects the hosting application server and the deployment topology, caching both in static
 * fields so each is worked out at most once per class loader. The cache fields are written without
 * synchronization.
 */
public class RuntimeDetector {
    //A list of properties that when we find them the server must be Liberty:
    private static final String[] PROPERTIES_RECOGNIZE_LIBERTY = {
        "wlp.lib.dir",
        "wlp.install.dir",
        "wlp.user.dir.isDefault",
        "wlp.user.dir",
        "wlp.server.name"};

    final static String WAS_CLASS = "com.ibm.websphere.management.configservice.ConfigService";
    final static String TOMCAT_CLASS = "org.apache.catalina.util.ServerInfo";
    private static RalsalorServerLogger logger = new RalsalorServerLogger(RuntimeDetector.class, RalsalorLogger.MessagesBundles.SHARED_COMMON);

    /** The application server hosting MobileFirst Server  */
    public static enum SupportedRuntimes {TOMCAT, WAS, LIBERTY};
    /** A Ralsalor deployment topology */
    enum ClusterType {STANDALONE, CLUSTER, FARM};

    /**
     * Shared cache for isWAS, isTomcat, isLiberty and parseRuntimeFromJNDI. Once any of them sets
     * it, every later call answers from it, so the first successful detection wins.
     */
    private static SupportedRuntimes runtime = null;
    private static ClusterType clusterType = null;

    /**
     * Returns a Boolean object but never null. A platform value set in JNDI overrides all class
     * and environment probing.
     */
    public static Boolean isWAS(String appContextPath) {
        SupportedRuntimes currentRuntime = parseRuntimeFromJNDI(appContextPath);
        if (currentRuntime!=null){
            return currentRuntime == SupportedRuntimes.WAS;
        }
        try {
            //The WAS_HOME environment variable must be set
            String wasHome = System.getenv("WAS_HOME");
            // Without WAS_HOME this returns false without setting the cache, so a later isTomcat
            // or isLiberty call can still detect its runtime.
            if (wasHome==null){
                return false;
            }
            //Making sure that ConfigService exists
            Class.forName(WAS_CLASS);
            runtime = SupportedRuntimes.WAS;
            return true;
        } catch (ClassNotFoundException e) {
            // Fallback when ConfigService is not on the class path: this WebSphere system property
            // alone is enough to treat the server as WAS.
            String property = System.getProperty("com.ibm.websphere.ejbcontainer.defaultSessionAccessTimeout");
            if (property!=null) {
                runtime = SupportedRuntimes.WAS;
                return true;
            }
            return false;
        }
    }

    /**
     * Find out the runtime by looking for system property that Liberty defines.
     */
    public static boolean isLiberty() {
        //Cache the result
        if (runtime != null) {
            // This also answers from a cached WAS or TOMCAT, returning false without checking any
            // Liberty hints.
            return SupportedRuntimes.LIBERTY == runtime;
        }
        //environment variable of the Liberty output folder.
        String libertyHintinMacOSX  = System.getenv("WLP_OUTPUT_DIR");
        if (libertyHintinMacOSX!=null){
            runtime = SupportedRuntimes.LIBERTY;
            return true;
        }
        // Any single property being present is enough; their values are never read.
        for (String prop : PROPERTIES_RECOGNIZE_LIBERTY) {
            if (System.getProperty(prop)!=null){
                runtime = SupportedRuntimes.LIBERTY;
                return true;
            }
        }
        return false;
    }

    public static boolean isTomcat(String appContextPath) {
        SupportedRuntimes currentRuntime = parseRuntimeFromJNDI(appContextPath);
        if (currentRuntime!=null) {
            return currentRuntime == SupportedRuntimes.TOMCAT;
        }
        try {
            // Only the class being loadable matters; if it loads, the runtime is cached as TOMCAT
            // even when another server merely bundles that class.
            Class.forName(TOMCAT_CLASS);
            runtime = SupportedRuntimes.TOMCAT;
            return true;
        } catch (ClassNotFoundException e) {
        }
        return false;
    }

    /**
     * Reads the platform type from JNDI at the global level (under Liberty) or at the application
     * level, falling back to the global level (on other servers).
     *
     * @param appContextPath the application context path; "/" is used when null
     *
     * @return the server in which the MobileFirst application is installed on or null if can not determine it.
     */
    private static SupportedRuntimes parseRuntimeFromJNDI(String appContextPath){
        //Cache the result
        if (runtime != null) {
            return runtime;
        }
        String serverType;
        // Under Liberty only the global scope is used; elsewhere the application scope is tried first.
        if ( isLiberty() ) {
            serverType = JNDIUtils.globalScopeLookup( "ibm.ralsalor.topology.platform" );
        } else {
            if ( appContextPath == null ) appContextPath = "/";
            serverType = JNDIUtils.applicationScopeLookup( "ibm.ralsalor.topology.platform", appContextPath );
            if ( serverType == null  ||  serverType.equals( "" ) ) {
                serverType = JNDIUtils.globalScopeLookup( "ibm.ralsalor.topology.platform" );
            }
        }
        //Got to here if found then call valueOf()
        if (serverType!=null && !serverType.equals("")){
            try{
                runtime = SupportedRuntimes.valueOf(serverType.toUpperCase(Locale.US));
                return runtime;
            }
            catch (IllegalArgumentException ex){
                logger.error("parseRuntimeFromJNDI", Messages.logger.badjndilookup, "ibm.ralsalor.topology.platform", serverType);
                return null;
            }
        }
        return null;
    }

    /**
     * Reads the clusterType from JNDI at the application level (for non-Liberty servers) or global level
     * (under Liberty). If it can't be found, it is assumed to be STANDALONE.
     * @return the cluster type
     */
    private static ClusterType parseClusterFromJNDI() {
        String clusterTypeAsString = null;
        if ( isLiberty() ) {
            clusterTypeAsString = JNDIUtils.globalScopeLookup( "ibm.ralsalor.topology.clustermode" );
        } else {
            // The cluster mode is always read from the root context "/", whatever application is
            // running.
            String appContextPath = "/";
            clusterTypeAsString  = JNDIUtils.applicationScopeLookup( "ibm.ralsalor.topology.clustermode", appContextPath );
            if ( clusterTypeAsString == null  ||  clusterTypeAsString.equals( "" ) ) {
                clusterTypeAsString = JNDIUtils.globalScopeLookup( "ibm.ralsalor.topology.clustermode" );
            }
        }

        if ( clusterTypeAsString != null  &&  !clusterTypeAsString.equals( "" ) ) {
            try {
                return ClusterType.valueOf( clusterTypeAsString.toUpperCase( Locale.US ) );
            } catch ( IllegalArgumentException ex ) {
                logger.error("parseClusterFromJNDI", Messages.logger.badjndilookup, "ibm.ralsalor.topology.clustermode", clusterTypeAsString);
            }
        }
        // A missing, empty or unrecognized value all count as STANDALONE.
        return ClusterType.STANDALONE;
    }

    /**
     * Resolved on first use and cached. Farm node setup runs only when FARM is first detected, not
     * on every call.
     */
    private static ClusterType getClusterType() {
        if ( clusterType == null ) {
            clusterType = parseClusterFromJNDI();
            if ( ClusterType.FARM == clusterType ) {
                FarmNodesFactory.init();
            }
        }
        return clusterType;
    }

    public static boolean isStandAlone(){
        return ClusterType.STANDALONE == getClusterType();
    }

    public static boolean isCluster(){
        return ClusterType.CLUSTER == getClusterType();
    }

    public static boolean isFarm(){
        return ClusterType.FARM == getClusterType();
    }
}
