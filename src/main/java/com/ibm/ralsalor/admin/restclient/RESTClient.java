/*
 * Static helpers for calling a REST service through Apache HttpClient. They build request URIs
 * with escaped path and query parts, create clients and per-request contexts from a
 * ConnectionParams, and send GET, POST, PUT and DELETE requests. Response bodies can be read into
 * files or text, and XML can optionally be validated against a schema on the class path. Each send
 * method checks the URI, builds the request and calls getResponseWithTimeout, which runs
 * getResponse either inline or on a shared cached thread pool bounded by the overall timeout.
 * getResponse turns transport failures and any status outside 2xx into RESTException, probing the
 * userAndConfigInfo path to give a more specific message. A returned response still holds its
 * unread entity, which the caller reads with the pipe or get...AsString methods and then closes.
 */
package com.ibm.ralsalor.admin.restclient;

import com.ibm.ralsalor.admin.textui.Wladm;
import com.ibm.ralsalor.config.util.osenv.OSEnvUtil;
import com.ralsalor.common.util.HttpsUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHeaders;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.HttpClientConnectionManager;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.protocol.HTTP;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

/**
 * Holds no instance state; the shared static state is the worker pool, the schema validation
 * switch and the logger level set when the class loads.
 */
public class RESTClient {
	
	/**
	 * Realm the credentials are scoped to in createHttpClientContext, so they are offered only to
	 * a server challenging with this realm name.
	 */
	public static final String REALM = "ralsalorRealm";
	
	/**
	 * Keeping the logger in a static field holds a strong reference to it, so the level set below
	 * is not lost if java.util.logging would otherwise drop an unreferenced logger.
	 */
	private static final Logger customizedHttpClientLogger = Logger.getLogger("org.apache.http.impl.execchain");
	static {
		// Runs once at class load and applies JVM-wide, because loggers are shared by name:
		// messages below WARNING from HttpClient's execution chain are dropped.
		customizedHttpClientLogger.setLevel(Level.WARNING);
	}
	
	/**
	 * Treats the code as running from a development build unless the class-path entry holding this
	 * class ends with the deployer jar name; getDefaultedXMLValidationMode picks strict validation
	 * in that case.
	 */
	public static boolean inDevelopmentEnvironment() {
	    return !OSEnvUtil.getClassPathEntry(RESTClient.class).endsWith("ralsalor-ant-deployer.jar");
	}
	
	/**
	 * Fully qualified name compared against each stack frame in isInWladmProgram.
	 */
	private static final String WladmProgramName=Wladm.class.getName();

	/**
	 * Reports whether any frame on the calling thread's stack belongs to the Wladm class; only the
	 * current thread's stack is examined, so code reached through another thread does not see
	 * Wladm frames.
	 */
	private static boolean isInWladmProgram() {
	    try {
	    	// Throwing is only the means of getting a filled-in stack trace; the exception never
	    	// leaves this method.
	    	throw new Exception(); // get the stack trace
	    } catch(Exception e) {
	    	StackTraceElement[] stack=e.getStackTrace();
	    	if(stack!=null) {
	    		for(StackTraceElement element: stack) {
	    			if(element.getClassName().equals(WladmProgramName)) {
	    				return true;
	    			}
	    		}
	    	}
	    	return false;
	    }
	}
	
	/**
	 * Prefix for option names quoted in error messages, so a message reads '--secure' under Wladm
	 * and 'secure' otherwise.
	 */
	public static String getOptionsPrefix() {
		if(isInWladmProgram()) {
			return "--";
		} else {
			return "";
		}
	}
	
	/**
	 * Escapes characters that would otherwise split or end a path segment. Percent, slash and
	 * backslash are escaped twice, so after one decoding the segment still holds %25, %2F or %5C
	 * rather than the raw character; ';', '?', '#' and '|' are escaped once; every other
	 * character, including ':' and '&', is copied. Example: a/b%c becomes a%252Fb%2525c.
	 */
	public static String encodeForURLPath(String s) {
		StringBuilder result=new StringBuilder();
		int n=s.length();
	    for(int i=0; i<n; i++) {
	    	char c=s.charAt(i);
	    	if(c=='%') {
	    		result.append("%2525");
	    	} else if(c=='/') {
	    		result.append("%252F");
	    	} else if(c=='\\') {
	    		result.append("%255C");
	    	} else if(c==';') {
	    		result.append("%3B");
	    	} else if(c=='?') {
	    		result.append("%3F");
	    	} else if(c=='#') {
	    		result.append("%23");
	    	} else if(c=='|') {
	    		result.append("%7C");
	    	} else if(c==':' || c=='&') {
	    		result.append(c);
	    	} else {
	    		result.append(c);
	    	}
	    }
	    return result.toString();
	}
	
	/**
	 * Escapes a single query parameter value: '%', '\', '|', '&' and '#' become percent escapes,
	 * so an ampersand cannot start a new parameter and a hash cannot start a fragment; spaces and
	 * all other characters are copied. Example: a&b#c becomes a%26b%23c.
	 */
	public static String encodeForQueryParameter(String s) {
		StringBuilder result=new StringBuilder();
		int n=s.length();
	    for(int i=0; i<n; i++) {
	    	char c=s.charAt(i);
	    	if(c=='%') {
	    		result.append("%25");
	    	} else if(c=='\\') {
	    		result.append("%5C");
	    	} else if(c=='|') {
	    		result.append("%7C");
	    	} else if(c=='&') {
	    		result.append("%26");
	    	} else if(c=='#') {
	    		result.append("%23");
	    	} else {
	    		result.append(c);
	    	}
	    }
	    return result.toString();
	}
	
	/**
	 * Joins the non-null parameters with '&' and skips nulls without leaving an empty slot;
	 * returns null when no argument is given or all are null, which getRESTURI reads as no query.
	 * Example: (null, "x=1", "y=2") gives x=1&y=2.
	 */
	public static String combineQueryParameters(String... queryParameters) {
		StringBuilder result=null;
		for(String argument: queryParameters) {
			if(argument!=null) {
				if(result==null) {
					result=new StringBuilder();
				} else {
					result.append("&");
				}
				result.append(argument);
			}
		}
		return result!=null ? result.toString() : null;
	}
	
	public static URL getRESTURL(String endpoint, String path) throws MalformedURLException {
		return new URL(endpoint + (endpoint.endsWith("/") ? "" : "/") + (path.startsWith("/") ? path.substring(1) : path));
	}
	
	/**
	 * Builds the full request URI. The URL step and the URI step can each reject the text, and
	 * either failure becomes RESTException; for example, a space left unescaped in the path passes
	 * new URL but fails toURI.
	 */
	public static URI getRESTURI(String endpoint, String path, String query) throws RESTException {
		// A locale parameter from the JVM default locale is always appended after any caller
		// query, so query is never null past this line. Example: path jobs, query state=run and
		// locale en_US give .../jobs?state=run&locale=en_US.
		query=combineQueryParameters(query, "locale="+encodeForQueryParameter(Locale.getDefault().toString()));
		URL url;
		try {
			url=getRESTURL(endpoint, path + (query!=null ? "?" + query : ""));
		} catch(MalformedURLException e) {
			throw new RESTException("Invalid REST service URL: " + endpoint, e);
		}
		try {
			return url.toURI();
		} catch(URISyntaxException e) {
			throw new RESTException("Invalid URI syntax: " + url, e);
		}
	}
	
    /**
     * The https scheme depends on cp.getSecure(): when true, the SSL context and protocol list
     * come from HttpsUtil's normal variants and no host name verifier is passed; when false, the
     * insecure variants are used with a verifier that accepts any host name. Plain http always
     * uses the standard plain socket factory.
     */
    public static CloseableHttpClient createHttpClient(ConnectionParams cp) {
		HttpClientBuilder clientBuilder = HttpClients.custom();
		SSLConnectionSocketFactory factory;
		if (cp.getSecure()) {
			SSLContext context = HttpsUtil.createNormalSSLContext();
			factory = new SSLConnectionSocketFactory(context, HttpsUtil.getDesiredProtocols(null, -1, false), 
					null, null);
		} 
		else {
			SSLContext context = HttpsUtil.createInsecureSSLContext();
			factory = new SSLConnectionSocketFactory(context, HttpsUtil.getInsecureDesiredProtocols(), 
					null, SSLConnectionSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
		}
		
		RegistryBuilder<ConnectionSocketFactory> schemesBuilder = RegistryBuilder.<ConnectionSocketFactory>create();
		schemesBuilder = schemesBuilder.register("http",PlainConnectionSocketFactory.getSocketFactory());
		schemesBuilder = schemesBuilder.register("https", factory);
		Registry<ConnectionSocketFactory> schemes = schemesBuilder.build();
	
		// BasicHttpClientConnectionManager manages a single connection, so a client can serve only
		// one request at a time; this is why getResponse aborts or closes a response before
		// sending a probe on the same client.
		HttpClientConnectionManager connMang = new BasicHttpClientConnectionManager(schemes); 
		clientBuilder = clientBuilder.setConnectionManager(connMang);
		return clientBuilder.build();
	}
	
	/**
	 * Maps a timeout in seconds to the int milliseconds RequestConfig expects. NaN or negative
	 * gives -1, meaning leave unset; positive infinity gives 0, HttpClient's infinite timeout.
	 * Finite values are rounded up, so 0.0001 s becomes 1 ms and 2.5 s becomes 2500 ms, while 0 s
	 * itself becomes 0 and so also means infinite.
	 */
	private static strictfp int convertTimeoutToMilliseconds(double timeout) {
		if(Double.isNaN(timeout)) {
			return -1; // timeout disabled
		}
		if(timeout<0) {
			return -1; // timeout disabled
		}
		if(Double.isInfinite(timeout)) {
			return 0; // infinite timeout
		}
		// Up to about 2147483.646 s the rounded-up millisecond count stays within int range;
		// anything larger is clamped to Integer.MAX_VALUE instead of overflowing.
		if(timeout<=2147483.646) {
			return (int)Math.ceil(timeout*1000);
		} else {
			return Integer.MAX_VALUE;
		}
	}
	
	/**
	 * Creates a fresh context on each call, carrying the three timeouts from cp and, when a user
	 * is set, credentials for REALM. A RequestConfig is attached only if at least one timeout
	 * converts to 0 or more; a timeout left at -1 is not set, so the client's default applies to
	 * it.
	 */
	public static HttpClientContext createHttpClientContext(ConnectionParams cp) {
		HttpClientContext context=HttpClientContext.create();

		int connectTimeoutInMilliseconds=convertTimeoutToMilliseconds(cp.getConnectTimeout());
		int socketTimeoutInMilliseconds=convertTimeoutToMilliseconds(cp.getSocketTimeout());
		int connectionRequestimeoutInMilliseconds=convertTimeoutToMilliseconds(cp.getConnectionRequestTimeout());
		if(connectTimeoutInMilliseconds>=0 || socketTimeoutInMilliseconds>=0 || connectionRequestimeoutInMilliseconds>=0) {
			RequestConfig.Builder builder=RequestConfig.custom();
			if(connectTimeoutInMilliseconds>=0) {
				builder=builder.setConnectTimeout(connectTimeoutInMilliseconds);
			}
			if(socketTimeoutInMilliseconds>=0) {
				builder=builder.setSocketTimeout(socketTimeoutInMilliseconds);
			}
			if(connectionRequestimeoutInMilliseconds>=0) {
				builder=builder.setConnectionRequestTimeout(connectionRequestimeoutInMilliseconds);
			}
		    RequestConfig rconfig=builder.build();
		    context.setRequestConfig(rconfig);
		}
		
	    // With no user, no credentials provider is set, so a 401 challenge cannot be answered and
	    // getResponse reports a wrong user name or password.
	    if(cp.getUser()!=null) {
	    	CredentialsProvider credProvider=new BasicCredentialsProvider();
	    	credProvider.setCredentials(new AuthScope(null, -1, REALM),
	                new UsernamePasswordCredentials(cp.getUser(), cp.getPassword()));
	    	context.setCredentialsProvider(credProvider);
	    }
	    
	    return context;
	}
	
	/**
	 * Copies the stream to ostream in 4096-byte chunks until end of stream. A SocketException
	 * while reading is treated as the end of the content and returns normally, keeping what was
	 * already written; any other read error becomes RESTException, while write errors on ostream
	 * propagate as IOException. Neither stream is closed here.
	 */
	static void pipeEntityContentAsBytes(OutputStream ostream, InputStream stream, URI uri) throws RESTException, IOException {
        byte[] buffer=new byte[4096];
        while(true) {
 			int n;
			try {
				n=stream.read(buffer);
			} catch(SocketException e) {
				return; // a socket error ends the content
			} catch(IOException e) {
				throw new RESTException("Error reading from " + uri, e);
			}
        	if(n<0) {
        		return;
        	}
        	ostream.write(buffer, 0, n);
        }
	}
	
	/**
	 * Character counterpart of pipeEntityContentAsBytes with a 1024-char buffer, following the
	 * same SocketException and error rules; each chunk is wrapped in a CharBuffer view so that
	 * only the n chars read are appended.
	 */
	static void pipeEntityContentAsChars(Appendable destination, Reader reader, URI uri) throws RESTException, IOException {
        char[] buffer=new char[1024];
        while(true) {
 			int n;
			try {
				n=reader.read(buffer);
			} catch(SocketException e) {
				return; // a socket error ends the content
			} catch(IOException e) {
				throw new RESTException("Error reading from " + uri, e);
			}
        	if(n<0) {
        		return;
        	}
        	// CharBuffer.wrap makes a view over the array, not a copy, and append reads it right
        	// away, before the buffer is reused.
        	destination.append(CharBuffer.wrap(buffer, 0, n));
        }
	}
	
    /**
     * Writes the entity's raw bytes to destination without charset decoding. The file is created
     * or truncated; if copying fails, the file is closed and then deleted so no partial file is
     * left. The entity stream is closed in every case, and errors from closing it are ignored.
     */
    public static void pipePlainTextEntity(File destination, HttpEntity entity, URI uri) throws RESTException, IOException {
		InputStream stream;
		try {
			stream=entity.getContent();
		} catch(IOException e) {
			throw new RESTException("Error starting to read from " + uri, e);
		}
		stream=new BufferedInputStream(stream);
		try {
			FileOutputStream ostream=new FileOutputStream(destination);
			boolean success=false;
			try {
				pipeEntityContentAsBytes(ostream, stream, uri);
				success=true;
			} finally {
				try {
					ostream.close();
				} finally {
					// The delete sits in a finally after close, so it still runs when close itself
					// throws, and it runs only once the file is no longer held open.
					if(!success) {
						destination.delete();
					}
				}
			}
		} finally {
			try {
				stream.close();
			} catch(IOException e) {
				// ignore
			}
		}
	}
	
	/**
	 * Uses the charset from the entity's Content-Type and falls back to HTTP.DEF_CONTENT_CHARSET,
	 * ISO-8859-1, when the header or its charset parameter is missing; a charset name the JVM does
	 * not support becomes RESTException.
	 */
	private static Charset getPlainTextEntityCharset(HttpEntity entity, URI uri) throws RESTException {
		ContentType contentType;
		try {
			contentType=ContentType.getOrDefault(entity);
		} catch(UnsupportedCharsetException e) {
			throw new RESTException("The output of " + uri + " is in charset " + e.getCharsetName() + ", which is unsupported.", e);
		}
		Charset charset=contentType.getCharset();
		if(charset==null) {
			charset=HTTP.DEF_CONTENT_CHARSET;
		}
		return charset;
	}
	
    /**
     * Decodes the entity with the charset from getPlainTextEntityCharset and appends the text to
     * destination. The charset is resolved before the content is opened, so an unsupported charset
     * fails without touching the stream. Closing the reader also closes the underlying entity
     * stream.
     */
    public static void pipePlainTextEntity(Appendable destination, HttpEntity entity, URI uri) throws RESTException, IOException {
		Charset charset=getPlainTextEntityCharset(entity, uri);
		InputStream stream;
		try {
			stream=entity.getContent();
		} catch(IOException e) {
			throw new RESTException("Error starting to read from " + uri, e);
		}
		Reader reader=new InputStreamReader(new BufferedInputStream(stream), charset);
		try {
			pipeEntityContentAsChars(destination, reader, uri);
		} finally {
			try {
				reader.close();
			} catch(IOException e) {
				// ignore
			}
		}
	}
	
	/**
	 * Collects the plain-text entity into a String. Read errors already arrive as RESTException,
	 * so an IOException could only come from appending, which StringBuilder does not throw; it is
	 * rethrown unchecked.
	 */
	public static String getPlainTextEntityAsString(HttpEntity entity, URI uri) throws RESTException {
		StringBuilder buf=new StringBuilder();
		try {
			pipePlainTextEntity(buf, entity, uri);
		} catch(IOException e) {
			throw new RuntimeException(e);
		}
		return buf.toString();
	}
	
	/**
	 * Names of the XML validation modes; getDefaultedXMLValidationMode supplies strict or loose
	 * when none is given.
	 */
	public static final String XML_VALIDATION_STRICT="strict";
	public static final String XML_VALIDATION_LOOSE="loose";
	public static final String XML_VALIDATION_NONE="none";
	
	/**
	 * Chooses how validateXML attaches the schema: when true, the schema is compiled through
	 * SchemaFactory and set on the parser factory; when false, the parser runs in validating mode
	 * with the JAXP schemaLanguage and schemaSource properties instead.
	 */
	private static boolean useXMLSchemaValidation=true;
	
	/**
	 * A caller's mode is returned unchanged, even one that is not among the three constants; only
	 * null is replaced, with strict in a development build and loose otherwise.
	 */
	public static String getDefaultedXMLValidationMode(String xmlValidation) {
		if(xmlValidation!=null) {
			return xmlValidation;
		} else {
			if(RESTClient.inDevelopmentEnvironment()) {
				return XML_VALIDATION_STRICT;
			} else {
				return XML_VALIDATION_LOOSE;
			}
		}
	}
	
	/**
	 * Parses input against the XSD found at schemaResource on the class path, with DOM when useDOM
	 * is true and SAX otherwise. The parsed result is discarded, so the parse runs for its checks
	 * and for reading input through whatever wraps it. Warnings and errors reported through
	 * error() are only printed to standard error and let the parse continue; fatal errors end it
	 * as RESTException. A missing or unparsable schema is a packaging problem and is thrown
	 * unchecked.
	 */
	private static void validateXML(InputSource input, URI uri, String schemaResource, boolean useDOM) throws RESTException {
		InputStream schemaInputStream=RESTClient.class.getClassLoader().getResourceAsStream(schemaResource);
		if(schemaInputStream==null) {
			throw new RuntimeException("Packaging error: resource " + schemaResource + " not found");
		}
		// Rethrowing in fatalError is what stops the parse; the other two callbacks return
		// normally, so parsing goes on.
		ErrorHandler errorHandler=new ErrorHandler() {
			@Override
			public void warning(SAXParseException e) throws SAXException {
				System.err.println("XML validation warning, reading from " + uri + ": " + e.getMessage());
			}
			@Override
			public void error(SAXParseException e) throws SAXException {
				System.err.println("XML validation error, reading from " + uri + ": " + e.getMessage());
			}
			@Override
			public void fatalError(SAXParseException e) throws SAXException {
				throw e;
			}
		};
		try {
			if(useDOM) {
				DocumentBuilderFactory dbf=DocumentBuilderFactory.newInstance();
				if(useXMLSchemaValidation) {
					// setValidating(false) together with setSchema gives schema validation alone,
					// without also turning on DTD validation.
					dbf.setValidating(false);
					SchemaFactory sf=SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
					Schema s;
					try {
						s=sf.newSchema(new StreamSource(schemaInputStream));
					} catch(SAXException e) {
						throw new RuntimeException("Could not parse schema " + schemaResource, e);
					}
					dbf.setSchema(s);
				} else {
					// In this branch the schema stream itself is handed to the parser as a
					// property and is read during the parse, so it must stay open until the
					// finally at the end.
					dbf.setValidating(true);
					dbf.setAttribute("http://java.sun.com/xml/jaxp/properties/schemaLanguage", XMLConstants.W3C_XML_SCHEMA_NS_URI);
					dbf.setAttribute("http://java.sun.com/xml/jaxp/properties/schemaSource", schemaInputStream);
				}
				DocumentBuilder db;
				try {
					// do not resolve external entities in the received document
					dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
					dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					db=dbf.newDocumentBuilder();
				} catch(ParserConfigurationException e) {
					throw new RuntimeException(e);
				}
				db.setErrorHandler(errorHandler);
				try {
					// SAXParseException is caught before its superclass SAXException, so fatal
					// parse errors get the schema message and other SAX failures get the generic
					// one.
					db.parse(input);
				} catch(SAXParseException e) {
					throw new RESTException("XML output from " + uri + " does not conform to the expected schema: " + e.getMessage(), e);
				} catch(SAXException e) {
					throw new RESTException("XML parsing error, reading from " + uri + ": " + e.toString(), e);
				} catch(IOException e) {
					throw new RESTException("Error reading from " + uri, e);
				}
			} else {
				// Same configuration for SAX; here the schema properties can only be set on the
				// SAXParser instance once it exists, hence the later check of the same flag.
				SAXParserFactory spf=SAXParserFactory.newInstance();
				if(useXMLSchemaValidation) {
					spf.setValidating(false);
					SchemaFactory sf=SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
					Schema s;
					try {
						s=sf.newSchema(new StreamSource(schemaInputStream));
					} catch(SAXException e) {
						throw new RuntimeException("Could not parse schema " + schemaResource, e);
					}
					spf.setSchema(s);
				} else {
					spf.setValidating(true);
				}
				XMLReader spr;
				try {
					// do not resolve external entities in the received document
					spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
					spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					SAXParser sp=spf.newSAXParser();
					if(!useXMLSchemaValidation) {
						sp.setProperty("http://java.sun.com/xml/jaxp/properties/schemaLanguage", XMLConstants.W3C_XML_SCHEMA_NS_URI);
						sp.setProperty("http://java.sun.com/xml/jaxp/properties/schemaSource", schemaInputStream);
					}
					spr=sp.getXMLReader();
				} catch(Exception e) {
					throw new RuntimeException(e);
				}
				spr.setErrorHandler(errorHandler);
				try {
					spr.parse(input);
				} catch(SAXParseException e) {
					throw new RESTException("XML output from " + uri + " does not conform to the expected schema: " + e.getMessage(), e);
				} catch(SAXException e) {
					throw new RESTException("XML parsing error, reading from " + uri + ": " + e.toString(), e);
				} catch(IOException e) {
					throw new RESTException("Error reading from " + uri, e);
				}
			}
		} finally {
			try {
				// Closed after the parse on every path, since the property-based branches read the
				// schema lazily during parsing.
				schemaInputStream.close();
			} catch(IOException e) {
				// ignore
			}
		}
	}

    /**
     * Without a schema this is the plain byte copy. With one, the entity is read a single time, by
     * the SAX validator, through a TeeInputStream that is also given the file stream; the file is
     * kept only when validation succeeds and is deleted otherwise. A TeeWriteException escaping
     * the parse is unwrapped and its wrapped exception rethrown.
     */
    public static void pipeXMLEntity(File destination, HttpEntity entity, URI uri, String schemaResource) throws RESTException, IOException {
    	if(schemaResource==null) {
			pipePlainTextEntity(destination, entity, uri);
		} else {
			InputStream stream;
			try {
				stream=entity.getContent();
			} catch(IOException e) {
				throw new RESTException("Error starting to read from " + uri, e);
			}
			stream=new BufferedInputStream(stream);
			try {
				OutputStream ostream=new BufferedOutputStream(new FileOutputStream(destination));
				boolean success=false;
				try {
					TeeInputStream teestream=new TeeInputStream(stream, ostream);
					InputSource input=new InputSource(teestream);
					try {
						validateXML(input, uri, schemaResource, false);
						success=true;
					} catch(TeeWriteException e) {
						throw e.getWrappedException();
					}
				} finally {
					try {
						ostream.close();
					} finally {
						if(!success) {
							destination.delete();
						}
					}
				}
			} finally {
				try {
					stream.close();
				} catch(IOException e) {
					// ignore
				}
			}
		}
    }
    
	/**
	 * Stricter than the plain-text lookup: a Content-Type header is required, its MIME type must
	 * end in /xml, and it must name a charset. Each missing piece is its own RESTException.
	 * Example: application/xml; charset=UTF-8 yields UTF-8, while application/json, or text/xml
	 * with no charset, is rejected.
	 */
	private static Charset getXMLEntityCharset(HttpEntity entity, URI uri) throws RESTException {
		ContentType contentType;
		try {
			contentType=ContentType.get(entity);
		} catch(UnsupportedCharsetException e) {
			throw new RESTException("The output of " + uri + " is in charset " + e.getCharsetName() + ", which is unsupported.", e);
		}
		if(contentType==null) {
			throw new RESTException("The output of " + uri + " does not specify a 'Content-Type' header.");
		}
		String mimeType=contentType.getMimeType();
		if(mimeType==null || !mimeType.endsWith("/xml")) {
			throw new RESTException("The output of " + uri + " is of type " + mimeType
					+ ", which is unsupported. Expected an output of type text/xml or application/xml.");
		}
		Charset charset=contentType.getCharset();
		if(charset==null) {
			throw new RESTException("The output of " + uri + " does not specify its charset in the 'Content-Type' header.");
		}
		return charset;
	}
    
    /**
     * Decodes with the declared header charset and either copies the text straight to destination
     * or, with a schema, lets the validator read it through a TeeReader that is also given
     * destination. Because the parser receives a character stream, an encoding named in the XML
     * declaration does not override the header charset.
     */
    public static void pipeXMLEntity(Appendable destination, HttpEntity entity, URI uri, String schemaResource) throws RESTException, IOException {
		Charset charset=getXMLEntityCharset(entity, uri);
		InputStream stream;
		try {
			stream=entity.getContent();
		} catch(IOException e) {
			throw new RESTException("Error starting to read from " + uri, e);
		}
		Reader reader=new InputStreamReader(new BufferedInputStream(stream), charset);
		try {
			if(schemaResource==null) {
				pipeEntityContentAsChars(destination, reader, uri);
			} else {
				TeeReader teereader=new TeeReader(reader, destination);
				InputSource input=new InputSource(teereader);
				try {
					validateXML(input, uri, schemaResource, false);
				} catch(TeeWriteException e) {
					throw e.getWrappedException();
				}
			}
		} finally {
			try {
				stream.close();
			} catch(IOException e) {
				// ignore
			}
		}
	}
    
	/**
	 * Collects the XML entity into a String, optionally validated; appends to a StringBuilder do
	 * not throw, and any IOException that still arises is rethrown unchecked.
	 */
	public static String getXMLEntityAsString(HttpEntity entity, URI uri, String schemaResource) throws RESTException {
		StringBuilder buf=new StringBuilder();
		try {
			pipeXMLEntity(buf, entity, uri, schemaResource);
		} catch(IOException e) {
			throw new RuntimeException(e);
		}
		return buf.toString();
	}
	
	/**
	 * Refuses plain http when secure mode is on, before any connection is made, with a message
	 * naming the option to turn it off; https URIs, and every URI in insecure mode, pass.
	 */
	private static void checkURI(URI uri, ConnectionParams cp) throws RESTException {
		if(cp.getSecure() && "http".equals(uri.getScheme())) {
			throw new RESTException(MessageFormat.format(
					"The REST service URL {0} cannot be accessed in a secure way. You may want to use a https URL instead, or retry with the ''{1}'' option set to ''{2}''.",
					cp.getEndpoint(), RESTClient.getOptionsPrefix() + "secure", "false"));
		}
	}
	
	/**
	 * Swallows the close failure so this can be used on cleanup paths without replacing an
	 * exception already in flight.
	 */
	public static void closeResponse(CloseableHttpResponse response) {
		try {
			response.close();
		} catch(IOException e) {
			// ignore
		}
	}
	
	/**
	 * Executes request with a fresh context and returns the response only for a 2xx status. Every
	 * other outcome becomes RESTException, and on those paths the response is closed here, so the
	 * caller owns and must close only a returned response. Failures are diagnosed by probing the
	 * userAndConfigInfo path: an http endpoint is retried as https after a protocol error, an
	 * https endpoint is retried with relaxed certificate checks and then over http after an
	 * unverified peer, and a 403 is rechecked to tell one forbidden service from a forbidden user.
	 */
	private static CloseableHttpResponse getResponse(HttpRequestBase request, URI uri, 
			CloseableHttpClient client, ConnectionParams cp) throws RESTException {
		HttpClientContext context = createHttpClientContext(cp);
		CloseableHttpResponse response;
		try {
			response=client.execute(request, context);
		} catch(ClientProtocolException e) {
			// an HTTP protocol error occurred: determine if the endpoint actually answers over HTTPS
    		if(cp.getEndpoint().startsWith("http:")) {
				String endpoint2="https"+cp.getEndpoint().substring(4);
				// In secure mode the probe uses a separate client built from cp.insecure(), so
				// certificate checks cannot fail it; in insecure mode the existing client is
				// reused and is therefore not closed in the finally.
				CloseableHttpClient client2=cp.getSecure() ? createHttpClient(cp.insecure()) : client;
				try {
					URI uri2=getRESTURI(endpoint2, "userAndConfigInfo", null);
					HttpGet request2=new HttpGet(uri2);
					try {
						// The probe reuses the same context, so it carries the same credentials
						// and timeouts; any answer at all, whatever its status, shows the port
						// speaks https, and the more specific error is thrown.
						CloseableHttpResponse response2=client2.execute(request2, context);
						// Aborting before closing ends the probe exchange without reading its
						// body.
						request2.abort();
				        closeResponse(response2);
						// the REST service URL is using http over port <port>, but port <port> actually uses https
						throw new RESTException(MessageFormat.format(
								"Wrong protocol in REST service URL: {0}. Port {1} actually uses the {2} protocol.", 
								cp.getEndpoint(),
								Integer.toString(uri.getPort()>=0 ? uri.getPort() : 80),
								"https"),
								e);
					} catch(IOException e2) {
						// the endpoint does not answer over HTTPS either, so we keep the original exception
					}
				} finally {
					if(client2!=client) {
						try {
							client2.close();
						} catch(IOException e2) {
							// ignore
						}
					}
				}
    		}
			// Reached when the probe was not tried or got no answer; the original protocol error
			// is reported.
			throw new RESTException("HTTP protocol error when accessing " + uri + ": " + e.getMessage(), e);
		} catch(IOException e) {
			// The exception is recognised by the start of its toString text, which holds the class
			// name followed by ': ' when it has a message; the retry with relaxed certificate
			// checks is tried only in secure mode.
			if(e.toString().startsWith("javax.net.ssl.SSLPeerUnverifiedException: ") && cp.getSecure()) {
				// the certificate could not be verified: check whether relaxed certificate verification succeeds
				CloseableHttpClient client2=createHttpClient(cp.insecure());
				try {
					URI uri2=getRESTURI(cp.getEndpoint(), "userAndConfigInfo", null);
					HttpGet request2=new HttpGet(uri2);
					try {
						CloseableHttpResponse response2=client2.execute(request2, context);
						request2.abort();
				        closeResponse(response2);
						// the REST service URL is using https [with default certificate verification]
						throw new RESTException(MessageFormat.format(
								"The SSL certificates of the server could not be verified. You may either import the trusted server certificates into your local truststore, as described in {0}, or retry with the ''{1}'' option set to ''{2}''.",
								IMPORT_CERTIFICATES_LINK,
								RESTClient.getOptionsPrefix() + "secure",
								"false"),
								e);
					} catch(IOException e2) {
						// relaxed certificate verification does not help either
					}
				} finally { 
					try {
						client2.close();
					} catch(IOException e2) {
						// ignore
					}
				}
			} // the SSLPeerUnverifiedException arises from something else
			// Also reached directly in insecure mode, and in secure mode after the relaxed retry
			// got no answer.
			if(e.toString().startsWith("javax.net.ssl.SSLPeerUnverifiedException: ")) {
				// the server may not speak HTTPS on this port: determine if the endpoint answers over HTTP
				if(cp.getEndpoint().startsWith("https:")) {
					String endpoint2="http"+cp.getEndpoint().substring(5);
		    		CloseableHttpClient client2=cp.getSecure() ? createHttpClient(cp.insecure()) : client;
					try {
						URI uri2=getRESTURI(endpoint2, "userAndConfigInfo", null);
						HttpGet request2=new HttpGet(uri2);
			    		try {
			    			// When the URI has no explicit port, the message names 443, the https
			    			// default, as the port tried.
			    			CloseableHttpResponse response2=client2.execute(request2, context);
							request2.abort();
					        closeResponse(response2);
							// the REST service URL is using https over port <port>, but port <port> actually uses http
							throw new RESTException(MessageFormat.format(
									"Wrong protocol in REST service URL: {0}. Port {1} actually uses the {2} protocol.", 
									cp.getEndpoint(),
									Integer.toString(uri.getPort()>=0 ? uri.getPort() : 443),
									"http"),
									e);
			    		} catch(IOException e2) {
			    			// the endpoint does not answer over HTTP either, so we keep the original exception
			    		}
					} finally {
						if(client2!=client) {
							try {
								client2.close();
							} catch(IOException e2) {
								// ignore
							}
						}
					}
				}
				// Reached when the plain-http probe did not apply or got no answer; the message
				// marks this as an HTTPS-level failure.
				throw new RESTException("HTTPS protocol error when accessing " + uri + ": " + e.getMessage(), e);
	    	} 
			// Any other I/O failure, such as a refused connection or a read timeout from the
			// context's socket timeout, is reported with its message.
			throw new RESTException("Error accessing " + uri + ": " + e.getMessage(), e);
		} catch(RuntimeException e) {
			// Runtime exceptions from execute are wrapped too, using toString so the class name is
			// kept even when the exception has no message.
			throw new RESTException("Error accessing " + uri + ": " + e.toString(), e);
		}
		int statusCode=response.getStatusLine().getStatusCode();
		// Error statuses: every branch below throws, and the finally closes the response whichever
		// exception leaves.
		if(statusCode>=400) {
			// actual error, try to get the error message
			try {
				// 401 is reported at once, without reading the body.
				if(statusCode==HttpStatus.SC_UNAUTHORIZED) {
					throw new RESTException("Wrong user name or password to access " + uri);
				}
				if(statusCode==HttpStatus.SC_FORBIDDEN) {
					request.abort(); // frees the connection for the probe below
					// the user is not authorized to access the service whose URI was provided
					// however, maybe it is authorized to access other REST services (e.g. a mistyped application id)
					Boolean canAccessInfo=null;
					// The probe runs on the same client as the request, which is why the request
					// was aborted first; canAccessInfo stays null when the probe fails or returns
					// anything other than 200 or 403.
					URI uri2=getRESTURI(cp.getEndpoint(), "userAndConfigInfo", null);
					HttpGet request2=new HttpGet(uri2);
		    		try {
		    			CloseableHttpResponse response2=client.execute(request2, context);
						request2.abort();
				        closeResponse(response2);
						// The status line is already held in the response object, so it can still
						// be read after the response is closed.
						if(response2.getStatusLine().getStatusCode()==HttpStatus.SC_OK) {
							canAccessInfo=Boolean.TRUE;
						} else if(response2.getStatusLine().getStatusCode()==HttpStatus.SC_FORBIDDEN) {
							canAccessInfo=Boolean.FALSE;
						}
		    		} catch(IOException e2) {
		    			// message cannot be obtained
		    		}
		    		// 200 on the probe means the user reaches the service in general but not this
		    		// URI; 403 means the user is refused every service at the endpoint; otherwise
		    		// the generic message is used.
		    		if(canAccessInfo!=null) {
		    			if(canAccessInfo) {
		    				throw new RESTException("User '" + cp.getUser() + "' is not authorized to access the particular REST service at " + uri);
		    			} else {
		    				throw new RESTException("User '" + cp.getUser() + "' is not authorized to access the REST services at " + cp.getEndpoint());
		    			}
		    		} else {
		    			throw new RESTException("User '" + cp.getUser() + "' is not authorized to access " + uri);
		    		}
				}
				// Default message, for example "Error accessing <uri>: HTTP/1.1 500 Internal
				// Server Error", extended below when the body is an XML error document.
				String errorMessage="Error accessing " + uri + ": " + response.getStatusLine();
				// try to detect a more user-friendly message
				HttpEntity entity=response.getEntity();
				if(entity!=null) {
					// ContentType.getOrDefault falls back to text/plain when there is no
					// Content-Type header, so such bodies skip the XML attempt.
					String mediaType=ContentType.getOrDefault(entity).getMimeType();
					if("application/xml".equals(mediaType) || "text/xml".equals(mediaType)) {
						// try to parse the response as an error XML document
						try {
							// getXMLEntityAsString without a schema still requires a declared
							// charset; if the header has none it throws, and the catch below keeps
							// the default message.
							String entityContent=getXMLEntityAsString(entity, uri, null); 
							DocumentBuilderFactory dbf=DocumentBuilderFactory.newInstance();
							// do not resolve external entities in the received document
							dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
							dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
							DocumentBuilder db=dbf.newDocumentBuilder();
							Document doc=db.parse(new InputSource(new StringReader(entityContent)));
							Element rootElement=doc.getDocumentElement();
							// Only a root element named error is used; its message attribute, then
							// its additionalMessage attribute, are appended on new lines.
							if(rootElement!=null && rootElement.getNodeName().equals("error")) {
								Element errorElement=rootElement;
								String message=errorElement.getAttribute("message");
								String additionalMessage=errorElement.getAttribute("additionalMessage");
								if(message!=null) {
									errorMessage+="\n"+message;
									if(additionalMessage!=null) {
										errorMessage+="\n"+additionalMessage;
									}
								}
							} // otherwise ignore the response
						} catch(Exception e2) {
							// ignore the reason why the response couldn't be parsed
						}
					} 
				} // else: no message available
	   			// Thrown inside the try so that the finally closes the response after the body has
	   			// been read.
	   			throw new RESTException(errorMessage);
			} finally {
				closeResponse(response);
			}
		}
		if(statusCode>=300&&statusCode<400) {
			// unfollowed redirect: do not consume the response further
			try {
				request.abort();
				throw new RESTException("Unexpected response code from " + uri + ": " + response.getStatusLine());
			} finally {
				closeResponse(response);
			}
		}
		// 1xx statuses get the same treatment as unfollowed redirects.
		if(statusCode<200) {
			// informational response: do not consume the response further
			try {
				request.abort();
				throw new RESTException("Unexpected response code from " + uri + ": " + response.getStatusLine());
			} finally {
				closeResponse(response);
			}
		}
		// Only 2xx responses reach this point, still open and with their entity unread; the caller
		// must close them.
		return response;
	}
	
	/**
	 * Shared cached pool for getResponseWithTimeout: threads are created as needed, reused when
	 * free, and dropped after staying idle for a while.
	 */
	private static final ExecutorService workerThreadManager=Executors.newCachedThreadPool();
	
	/**
	 * Bounds the whole exchange, not just connecting or reading, by cp.getTimeout() seconds. A
	 * NaN, zero, negative or infinite timeout runs getResponse directly on the calling thread.
	 * Otherwise getResponse runs on the pool, the caller waits at most the timeout, and on expiry
	 * the request is aborted and the task cancelled.
	 */
	private static strictfp CloseableHttpResponse getResponseWithTimeout(HttpRequestBase request, URI uri, CloseableHttpClient client, 
			final ConnectionParams cp) throws RESTException {
		double timeout=cp.getTimeout();
		if(Double.isNaN(timeout)||timeout<=0||Double.isInfinite(timeout)) { // invalid, zero, or infinite timeout
			return getResponse(request, uri, client, cp);
		}
		// execute the request on a worker thread
		final HttpRequestBase req=request;
		final CloseableHttpClient cli=client;
		final URI u=uri;
		long executionTimeout;
		TimeUnit executionTimeoutUnit;
		// 9223372036854775 is Long.MAX_VALUE / 1000 rounded down, so 1000 times a timeout up to it
		// still fits in a long; beyond that the wait is given in whole seconds, and past
		// Long.MAX_VALUE seconds it is capped. Example: 2.5 gives 2500 ms, and 0.0004 rounds up to
		// 1 ms.
		if(timeout<=9223372036854775L) { // the timeout in milliseconds fits in a long
			executionTimeout=(long)Math.ceil(1000*timeout);
			executionTimeoutUnit=TimeUnit.MILLISECONDS;
		} else if(timeout<=Long.MAX_VALUE) { // timeout in seconds exceeds Long.MAX_VALUE milliseconds 
			executionTimeout=(long)Math.ceil(timeout);
			executionTimeoutUnit=TimeUnit.SECONDS;
		} else { // longer timeout than Long.MAX_VALUE seconds
			executionTimeout=Long.MAX_VALUE;
			executionTimeoutUnit=TimeUnit.SECONDS;
		}
		Callable<CloseableHttpResponse> task=new Callable<CloseableHttpResponse>() {
			@Override
			public strictfp CloseableHttpResponse call() throws Exception {
				return getResponse(req, u, cli, cp);
			}
		};
		Future<CloseableHttpResponse> future=workerThreadManager.submit(task);
		try {
			return future.get(executionTimeout, executionTimeoutUnit);
		} catch(ExecutionException e) {
			// Worker exceptions arrive wrapped in ExecutionException: Errors are rethrown as they
			// are, a RESTException is rewrapped on this thread keeping its message, and anything
			// else becomes RESTException with its toString text.
			Throwable cause=e.getCause();
			if(cause instanceof Error) {
				throw (Error)cause;
			}
			if(cause instanceof RESTException) {
				throw new RESTException(cause.getMessage(), cause);
			}
			throw new RESTException(cause.toString(), cause);
		} catch(InterruptedException e) {
			throw new RESTException("Worker thread interrupted", e);
		} catch(TimeoutException e) {
			// Abort first to break off the worker's blocked I/O, then cancel with interruption; if
			// cancel fails because the task has already finished, its response is fetched and
			// closed so the connection is released.
			request.abort();
			if(!future.cancel(true)) {
				// the response arrived in the meantime: release it
				try {
					closeResponse(future.get());
				} catch(Exception e2) {
					// ignore
				}
			}
			throw new RESTException("The REST service at " + uri + " did not complete its response within " + timeout + " seconds.");
		}
	}
	
	/**
	 * GET with an optional Accept header; a successful response without an entity is closed and
	 * turned into RESTException, so a returned response always has an entity to read.
	 */
	public static CloseableHttpResponse getGETResponse(URI uri, String mediaType, CloseableHttpClient client,
			ConnectionParams cp) throws RESTException {
		checkURI(uri, cp);
		HttpGet request=new HttpGet(uri);
		if(mediaType!=null) {
			request.addHeader(HttpHeaders.ACCEPT, mediaType);
		}
		CloseableHttpResponse response=getResponseWithTimeout(request, uri, client, cp);
		if(response.getEntity()==null) {
			closeResponse(response);
			throw new RESTException("Response from " + uri + " contains no data");
		}
		// success
		return response;
	}
	
	/**
	 * Adds Expect: 100-continue unless the allow-100-continue system property is exactly "false";
	 * unset or any other value keeps the header. With it, the server is asked to confirm with a
	 * 100 Continue status before the entity is sent.
	 */
	private static void allowLargeEntity(HttpEntityEnclosingRequestBase request) {
		if(!"false".equals(System.getProperty("com.ibm.ralsalor.allow-100-continue"))) {
			// let the server confirm before the entity is sent
			request.addHeader(HttpHeaders.EXPECT, HTTP.EXPECT_CONTINUE);
		}
	}

	/**
	 * POST counterpart of getGETResponse: checks the URI, sets Accept when given, asks for
	 * 100-continue, attaches entity, and applies the same timeout and empty-response rules.
	 */
	public static CloseableHttpResponse getPOSTResponse(URI uri, HttpEntity entity, String mediaType,
			CloseableHttpClient client, ConnectionParams cp) throws RESTException {
		checkURI(uri, cp);
		HttpPost request=new HttpPost(uri);
		if(mediaType!=null) {
			request.addHeader(HttpHeaders.ACCEPT, mediaType);
		}
		allowLargeEntity(request);
		request.setEntity(entity);
		CloseableHttpResponse response=getResponseWithTimeout(request, uri, client, cp);
		if(response.getEntity()==null) {
			closeResponse(response);
			throw new RESTException("Response from " + uri + " contains no data");
		}
		// success
		return response;
	}
	
	/**
	 * Wraps the file as a single multipart part named FILE and posts it through getPOSTResponse;
	 * the file content is read when the request body is written, not here.
	 */
	public static CloseableHttpResponse getPOSTFileResponse(URI uri, File file, String mediaType, 
			CloseableHttpClient client, ConnectionParams cp) throws RESTException {
		MultipartEntityBuilder entityBuilder=MultipartEntityBuilder.create();
		entityBuilder=entityBuilder.addPart("FILE", new FileBody(file));
		HttpEntity entity=entityBuilder.build();
		return getPOSTResponse(uri, entity, mediaType, client, cp);
	}

	/**
	 * PUT counterpart of getPOSTResponse, with the same steps and rules.
	 */
	public static CloseableHttpResponse getPUTResponse(URI uri, HttpEntity entity, String mediaType,
			CloseableHttpClient client, ConnectionParams cp) throws RESTException {
		checkURI(uri, cp);
		HttpPut request=new HttpPut(uri);
		if(mediaType!=null) {
			request.addHeader(HttpHeaders.ACCEPT, mediaType);
		}
		allowLargeEntity(request);
		request.setEntity(entity);
		CloseableHttpResponse response=getResponseWithTimeout(request, uri, client, cp);
		if(response.getEntity()==null) {
			closeResponse(response);
			throw new RESTException("Response from " + uri + " contains no data");
		}
		// success
		return response;
	}
	
	/**
	 * Sends xmlString as text/xml with charset xmlEncoding, so the string is encoded with that
	 * charset and the header names it. Example: UTF-8 gives Content-Type text/xml; charset=UTF-8.
	 * An unsupported encoding name is thrown unchecked.
	 */
	public static CloseableHttpResponse getPUTXMLResponse(URI uri, String xmlString, String xmlEncoding, String mediaType,
			CloseableHttpClient client, ConnectionParams cp) throws RESTException {
		HttpEntity entity;
		try {
			// state the XML encoding as the charset of the Content-Type header
			entity=new StringEntity(xmlString, ContentType.create("text/xml", xmlEncoding));
		} catch(UnsupportedCharsetException e) {
			throw new RuntimeException(e);
		}
		return getPUTResponse(uri, entity, mediaType, client, cp);		
	}
	
	/**
	 * DELETE counterpart with no entity and no Expect header; a 2xx answer without a body, such as
	 * 204, is still reported as an error, as in the other methods.
	 */
	public static CloseableHttpResponse getDELETEResponse(URI uri, String mediaType, 
			CloseableHttpClient client, ConnectionParams cp) throws RESTException {
		// the DELETE method cannot send an entity
		checkURI(uri, cp);
		HttpDelete request=new HttpDelete(uri);
		if(mediaType!=null) {
			request.addHeader(HttpHeaders.ACCEPT, mediaType);
		}
		CloseableHttpResponse response=getResponseWithTimeout(request, uri, client, cp);
		if(response.getEntity()==null) {
			closeResponse(response);
			throw new RESTException("Response from " + uri + " contains no data");
		}
		// success
		return response;
	}
	
	/**
	 * Values for the mediaType argument of the request methods, sent as the Accept header.
	 */
	public static final String MEDIA_TYPE_TEXT = "text/plain";
	
	public static final String MEDIA_TYPE_XML = "application/xml";

	/**
	 * text/xml is also accepted as XML when getResponse reads an error body.
	 */
	public static final String MEDIA_TYPE_XML_FORMATTED = "text/xml";
	
	/**
	 * Class-path folder prefix for schema resources, which validateXML looks up through the class
	 * loader.
	 */
	protected static final String SCHEMA_RESOURCES_PREFIX="com/ibm/ralsalor/admin/schema/";

	/**
	 * Reference shown in the unverified-certificate message built in getResponse.
	 */
	private static String IMPORT_CERTIFICATES_LINK="http://certificates.example/import-trusted-server-certificates";
}
