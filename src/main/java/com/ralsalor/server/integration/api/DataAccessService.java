package com.ralsalor.server.integration.api;

/**
 * The service through which a project reaches its back ends; the Spring bean
 * "dataAccessService" of the server core configuration.
 */
public interface DataAccessService {
}
