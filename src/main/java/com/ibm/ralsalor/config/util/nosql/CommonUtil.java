package com.ibm.ralsalor.config.util.nosql;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.ralsalor.config.util.appserver.Endpoint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpEntity;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.AuthenticationException;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLContexts;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;

/**
 * Static helpers for building and sending REST calls that carry JSON, plus JSONResponse for
 * reading the reply; never instantiated.
 */
public abstract class CommonUtil 
{
	/**
	 * Disables the SNI extension in SSL unless it was configured explicitly.
	 */
	static
	{
		// Only sets the default when the property is unset, so a value given on the command line
		// or set earlier still wins.
		if (System.getProperty("jsse.enableSNIExtension") == null)
		{
			System.setProperty("jsse.enableSNIExtension", "false");
		}
	}

	public enum HttpRequestType {
		GET,
		POST
	}

	/**
	 * Splits a URL into protocol, host and port; returns null for a null URL. With no explicit
	 * port, http gives 80, https gives 443, and any other scheme keeps -1.
	 */
	public static Endpoint getURLParts(URL url)
	{
		if (url == null)
		{
			return null;
		}
		
		final String protocol = url.getProtocol();
		final String host = url.getHost();
		
		int port = url.getPort();
		if (port == -1)
		{
			try 
			{
				// URL.getPort returns -1 when no port is written, so the scheme default is taken
				// from the URI form instead.
				port = getPortFromURI(url.toURI());
			}
			catch (URISyntaxException use)
			{
				// port stays -1
			}
		}
		
		return new Endpoint(protocol, host, port);
	}
	
	/**
	 * Parses url candidateURL and returns corresponding Endpoint object, or returns null
	 * if candidateURL does not match URL pattern.
	 * @param urlCandidate string representing a potential URL
	 * @return Endpoint
	 */
	public static Endpoint getURLPartsFromString(String urlCandidate)
	{
		if (urlCandidate == null)
		{
			return null;
		}

		try {
			// Any string that java.net.URL rejects yields null rather than an exception, so
			// callers must check for null.
			return getURLParts(new URL(urlCandidate));
		} catch (MalformedURLException mue) {
			return null;
		}
	}
	
	/**
	 * Retrieves the port number from the connectionURI, or, if not specified, 
	 * the default port for the scheme.
	 */
	private static int getPortFromURI(final URI uri)
	{
		if (uri == null)
		{
			return -1;
		}
		
		int port = uri.getPort();
		if (port == -1)
		{
			// Default port not returned via URI, assign default ports here 
			final String protocol = uri.getScheme();
			// The scheme is compared case-sensitively, so "HTTP" falls through to -1. A URI with
			// no scheme would throw NullPointerException here.
			if (protocol.equals("http"))
			{
				port = 80;
			}
			else if (protocol.equals("https"))
			{
				port = 443;
			}
			else
			{
				port = -1;
			}
		}
			
		return port;
	}
	
	/**
	 * Validates that protocol is http or https.
	 * @param urlString
	 * @return Returns true if valid HTTP protocol, false if not
	 */
	public static boolean isURLProtocolValid(final String urlString)
	{
		return urlString.matches("^http[s]?://.*$");
	}
	
	/**
	 * Creates a URI from parameters
	 * @param protocol ie http
	 * @param host
	 * @param port
	 * @param path
	 * @return URI
	 * @throws URISyntaxException
	 */
	public static URI makeConnectionURI(String protocol, String host, int port, 
			String path) throws URISyntaxException
	{
		URIBuilder connectionBuilder = new URIBuilder();
		connectionBuilder.setScheme(protocol);
		connectionBuilder.setHost(host);
		// A port of -1 leaves the port out of the built URI.
		connectionBuilder.setPort(port);
		connectionBuilder.setPath(path);
		return connectionBuilder.build();
	}
	
	/**
	 * Converts an URL String to URI.  
	 * @param urlString a String representing an URL
	 * @return a URI
	 * @throws URISyntaxException
	 * @throws MalformedURLException 
	 */
	public static URI convertURLStringToURI(String urlString) 
			throws URISyntaxException, MalformedURLException
	{
		if (urlString == null)
		{
			return null;
		}
		
		URL url = new URL(urlString);
		// The trimmed string is never used afterwards; the URI comes from the URL built before the
		// trim, so a trailing slash is kept.
		if (urlString.endsWith("/"))
		{
			urlString = urlString.substring(0, urlString.length()-1);
		}
		
		URI connectionURI = url.toURI();
		
		return connectionURI;
	}
	
	/**
	 * Creates the REST client.  For HTTPS, the server certificate and host name
	 * are verified using the platform's default trust material.
	 * @param isHttps true if the connection uses HTTPS
	 * @return the REST client
	 * @throws NoSuchAlgorithmException 
	 * @throws KeyManagementException 
	 * @throws KeyStoreException 
	 */
	public static CloseableHttpClient createHttpClient(boolean isHttps) 
			throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException 
	{
		CloseableHttpClient client = null;
		if (isHttps)
		{
			// Uses the default trust material, so the server certificate must chain to a trusted
			// root or the handshake fails.
			SSLContext sslcontext = SSLContexts.custom()
					.useTLS()
					.build();            
		
			// Only these three protocol versions are enabled; a server offering only something
			// else cannot connect.
			SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(
					sslcontext, new String[]{"TLSv1", "TLSv1.1", "TLSv1.2"}, null, 
					SSLConnectionSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			
			// Only HTTPS clients disable automatic retries; plain HTTP clients keep the library's
			// retry default.
			client = HttpClientBuilder.create()
					.disableAutomaticRetries()
					.setRequestExecutor(null)
					.setSSLSocketFactory(sslsf).build();
		}
		else
		{
			client = HttpClientBuilder.create()
					.build();
		}
		
		return client;
	}
	
	/**
	 * Creates an HTTP request, or throws IllegalArgumentException if 
	 * request type is not supported.
	 * @param reqType 
	 * @param connectionURI
	 * @param username can be set to null, for none
	 * @param password can be set to null, for none
	 * @param headers can be set to null, for none
	 * @return the request
	 * @throws AuthenticationException
	 * @throws IllegalArgumentException
	 */
	private static HttpRequestBase createHttpRequest(final HttpRequestType reqType, 
			final URI connectionURI, final String username, final String password,
			Map<String, String> headers) 
			throws AuthenticationException, IllegalArgumentException
	{
		if (reqType == null)
		{
			throw new IllegalArgumentException();
		}
		
		HttpRequestBase request = null;
		// reqType is already known to be non-null here, so equals cannot throw.
		if (reqType.equals(HttpRequestType.GET))
		{
			request = new HttpGet(connectionURI);
		}
		else if (reqType.equals(HttpRequestType.POST))
		{
			request = new HttpPost(connectionURI);
		}
		else
		{
			throw new IllegalArgumentException();
		}

		if (headers != null)
		{
			for (String headerName : headers.keySet())
			{
				// setHeader replaces any header of the same name already on the request.
				request.setHeader(headerName, headers.get(headerName));
			}
		}

		// If credentials were provided, send them via BasicAuth
		if ((username != null) && (password != null))
		{
			final String host = connectionURI.getHost();
			final int port = getPortFromURI(connectionURI);
			
			AuthScope authenticationScope = new AuthScope(host, port);
			UsernamePasswordCredentials usernamePasswordCreds = 
					new UsernamePasswordCredentials(username, password);
			
			CredentialsProvider credProvider = new BasicCredentialsProvider();
			credProvider.setCredentials(authenticationScope, usernamePasswordCreds);
			
			HttpClientContext context = HttpClientContext.create();
			context.setCredentialsProvider(credProvider);
			
			Credentials creds = credProvider.getCredentials(authenticationScope);
			request.setHeader(new BasicScheme().authenticate(creds, request, context));
		}
		
		return request;
	}

	/**
	 * Creates an HTTP request for JSON objects, or throws IllegalArgumentException if 
	 * request type is not supported.
	 * @param reqType 
	 * @param connectionURI
	 * @param username can be set to null, for none
	 * @param password can be set to null, for none
	 * @param headers can be set to null, for none
	 * @return the request
	 * @throws AuthenticationException
	 * @throws IllegalArgumentException
	 */
	private static HttpRequestBase createJSONRequest(final HttpRequestType reqType, 
			final URI connectionURI, final String username, final String password,
			Map<String, String> headers) 
			throws AuthenticationException, IllegalArgumentException
	{
		// A fresh map is built so the caller's map is never modified.
		Map<String, String> jsonHeaders = new HashMap<String, String>();
		// JSON headers take precedence over the caller's headers.
		jsonHeaders.put("Content-Type", "text/json");
		jsonHeaders.put("Accept", "application/json");
		if (headers != null) {
		    for (String header: headers.keySet()) {
			// Header names are compared exactly, so "content-type" from the caller is not seen as
			// a duplicate. It is added beside "Content-Type", and setHeader on the request then
			// decides which one is kept.
			if (! jsonHeaders.containsKey(header)) {
			    jsonHeaders.put(header, headers.get(header));
			}
		    }
		}
		
		return createHttpRequest(reqType, connectionURI, username, password, jsonHeaders);
	}

	/**
	 * Executes request req using client, and returns response.  If authentication 
	 * is required, authentication data must be set in context.  This function 
	 * does *NOT* close the streams or consume the entity, and the caller must 
	 * handle that on objects returned.
	 * @param client previously created CloseableHttpClient using createHttpClient()
	 * @param req the request to execute with authentication attached 
	 * @param context must be valid if authentication is to occur, set to null otherwise.
	 * @return HttpResponse
	 * @throws ClientProtocolException
	 * @throws IOException 
	 */
	private static CloseableHttpResponse executeRequest(final CloseableHttpClient client,
			final HttpRequestBase req, final HttpClientContext context) 
					throws ClientProtocolException, IOException
	{
		CloseableHttpResponse response = null;
		if (context == null)
		{
			response = client.execute(req);
		}
		else
		{
			response = client.execute(req, context);
		}

		return response;
	}
	
	/**
	 * Sends a JSON request and reads the whole reply into a JSONResponse. Any failure,
	 * including a bad request type or a null scheme, is wrapped in IOException. A new client is
	 * built and closed on every call.
	 */
	public static JSONResponse executeRestRequest(final HttpRequestType reqType,
			URI connectionURI, String username, String password, Map<String, String> headers)
					throws IOException
	{
		CloseableHttpClient client = null;
		CloseableHttpResponse response = null;
		
		try
		{
			final boolean authRequired = ((username != null) && (password != null));
			final HttpClientContext context = (authRequired) ? HttpClientContext.create() : null;
			client = CommonUtil.createHttpClient(connectionURI.getScheme().equals("https"));
			HttpRequestBase jsonQuery = 
					createJSONRequest(reqType, connectionURI, username, password, headers);
			response = executeRequest(client, jsonQuery, context);
			HttpEntity entity = response.getEntity();
			// The body must be read before the finally block closes the response and client.
			JSONResponse jsonResponse = new JSONResponse(entity.getContent(), 
					response.getStatusLine().getStatusCode());
			// Consuming the entity lets the connection be released cleanly before close.
			EntityUtils.consume(entity);
			return jsonResponse;
		}
		catch (Exception e)
		{
			throw new IOException(e);
		}
		finally
		{
			if (response != null)
			{
				try
				{
					response.close();
				}
				catch (IOException ioe)
				{
					// Swallow exception
				}
			}
			
			if (client != null)
			{
				try
				{
					client.close();
				}
				catch (IOException ioe)
				{
					// Swallow exception
				}
			}
		}
	}

	/**
	 * The body is consumed and the response closed before it is returned, so callers can read only
	 * the status line and headers, never the entity.
	 */
	public static CloseableHttpResponse executeHttpRequest(final HttpRequestType reqType,
			URI connectionURI, String username, String password, Map<String, String> headers)
					throws IOException
	{
		CloseableHttpClient client = null;
		CloseableHttpResponse response = null;
		
		try
		{
			final boolean authRequired = ((username != null) && (password != null));
			final HttpClientContext context = (authRequired) ? HttpClientContext.create() : null;
			client = CommonUtil.createHttpClient(connectionURI.getScheme().equals("https"));
			HttpRequestBase query = 
					createHttpRequest(reqType, connectionURI, username, password, headers);
			response = executeRequest(client, query, context);
			HttpEntity entity = response.getEntity();
			EntityUtils.consume(entity);
			return response;
		}
		catch (Exception e)
		{
			throw new IOException(e);
		}
		finally
		{
			if (response != null)
			{
				try
				{
					response.close();
				}
				catch (IOException ioe)
				{
					// Swallow exception
				}
			}
			
			if (client != null)
			{
				try
				{
					client.close();
				}
				catch (IOException ioe)
				{
					// Swallow exception
				}
			}
		}
	}
        
	/**
	 * Holds the parsed reply and its status code. At most one of jsonObject and jsonArray is
	 * expected to be non-null; both are null when the reply is neither.
	 */
	public static final class JSONResponse
	{
		private JSONObject jsonObject;
		private JSONArray jsonArray;
		private int statusCode = -1;
		
		public JSONResponse(InputStream jsonStream, int sc) throws IOException
		{
			this.jsonObject = null;
			this.jsonArray = null;
			this.statusCode = sc;
			initHandler(jsonStream);
		}
		
		private void initHandler(InputStream jsonStream) throws IOException
		{
			String jsonString = getResponseAsString(jsonStream);
			try
			{
				// Both parses are tried independently; a failure only leaves that field null.
				jsonObject = JSONObject.parse(jsonString);
			}
			catch (Throwable t)
			{
				// Swallow exception, just set to null
				jsonObject = null;
			}
			
			try
			{
				jsonArray = JSONArray.parse(jsonString);
			}
			catch (Throwable t)
			{
				// Swallow exception, just set to null
				jsonArray = null;
			}
		}
		
		public int getStatusCode()
		{
			return this.statusCode;
		}
		
		public boolean isJSONObject()
		{
			// Requires that the reply did not also parse as an array, so exactly one form is
			// reported.
			return ((jsonObject != null) && (jsonArray == null));
		}
		
		public JSONObject getJSONObject()
		{
			return this.jsonObject;
		}
		
		public boolean isJSONArray()
		{
			return ((jsonObject == null) && (jsonArray != null));
		}
		
		public JSONArray getJSONArray()
		{
			return this.jsonArray;
		}

		/**
		 * Looks for error pattern in JSONObject
		 * @return true if the object has an "error" key and no "ok" key
		 */
		@SuppressWarnings("unchecked")
		public boolean containsError()
		{
			// Only object replies are checked; arrays and unparsable replies count as no error.
			if ((jsonObject == null) || (!isJSONObject()))
			{
				return false;
			}

			boolean isErrorPattern = false;
			// "ok" is checked first, so a reply with both "ok" and "error" counts as success.
			if (jsonObject.containsKey("ok"))
			{
				// If "ok" key, then this is a success
				isErrorPattern = false;
			}
			else if (jsonObject.containsKey("error"))
			{
				// If "error" key, then oops!
				isErrorPattern = true;
			}
			else
			{
				// Couldn't find error pattern, assume success
				isErrorPattern = false;
			}
			
			return isErrorPattern;
		}
		
		/**
		 * Retrieves the error message specified in the JSON Object.  Returns ""
		 * if JSONObject is not of the correct form, or does not exist.
		 * @return error message. Will be blank ("") if none specified.
		 */
		@SuppressWarnings("unchecked")
		public String getErrorMessage()
		{
			if ((jsonObject == null) || (!isJSONObject()))
			{
				return "";
			}

			String errorMessage = "";
			try
			{
				if (jsonObject.containsKey("error"))
				{
					// Non-string values are rendered through toString, so a nested error object
					// comes back as its JSON text.
					errorMessage = jsonObject.get("error").toString();
				}
				else
				{
					errorMessage = "";
				}
			}
			catch (Exception je)
			{
				errorMessage = "";
			}
			
			return errorMessage;
		}

		/**
		 * Retrieves the reason specified in the JSON Object.  Returns ""
		 * if JSONObject is not of the correct form, or does not exist.
		 * @return reason message. Will be blank ("") is none specified.
		 */
		@SuppressWarnings("unchecked")
		public String getReasonMessage()
		{
			if ((jsonObject == null) || (!isJSONObject()))
			{
				return "";
			}

			String reasonMessage = "";
			try
			{
				if (jsonObject.containsKey("reason"))
				{
					reasonMessage = jsonObject.get("reason").toString();
				}
				else
				{
					reasonMessage = "";
				}
			}
			catch (Exception je)
			{
				reasonMessage = "";
			}
			
			return reasonMessage;
		}

		/**
		 * Reads all lines of the response and closes the stream.
		 * @param responseStream JSON data as InputStream
		 * @return the lines joined by newlines, or null if the stream is empty
		 */
		private String getResponseAsString(InputStream responseStream)
		{
			// All lines are read and joined with newlines, so JSON spread over several lines is
			// kept whole. An empty stream gives null, and that null is returned.
			String response = "";

			InputStream is = responseStream;
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader in = new BufferedReader(isr);
			try
			{
				StringBuilder sb = null;
				String line;
				while ((line = in.readLine()) != null)
				{
					if (sb == null)
					{
						sb = new StringBuilder(line);
					}
					else
					{
						sb.append('\n').append(line);
					}
				}
				response = (sb == null) ? null : sb.toString();
			}
			catch (IOException ioe)
			{
				// Swallow exception
			}

			try
			{
				// Closing the reader also closes the stream it wraps; the later closes are
				// redundant, not required.
				in.close();
				isr.close();
				is.close();
			}
			catch (IOException ioe)
			{
				// Swallow exception
			}
			
			return response;
		}		
	}
}
