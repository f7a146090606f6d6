/*
 * Validates analytics connection settings: URL syntax and scheme, non-empty credentials, whether
 * the console and data server share a host and port, and live checks of the data server socket,
 * the console page and a form login. Each check method returns null when all is well and an
 * AnalyticsConnectionResult naming the error kind otherwise. checkAnalyticsUserConnection runs the
 * login in isAuthenticationValid only when the console and data server results passed to it are
 * both null, so it depends on those two checks having run. HTTP work goes through CommonUtil's
 * helpers, and analyticsVerbose switches on extra console output.
 */
package com.ibm.ralsalor.config.util.nosql;

import com.ibm.ralsalor.config.util.Util;
import com.ibm.ralsalor.config.util.appserver.Endpoint;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class AnalyticsUtil extends CommonUtil {
	
	// Set the system property "com.ibm.ralsalor.config.util.analytics.debug" to true to enable additional messages
	// in the logs
	public static boolean	analyticsVerbose	= "true".equals( System.getProperty( "com.ibm.ralsalor.config.util.analytics.debug" ) )
												|| "true".equals( System.getenv( "MFP_ANALYTICS_DEBUG" ) );

	/**
	 * This is the only scheme isValidProtocolType accepts, and the comparison is exact and
	 * case-sensitive.
	 */
	private static final String PROTOCOL_TYPE = "http";

	
	/**
	 * Logs in through the console's form login and reports whether the credentials were accepted.
	 * It gets the console page, posts j_username and j_password to j_security_check, and on a 302
	 * redirect that does not end in loginError.jsp it gets the console root, where any answer but
	 * 403 counts as valid. A null URL returns false, and a connection failure throws instead of
	 * returning.
	 */
	public static boolean isAuthenticationValid( URL consoleURL,  String analyticsAdministratorName, String analyticsAdministratorPassword ) throws IOException {
		if( consoleURL == null ) {
			return false;
		}
		// Stays false unless the dashboard request is reached, so a login POST that answers
		// anything but 302, such as 200, returns false.
		boolean isValid = false;
		// When set, the outcome becomes an IOException instead of a boolean.
		boolean isConnectionFailure = false;
		CloseableHttpClient client = null;
		// Declared outside the requests so the failure message can quote the status of the last
		// response received.
		HttpResponse response = null;
		try {
			// Obtain the endpoint
			Endpoint consoleEndpoint = getURLParts(consoleURL);
			String hostname = consoleEndpoint.getHost(); 
			// getPort yields a String, so a non-numeric port throws NumberFormatException, which
			// the catch below rethrows as an IOException.
			int port = Integer.valueOf( consoleEndpoint.getPort() );
			// For the path /analytics/console/ this finds index 10, so queryPath becomes
			// /analytics. A path without /console gives -1, substring then throws, and the catch
			// turns that into an IOException.
			int consoleStart = consoleURL.getPath().lastIndexOf("/console");

			String queryPath = consoleURL.getPath().substring(0, consoleStart);			
			int statusCode = - 1;

			// The host carries the scheme, name and port, so the GET and POST below need only
			// paths.
			HttpHost host = new HttpHost( hostname, port, consoleURL.getProtocol() );

			// Create the client
			client = createHttpClient(consoleEndpoint.getProtocol().toLowerCase().equals("https"));
			            
			//  Authenticate the user, look for a redirect to correct page or failure page.
			
			String loginPath =  queryPath + "/console";
			// The first GET only checks that the console answers; any status other than 200 counts
			// as a connection failure.
			HttpGet get = new HttpGet(loginPath);
			get.addHeader("Accept", "*/*");
			get.addHeader("Accept-Language", Locale.getDefault().getLanguage());
			response = client.execute(host, get);					
			// Consuming the entity releases the connection so the same client can send the next
			// request.
			EntityUtils.consume(response.getEntity());
			statusCode = response.getStatusLine().getStatusCode();
			
			if (statusCode == HttpStatus.SC_OK ) {			
				String uri = queryPath + "/j_security_check";
				HttpPost post = new HttpPost(uri);
				post.addHeader("Accept", "*/*");
				post.addHeader("Accept-Language", Locale.getDefault().getLanguage());
				
				//  Set up the form parameters
				List<NameValuePair> params = new LinkedList<NameValuePair>();
				params.add(new BasicNameValuePair("j_username", analyticsAdministratorName));
				params.add(new BasicNameValuePair("j_password", analyticsAdministratorPassword));

				UrlEncodedFormEntity form = new UrlEncodedFormEntity( params );
				post.setEntity(form);

				response = client.execute(host,post);					
				EntityUtils.consume(response.getEntity());
				statusCode = response.getStatusLine().getStatusCode();

				// A successful form login answers with a redirect, and its Location header
				// separates success from the loginError.jsp page.
				if (statusCode == HttpStatus.SC_MOVED_TEMPORARILY ) {
					String locationHeader = "Location";
					
					if( response.containsHeader( locationHeader ) ) {
						Header redirectHeader = response.getFirstHeader( locationHeader  );

						if( redirectHeader != null ) {
							// We have the location header so look at what kind of page we got
							String redirectLocation = redirectHeader.getValue();
							if (redirectLocation.endsWith("loginError.jsp")) {
								// We are explicitly told that authentication has failed so we can return a failure
								isValid = false;
							} else {
								// We assume that we are at the right place so we look at the dashboard page to
								// see what status we are
								get = new HttpGet(queryPath + "/console/");
								get.addHeader("Accept", "*/*");
								get.addHeader("Accept-Language", Locale.getDefault().getLanguage());
								// The status of this third request replaces the login status, so
								// the 408 check after this block looks at the dashboard answer.
								response = client.execute( host, get );{
									EntityUtils.consume(response.getEntity());
									statusCode = response.getStatusLine().getStatusCode();
									if (statusCode == HttpStatus.SC_REQUEST_TIMEOUT) {
										isConnectionFailure = true;
									}

									if (!isConnectionFailure) {
										// Only 403 from the dashboard means the user lacks access;
										// any other status except 408, even 404 or 500, counts as
										// valid.
										if (statusCode == HttpStatus.SC_FORBIDDEN) {
											isValid = false;
										} else {
											isValid = true;
										}
									}
								}
							}
						}
					}
				}
				// Catches a 408 from the login POST, or from the dashboard GET when that request
				// ran.
				if (statusCode == HttpStatus.SC_REQUEST_TIMEOUT) {
					isConnectionFailure = true;
				}
			} else {
				isConnectionFailure = true;
			}
			
			if (isConnectionFailure) {
				// The message always names the login page path, even when the failing status came
				// from a later request, followed by that status code and its reason phrase.
				URL tried = new URL( consoleURL.getProtocol(),
									 consoleURL.getHost(),
									 consoleURL.getPort(),
									 loginPath );
				String errorMessage = String.format("%s %d %s", tried.toString(), response.getStatusLine().getStatusCode(),response.getStatusLine().getReasonPhrase());
				if (analyticsVerbose) System.out.println(errorMessage);
				throw new IOException(errorMessage);
			}
		} catch (Exception e) {
			if (analyticsVerbose) e.printStackTrace();
			// Every exception from the try, including the IOException built above, is rethrown
			// wrapped in a new IOException, with the original as its cause.
			throw new IOException(e);
		} finally {
			try {
				// Closing in finally releases the client on the normal path as well as after an
				// exception.
				if (client != null)
					client.close();
			} catch (IOException ioe){
				// Can be safely ignored.
			}
		}
		return isValid;
	}
	
	/**
	 * Checks syntax with the URL constructor only, with no connection attempt. Null returns false,
	 * and a malformed value prints its stack trace and returns false.
	 */
	public static boolean isValidUrl(String urlValue){
		if (urlValue == null) {
			return false;
		}
		
		try {
			URL url = new URL(urlValue);
			return true;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Accepts only a well-formed URL whose scheme, as getURLParts reports it, equals http, so an
	 * https URL fails.
	 */
	public static boolean isValidProtocolType(String urlValue) {
		if (!isValidUrl(urlValue)){
			return false;
		}
		URL url = null;
		
		try {
			url = new URL(urlValue);
		} catch (MalformedURLException e) {
			return false;
		}
		
		Endpoint urlParts = CommonUtil.getURLParts(url);
		String protocol = urlParts.getProtocol();
		
		if (!PROTOCOL_TYPE.equals(protocol))
			return false;
		
		return true;
	}

	/**
	 * Rejects only null and empty values; a value of a single space passes.
	 */
	public static boolean isValidUserLogin(String userLoginValue) {
		if (userLoginValue == null || userLoginValue.isEmpty()){
			return false;
		}
		
		return true;
	}

	/**
	 * Uses the same rule as the login check: only null and empty fail.
	 */
	public static boolean isValidUserPassword(String userPasswordValue) {
		if (userPasswordValue == null || userPasswordValue.isEmpty()){
			return false;
		}

		return true;
	}

	/**
	 * True when both values parse and have equal host and port; scheme and path are ignored, so
	 * two URLs that differ only in those match.
	 */
	public static boolean isConnectionsIdentical(String consoleUrlValue, String serverUrlValue) {
		if (!isValidUrl(consoleUrlValue) || !isValidUrl(serverUrlValue))
			return false;
		
		Endpoint consoleUrlParts;
		Endpoint serverUrlParts;
		
		try {
			consoleUrlParts = CommonUtil.getURLParts(new URL(consoleUrlValue));
			serverUrlParts = CommonUtil.getURLParts(new URL(serverUrlValue));
		} catch (MalformedURLException e) {
			return false;
		}
		
		// Ports are compared as the strings getURLParts returns.
		return consoleUrlParts.getHost().equals(serverUrlParts.getHost()) && consoleUrlParts.getPort().equals(serverUrlParts.getPort());
	}

	/**
	 * Checks only that the data server's host and port accept a connection. Returns null when they
	 * do, HttpConnectionFailure when they don't or the value is not a URL, and
	 * MalformedURLErrorType with its message if parsing fails here.
	 */
	public static AnalyticsConnectionResult checkAnalyticsDataServerConnection(String dataServerUrlValue){
		if (!isValidUrl(dataServerUrlValue)){
			return new AnalyticsConnectionResult(EAnalyticsConnectionErrorType.HttpConnectionFailure, null);
		}
		
		URL url;
		try {
			url = new URL(dataServerUrlValue);
			Endpoint urlParts = CommonUtil.getURLParts(url);
			String hostname = urlParts.getHost();
			String port = urlParts.getPort();

			boolean isConnectable = Util.isConnectableHostAndPort(hostname, port);
			
			if (isConnectable)
				return null;
			return new AnalyticsConnectionResult(EAnalyticsConnectionErrorType.HttpConnectionFailure, null);
		
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return new AnalyticsConnectionResult(EAnalyticsConnectionErrorType.MalformedURLErrorType, e.getMessage());
		} 
	}
	
	/**
	 * Missing login or password gives InvalidCredentials before any network request. If either
	 * earlier result holds an error, the method returns null without contacting the console.
	 */
	public static AnalyticsConnectionResult checkAnalyticsUserConnection(String consoleUrlValue, String userLoginNameValue, String userPasswordValue,
			AnalyticsConnectionResult consoleServerConnectionStatus, AnalyticsConnectionResult dataServerConnectionStatus){
		
		if (!isValidUrl(consoleUrlValue)){
			return new AnalyticsConnectionResult(EAnalyticsConnectionErrorType.HttpConnectionFailure, null);
		}

		
		if (!isValidUserLogin(userLoginNameValue) || !isValidUserPassword(userPasswordValue)){
			return new AnalyticsConnectionResult(EAnalyticsConnectionErrorType.InvalidCredentials, null);
		}

		boolean isAuthentificationSuccess = true;
		
		if (consoleServerConnectionStatus == null && dataServerConnectionStatus == null){
			try {
				URL consoleUrl = new URL(consoleUrlValue);
				// A false return gives AuthentificationFailure. Any IOException, whether from a
				// timeout, an unreachable console or a path without /console, reaches the generic
				// catch and becomes HttpConnectionFailure with its message.
				isAuthentificationSuccess = AnalyticsUtil.isAuthenticationValid(consoleUrl, userLoginNameValue, userPasswordValue);
				if (isAuthentificationSuccess)
					return null;
				return new AnalyticsConnectionResult(EAnalyticsConnectionErrorType.AuthentificationFailure, null);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				return new AnalyticsConnectionResult(EAnalyticsConnectionErrorType.MalformedURLErrorType, e.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
				return new AnalyticsConnectionResult(EAnalyticsConnectionErrorType.HttpConnectionFailure, e.getMessage());
			}
		}
		return null;
	}

	/**
	 * Only 200 counts as success, so any other code, including every 3xx, is treated as a failure.
	 */
	private static final int[] HTTP_SUCCESS_CODES = { HttpURLConnection.HTTP_OK };
	private static boolean isSuccessHttpStatusCode(int statusCode){
		for(int succesHttpStatusCode : HTTP_SUCCESS_CODES){
			if (succesHttpStatusCode == statusCode)
				return true;
		}
		return false;
	}

	/**
	 * Sends one GET to the console URL, rebuilt from its parts, and returns null only on 200.
	 * Parsing errors give MalformedURLErrorType, a request exception gives HttpConnectionFailure
	 * with its message, and any other status gives HttpConnectionFailure with no message.
	 */
	public static AnalyticsConnectionResult checkAnalyticsConsoleConnection(String consoleUrlValue)
	{
		if (!isValidUrl(consoleUrlValue))
		{
			return new AnalyticsConnectionResult(EAnalyticsConnectionErrorType.HttpConnectionFailure, null);
		}

		URL url;
		Endpoint urlParts;
		URI consoleURI = null;
		CloseableHttpResponse httpResponse = null;
		
		try 
		{
			url = new URL(consoleUrlValue);
			urlParts = CommonUtil.getURLParts(url);
			// new Integer throws NumberFormatException for a non-numeric port string, which is why
			// there is a third catch.
			consoleURI = CommonUtil.makeConnectionURI( urlParts.getProtocol(), urlParts.getHost(), new Integer( urlParts.getPort() ), url.getPath() );
		} 
		catch (MalformedURLException e)
		{
			e.printStackTrace();
			return new AnalyticsConnectionResult(EAnalyticsConnectionErrorType.MalformedURLErrorType, e.getMessage());
		}
		catch (URISyntaxException e)
		{
			e.printStackTrace();
			return new AnalyticsConnectionResult(EAnalyticsConnectionErrorType.MalformedURLErrorType, e.getMessage());
		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();
			return new AnalyticsConnectionResult(EAnalyticsConnectionErrorType.MalformedURLErrorType, e.getMessage());
		} 
		
		try 
		{
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("Accept", "*/*");
			headers.put("Accept-Language", Locale.getDefault().getLanguage());
			
			httpResponse = CommonUtil.executeHttpRequest( CommonUtil.HttpRequestType.GET, consoleURI, null, null, headers );
			if (isSuccessHttpStatusCode(httpResponse.getStatusLine().getStatusCode())) {
				return null;
			} else if (analyticsVerbose) {
				String errorMessage = String.format("%s %d %s", 
					consoleURI.toString(),
					httpResponse.getStatusLine().getStatusCode(), 
					httpResponse.getStatusLine().getReasonPhrase());
				System.out.println(errorMessage);
			}
		} 
		catch (Exception e)
		{
			if (analyticsVerbose) e.printStackTrace();
			return new AnalyticsConnectionResult(EAnalyticsConnectionErrorType.HttpConnectionFailure, e.getMessage());
		} 
		finally
		{
			try			
			{
				// Closing in finally releases the response on the success return as well as on the
				// failure paths.
				if( httpResponse != null )
				{
					httpResponse.close();
				}
			}
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
		// Reached after any answer other than 200.
		return new AnalyticsConnectionResult(EAnalyticsConnectionErrorType.HttpConnectionFailure, null);
	}
	
}
