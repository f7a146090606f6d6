package com.ralsalor.common.constants;

/**
 *
 * All Brand names & Directory constants
 *
 */
public class BrandingConstants {

    /** Platform Constants */
    /**
     * The constant {@value} is the Product name
     */
    public static final String ServerProductName = "IBM MobileFirst Platform Server";
    /**
     * The constant {@value} is the Product short name
     */
    public static final String ServerProductShortName = "MobileFirst Server";
    /**
     * The constant {@value} is the Product name
     */
    public static final String PlatformName = "IBM MobileFirst Platform Foundation";
    /**
     * The constant {@value} is the Product short name
     */
    public static final String PlatformShortName = "IBM MobileFirst Platform";

    /**
     * The constant {@value} is the Application Center Product name
     */
    public static final String AppCenterProductName = "IBM MobileFirst Platform Application Center";
    /**
     * The constant {@value} is the Application Center Product short name
     */
    public static final String AppCenterProductShortName = "Application Center";

    /**
     * The constant {@value} is the Application Center WAR file name.
     */
    public static final String AppCntrServicesWAR = "Application Center Services WAR file";

    /**
     * The constant {@value} is Runtime Component
     */
    public static final String RuntimeComponent = "MobileFirst runtime environment";
    /**
     * The constant {@value} is Runtime Component short name
     */
    public static final String RuntimeComponentShortName = "MobileFirst runtime";

    /**
     * The constant {@value} is the runtime project WAR file name
     */
    public static final String RuntimeProjectWAR = "MobileFirst Project WAR file";

    /**
     * The constant {@value} is the runtime Project
     */
    public static final String ProjectName = "MobileFirst project";

    /**
     * The constant {@value} is the Administration Services Component.
     */
    public static final String AdminServicesComponent = "IBM MobileFirst Administration Services component";
    /**
     * The constant {@value} is the Administration Services shrort Component.
     */
    public static final String AdminServicesComponentShortName = "MobileFirst Administration Services component";
    /**
     * The constant {@value} is the Administration Services Component.
     */
    public static final String ServerAdminServices = "IBM MobileFirst Platform Administration Services";
    /**
     * The constant {@value} is the Administration Services short Component.
     */
    public static final String ServerAdminServicesShortName = "MobileFirst Administration Services";
    /**
     * The constant {@value} is the Administration Services WAR file name.
     */
    public static final String ServerAdminServicesWAR = "MobileFirst Server Administration Services WAR file";

    /**
     * The constant {@value} is the product application name
     */
    public static final String ApplicationName= "IBM MobileFirst application";
    /**
     * The constant {@value} is the product application short name
     */
    public static final String ApplicationShortName= "MobileFirst application";
    /**
     *  The constant {@value} is the Product WAR name
     */
    public static final String ProductWARName = "IBM MobileFirst web application";
    /**
     *  The constant {@value} is the Product WAR name short name
     */
    public static final String ProductWARNameShortName = "MobileFirst web application";

    /**
     *  The constant {@value} is the Operations Console Product Name
     */
    public static final String OperationsConsole = "IBM MobileFirst Platform Operations Console";
    /**
     *  The constant {@value} is the Operations Console Product short Name
     */
    public static final String OperationsConsoleShortName = "MobileFirst Operations Console";


    /**
     *  The constant {@value} is the Operational Analytics Services Name
     */
    public static final String OperationalAnalyticsServices = "IBM MobileFirst Operational Analytics";
    /**
     *  The constant {@value} is the Operational Analytics Services short Name
     */
    public static final String OperationalAnalyticsServicesShortName = "MobileFirst Operational Analytics";
    /**
     *  The constant {@value} is the Operational Analytics Services War Name
     */
    public static final String OperationalAnalyticsServicesWAR = "MobileFirst Operational Analytics Services WAR file";

    /**
     *  The constant {@value} is the Operational Analytics Console Name
     */
    public static final String OperationalAnalyticsConsole = "IBM MobileFirst Operational Analytics Console";
    /**
     *  The constant {@value} is the Operational Analytics Console Short Name
     */
    public static final String OperationalAnalyticsConsoleShortName = "MobileFirst Operational Analytics Console";

    /**
     *  The constant {@value} is the Data Proxy Product Name
     */
    public static final String DataProxy = "IBM MobileFirst Data Proxy";
    /**
     * The constant {@value} is the Data Proxy Product short name
     */
    public static final String DataProxyShortName = "MobileFirst Data Proxy";
    /**
     * The constant {@value} is the Data Proxy WAR file
     */
    public static final String DataProxyWAR = "MobileFirst Server Administration Services WAR file";

    /**
     * The constant {@value} is the Studio
     */
    public static final String Studio = "IBM MobileFirst Platform Studio";

    /**
     * Folder names used on disk; changing them moves where existing data is looked for.
     */
    public static class DirectoryConstants {
        /**
         * The constant {@value} is the SCT root folder in windows
         *
         */
        public static final String SCTWindowsRootFolderName = "IBM MobileFirst Platform Server Data";

        /**
         * The constant {@value} is the SCT root folder in Unix flavour OS
         *
         */
        public static final String SCTUnixRootFolderName = ".mobilefirst_platform_server";
        /**
         * The constant {@value} is the Platform root folder for MobileFirst Server
         */
        public static final String RootFolder = "MobileFirst_Platform_Server";
    }

    /**
     * Short brand word used as a prefix in names built from it.
     */
    public static final String BrandPrefixShort = "MobileFirst";

}
