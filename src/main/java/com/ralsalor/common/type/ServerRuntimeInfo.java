package com.ralsalor.common.type;

/**
 * Mutable bean built through its default constructor and setters. Every String field starts as
 * null and each boolean starts as false until it is set.
 */
public class ServerRuntimeInfo {
    private String bitlyUsername;
    /**
     * The lowercase "apikey" makes the bean property name bitlyapikey. Renaming the accessors
     * would change that property name for every consumer that binds by name.
     */
    private String bitlyapikey;
    private String analyticsConsolePath;
    private String runtimeName;
    private String serverRuntimeVersion;
    private String projectRuntimeVersion;
    /**
     * The field has the "is" prefix, but the accessors are isDevelopmentMode and
     * setDevelopmentMode. Because of this, bean introspection sees the property as
     * developmentMode, not isDevelopmentMode.
     */
    private boolean isDevelopmentMode;
    /**
     * Stays null until setLicenseTermsSummary is called. Callers must allow for a missing summary.
     */
    private LicenseTermsModel licenseTermsSummary;
    private boolean deviceTrackingEnabled;

    public LicenseTermsModel getLicenseTermsSummary() {
        return licenseTermsSummary;
    }

    /**
     * Defaults to false when the setter has never been called.
     */
    public boolean isDeviceTrackingEnabled() {
        return deviceTrackingEnabled;
    }

    /**
     * Gets bitly username.
     * @return bitly username.
     */
    public String getBitlyUsername() {
        return bitlyUsername;
    }

    /**
     * Gets bitly API key.
     * @return bitly API key.
     */
    public String getBitlyapikey() {
        return bitlyapikey;
    }

    /**
     * Gets Ralsalor Analytics Console path
     * @return Ralsalor Analytics Console path
     */
    public String getAnalyticsConsolePath() {
        return analyticsConsolePath;
    }

    /**
     * gets runtime name.
     * @return runtime name
     */
    public String getRuntimeName() {
        return runtimeName;
    }

    /**
     * Gets Server runtime version.
     * @return Server runtime version.
     */
    public String getServerRuntimeVersion() {
        return serverRuntimeVersion;
    }

    /**
     * Gets Project runtime version.
     * @return Project runtime version.
     */
    public String getProjectRuntimeVersion() {
        return projectRuntimeVersion;
    }

    /**
     * Returns true if server is in development mode, otherwise false.
     * @return true if server is in development mode, otherwise false.
     */
    public boolean isDevelopmentMode() {
        return isDevelopmentMode;
    }

    /**
     * Sets bitly username
     * @param bitlyUsername bitly username
     */
    public void setBitlyUsername(String bitlyUsername) {
        this.bitlyUsername = bitlyUsername;
    }

    /**
     * Sets bitly API key.
     * @param bitlyapikey bitly API key.
     */
    public void setBitlyapikey(String bitlyapikey) {
        this.bitlyapikey = bitlyapikey;
    }

    /**
     * Sets Ralsalor Analytics Console path.
     * @param analyticsConsolePath Ralsalor Analytics Console path.
     */
    public void setAnalyticsConsolePath(String analyticsConsolePath) {
        this.analyticsConsolePath = analyticsConsolePath;
    }

    /**
     * Sets the runtime name.
     * @param runtimeName runtime name.
     */
    public void setRuntimeName(String runtimeName) {
        this.runtimeName = runtimeName;
    }

    /**
     * Sets Server runtime version.
     * @param serverRuntimeVersion Server runtime version.
     */
    public void setServerRuntimeVersion(String serverRuntimeVersion) {
        this.serverRuntimeVersion = serverRuntimeVersion;
    }

    /**
     * Sets project runtime version.
     * @param projectRuntimeVersion project runtime version.
     */
    public void setProjectRuntimeVersion(String projectRuntimeVersion) {
        this.projectRuntimeVersion = projectRuntimeVersion;
    }

    /**
     * Set the development mode.
     * @param isDevelopmentMode development mode true or false.
     */
    public void setDevelopmentMode(boolean isDevelopmentMode) {
        this.isDevelopmentMode = isDevelopmentMode;
    }

    /**
     * Sets the license information.
     * @param licenseTermsSummary license model object.
     */
    public void setLicenseTermsSummary(LicenseTermsModel licenseTermsSummary) {
        this.licenseTermsSummary = licenseTermsSummary;
    }

    /**
     * Sets the device tracking enabled flag.
     * @param deviceTrackingEnabled true or false value for device tracking enabled.
     */
    public void setDeviceTrackingEnabled(boolean deviceTrackingEnabled) {
        this.deviceTrackingEnabled = deviceTrackingEnabled;
    }
}
