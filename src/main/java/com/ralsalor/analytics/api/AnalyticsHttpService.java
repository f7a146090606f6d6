/*
 * Contract exposing a bean id, an initialization check and shutdown.
 */
package com.ralsalor.analytics.api;

public interface AnalyticsHttpService {
    public static final String BEAN_ID = "analyticsHttpService";

    public boolean isInitialized();

    public void shutdown();
}
