/*
 * Builds and sends HTTPS requests with basic authentication to a deployer's REST API, and edits,
 * in place, the JSON model (layer nodes, model nodes, model links) of a virtual application
 * pattern before upload. Each network method creates its own client through buildHttpClient and
 * setAuthentication and runs one request. It reads the body through handleResponseEntity and turns
 * error objects into IPASException text through handErrorMessage. Several in-flight requests are
 * kept in static fields so the abort methods can cancel the most recently started request of each
 * kind from another thread. Adapter and wlapp entries are inserted at the front of the model
 * arrays, while fragments loaded from JSON files are appended at the end. It also reads LDAP login
 * parameters from an XML document and merges them into the model.
 */
package com.ralsalor.builder.util;

import com.ibm.json.java.JSON;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONArtifact;
import com.ibm.json.java.JSONObject;
import com.ralsalor.builder.Messages;
import com.ralsalor.common.log.RalsalorLogger;
import com.ralsalor.common.log.RalsalorServerLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.AuthCache;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.BasicAuthCache;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Holds only static members; no instance state is used.
 */
public class IPASBuilderUtils {
	public static final String CUS_WORKLOAD_STANDARD = "cusWorkloadStandard";
	public static final String DB_PURPOSE = "purpose";
	/**
	 * Separator for the sshKeys string in deployAppPattern; parts are not trimmed, so "a, b"
	 * becomes ["a", " b"] with the leading space kept.
	 */
	private static final String SSHKEY_SPLIT = ",";
	/**
	 * Prepended by getEndPointsURL, so callers of getRalsalorConsoleURL can tell a console URL
	 * from a bare status name by this prefix.
	 */
	public static final String RALSALOR_CONSOLE_URL_PREFIX = "MobileFirst Platform Operations Console URL is:";
	/**
	 * Key of the error objects built by handleResponseEntity and createVirtualApplicationPattern;
	 * handErrorMessage reads the same key.
	 */
	private static final String ERROR_MESSAGE_KEY = "errorMessage";
	private static final RalsalorServerLogger logger = new RalsalorServerLogger(IPASBuilderUtils.class, RalsalorLogger.MessagesBundles.BUILDER);
	/**
	 * Mutable API version sent as a header by most requests; updateVap and deployAppPattern write
	 * the literal "3.1" instead, so changing this field does not reach those two.
	 */
	public static String iwdVersion = "3.1";
	public static final String VAP_INSTANCE = "vap_instance_";
	public static final String VAP_RALSALOR = "vap_ralsalor_console_";
    public static final String RESOURCES_HYPERVISORS = "/resources/hypervisors";
	public static final String RESOURCES_ENVIRONMENT_PROFILES = "/resources/environmentProfiles";
	public static final String RESOURCES_DATABASE_WORKLOADS = "/resources/databaseWorkloads";
	/**
	 * Carries its own query string and is appended straight after the host URI in fetchCloudGroup.
	 */
	public static final String RESOURCES_CLOUDS = "/resources/clouds?iptype&active";
	/**
	 * Joined by deployAppPattern after APPLICATION_PATTERNS_PATH and an app id, e.g. id "a1" gives
	 * "/resources/applicationPatterns/a1/virtualApplications/".
	 */
	public static final String APPLICATION_PATH = "/virtualApplications/";
	public static final String APPLICATION_PATTERNS_PATH = "/resources/applicationPatterns/";
	public static final String RESOUCES_VIRTUAL_APPLICATIONS = "/resources/virtualApplications/";
	public static final String APPLICATION_JSON = "application/json";
    public static final String APPLICATION_ZIP = "application/zip";
	public static final String RALSALOR_PTYPE_REQUESTN = "/resources/patternTypes/ralsalor.ptype";
	public static final String X_IBM_WORKLOAD_DEPLOYER_API_VERSION = "X-IBM-Workload-Deployer-API-Version";
	public static final String LDAP_LOGIN_MODULE_IPAS = "LDAPLoginModuleIPAS";
    public static final String LDAP_CONNECT_NEW_TDS = "ldap_connect_new_tds";
    public static final String LDAP_TDS_LDIF_FILE_NAME = "ldap_tds_ldif_file_name";

    /**
     * Filled by the static block below; parseTDSConfiguration keeps only parameters whose names
     * are in this list.
     */
    public static final List<String> LDAP_PARAMS = new ArrayList<String>();
    public static final String LDAP_HOST = "ldapProviderUrl";
    public static final String LDAP_BASE_DN = "baseDN";
    public static final String LDAP_USER_FILTER = "userFilter";
    public static final String LDAP_GROUP_FILTER = "groupFilter";

    public static final String POWER_PURE_SYSTEM = "PureSystems_PowerVM";
    public static final String POWER_VERSION_NAME = "V97Aix";
	public static final String INTEL_VERSION_NAME = "V97Linux";
	public static final String CUS_VERSION_NAME = "cusVersionName";
	public static final String RALSALOR_DB_OPTION = "ralsalor_db_option";
	public static final String RALSALOR_ALL_DB = "worilight_all_db";
	public static final String RALSALOR_SINGLE_DB = "ralsalor_single_db";
	public static final String RALSALOR_NO_REPORT_DB = "ralsalor_no_report_db";
	public static final String RALSALOR_DB_PURPOSE = "ralsalor_db_purpose";
	public static final String RALSALOR_DB_PURPOSE_PRODUCTION = "production";
	public static final String RALSALOR_DB_PURPOSE_NON_PRODUCTION = "non-production";
	/**
	 * Each of these request fields is assigned by its network method just before the request runs,
	 * then read and cleared by the matching abort method on another thread. A newer call replaces
	 * the stored request, so an abort cancels only the latest one.
	 */
	private static HttpGet vapsByNameHttpGet;
    private static HttpPost createVAPPost;
    private static HttpPost deployAppPatternPost;
    private static HttpPut updateVapRequest;
	private static HttpGet getEnvProfileRequest;
	private static HttpGet getCloudGroupRequest;
	private static HttpGet getRalsalorConsoleRequest;
	
	/**
	 * Scheme names used both for the socket scheme registry and for the target host built in
	 * setAuthentication.
	 */
	private static final String HTTP = "http";
	private static final String HTTPS = "https";

	static{
        // Insertion order has no effect, since the list is only queried with contains.
        LDAP_PARAMS.add(LDAP_HOST);
        LDAP_PARAMS.add(LDAP_BASE_DN);
        LDAP_PARAMS.add(LDAP_USER_FILTER);
        LDAP_PARAMS.add(LDAP_GROUP_FILTER);
    }
	
	/**
	 * Keys of the map returned by fetchDatabaseWorkloads, and also the dbname values that
	 * modifyModelNodes matches on.
	 */
	public static final String RUNTINE_DATABASE_WORKLOAD = "WLRTIME";
	public static final String REPORT_DATABASE_WORKLOAD = "WLRPTS";	
	public static final String ADMIN_DATABASE_WORKLOAD = "WLADM";
	public static final String ALL_DATABASE_WORKLOAD = "WLALL";

	/**
	 * Sets the archive of the first EAR node that has an attributes object, then stops; EAR nodes
	 * without attributes are skipped. A vapName of "shop" gives "artifacts/shop.ear". A node
	 * without a "type" field throws NullPointerException.
	 */
	public static void updateEarNode(JSONArray modelNodes, String vapName){
		int size = modelNodes.size();
		for(int i = 0; i < size; i++){
			JSONObject node = (JSONObject)modelNodes.get(i);
			if(node.get("type").equals("EAR")){
				JSONObject attr = (JSONObject)node.get("attributes");
				if(attr != null){
					attr.put("archive", "artifacts/" + vapName + ".ear");
					return;
				}
			}
		}
	}
	
	/**
	 * Walks every link, not just the first, and for links from the server node appends a JNDI
	 * resource ref chosen by the link target. A warName of "app" gives "app.war#jdbc/RalsalorDS"
	 * for the runtime DB and "app.war#jdbc/RalsalorReportsDS" for the reports DB. Links lacking
	 * attributes or a resourceRefs array are left alone, and a link without "source" throws
	 * NullPointerException.
	 */
	public static void addJNDILinkResourceRef(JSONArray modelLinks, String warName){
		int size = modelLinks.size();
		for(int i = 0; i < size; i++){
			JSONObject node = (JSONObject)modelLinks.get(i);
			String source = (String)node.get("source");
			if(source.equals("MobileFirst Server")){
				String target = (String)node.get("target");
				if(target.equals("MobileFirst Runtime DB")){
					JSONObject attributes = (JSONObject)node.get("attributes");
					if(attributes != null){
						JSONArray resourceRefs = (JSONArray)attributes.get("resourceRefs");
						if(resourceRefs != null){
							resourceRefs.add(warName + ".war#jdbc/RalsalorDS");
						}
					}
				}else if(target.equals("MobileFirst Reports DB")){
					JSONObject attributes = (JSONObject)node.get("attributes");
					if(attributes != null){
						JSONArray resourceRefs = (JSONArray)attributes.get("resourceRefs");
						if(resourceRefs != null){
							resourceRefs.add(warName + ".war#jdbc/RalsalorReportsDS");
						}
					}					
				}else if(target.equals("MobileFirst Single DB")){
					JSONObject attributes = (JSONObject)node.get("attributes");
					String id = (String)node.get("id");
					if(attributes != null){
						JSONArray resourceRefs = (JSONArray)attributes.get("resourceRefs");
						if(resourceRefs != null){
							// The single-DB target is reached by two links told apart only by id;
							// any other id adds nothing.
							if(id.equals("WASDB2_2"))
								resourceRefs.add(warName + ".war#jdbc/RalsalorDS");
							else if(id.equals("WASDB2_3"))
								resourceRefs.add(warName + ".war#jdbc/RalsalorReportsDS");
						}
					}					
				}
			}
		}		
	}
	
	/**
	 * Adds the node before the link; both go to index 0, so the adapter added last appears first.
	 */
	public static void addAdapter(String adapterName, JSONArray layerNodes, JSONArray modeNodes, JSONArray modeLinks){
		addNode(layerNodes, modeNodes, adapterName);
		addLink(modeLinks, adapterName);
	}
	
	/**
	 * Same shape as addNode, but with type "wlapp" and a ".wlapp" archive; the id equals the name
	 * so addLink can use it as the link source.
	 */
	public static void addWlapp(String wlappName, JSONArray layerNodes, JSONArray modeNodes, JSONArray modeLinks){
		layerNodes.add(0, wlappName);
		JSONObject obj = new JSONObject();
		JSONObject archive = new JSONObject();
		archive.put("archive", "artifacts/" + wlappName + ".wlapp");
		obj.put("attributes", archive);
		obj.put("type", "wlapp");
		obj.put("id", wlappName);
		modeNodes.add(0, obj);
		
		addLink(modeLinks, wlappName);
	}
	
	/**
	 * The node id is the adapter name, which addLink then uses as the link source. For "acct" the
	 * archive is "artifacts/acct.adapter".
	 */
	private static void addNode(JSONArray layerNodes, JSONArray modeNodes, String adapterName){
		layerNodes.add(0, adapterName);
		JSONObject obj = new JSONObject();
		JSONObject archive = new JSONObject();
		archive.put("archive", "artifacts/" + adapterName + ".adapter");
		obj.put("attributes", archive);
		obj.put("type", "adapter");
		obj.put("id", adapterName);
		modeNodes.add(0, obj);
	}	
	
	/**
	 * Links the artifact to the server node with id name + "Link", e.g. "acct" gives "acctLink".
	 * Calling it twice with one name inserts two links with the same id.
	 */
	private static void addLink(JSONArray modeLinks, String adapterName){
		JSONObject linkObj = new JSONObject();
		linkObj.put("target", "MobileFirst Server");
		linkObj.put("type","RalsalorAppAdapterInstallLink");
		linkObj.put("source",adapterName);
		linkObj.put("id", adapterName + "Link");
		modeLinks.add(0, linkObj);
	}

    /**
     * The file must hold a JSON object with a "layers_nodes" string, a "model_nodes" object that
     * has "attributes", and a single "model_links" object. Each of the three is appended to the
     * end of the matching array.
     */
    public static void modifyELBHost(File elbJsonFile, String elbHost, JSONArray layerNodes, JSONArray modelNodes, JSONArray modelLinks) throws IOException{
        FileInputStream fileInputStream =  new FileInputStream(elbJsonFile);
        JSONObject elbObj = (JSONObject)JSONObject.parse(fileInputStream);

        String layerNodeName = (String)elbObj.get("layers_nodes");
        layerNodes.add(layerNodeName);

        JSONObject elbNode = (JSONObject)elbObj.get("model_nodes");
        JSONObject attrObj = (JSONObject)elbNode.get("attributes");
        // The attributes object belongs to elbNode, so this change is carried into the model when
        // the node is added below.
        attrObj.put("virtualHost", elbHost);

        modelNodes.add(elbNode);

        JSONObject elbLink = (JSONObject)elbObj.get("model_links");
        modelLinks.add(elbLink);

        fileInputStream.close();
    }

    /**
     * Same file layout as modifyELBHost, but the node is added unchanged.
     */
    public static void addJVMPolicy(File jvmPolicyFile, JSONArray layerNodes, JSONArray modelNodes, JSONArray modelLinks) throws IOException{
        FileInputStream fileInputStream =  new FileInputStream(jvmPolicyFile);
        JSONObject jvmPolicyObj = (JSONObject)JSONObject.parse(fileInputStream);

        String layerNodeName = (String)jvmPolicyObj.get("layers_nodes");
        layerNodes.add(layerNodeName);

        JSONObject jvmPolicyNode = (JSONObject)jvmPolicyObj.get("model_nodes");

        modelNodes.add(jvmPolicyNode);

        JSONObject jvmPolicyLink = (JSONObject)jvmPolicyObj.get("model_links");
        modelLinks.add(jvmPolicyLink);

        fileInputStream.close();
    }
	/**
	 * A fresh store per client keeps cookies, such as a session, across the requests of that one
	 * client only.
	 */
	private static void configureCookieStore(DefaultHttpClient hc) {
        // Create a local instance of cookie store
        CookieStore cStore = new BasicCookieStore();

        // Bind cookie store to the client
        hc.setCookieStore(cStore);
	}

	/**
	 * Registers plain sockets on port 80 and the factory from buildSSLSocketFactory on port 443,
	 * replacing any schemes of the same names in the client's registry.
	 */
	public static void configureSSLHandling(DefaultHttpClient hc) {
		Scheme http = new Scheme(HTTP, 80, PlainSocketFactory.getSocketFactory());
		SSLSocketFactory sf = buildSSLSocketFactory();
		Scheme https = new Scheme(HTTPS, 443, sf);

		SchemeRegistry sr = hc.getConnectionManager().getSchemeRegistry();
		sr.register(http);
		sr.register(https);
	}

	/**
	 * Returns the library's default SSL factory; a failure is logged and null is returned.
	 */
	public static SSLSocketFactory buildSSLSocketFactory() {
		SSLSocketFactory sf = null;
		try {
			sf = SSLSocketFactory.getSocketFactory();
		} catch (Exception e) {
			logger.info("buildSSLSocketFactory", Messages.logger.failedToInitSSLHandling);
		}

		return sf;

	}
	
	/**
	 * Cookie store first, then schemes. Callers own the returned client and shut down its
	 * connection manager when they are done.
	 */
	public static DefaultHttpClient buildHttpClient() {
		DefaultHttpClient instance = new DefaultHttpClient();
		configureCookieStore(instance);
		configureSSLHandling(instance);
		return instance;

	}
	
	/**
	 * deployIP must be a bare host name or address, since the scheme and port are fixed to https
	 * and 443. Credentials are scoped to exactly that host and port. The returned host is what the
	 * callers use to build request URIs.
	 */
	public static HttpHost setAuthentication(DefaultHttpClient hc, String deployIP, String userName, String password) {
		HttpHost targetHost = new HttpHost(deployIP, 443, HTTPS);
		hc.getCredentialsProvider().setCredentials(
				new AuthScope(targetHost.getHostName(), targetHost.getPort()),
				new UsernamePasswordCredentials(userName, password));

		// Create AuthCache instance
		AuthCache authCache = new BasicAuthCache();
		BasicScheme basicAuth = new BasicScheme();
		authCache.put(targetHost, basicAuth);
		// Add AuthCache to the execution context
		BasicHttpContext localcontext = new BasicHttpContext();
		localcontext.setAttribute("http.auth.auth-cache", authCache);

		return targetHost;
	}

    /**
     * Uploads the zip as a new pattern. The URI is built from scheme and host name only, so it
     * uses the default https port. Any failure, including a ClassCastException when the response
     * is an array, becomes an object holding errorMessage, which createOrUpdateVAP then raises
     * through handErrorMessage.
     */
    private static JSONObject createVirtualApplicationPattern(DefaultHttpClient hc, HttpHost targetHost, File vapZipFile) {
        String postUri = targetHost.getSchemeName() + "://" + targetHost.getHostName() + APPLICATION_PATTERNS_PATH;
        createVAPPost = new HttpPost(postUri);
        createVAPPost.setHeader(X_IBM_WORKLOAD_DEPLOYER_API_VERSION, iwdVersion);
        createVAPPost.setHeader("Accept", APPLICATION_ZIP);
        JSONObject responseObj = null;
        try {
            FileEntity reqEntity = new FileEntity(vapZipFile, APPLICATION_ZIP);
            createVAPPost.setEntity(reqEntity);

            HttpResponse response = hc.execute(createVAPPost);
            HttpEntity resEntity = response.getEntity();
            JSONArtifact jsonArtifact = handleResponseEntity(resEntity);
            responseObj = (JSONObject) jsonArtifact;
        } catch (Exception e) {
            logger.error(e, "createVirtualApplicationPattern", Messages.logger.errorCreateVAP, e.getMessage());
            // Error objects use the same key that handErrorMessage reads, so this path and a
            // server-side error surface the same way.
            responseObj = new JSONObject();
            responseObj.put(ERROR_MESSAGE_KEY, e.toString());
        }
        return responseObj;
    }

	/**
	 * Picks create or update by looking the name up first, then raises any error text found in the
	 * result. The client is shut down in finally on every path. A null result is possible when
	 * updateVap returns null, because handErrorMessage yields null for null.
	 */
	public static JSONObject createOrUpdateVAP(String vapName, File vapZipFile, String deployIP, String username, String password) throws IPASException {
        DefaultHttpClient hc = buildHttpClient();
        HttpHost targetHost = setAuthentication(hc, deployIP, username, password);

        JSONObject result = null;
        try {
        	JSONObject applicatonPattern = null;
        	
        	// check whether the VAP with the given name already exists
        	JSONArray vaps = getVapsByName(hc, targetHost, vapName);
        	// getVapsByName returns null for a null or empty name, so such names always lead to a
        	// create.
        	if(vaps==null || vaps.size()==0){
        		logger.info("createOrUpdateVAP", Messages.logger.createVAP, vapName);
        		applicatonPattern = createVirtualApplicationPattern(hc, targetHost, vapZipFile);
        	}else{
        		logger.info("createOrUpdateVAP", Messages.logger.updateVAP, vapName);
        		applicatonPattern = updateVap(hc, targetHost, vaps, vapZipFile);
        	}
        	// Handle the error message.
        	String errorMessage = handErrorMessage(applicatonPattern);
        	if(errorMessage!=null){
        		throw new IPASException(errorMessage);
        	}
        	
        	result = applicatonPattern;
        } catch (ClientProtocolException e) {
        	throw new IPASException(e);
        } catch (IOException e) {
        	throw new IPASException(e);
        } finally {
            hc.getConnectionManager().shutdown();
        }

        return result;
    }

	/**
	 * Updates only the first pattern found by name, using its app_id in a PUT of the zip. Returns
	 * null when targetHost is null or when the response parses to something other than an object.
	 */
	private static JSONObject updateVap(DefaultHttpClient hc, HttpHost targetHost, JSONArray vaps, File vapZipFile) throws ClientProtocolException, IOException, IPASException {
		if(targetHost==null)
			return null;
		JSONObject firstVap = (JSONObject)vaps.get(0);
		String appId = (String) firstVap.get("app_id");
		String putUri = new StringBuilder().append(targetHost.getSchemeName()).append("://").append(targetHost.getHostName()).append(APPLICATION_PATTERNS_PATH).append("/").append(appId).toString();
		updateVapRequest = new HttpPut(putUri);
		updateVapRequest.setHeader(X_IBM_WORKLOAD_DEPLOYER_API_VERSION, "3.1");
		updateVapRequest.setHeader("Accept", APPLICATION_ZIP);
		FileEntity reqEntity = new FileEntity(vapZipFile, APPLICATION_ZIP);
		updateVapRequest.setEntity(reqEntity);
		HttpResponse response = hc.execute(updateVapRequest);
		HttpEntity resEntity = response.getEntity();
		JSONArtifact jsonArtifact = handleResponseEntity(resEntity);
		if(jsonArtifact instanceof JSONObject){
			return (JSONObject) jsonArtifact;
		}else{
			return null;
		}
	}

	/**
	 * Returns the matching patterns as an array; an object response is treated as an error and
	 * thrown. A null or empty name returns null with no request sent.
	 */
	private static JSONArray getVapsByName(DefaultHttpClient hc, HttpHost targetHost, String vapName) throws IPASException {
		JSONArray result = null;
		if(vapName==null || vapName.length()==0)
			return result;
		
		vapsByNameHttpGet = new HttpGet(new StringBuilder().append(targetHost.toURI()).append(APPLICATION_PATTERNS_PATH).append("?app_name=").append(vapName).toString());
		vapsByNameHttpGet.setHeader(X_IBM_WORKLOAD_DEPLOYER_API_VERSION, iwdVersion);
		try {
			HttpResponse response = hc.execute(vapsByNameHttpGet);
			HttpEntity resEntity = response.getEntity();
			JSONArtifact jsonArtifact = handleResponseEntity(resEntity);
			if(jsonArtifact instanceof JSONArray){
				return (JSONArray) jsonArtifact;
			}else if(jsonArtifact instanceof JSONObject){
				JSONObject jsonObj = (JSONObject) jsonArtifact;
				String errorMessage = handErrorMessage(jsonObj);
				throw new IPASException(errorMessage);
			}
		} catch (ClientProtocolException e) {
			throw new IPASException(e);
		} catch (IOException e) {
			throw new IPASException(e);
		}
		
		return result;
	}

	/**
	 * Returns null without any request when the pattern carries a non-empty errorMessage, e.g. one
	 * built by createVirtualApplicationPattern.
	 */
	public static JSONObject deployVAP(JSONObject applicatonPattern, String deployIP, String username, String password,
                                       String deploymentMethod,
                                       String iwdCloudGroupID, String ipVersion,
                                       String profileID, String cloudGroupID, String ipGroupID, String priority, String sshKeys) throws IPASException{
        DefaultHttpClient hc = buildHttpClient();
        HttpHost targetHost = setAuthentication(hc, deployIP, username, password);
        String errorMessage = (String) applicatonPattern.get(ERROR_MESSAGE_KEY);
        if(errorMessage!=null && errorMessage.length()>0){
            logger.error("deployVAP", Messages.logger.deployVAPError, errorMessage);
            return null;
        }

        return deployAppPattern(hc, targetHost, applicatonPattern, deploymentMethod, iwdCloudGroupID,
				ipVersion, profileID, cloudGroupID, ipGroupID, priority, sshKeys);
    }

    /**
     * Posts a deployment for the pattern's app_id, named after its app_name. The body fields
     * depend on deploymentMethod. Returns null when the response has no entity.
     */
    private static JSONObject deployAppPattern(DefaultHttpClient hc, HttpHost targetHost, JSONObject applicatonPattern,
    		                   String deploymentMethod, String iwdCloudGroupID,
                               String ipVersion, String profileID, String cloudGroupID,
                               String ipGroupID, String priority, String sshKeys) throws IPASException {
    	// A null pattern can reach this point when createOrUpdateVAP gets null from updateVap.
    	if(applicatonPattern == null)
    		throw new IPASException("The application pattern not exist.");
        String appId = (String) applicatonPattern.get("app_id");
        String appName = (String) applicatonPattern.get("app_name");
        JSONObject result = null;
        deployAppPatternPost = new HttpPost(targetHost.toURI() + APPLICATION_PATTERNS_PATH + appId + APPLICATION_PATH);
        deployAppPatternPost.setHeader(X_IBM_WORKLOAD_DEPLOYER_API_VERSION, "3.1");
        deployAppPatternPost.setHeader("Accept", APPLICATION_JSON);
        deployAppPatternPost.setHeader("Content-type", APPLICATION_JSON);

        JSONObject body = new JSONObject();
        body.put("deployment_name", appName);

		// The comparison is trimmed and lower-cased, so " Cloud Group " selects this branch; null
		// or any other value selects the environment-profile branch.
		if(deploymentMethod!=null && deploymentMethod.trim().toLowerCase().equals("cloud group")){
			body.put("cloud_group", iwdCloudGroupID);
			body.put("ip_version", ipVersion);
		}else{
			body.put("environment_profile_id", profileID);
			body.put("cloud_group", cloudGroupID);
			body.put("ip_group", ipGroupID);
			body.put("priority", priority);
		}

        // Null or empty sshKeys leaves "ssh_keys" out of the body entirely.
        if (sshKeys != null && sshKeys.length() > 0) {
            JSONArray sshKeyArr = new JSONArray();
            String[] sshArr = sshKeys.split(SSHKEY_SPLIT);
            for (int i = 0; i < sshArr.length; i++) {
                sshKeyArr.add(sshArr[i]);
            }
            body.put("ssh_keys", sshKeyArr);
        }

        try {
            String bodyContent = body.toString();
            // Re-parses the serialized body and discards the result, so a body that does not parse
            // fails through the catch below before anything is sent.
            JSONObject.parse(bodyContent);
            StringEntity reqEntity = new StringEntity(bodyContent);
            deployAppPatternPost.setEntity(reqEntity);

            HttpResponse response = hc.execute(deployAppPatternPost);
            HttpEntity resEntity = response.getEntity();
            // Any failure here, including a non-JSON reply or an array reply failing the cast, is
            // rethrown as IPASException with the localized message only.
            if (resEntity != null) {
                String responseString = EntityUtils.toString(resEntity);
                result = (JSONObject) JSONObject.parse(responseString);
            }

        } catch (Exception e) {
        	throw new IPASException(e.getLocalizedMessage());
        }

        return result;
    }

	/**
	 * Each abort runs on a new thread so the caller does not wait for the abort call. It cancels
	 * only whatever request is stored at that moment and then clears the field; if none is stored,
	 * it does nothing.
	 */
	public static void abortGetVapsByName() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (vapsByNameHttpGet != null) {
					vapsByNameHttpGet.abort();
					vapsByNameHttpGet = null;
				}
			}
		}).start();
	}
	
	/**
	 * Cancels the upload started by createVirtualApplicationPattern.
	 */
	public static void abortCreateVapPost() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (createVAPPost != null) {
					createVAPPost.abort();
					createVAPPost = null;
				}
			}
		}).start();
	}

	/**
	 * Cancels the deployment POST from deployAppPattern.
	 */
	public static void abortDeployAppPatternPost() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (deployAppPatternPost != null) {
					deployAppPatternPost.abort();
					deployAppPatternPost = null;
				}
			}
		}).start();
	}

    /**
     * Cancels the PUT from updateVap.
     */
    public static void abortUpdateVapRequest() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (updateVapRequest != null) {
					updateVapRequest.abort();
					updateVapRequest = null;
				}
			}
		}).start();
	}

	/**
	 * Cancels the request from featchProfiles.
	 */
	public static void abortGetEnvProfile() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (getEnvProfileRequest != null) {
					getEnvProfileRequest.abort();
					getEnvProfileRequest = null;
				}
			}
		}).start();
	}
	
	/**
	 * Cancels the request from fetchCloudGroup.
	 */
	public static void abortGetCloudGroup() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (getCloudGroupRequest != null) {
					getCloudGroupRequest.abort();
					getCloudGroupRequest = null;
				}
			}
		}).start();
	}
	
	/**
	 * Returns the environment profiles array; any non-array reply is treated as an error object
	 * and thrown. The finally block shuts the client down on both return and throw.
	 */
	public static JSONArray featchProfiles(String deployIP, String userName, String password) throws ClientProtocolException, IOException, IPASException{
		DefaultHttpClient hc = buildHttpClient();
		try {
			HttpHost targetHost = setAuthentication(hc, deployIP, userName, password);

			getEnvProfileRequest = new HttpGet(targetHost.toURI() + RESOURCES_ENVIRONMENT_PROFILES);
			getEnvProfileRequest.setHeader(X_IBM_WORKLOAD_DEPLOYER_API_VERSION, iwdVersion);
			getEnvProfileRequest.setHeader("Content-type", APPLICATION_JSON);
			
			HttpResponse response = hc.execute(getEnvProfileRequest);
			
			logger.debug("featchProfiles", response.toString());
			HttpEntity resEntity = response.getEntity();
			JSONArtifact jsonObj = handleResponseEntity(resEntity);
			
			if(!(jsonObj instanceof JSONArray)){
				JSONObject errorObj = (JSONObject)jsonObj;
				String errorMessage = handErrorMessage(errorObj);
				throw new IPASException(errorMessage);
			}
			
			return (JSONArray)jsonObj;
		} finally {
			hc.getConnectionManager().shutdown();
		}
	}

	/**
	 * Same flow as featchProfiles, against the clouds resource with its fixed query.
	 */
	public static JSONArray fetchCloudGroup(String deployIP, String userName, String password) throws ClientProtocolException, IOException, IPASException{
		DefaultHttpClient hc = buildHttpClient();
		try {
			HttpHost targetHost = setAuthentication(hc, deployIP, userName,	password);

			getCloudGroupRequest = new HttpGet(targetHost.toURI() + RESOURCES_CLOUDS);
			getCloudGroupRequest.setHeader(X_IBM_WORKLOAD_DEPLOYER_API_VERSION, iwdVersion);
			getCloudGroupRequest.setHeader("Content-type", APPLICATION_JSON);
			
			HttpResponse response = hc.execute(getCloudGroupRequest);
			HttpEntity resEntity = response.getEntity();
			JSONArtifact jsonObj = handleResponseEntity(resEntity);
			
			if(!(jsonObj instanceof JSONArray)){
				JSONObject errorObj = (JSONObject)jsonObj;
				String errorMessage = handErrorMessage(errorObj);
				throw new IPASException(errorMessage);
			}
			
			return (JSONArray)jsonObj;
		} finally {
			hc.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * Maps a non-array reply to errorMessage, then errorStatusCode, then a generic message, in
	 * that order. An empty array is also an error, and it is thrown after the client is already
	 * shut down.
	 */
	public static JSONArray fetchRalsalorPtypes(String deployIP, String userName, String password) throws IPASException, ClientProtocolException, IOException{
		JSONArray ptypesArr = null;
		
		DefaultHttpClient hc = buildHttpClient();
		try{
			HttpHost targetHost = setAuthentication(hc, deployIP, userName, password);
			
			HttpGet ptypeGet = new HttpGet(targetHost.toURI() + RALSALOR_PTYPE_REQUESTN);
			ptypeGet.setHeader(X_IBM_WORKLOAD_DEPLOYER_API_VERSION, iwdVersion);
			ptypeGet.setHeader("Content-type", APPLICATION_JSON);
			
			HttpResponse response = hc.execute(ptypeGet);
			logger.debug("fetchRalsalorPtypes", response.toString());
			HttpEntity resEntity = response.getEntity();
			JSONArtifact jsonObj = handleResponseEntity(resEntity);
			
			if(!(jsonObj instanceof JSONArray)){
				JSONObject errorObj = (JSONObject)jsonObj;
				Object errorMessage = errorObj.get("errorMessage");
				if(errorMessage!=null)
					throw new IPASException(errorMessage.toString());
				
				Object errorStatusCode = errorObj.get("errorStatusCode");
				if(errorStatusCode!=null)
					throw new IPASException("errorStatusCode:" + errorStatusCode);
				
				throw new IPASException("Unknow error");
			}
			
			ptypesArr = (JSONArray)jsonObj;
		}finally{
			hc.getConnectionManager().shutdown();
		}

		if(ptypesArr!=null && !ptypesArr.isEmpty()){
			return ptypesArr;
		}else{
			throw new IPASException("Ralsalor pattern type not installed.");
		}
	}
	
	/**
	 * Collects ids of "Departmental OLTP" workloads by their zip file name, keyed by the four
	 * workload constants. A duplicate file name keeps the later id, and entries of other types are
	 * ignored. For example, {workload_type: "Departmental OLTP", workload_file: "WLRPTDB.zip", id:
	 * "x"} gives WLRPTS -> "x". An entry missing workload_type or workload_file throws
	 * NullPointerException.
	 */
	public static Map<String, String> fetchDatabaseWorkloads(String deployIP, String userName, String password) throws IPASException, ClientProtocolException, IOException{
			Map<String, String> result = new HashMap<String, String>();
			
			DefaultHttpClient hc = buildHttpClient();
			try{
				HttpHost targetHost = setAuthentication(hc, deployIP, userName, password);
				
				HttpGet databaseWorloadsGet = new HttpGet(targetHost.toURI() + RESOURCES_DATABASE_WORKLOADS);
				databaseWorloadsGet.setHeader(X_IBM_WORKLOAD_DEPLOYER_API_VERSION, iwdVersion);
				databaseWorloadsGet.setHeader("Content-type", APPLICATION_JSON);
				
				HttpResponse response = hc.execute(databaseWorloadsGet);
				HttpEntity resEntity = response.getEntity();
				
				logger.debug("fetchDatabaseWorkloads", response.toString());
				JSONArtifact jsonObj = handleResponseEntity(resEntity);
				
				if(!(jsonObj instanceof JSONArray)){
					JSONObject errorObj = (JSONObject)jsonObj;
					Object errorMessage = errorObj.get("errorMessage");
					if(errorMessage!=null)
						throw new IPASException(errorMessage.toString());
					
					Object errorStatusCode = errorObj.get("errorStatusCode");
					if(errorStatusCode!=null)
						throw new IPASException("errorStatusCode:" + errorStatusCode);
					
					throw new IPASException("Unknow error");
				}
				

				JSONArray arrayObj = (JSONArray)jsonObj;
				for(int i = 0; i < arrayObj.size(); i++){
					JSONObject obj = (JSONObject)arrayObj.get(i);
					
					String workloadType = (String) obj.get("workload_type");
					String workloadFile = (String) obj.get("workload_file");
					
					if(workloadType.equals("Departmental OLTP")){
						if(workloadFile.equals("WLRTDB.zip")){
							result.put(RUNTINE_DATABASE_WORKLOAD, (String) obj.get("id"));
						}else if(workloadFile.equals("WLRPTDB.zip")){
							result.put(REPORT_DATABASE_WORKLOAD, (String) obj.get("id"));
						}else if(workloadFile.equals("WLADMDB.zip")){
							result.put(ADMIN_DATABASE_WORKLOAD, (String) obj.get("id"));
						}else if(workloadFile.equals("WLALLDB.zip")){
							result.put(ALL_DATABASE_WORKLOAD, (String) obj.get("id"));
						}
					}
				}
			}finally{
				hc.getConnectionManager().shutdown();
			}

			// Runtime, admin and report ids are checked first, giving one message; only after
			// those does a missing all-in-one id give the other message.
			if(result.containsKey(RUNTINE_DATABASE_WORKLOAD) && result.containsKey(ADMIN_DATABASE_WORKLOAD) && result.containsKey(REPORT_DATABASE_WORKLOAD)){
				if(result.containsKey(ALL_DATABASE_WORKLOAD)){
					return result;
				}else{
					throw new IPASException("Ralsalor single database workload standard not installed.");
				}
			}else{
				throw new IPASException("Ralsalor database workload standard not installed.");
			}			
	}
	
	/**
	 * Looks only at the first hypervisor returned. True only when its type equals
	 * POWER_PURE_SYSTEM; a missing type gives false, and an empty list throws.
	 */
	public static boolean isPowserIPAS(String deployIP, String userName, String password) throws IOException, ClientProtocolException, IPASException{
		DefaultHttpClient hc = buildHttpClient();

		try {
			HttpHost targetHost = setAuthentication(hc, deployIP, userName, password);
			
			HttpGet hypervisorsGet = new HttpGet(targetHost.toURI() + RESOURCES_HYPERVISORS);
			hypervisorsGet.setHeader(X_IBM_WORKLOAD_DEPLOYER_API_VERSION, iwdVersion);
			hypervisorsGet.setHeader("Content-type", APPLICATION_JSON);
			
			HttpResponse hypervisorResponse = hc.execute(hypervisorsGet);
			
			JSONArtifact hyperJSON = handleResponseEntity(hypervisorResponse.getEntity());
			if(!(hyperJSON instanceof JSONArray)){
				String errorMessage = handErrorMessage((JSONObject)hyperJSON);
				throw new IPASException(errorMessage);
			}
			
			JSONArray hypervisors = (JSONArray)hyperJSON;
			if(hypervisors.size() <= 0){
				throw new IPASException("No hypervisors exist");
			}
			
			JSONObject firstHyper = (JSONObject)hypervisors.get(0);
			String type = (String)firstHyper.get("type");
			
			if(!POWER_PURE_SYSTEM.equals(type))
				return false;
			
			return true;
		} finally {
			hc.getConnectionManager().shutdown();
		}
	}

    /**
     * Same lookup as isPowserIPAS but returns the first hypervisor's raw type, which is null if
     * that field is absent.
     */
    public static String getHypervisorType(String deployIP, String userName, String password) throws IOException, ClientProtocolException, IPASException{
        DefaultHttpClient hc = buildHttpClient();

        try {
            HttpHost targetHost = setAuthentication(hc, deployIP, userName, password);

            HttpGet hypervisorsGet = new HttpGet(targetHost.toURI() + RESOURCES_HYPERVISORS);
            hypervisorsGet.setHeader(X_IBM_WORKLOAD_DEPLOYER_API_VERSION, iwdVersion);
            hypervisorsGet.setHeader("Content-type", APPLICATION_JSON);

            HttpResponse hypervisorResponse = hc.execute(hypervisorsGet);
            logger.debug("getHypervisorType", hypervisorResponse.toString());

            JSONArtifact hyperJSON = handleResponseEntity(hypervisorResponse.getEntity());
            if(!(hyperJSON instanceof JSONArray)){
                String errorMessage = handErrorMessage((JSONObject)hyperJSON);
                throw new IPASException(errorMessage);
            }

            JSONArray hypervisors = (JSONArray)hyperJSON;
            if(hypervisors.size() <= 0){
                throw new IPASException("No hypervisors exist");
            }

            JSONObject firstHyper = (JSONObject)hypervisors.get(0);
            return (String)firstHyper.get("type");
        } finally {
            hc.getConnectionManager().shutdown();
        }
    }
	
	/**
	 * Returns null for null or non-object input. Otherwise it prefers the errorMessage string;
	 * failing that, a status code of 401 becomes a fixed wrong-credentials message and other codes
	 * give null. "<br>" tags become spaces, so "Bad<br>name" turns into "Bad name".
	 */
	private static String handErrorMessage(JSONArtifact artifact){
		if(artifact!=null && artifact instanceof JSONObject){
			JSONObject obj = (JSONObject) artifact;
			String errorMessage = (String) obj.get("errorMessage");
			if(errorMessage == null){
				Object object = obj.get("errorStatusCode");

				if(object != null) {
					long errorStatusCode = (Long)object;

					if(errorStatusCode == HttpStatus.SC_UNAUTHORIZED){
						errorMessage = "Your user name or password is wrong";
					}
				}
			}
			
			if(errorMessage!=null){
				errorMessage = errorMessage.replaceAll("<br>", " ");
			}
			
			return errorMessage;
		}
		
		return null;
	}
	
	/**
	 * A null entity is reported as a network problem. The body is consumed here, so callers must
	 * not read the entity again. When JSONObject.isValidObject accepts the text, JSON.parse may
	 * return an object or an array; otherwise the text is wrapped under errorMessage. Read or
	 * parse failures become IPASException.
	 */
	private static JSONArtifact handleResponseEntity(HttpEntity resEntity) throws IPASException {
		if(resEntity==null){
			throw new IPASException("Maybe your network has problem.");
		}
		try {
			String contentString = EntityUtils.toString(resEntity);
			logger.debug("handleResponseEntity", contentString);
			
			if(JSONObject.isValidObject(contentString)){
				return JSON.parse(contentString);
			}

			JSONObject obj = new JSONObject();
			obj.put(ERROR_MESSAGE_KEY, contentString);
			return obj;
		} catch (Exception e) {
			throw new IPASException(e);
		}
	}
	
	/**
	 * Returns the console text for a RUNNING application. For any other state it returns the
	 * status name, for example "LAUNCHING". It returns null for a null id, for failures (which are
	 * logged), and when no role name ends in "WAS". Callers can tell a URL apart from a status by
	 * RALSALOR_CONSOLE_URL_PREFIX.
	 */
	public static String getRalsalorConsoleURL(String applicationId, String deployIP, String username, String password){
		if(applicationId == null){
			logger.error("getRalsalorConsoleURL", Messages.logger.NullApplicationID);
			return null;
		}
		
        DefaultHttpClient hc = IPASBuilderUtils.buildHttpClient();
        HttpHost targetHost = IPASBuilderUtils.setAuthentication(hc, deployIP, username, password);
        // The request field must be assigned before setApiVersionHeader, which writes the header
        // onto that field.
        getRalsalorConsoleRequest = new HttpGet(targetHost.toURI() + RESOUCES_VIRTUAL_APPLICATIONS + applicationId);
        setApiVersionHeader();
        try {
            HttpResponse response = hc.execute(getRalsalorConsoleRequest);
            HttpEntity resEntity = response.getEntity();
            
            if (resEntity != null) {
            	JSONObject vppObj = (JSONObject) handleResponseEntity(resEntity);
            	
            	String errorMessage = handErrorMessage(vppObj);
            	if(errorMessage!=null){
            		throw new IPASException(errorMessage);
            	}
            	
            	String status = (String) vppObj.get("status");
            	if(VirtuaAppStatus.RUNNING.name().equals(status)){
                    JSONArray roles = (JSONArray) vppObj.get("roles");
                    if(roles!=null){
                        for (int i = 0; i < roles.size(); i++) {
                            JSONObject role = (JSONObject) roles.get(i);
                            String roleName = (String) role.get("name");

                            // The first role whose name ends in "WAS" decides the result. If it
                            // has no endpoints, getEndPointsURL throws, the catch below logs it,
                            // and null is returned.
                            if(roleName.endsWith("WAS")){
                            	return getEndPointsURL(role, roleName);
                            }
                        }
                    }
            	}else{
            		// Any status other than RUNNING is returned as text, including null when the
            		// reply has no status.
            		return status;
            	}

            }
        } catch (ClientProtocolException e) {
        	logger.error(e, "getRalsalorConsoleURL", Messages.logger.clientProtocalError, e.getLocalizedMessage());
        } catch (IOException e) {
        	logger.error(e, "getRalsalorConsoleURL", Messages.logger.ioException, e.getLocalizedMessage());
        } catch (IPASException e) {
        	logger.error(e, "getRalsalorConsoleURL", Messages.logger.ioException, e.getLocalizedMessage());
        }
      
        return null;
    }
	
	/**
	 * Only RUNNING is compared in this code; other states reach callers as plain status strings.
	 */
	public static enum VirtuaAppStatus{
		RUNNING, ERROR, LAUNCHING, TERMINATED, STOPPED
	}

	/**
	 * Relies on getRalsalorConsoleRequest having been assigned first.
	 */
	private static void setApiVersionHeader() {
		getRalsalorConsoleRequest.setHeader(X_IBM_WORKLOAD_DEPLOYER_API_VERSION, iwdVersion);
	}

	/**
	 * Appends each ENDPOINT value followed by CRLF directly after the prefix, with no space.
	 * Endpoints "E1" and "E2" give RALSALOR_CONSOLE_URL_PREFIX + "E1\r\nE2\r\n". An empty or
	 * missing list throws.
	 */
	private static String getEndPointsURL(JSONObject role, String roleName)
			throws IPASException {
		String result = RALSALOR_CONSOLE_URL_PREFIX;
		JSONArray externalURLs = (JSONArray)role.get("external_uri");
		if(externalURLs!=null && externalURLs.size()>0){
			StringBuilder endPoints = new StringBuilder();
			for(int j = 0; j < externalURLs.size(); j++){
				JSONObject e = (JSONObject)externalURLs.get(j);
				endPoints.append(e.get("ENDPOINT").toString());
				endPoints.append("\r\n");
			}
			result +=endPoints.toString();
		}else{
			throw new IPASException("Cannot get MobileFirst Platform Operations Console URL, because endpoint not exit");
		}
		
		return result;
	}
	
	/**
	 * Cancels the request from getRalsalorConsoleURL.
	 */
	public static void abortGetRalsalorConsole() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (getRalsalorConsoleRequest != null) {
					getRalsalorConsoleRequest.abort();
					getRalsalorConsoleRequest = null;
				}
			}
		}).start();
	}

    /**
     * Returns the first profile whose name matches exactly, or null when none does. A profile
     * without a name throws NullPointerException.
     */
    public static JSONObject getEnvProfileObject(JSONArray profileArray, String profileName){
        if(profileArray==null || profileName==null)
            throw new IllegalArgumentException("profileArray or profileName cannot be null.");

        int size = profileArray.size();
        for(int i = 0; i < size; i++){
            JSONObject profile = (JSONObject) profileArray.get(i);
            String name = (String) profile.get("name");
            if(name.equals(profileName)){
                return profile;
            }
        }

        return null;
    }

    /**
     * Returns the ipGroups of the first cloud with the given name inside a profile with the given
     * name. If a matching profile lacks that cloud, later profiles with the same name are still
     * searched. No match gives an empty array, but a matched cloud without ipGroups gives null. A
     * matched profile with no "clouds" throws NullPointerException.
     */
    public static JSONArray getIpGroups(JSONArray profileArray, String profileName, String groupName){
        if(profileArray==null || profileName==null || groupName==null)
            throw new IllegalArgumentException("profileArray, profileName or groupName cannot be null.");

        int size = profileArray.size();
        for(int i = 0; i < size; i++){
            JSONObject profile = (JSONObject) profileArray.get(i);
            String preName = (String) profile.get("name");

            if(preName.equals(profileName)){
                JSONArray clouds = (JSONArray) profile.get("clouds");
                for(int j = 0; j < clouds.size(); j++){
                    JSONObject cloud = (JSONObject) clouds.get(j);
                    if(cloud.get("name").equals(groupName)){
                        return (JSONArray)cloud.get("ipGroups");
                    }
                }
            }
        }

        return new JSONArray();
    }

    /**
     * Reads root, then "loginModules", then the first child whose name attribute equals
     * LDAP_LOGIN_MODULE_IPAS, keeping only parameters listed in LDAP_PARAMS; a repeated parameter
     * keeps its last value. A null stream, or XML with no such module, gives an empty map.
     */
    public static Map<String, String> parseTDSConfiguration(InputStream inputStream) throws IPASException{
        Map<String, String> params = new HashMap<String, String>();

        if(inputStream ==null)
            return params;

        SAXReader reader = new SAXReader();
        Document document;
        try {
            document = reader.read(inputStream);
            Element root = document.getRootElement();
            Element loginModules = root.element("loginModules");
            if(loginModules !=null){
                for(Iterator<Element> j = loginModules.elementIterator(); j.hasNext();){
                    Element item = j.next();

                    String name = item.attributeValue("name");
                    if(LDAP_LOGIN_MODULE_IPAS.equals(name)){
                        Iterator<Element> parameters = item.elementIterator("parameter");
                        while(parameters.hasNext()){
                            Element para = parameters.next();
                            String pName = para.attributeValue("name");
                            String pValue = para.attributeValue("value");
                            if(LDAP_PARAMS.contains(pName)){
                                params.put(pName, pValue);
                            }
                        }

                        // Only the first matching login module is read.
                        break;
                    }
                }
            }
        } catch (DocumentException e) {
            throw new IPASException(e.getMessage());
        }

        // An empty result is allowed, but any collected parameter without the host is an error;
        // for example, a baseDN alone throws.
        if(params.size()>0 && !params.containsKey(LDAP_HOST)){
            throw new IPASException(LDAP_HOST + " parameter is required on loginModule " + LDAP_LOGIN_MODULE_IPAS + " in authenticationConfig.xml");
        }

        return params;
    }

    /**
     * Does nothing for a null or empty config. The two kinds of template file differ in shape: for
     * a new server "model_links" must be an array, whose links are all appended, while for an
     * existing one it is a single object. The node is appended after its attributes are edited.
     */
    public static void mergeTDS(Map<String, String> tdsConfig, boolean isConnectNewTDS, File tdsJsonFile, JSONArray layerNodes, JSONArray modelNodes, JSONArray modelLinks) throws IOException {
        if(tdsConfig!=null && tdsConfig.size()>0){
            FileInputStream fileInputStream =  new FileInputStream(tdsJsonFile);
            JSONObject tdsObj = (JSONObject)JSONObject.parse(fileInputStream);

            String layerNodeName = (String)tdsObj.get("layers_nodes");
            layerNodes.add(layerNodeName);

            JSONObject tdsNode = (JSONObject)tdsObj.get("model_nodes");
            JSONObject attrObj = (JSONObject)tdsNode.get("attributes");


            if(isConnectNewTDS){
                mergeNewTDS(tdsConfig, attrObj);
                JSONArray tdsLinks = (JSONArray) tdsObj.get("model_links");
                for(Object link: tdsLinks.toArray()){
                    JSONObject jsonLink = (JSONObject)link;
                    modelLinks.add(jsonLink);
                }
            }else{
                mergeExistTDS(tdsConfig, attrObj);
                JSONObject tdsLink = (JSONObject)tdsObj.get("model_links");
                modelLinks.add(tdsLink);
            }



            modelNodes.add(tdsNode);

            fileInputStream.close();
        }
    }

    private static void mergeExistTDS(Map<String, String> tdsConfig, JSONObject attrObj) throws MalformedURLException, IOException {
        String ldapHost = tdsConfig.get(LDAP_HOST);
        if(ldapHost!=null && ldapHost.length()>0){
            ldapHost = ldapHost.replaceAll("^ldaps?", HTTP);

            URL ldapHostUrl = new URL(ldapHost);
            int port = ldapHostUrl.getPort();
            String host = ldapHostUrl.getHost();
            attrObj.put("port", port);
            attrObj.put("server", host);
        }
    }

    /**
     * Copies each non-empty value to its template attribute key. The LDIF name gets an
     * "artifacts/" prefix. parseTDSConfiguration never stores the LDIF key, since it is not in
     * LDAP_PARAMS.
     */
    private static void mergeNewTDS(Map<String, String> tdsConfig, JSONObject attrObj) {
        String ldifFileName = tdsConfig.get(LDAP_TDS_LDIF_FILE_NAME);
        if(ldifFileName!=null && ldifFileName.length()>0){
            attrObj.put("LDIF_FILE", "artifacts/" + ldifFileName);
        }

        String groupFilter = tdsConfig.get(LDAP_GROUP_FILTER);
        if(groupFilter!=null && groupFilter.length()>0){
            attrObj.put("GROUP_FILTER", groupFilter);
        }

        String userFilter = tdsConfig.get(LDAP_USER_FILTER);
        if(userFilter!=null && userFilter.length()>0){
            attrObj.put("USER_FILTER", userFilter);
        }

        String tdsBaseDN = tdsConfig.get(LDAP_BASE_DN);
        if(tdsBaseDN!=null && tdsBaseDN.length()>0){
            attrObj.put("TDS_BASE_DN", tdsBaseDN);
        }
    }

    /**
     * Edits every node that has attributes. When the CUS_VERSION_NAME value equals the literal
     * checked below, cusVersionName is set to POWER_VERSION_NAME. Any non-blank dbname gets the
     * purpose, and a dbname equal to a workload constant also gets the id stored under that key.
     * For example, dbname "WLRPTS" with values {WLRPTS: "id7"} gives purpose = dbPurpose and
     * cusWorkloadStandard = "id7". A null values map throws NullPointerException on the first node
     * with attributes.
     */
    public static void modifyModelNodes(JSONArray modelNodes, Map<String, String> values, String dbPurpose){
        if(modelNodes!=null){
            for(int i = 0; i < modelNodes.size(); i++){
                JSONObject node = (JSONObject)modelNodes.get(i);
                JSONObject attributes = (JSONObject)node.get("attributes");
                if(attributes!=null){
                	String cusVersionName = values.get(CUS_VERSION_NAME);
                	if("WL1700".equals(cusVersionName)){
                		attributes.put("cusVersionName", POWER_VERSION_NAME);
                	}
            		String dbname = (String)attributes.get("dbname");
                	// A blank or missing dbname leaves the purpose unset; the workload checks
                	// below then match nothing for that node.
                	if(dbname!=null && !dbname.trim().equals("")){
                		attributes.put(DB_PURPOSE, dbPurpose);
                	}

                	if(RUNTINE_DATABASE_WORKLOAD.equals(dbname)){
                		String runtimeDatabaseLoad = values.get(RUNTINE_DATABASE_WORKLOAD);
                		if(runtimeDatabaseLoad!=null && runtimeDatabaseLoad.length()>0)
                			attributes.put(CUS_WORKLOAD_STANDARD, runtimeDatabaseLoad);
                	}else if(REPORT_DATABASE_WORKLOAD.equals(dbname)){
                		String reportDatabaseLoad = values.get(REPORT_DATABASE_WORKLOAD);
                		if(reportDatabaseLoad!=null && reportDatabaseLoad.length()>0)
                			attributes.put(CUS_WORKLOAD_STANDARD, reportDatabaseLoad);
                	}else if(ADMIN_DATABASE_WORKLOAD.equals(dbname)){
                		String adminDatabaseLoad = values.get(ADMIN_DATABASE_WORKLOAD);
                		if(adminDatabaseLoad!=null && adminDatabaseLoad.length()>0)
                			attributes.put(CUS_WORKLOAD_STANDARD, adminDatabaseLoad);
                	}else if(ALL_DATABASE_WORKLOAD.equals(dbname)){
                		String allDatabaseLoad = values.get(ALL_DATABASE_WORKLOAD);
                		if(allDatabaseLoad!=null && allDatabaseLoad.length()>0)
                			attributes.put(CUS_WORKLOAD_STANDARD, allDatabaseLoad);
                	}
                }
            }
        }
    }
}
