/*
 * Runnable that performs one form-encoded HTTP request on whichever thread calls run, and reports
 * the result to a WLResponseListener. run builds a body that starts with isAjaxRequest=true
 * followed by the caller's parameters, then sends that string as the POST body or appends it to
 * the URL for GET. Per-request headers, the global headers from WLClient and cookies from
 * WLCookieManager are set before the body is written. The response goes to onSuccess whatever its
 * status code; I/O failures become an unresponsive-host failure that is shown in a dialog when a
 * MIDlet is set and otherwise sent to onFailure.
 */
package com.ralsalor.wlclient;

import com.ralsalor.common.WLDiagnosticDialog;
import com.ralsalor.common.WLResourceManager;
import com.ralsalor.common.WLUtils;
import com.ralsalor.wlclient.api.WLClient;
import com.ralsalor.wlclient.api.WLErrorCode;
import com.ralsalor.wlclient.api.WLFailResponse;
import com.ralsalor.wlclient.api.WLRequestOptions;
import com.ralsalor.wlclient.api.WLResponse;
import com.ralsalor.wlclient.api.WLResponseListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.AlertType;

/**
 * Class to handle the request
 * 
 */
class InternalCustomRequestSender implements Runnable {
	private String requestURL;
	private String requestMethod;
	private HttpConnection connection;
	private WLResponseListener listener;
	/**
	 * Keys must be Strings; values may be any object and are turned into text with String.valueOf
	 * before encoding.
	 */
	private Hashtable requestParameters;
	/**
	 * Keys and values must be Strings; a key spelled exactly "cookie" is merged into the Cookie
	 * header instead of being set directly.
	 */
	private Hashtable requestHeaders;

	/**
	 * Resource bundle and message keys that supply the diagnostic dialog text when the connection
	 * fails.
	 */
	private static final String RESOURCE_BUNDLE = "com/ralsalor/wlclient/messages";
	private static final String INIT_FAILURE = "WLClient.wlclientInitFailure";
	private static final String CONNECT_FAILURE = "WLClient.connectFailed";
	private static final String UNRESPONSIVE_HOST = "WLClient.unresponsiveHost";

	public InternalCustomRequestSender(String requestMethod, Hashtable requestParameters, Hashtable requestHeaders, String requestURL, WLResponseListener listener) {
		this.requestMethod = requestMethod;
		this.requestParameters = requestParameters;
		this.requestHeaders = requestHeaders;
		this.requestURL = requestURL;
		this.listener = listener;
	}
	
	/**
	 * Form-encodes a parameter name or value as UTF-8 percent escapes; CLDC has no URLEncoder.
	 */
	private static String urlEncode(String text) throws UnsupportedEncodingException {
		byte[] bytes = text.getBytes("UTF-8");
		StringBuffer encoded = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			// Masking to 0..255 stops the bytes of multi-byte characters from sign-extending to
			// negative ints.
			int b = bytes[i] & 0xFF;
			// Letters, digits and -_.* pass through unchanged; every other byte, including a
			// space, is percent-escaped, so a space becomes %20 rather than +.
			if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9') || "-_.*".indexOf(b) >= 0) {
				encoded.append((char) b);
			} else {
				// OR-ing with 0x100 forces three hex digits, so dropping the first leaves a
				// zero-padded pair: for example b = 0x0A gives "10a", then "0A", which is written
				// as %0A.
				encoded.append('%').append(Integer.toHexString(0x100 | b).substring(1).toUpperCase());
			}
		}
		return encoded.toString();
	}

	public void run() {
		String header = null;
		StringBuffer sb = new StringBuffer();
		Enumeration paramsEtr = null;
		Enumeration cookieEtr = null;
		String paramName = null;
		InputStream is = null;
		String cookieName = null;
		String cookieValue = null;
		String cookieString = "";
		
		// Stored cookies are read once per request and later appended after any cookie value the
		// caller supplied.
		Hashtable cookies = WLCookieManager.getCookies();
		
		WLResourceManager bundle = WLResourceManager.getManager(RESOURCE_BUNDLE, System.getProperty("microedition.locale"));
		
		try {
			
			// Always written first, so each caller parameter follows an "&"; with no parameters
			// the body is just this pair.
			sb.append("isAjaxRequest=true");
			
			if (requestParameters != null && !requestParameters.isEmpty()) {
				paramsEtr = requestParameters.keys();
				while (paramsEtr.hasMoreElements()){
					sb.append("&");
					paramName = (String)paramsEtr.nextElement();
					// Parameter order follows the Hashtable's key enumeration, not insertion
					// order.
					sb.append(urlEncode(paramName) + "=" + urlEncode(String.valueOf(requestParameters.get(paramName))));
				}
			}
			
			String connectionString = WLClient.getInstance().getConnectionString();
			
			// The method name matches in any case, but only post and get open a connection; for
			// any other method the next call fails and the generic catch reports UNEXPECTED_ERROR.
			if (requestMethod.equalsIgnoreCase("post")) {
				if (!WLUtils.isStringEmpty(connectionString)) {
					// A non-empty connection string is appended after a semicolon as a Connector
					// option; the final true asks for timeout exceptions, which arrive as
					// InterruptedIOException.
					connection = (HttpConnection) Connector.open(requestURL + ";" + connectionString, Connector.READ_WRITE, true);
				} else {
					connection = (HttpConnection) Connector.open(requestURL, Connector.READ_WRITE, true);
				}
				connection.setRequestMethod(HttpConnection.POST);
				// Length is counted in UTF-8 bytes, the same encoding the body is written in.
				connection.setRequestProperty("Content-length", String.valueOf(sb.toString().getBytes("UTF-8").length));
			} else if (requestMethod.equalsIgnoreCase("get")) {
				if (!WLUtils.isStringEmpty(connectionString)) {
					// For GET the same encoded string becomes the query, placed before the
					// connection-string suffix.
					connection = (HttpConnection) Connector.open(requestURL + "?" + sb.toString() + ";" + connectionString, Connector.READ_WRITE, true);
				} else {
					connection = (HttpConnection) Connector.open(requestURL + "?" + sb.toString(), Connector.READ_WRITE, true);
				}
				connection.setRequestMethod(HttpConnection.GET);
			}
			
			//set the application version
			connection.setRequestProperty("x-wl-app-version", WLClient.getInstance().getConfig().getApplicationVersion());
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			connection.setRequestProperty("User-Agent", WLRequest.getUserAgent());
			
			if (requestHeaders != null && !requestHeaders.isEmpty()) {
				Enumeration headerEtr = requestHeaders.keys();
				
				while (headerEtr.hasMoreElements()) {
					header = (String) headerEtr.nextElement();
					try {
						// save the "cookie" header for later, it is merged with the stored cookies
						if (header.equals("cookie")) {
							// The match is case-sensitive, so a "Cookie" key is set as an ordinary
							// header; the trailing "; " separates the caller's value from the
							// stored cookies added below.
							cookieString = (String)requestHeaders.get(header) + "; ";
						}
						else {
							connection.setRequestProperty(header, (String)requestHeaders.get(header));
						}
					} catch (IOException e) {
						// Wrapping as a RuntimeException bypasses the I/O handlers, so this
						// reaches the generic catch and is reported as UNEXPECTED_ERROR.
						throw new RuntimeException("Adding headers to connection failed, because " + e.getMessage());
					}
				}
			}
			
			// Add the global headers registered on WLClient.
			WLClient.getInstance().addGlobalHeadersToRequest(connection);

			
			// Add the stored cookies to the outgoing request.
			if (cookies != null && !cookies.isEmpty()){
				cookieEtr = cookies.keys();
				while(cookieEtr.hasMoreElements()){
					cookieName = (String)cookieEtr.nextElement();
					cookieValue = (String)cookies.get(cookieName);
					// With a caller value "a=1" and stored cookies s=2 and t=3, the header becomes
					// "a=1; s=2; t=3", with the stored cookies in Hashtable order.
					cookieString += cookieName + "=" + cookieValue;
					if (cookieEtr.hasMoreElements()){
						cookieString += "; ";
					}
				}
			}
			
			// cookieString starts as "" and is never set to null, so a cookie header is always
			// sent, even when it is empty.
			if (cookieString != null) {
				connection.setRequestProperty("cookie", cookieString);
			}
			
			// The body is written only after every request property is set, because a MIDP
			// connection rejects property changes once it has connected.
			if (requestMethod.equalsIgnoreCase("post")) {
				//send the request parameters
				OutputStreamWriter out = new OutputStreamWriter(connection.openOutputStream(), "UTF-8");
				out.write(sb.toString());
				out.flush();
				out.close();
			}
			
			// Reading the response code completes the exchange; any status, including error codes,
			// goes to onSuccess.
			int respCode = connection.getResponseCode();
			is = connection.openInputStream();
			String responseText = WLUtils.convertStreamToString(is);
			WLResponse response = new WLResponse(respCode, responseText, WLUtils.responseTextToJSON(responseText), new WLRequestOptions());
			listener.onSuccess(response);
		} catch (ConnectionNotFoundException cnfe) {
			WLFailResponse failResponse = new WLFailResponse(WLErrorCode.UNRESPONSIVE_HOST, WLErrorCode.UNRESPONSIVE_HOST.getDescription(), new WLRequestOptions());
			if (WLClient.getInstance().getMidlet() != null) {
				WLDiagnosticDialog.showDialog(bundle.getString(InternalCustomRequestSender.INIT_FAILURE), bundle.getString(InternalCustomRequestSender.CONNECT_FAILURE), false, true, failResponse, bundle.getString(InternalCustomRequestSender.UNRESPONSIVE_HOST), AlertType.ERROR);
			}  else {
				listener.onFailure(failResponse);
			}			
		} catch (InterruptedIOException iioe) {
			WLFailResponse failResponse = new WLFailResponse(WLErrorCode.UNRESPONSIVE_HOST, WLErrorCode.UNRESPONSIVE_HOST.getDescription(), new WLRequestOptions());
			if (WLClient.getInstance().getMidlet() != null) {
				WLDiagnosticDialog.showDialog(bundle.getString(InternalCustomRequestSender.INIT_FAILURE), bundle.getString(InternalCustomRequestSender.CONNECT_FAILURE), false, true, failResponse, bundle.getString(InternalCustomRequestSender.UNRESPONSIVE_HOST), AlertType.ERROR);
			}  else {
				listener.onFailure(failResponse);
			}
		} catch (IOException ioe){
			WLFailResponse failResponse = new WLFailResponse(WLErrorCode.UNRESPONSIVE_HOST, WLErrorCode.UNRESPONSIVE_HOST.getDescription(), new WLRequestOptions());
			if (WLClient.getInstance().getMidlet() != null) {
				WLDiagnosticDialog.showDialog(bundle.getString(InternalCustomRequestSender.INIT_FAILURE), bundle.getString(InternalCustomRequestSender.CONNECT_FAILURE), false, true, failResponse, bundle.getString(InternalCustomRequestSender.UNRESPONSIVE_HOST), AlertType.ERROR);
			} else {
				listener.onFailure(failResponse);
			}
		} catch (Exception e){
			// Any other exception goes straight to the listener, with the exception's message as
			// the description.
			listener.onFailure(new WLFailResponse(WLErrorCode.UNEXPECTED_ERROR, e.getMessage(), new WLRequestOptions()));
		} finally {
			// Close errors are swallowed, including the NullPointerException from
			// connection.close() when no connection was opened, so nothing is thrown from this
			// block.
			try{
				if (is != null){
					is.close();
				}
				connection.close();
			} catch (Exception e){}
		}
	}
}
