/*
 * Four constants classifying a connection failure: bad URL, HTTP, credentials, authentication.
 */
package com.ibm.ralsalor.config.util.nosql;

public enum EAnalyticsConnectionErrorType 
{
	MalformedURLErrorType,
	HttpConnectionFailure,
	InvalidCredentials,
	AuthentificationFailure;
}
