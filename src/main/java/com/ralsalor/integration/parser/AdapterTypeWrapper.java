/*
 * Wraps an adapter definition held in the notp AdapterType model, converting it field by field
 * when it is supplied in the older integration-schema model. The old-schema constructor walks the
 * tree from the top. It copies the adapter's own fields, then its connectivity, whose connection
 * policy is dispatched by runtime type to one converter per policy kind, then each procedure in
 * order. Nested parts such as proxies, HTTP authentication, cookie policies, cache groups and JMS
 * connections go through shared helpers. During that walk each procedure's request timeout is kept
 * in a name-keyed map, read back through getProcedureTimeout. A static helper separately reports
 * whether an XML stream's root element uses one fixed namespace URI.
 */
package com.ralsalor.integration.parser;

import com.ralsalor.adapters.cachinglayer.schema.CachingLayerPolicyType;
import com.ralsalor.adapters.ci.schema.CIHTTPConnectionPolicyType;
import com.ralsalor.adapters.http.schema.BasicAuthentication;
import com.ralsalor.adapters.http.schema.DigestAuthentication;
import com.ralsalor.adapters.http.schema.HTTPConnectionPolicyType;
import com.ralsalor.adapters.http.schema.NTLMAuthentication;
import com.ralsalor.adapters.http.schema.SPNEGOAuthentication;
import com.ralsalor.adapters.jmx.schema.JMSConnectionPolicyType;
import com.ralsalor.adapters.ldap.schema.LDAPConnectionPolicy;
import com.ralsalor.adapters.notp.cachinglayer.schema.BusinessObject;
import com.ralsalor.adapters.notp.http.schema.AuthenticationScheme;
import com.ralsalor.adapters.notp.http.schema.CookiePolicyType;
import com.ralsalor.adapters.notp.http.schema.HttpAuthenticationType;
import com.ralsalor.adapters.notp.http.schema.HttpProxyType;
import com.ralsalor.adapters.notp.http.schema.ServerIdentityType;
import com.ralsalor.adapters.notp.jmx.schema.JMSConnectionPolicyType.JmsConnection;
import com.ralsalor.adapters.notp.jmx.schema.JMSConnectionPolicyType.NamingConnection;
import com.ralsalor.adapters.notp.ldap.schema.AuthenticationType;
import com.ralsalor.adapters.notp.nwgateway.schema.NWHttpAuthenticationType;
import com.ralsalor.adapters.notp.nwgateway.schema.NWServerIdentityType;
import com.ralsalor.adapters.notp.schema.AdapterType;
import com.ralsalor.adapters.notp.schema.BackendConnectionPolicy;
import com.ralsalor.adapters.notp.schema.ConnectionType;
import com.ralsalor.adapters.notp.schema.ConnectivityType;
import com.ralsalor.adapters.notp.sql.schema.SQLConnectionPolicy.DataSourceDefinition;
import com.ralsalor.adapters.nwgateway.schema.NWGatewayHTTPConnectionPolicyType;
import com.ralsalor.adapters.sap.schema.JCOConnectionPolicy;
import com.ralsalor.adapters.sql.schema.SQLConnectionPolicy;
import com.ralsalor.common.xml.XMLUtils;
import com.ralsalor.integration.schema.ConnectivityType.LoadConstraints;
import com.ralsalor.integration.schema.JavaScriptProcedure;
import com.ralsalor.integration.schema.NullConnectionPolicyType;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.IOUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Holds exactly one converted or supplied AdapterType plus the side data gathered while
 * converting. Apart from the timeout map, which only the old-schema constructor fills, instances
 * are not changed after construction by any method shown here. Which constructor runs is chosen at
 * compile time by the argument's static type, so a bare null literal argument does not compile
 * because both constructors match.
 */
public class AdapterTypeWrapper {

	
	/**
	 * Stored as a String because the policy setters receive it as text. It is written onto every
	 * HTTP, CI HTTP and NW gateway policy built here, whatever the old policy held.
	 */
	private static final String DEFAULT_SOCKET_TIMEOUT = "30000";
	/**
	 * Same value and same use as the socket timeout, passed to setConnectionTimeoutInMilliseconds
	 * on the three HTTP-style policies.
	 */
	private static final String DEFAULT_CONNECTION_TIMEOUT = "30000";
	/**
	 * Non-null once either constructor returns. It is either the caller's object or the freshly
	 * built result of convertOldAdapterType.
	 */
	private AdapterType adaperType;
	/**
	 * Keyed by procedure name, with values taken from the old procedures'
	 * getRequestTimeoutInSeconds. It is created at declaration, so it already exists when the
	 * old-schema constructor body calls the converters that write into it. It stays empty for
	 * instances built from the new model.
	 */
	private Map<String,BigInteger> procedureTimeouts = new HashMap<String, BigInteger>();
	private final boolean oldSchema;

	/**
	 * Accepts the older integration-schema model and converts it eagerly. The null check throws
	 * before any conversion starts, so a null argument never reaches the converters, which would
	 * otherwise dereference it.
	 */
	public AdapterTypeWrapper(com.ralsalor.integration.schema.AdapterType adaperType) {
		super();
		if (adaperType==null){
			throw new NullPointerException();
		}
		// Conversion runs before oldSchema is assigned. It fills procedureTimeouts as a side
		// effect through convertProcedure.
		this.adaperType = convertOldAdapterType(adaperType);
		oldSchema = true;
	}
	
	
	
	/**
	 * Accepts the new model as is, without copying it. No timeouts are recorded, so
	 * getProcedureTimeout returns null for every name on such an instance.
	 */
	public AdapterTypeWrapper(AdapterType adaperType) {
		super();
		if (adaperType==null){
			throw new NullPointerException();
		}
		this.adaperType = adaperType;
		oldSchema = false;
	}



	/**
	 * True only for instances made by the constructor that takes the integration-schema model.
	 */
	public boolean isOldSchema() {
		return oldSchema;
	}


	/**
	 * Returns null both for a name that was never converted and for a procedure whose old timeout
	 * was itself null, because the map stores null values and get cannot tell the two apart. For
	 * example, after converting procedures "a" with 30 and "b" with no timeout, lookups give 30,
	 * null, and null for "c".
	 */
	public BigInteger getProcedureTimeout(String procedureName){
		return procedureTimeouts.get(procedureName);
	}
	
	
	/**
	 * Parses the whole stream into a DOM only to read the root element's namespace. It returns
	 * true when the namespace equals the fixed URI and false for any other namespace, including
	 * none. Parser setup and SAX failures surface as IOException with the original as cause.
	 */
	public static boolean isSchemaWithTP(InputStream in) throws IOException{
		try {
			Document doc = XMLUtils.readXMLAsDocument(in);
			Element root = XMLUtils.getRoot(doc);
			String adapterNamespace = root.getNamespaceURI();
			// Calling equals on the constant keeps a root with no namespace, where getNamespaceURI
			// gives null, on the false branch instead of throwing.
			if ("http://www.ralsalor.com/integration".equals(adapterNamespace)){
				return true;
			}
			return false;
		} catch (ParserConfigurationException e) {
			throw new IOException(e);
		} catch (SAXException e) {
			throw new IOException(e);
		} finally{
			// Runs on success and on every exception path, so the caller's stream is always
			// consumed and closed afterwards. Reading the same XML again needs a fresh stream.
			IOUtils.closeQuietly(in);
		}
	}



	public AdapterType getAdaperType() {
		return adaperType;
	}



	/**
	 * Builds a new AdapterType from the old one. It copies the six simple adapter fields directly,
	 * converts connectivity, and appends one converted procedure per old procedure.
	 */
	private AdapterType convertOldAdapterType(
			com.ralsalor.integration.schema.AdapterType oldAdaperType) {
		AdapterType newAdapterType = new AdapterType();
		newAdapterType.setDebugPort(oldAdaperType.getDebugPort());
		newAdapterType.setDescription(oldAdaperType.getDescription());
		newAdapterType.setDisplayName(oldAdaperType.getDisplayName());
		newAdapterType.setName(oldAdaperType.getName());
		newAdapterType.setPlatformVersion(oldAdaperType.getPlatformVersion());
		newAdapterType.setRunOnNode(oldAdaperType.isRunOnNode());
		// A null connectivity converts to null. A connectivity whose policy kind is not recognised
		// still yields a ConnectivityType, but with a null policy.
		newAdapterType.setConnectivity(convertOldConnectivity(oldAdaperType.getConnectivity()));
		
		// The new model exposes its procedure list through a getter, so procedures are appended to
		// that live list rather than set. The old list order is kept one to one.
		List<com.ralsalor.integration.schema.JavaScriptProcedure> oldProcedures = oldAdaperType.getProcedure();
		List<com.ralsalor.adapters.notp.schema.JavaScriptProcedure> newProcedures = newAdapterType.getProcedure();
		for (com.ralsalor.integration.schema.JavaScriptProcedure oldProc : oldProcedures){
			com.ralsalor.adapters.notp.schema.JavaScriptProcedure newProc = convertProcedure(oldProc);
			newProcedures.add(newProc);
		}
		
		return newAdapterType;
	}



	/**
	 * Copies the simple procedure fields, maps connectAs through the enum converter, and records
	 * the request timeout as a side effect instead of setting it on the new procedure.
	 */
	private com.ralsalor.adapters.notp.schema.JavaScriptProcedure convertProcedure(
			JavaScriptProcedure oldProc) {
		com.ralsalor.adapters.notp.schema.JavaScriptProcedure newProcedure = new com.ralsalor.adapters.notp.schema.JavaScriptProcedure();
		newProcedure.setAudit(oldProc.isAudit());
		newProcedure.setDescription(oldProc.getDescription());
		newProcedure.setDisplayName(oldProc.getDisplayName());
		newProcedure.setName(oldProc.getName());
		newProcedure.setSecurityTest(oldProc.getSecurityTest());
		newProcedure.setConnectAs(convertConnectionType(oldProc.getConnectAs()));
		
		// Keyed by the new procedure's name, which was just copied from the old one. If two
		// procedures share a name, the later one's timeout replaces the earlier one.
		procedureTimeouts.put(newProcedure.getName(), oldProc.getRequestTimeoutInSeconds());
		
		
		return newProcedure;
	}



	/**
	 * Returns null for null input. Otherwise it copies the post-processor class and converts the
	 * policy together with the load constraints that sit beside it in the old connectivity.
	 */
	private ConnectivityType convertOldConnectivity(
			com.ralsalor.integration.schema.ConnectivityType oldConnectivity) {
		if (oldConnectivity==null){
			return null;
		}
		ConnectivityType newConnectivityType = new ConnectivityType();
		
		newConnectivityType.setInvocationPostProcessorClass(oldConnectivity.getInvocationPostProcessorClass());
		// The old model keeps load constraints at the connectivity level, so they are passed down
		// here to the policy converters. The HTTP-style policies read the per-node connection
		// limit from them.
		newConnectivityType.setConnectionPolicy(convertOldConnectionPolicy(oldConnectivity.getConnectionPolicy(),oldConnectivity.getLoadConstraints()));
		return newConnectivityType;
	}



	/**
	 * Picks a converter from the policy's runtime class among nine recognised kinds. The
	 * instanceof checks run top to bottom and the first match wins, so a subclass listed after its
	 * superclass would be routed to the superclass converter.
	 */
	private BackendConnectionPolicy convertOldConnectionPolicy(
			com.ralsalor.integration.schema.BackendConnectionPolicy oldConnectionPolicy, LoadConstraints loadConstraints) {
		if (oldConnectionPolicy==null){
			return null;
		}
		if (oldConnectionPolicy instanceof JCOConnectionPolicy){
			return convertOldJCOConnectionPolicy((JCOConnectionPolicy) oldConnectionPolicy,loadConstraints);
			
		}else if (oldConnectionPolicy instanceof NullConnectionPolicyType){
			return convertNullConnectionPolicy((NullConnectionPolicyType) oldConnectionPolicy,loadConstraints);
			
		}else if (oldConnectionPolicy instanceof HTTPConnectionPolicyType){
			return convertHTTPConnectionPolicy((HTTPConnectionPolicyType) oldConnectionPolicy,loadConstraints);
			
		}else if (oldConnectionPolicy instanceof CIHTTPConnectionPolicyType){
			return convertCIHTTPConnectionPolicy((CIHTTPConnectionPolicyType) oldConnectionPolicy,loadConstraints);

		}else if (oldConnectionPolicy instanceof LDAPConnectionPolicy){
			return convertLDAPConnectionPolicy((LDAPConnectionPolicy) oldConnectionPolicy,loadConstraints);

		}else if (oldConnectionPolicy instanceof SQLConnectionPolicy){
			return convertSQLConnectionPolicy((SQLConnectionPolicy) oldConnectionPolicy,loadConstraints);

		}else if (oldConnectionPolicy instanceof CachingLayerPolicyType){
			return convertCachingLayerConnectionPolicy((CachingLayerPolicyType) oldConnectionPolicy,loadConstraints);

		}else if (oldConnectionPolicy instanceof JMSConnectionPolicyType){
			return convertJMSConnectionPolicy((JMSConnectionPolicyType) oldConnectionPolicy,loadConstraints);
			
		} else if (oldConnectionPolicy instanceof NWGatewayHTTPConnectionPolicyType){
			return convertNWGatewayHTTPConnectionPolicy((NWGatewayHTTPConnectionPolicyType) oldConnectionPolicy,loadConstraints);

		} else {
			// A policy of any other class gives null rather than an exception, and the
			// connectivity is then built without a policy.
			return null;
		}
		
		
	}



	/**
	 * Copies the plain fields of an NW gateway HTTP policy, then converts proxy, cookie policy and
	 * NW-specific authentication. It fills the timeouts with the fixed defaults and sets the
	 * per-node connection limit from the load constraints or a default.
	 */
	private BackendConnectionPolicy convertNWGatewayHTTPConnectionPolicy(
			NWGatewayHTTPConnectionPolicyType oldNWGatewayHTTPConnectionPolicyType, LoadConstraints loadConstraints) {
		if (oldNWGatewayHTTPConnectionPolicyType == null){
			return null;
		}
		com.ralsalor.adapters.notp.nwgateway.schema.NWGatewayHTTPConnectionPolicyType newNWGatewayHTTPConnectionPolicyType 
		= new com.ralsalor.adapters.notp.nwgateway.schema.NWGatewayHTTPConnectionPolicyType();
		newNWGatewayHTTPConnectionPolicyType.setDomain(oldNWGatewayHTTPConnectionPolicyType.getDomain());
		newNWGatewayHTTPConnectionPolicyType.setEventHandlerInvokerClass(oldNWGatewayHTTPConnectionPolicyType.getEventHandlerInvokerClass());
		newNWGatewayHTTPConnectionPolicyType.setExtractorClass(oldNWGatewayHTTPConnectionPolicyType.getExtractorClass());
		newNWGatewayHTTPConnectionPolicyType.setExtractorName(oldNWGatewayHTTPConnectionPolicyType.getExtractorName());
		newNWGatewayHTTPConnectionPolicyType.setMaxRedirects(oldNWGatewayHTTPConnectionPolicyType.getMaxRedirects());
		newNWGatewayHTTPConnectionPolicyType.setPort(oldNWGatewayHTTPConnectionPolicyType.getPort());
		newNWGatewayHTTPConnectionPolicyType.setProcedureInvokerClass(oldNWGatewayHTTPConnectionPolicyType.getProcedureInvokerClass());
		newNWGatewayHTTPConnectionPolicyType.setProcessorClass(oldNWGatewayHTTPConnectionPolicyType.getProcessorClass());
		newNWGatewayHTTPConnectionPolicyType.setProtocol(oldNWGatewayHTTPConnectionPolicyType.getProtocol());
		newNWGatewayHTTPConnectionPolicyType.setSslCertificateAlias(oldNWGatewayHTTPConnectionPolicyType.getSslCertificateAlias());
		newNWGatewayHTTPConnectionPolicyType.setSslCertificatePassword(oldNWGatewayHTTPConnectionPolicyType.getSslCertificatePassword());
		newNWGatewayHTTPConnectionPolicyType.setSupportsConnectAsUser(oldNWGatewayHTTPConnectionPolicyType.isSupportsConnectAsUser());
		newNWGatewayHTTPConnectionPolicyType.setServiceRootUrl(oldNWGatewayHTTPConnectionPolicyType.getServiceRootUrl());
		

		// Proxy and cookie conversion share the helpers used by the plain HTTP and CI HTTP
		// converters. Authentication uses the NW variant, which also carries a client value in its
		// server identity.
		newNWGatewayHTTPConnectionPolicyType.setProxy(convertHttpProxyType(oldNWGatewayHTTPConnectionPolicyType.getProxy()));
		newNWGatewayHTTPConnectionPolicyType.setCookiePolicy(convertCookiePolicy(oldNWGatewayHTTPConnectionPolicyType.getCookiePolicy()));
		newNWGatewayHTTPConnectionPolicyType.setAuthentication(convertNWHttpAuthenticationType(oldNWGatewayHTTPConnectionPolicyType.getAuthentication()));
		// Both timeouts come from the class constants, never from the old policy.
		newNWGatewayHTTPConnectionPolicyType.setConnectionTimeoutInMilliseconds(DEFAULT_CONNECTION_TIMEOUT);
		newNWGatewayHTTPConnectionPolicyType.setSocketTimeoutInMilliseconds(DEFAULT_SOCKET_TIMEOUT);
		
		
		// Both the constraints object and its value must be non-null to be used. For example,
		// constraints holding "10" give "10", while missing constraints or a null value give "50".
		if (loadConstraints != null && loadConstraints.getMaxConcurrentConnectionsPerNode() != null ){
			newNWGatewayHTTPConnectionPolicyType.setMaxConcurrentConnectionsPerNode(loadConstraints.getMaxConcurrentConnectionsPerNode());
		}else{
			newNWGatewayHTTPConnectionPolicyType.setMaxConcurrentConnectionsPerNode("50");
		}
		
		return newNWGatewayHTTPConnectionPolicyType;
	}



	/**
	 * Copies the caching-layer policy's scalar fields, then rebuilds its business objects and
	 * cache groups one by one into the new policy's live lists.
	 */
	private BackendConnectionPolicy convertCachingLayerConnectionPolicy(
			CachingLayerPolicyType oldCachingLayerPolicyType, LoadConstraints loadConstraints) {
		if (oldCachingLayerPolicyType == null){
			return null;
		}
		
		com.ralsalor.adapters.notp.cachinglayer.schema.CachingLayerPolicyType newCachingLayerConnectionPolicy 
									= new com.ralsalor.adapters.notp.cachinglayer.schema.CachingLayerPolicyType();
		
		// The backend connection value is passed across unchanged, so the old and new policies
		// refer to the same object.
		newCachingLayerConnectionPolicy.setBackendConnection(oldCachingLayerPolicyType.getBackendConnection());
		newCachingLayerConnectionPolicy.setEventHandlerInvokerClass(oldCachingLayerPolicyType.getEventHandlerInvokerClass());
		newCachingLayerConnectionPolicy.setPassword(oldCachingLayerPolicyType.getPassword());
		newCachingLayerConnectionPolicy.setProcedureInvokerClass(oldCachingLayerPolicyType.getProcedureInvokerClass());
		newCachingLayerConnectionPolicy.setProcessorClass(oldCachingLayerPolicyType.getProcessorClass());
		newCachingLayerConnectionPolicy.setServiceName(oldCachingLayerPolicyType.getServiceName());
		newCachingLayerConnectionPolicy.setServiceRootUrl(oldCachingLayerPolicyType.getServiceRootUrl());
		newCachingLayerConnectionPolicy.setUsername(oldCachingLayerPolicyType.getUsername());
		
		// Each old business object is converted and appended in order. A null entry stays null,
		// because convertBusinessObject returns null for it.
		List<com.ralsalor.adapters.notp.cachinglayer.schema.BusinessObject> newBusinessObject = newCachingLayerConnectionPolicy.getBusinessObject();
		List<com.ralsalor.adapters.cachinglayer.schema.BusinessObject> oldBusinessObject = oldCachingLayerPolicyType.getBusinessObject();
		for (com.ralsalor.adapters.cachinglayer.schema.BusinessObject businessObject : oldBusinessObject){
			newBusinessObject.add(convertBusinessObject(businessObject));			
		}
		
		// Cache groups follow the same pattern, with one converted group per old group and order
		// kept.
		List<com.ralsalor.adapters.notp.cachinglayer.schema.CacheGroup> newCacheGroup = newCachingLayerConnectionPolicy.getCacheGroup();
		List<com.ralsalor.adapters.cachinglayer.schema.CacheGroup> oldCacheGroup = oldCachingLayerPolicyType.getCacheGroup();
		for (com.ralsalor.adapters.cachinglayer.schema.CacheGroup cacheGroup : oldCacheGroup){
			newCacheGroup.add(convertCacheGroup(cacheGroup));		
		}
		
		return newCachingLayerConnectionPolicy;
	}



	/**
	 * Copies name and timer, carries the procedure entries over, and converts the policies
	 * wrapper. Null input gives null.
	 */
	private com.ralsalor.adapters.notp.cachinglayer.schema.CacheGroup convertCacheGroup(
			com.ralsalor.adapters.cachinglayer.schema.CacheGroup oldCacheGroup) {
		if (oldCacheGroup==null){
			return null;
		}
		com.ralsalor.adapters.notp.cachinglayer.schema.CacheGroup newCacheGroup = new com.ralsalor.adapters.notp.cachinglayer.schema.CacheGroup();
		newCacheGroup.setCgName(oldCacheGroup.getCgName());
		newCacheGroup.setTimer(oldCacheGroup.getTimer());
		// addAll copies references, not objects, so the new group's procedure list holds the same
		// elements as the old one.
		newCacheGroup.getProcedure().addAll(oldCacheGroup.getProcedure());
		newCacheGroup.setPolicies(convertPolicies(oldCacheGroup.getPolicies()));
		
		return newCacheGroup;
		
	}



	/**
	 * Wraps the same policy entries in a new Policies object, again by reference through addAll. A
	 * null wrapper stays null, not empty.
	 */
	private com.ralsalor.adapters.notp.cachinglayer.schema.Policies convertPolicies(
			com.ralsalor.adapters.cachinglayer.schema.Policies oldPolicies) {
		if (oldPolicies==null){
			return null;
		}
		com.ralsalor.adapters.notp.cachinglayer.schema.Policies newCacheGroup = new com.ralsalor.adapters.notp.cachinglayer.schema.Policies();
		newCacheGroup.getPolicy().addAll(oldPolicies.getPolicy());
		return newCacheGroup;
	}



	/**
	 * Copies the three name fields and converts the allowed-operations block, which may itself be
	 * null.
	 */
	private BusinessObject convertBusinessObject(
			com.ralsalor.adapters.cachinglayer.schema.BusinessObject oldBusinessObject) {
		if (oldBusinessObject==null){
			return null;
		}
		com.ralsalor.adapters.notp.cachinglayer.schema.BusinessObject newBusinessObject = new com.ralsalor.adapters.notp.cachinglayer.schema.BusinessObject();
		newBusinessObject.setCgName(oldBusinessObject.getCgName());
		newBusinessObject.setCollectionName(oldBusinessObject.getCollectionName());
		newBusinessObject.setName(oldBusinessObject.getName());
		newBusinessObject.setAllowedOperations(convertAllowedOperations(oldBusinessObject.getAllowedOperations()));
		
		return newBusinessObject;
	}



	/**
	 * Copies the five operation values as they are, without interpreting or defaulting any of
	 * them.
	 */
	private com.ralsalor.adapters.notp.cachinglayer.schema.AllowedOperations convertAllowedOperations(
			com.ralsalor.adapters.cachinglayer.schema.AllowedOperations oldAllowedOperations) {
		if (oldAllowedOperations==null){
			return null;
		}
		com.ralsalor.adapters.notp.cachinglayer.schema.AllowedOperations newAllowedOperations = new com.ralsalor.adapters.notp.cachinglayer.schema.AllowedOperations();
		newAllowedOperations.setCreate(oldAllowedOperations.getCreate());
		newAllowedOperations.setDelete(oldAllowedOperations.getDelete());
		newAllowedOperations.setGetSet(oldAllowedOperations.getGetSet());
		newAllowedOperations.setGetSingle(oldAllowedOperations.getGetSingle());
		newAllowedOperations.setUpdate(oldAllowedOperations.getUpdate());
		return newAllowedOperations;
	}



	/**
	 * Copies the SQL policy's fields and converts the optional inline data source definition. The
	 * load constraints are accepted for the shared dispatch signature but not read.
	 */
	private BackendConnectionPolicy convertSQLConnectionPolicy(SQLConnectionPolicy oldSQLConnectionPolicy, LoadConstraints loadConstraints) {
		if (oldSQLConnectionPolicy==null){
			return null;
		}
		com.ralsalor.adapters.notp.sql.schema.SQLConnectionPolicy newSQLConnectionPolicy
											= new com.ralsalor.adapters.notp.sql.schema.SQLConnectionPolicy();
		newSQLConnectionPolicy.setDataSourceJNDIName(oldSQLConnectionPolicy.getDataSourceJNDIName());
		newSQLConnectionPolicy.setEventHandlerInvokerClass(oldSQLConnectionPolicy.getEventHandlerInvokerClass());
		newSQLConnectionPolicy.setExtractorClass(oldSQLConnectionPolicy.getExtractorClass());
		newSQLConnectionPolicy.setExtractorName(oldSQLConnectionPolicy.getExtractorName());
		newSQLConnectionPolicy.setProcedureInvokerClass(oldSQLConnectionPolicy.getProcedureInvokerClass());
		newSQLConnectionPolicy.setProcessorClass(oldSQLConnectionPolicy.getProcessorClass());
		newSQLConnectionPolicy.setSupportsConnectAsUser(oldSQLConnectionPolicy.isSupportsConnectAsUser());
		// A null definition stays null, so a policy that only names a JNDI data source converts
		// without one.
		newSQLConnectionPolicy.setDataSourceDefinition(convertDataSourceDefinition(oldSQLConnectionPolicy.getDataSourceDefinition()));
		
		return newSQLConnectionPolicy;
	}



	/**
	 * Copies host, port, protocol and the handler class names, then converts the nested
	 * authentication block, including its enum type.
	 */
	private BackendConnectionPolicy convertLDAPConnectionPolicy(LDAPConnectionPolicy oldLDAPConnectionPolicy, LoadConstraints loadConstraints) {
		if (oldLDAPConnectionPolicy==null){
			return null;
		}
		com.ralsalor.adapters.notp.ldap.schema.LDAPConnectionPolicy newLDAPConnectionPolicy 
								= new com.ralsalor.adapters.notp.ldap.schema.LDAPConnectionPolicy();
		newLDAPConnectionPolicy.setEventHandlerInvokerClass(oldLDAPConnectionPolicy.getEventHandlerInvokerClass());
		newLDAPConnectionPolicy.setExtractorClass(oldLDAPConnectionPolicy.getExtractorClass());
		newLDAPConnectionPolicy.setExtractorName(oldLDAPConnectionPolicy.getExtractorName());
		newLDAPConnectionPolicy.setFactoryName(oldLDAPConnectionPolicy.getFactoryName());
		newLDAPConnectionPolicy.setHost(oldLDAPConnectionPolicy.getHost());
		newLDAPConnectionPolicy.setPort(oldLDAPConnectionPolicy.getPort());
		newLDAPConnectionPolicy.setProcedureInvokerClass(oldLDAPConnectionPolicy.getProcedureInvokerClass());
		newLDAPConnectionPolicy.setProcessorClass(oldLDAPConnectionPolicy.getProcessorClass());
		newLDAPConnectionPolicy.setProtocol(oldLDAPConnectionPolicy.getProtocol());
		newLDAPConnectionPolicy.setSupportsConnectAsUser(oldLDAPConnectionPolicy.isSupportsConnectAsUser());
		newLDAPConnectionPolicy.setAuthentication(convertLDAPAuthentication(oldLDAPConnectionPolicy.getAuthentication()));
		
		return newLDAPConnectionPolicy;
	}



	/**
	 * Follows the same steps as the plain HTTP converter, with defaults for timeouts and
	 * connection limit. It copies no extractor name or SSL certificate fields, because it calls no
	 * such setters.
	 */
	private BackendConnectionPolicy convertCIHTTPConnectionPolicy(CIHTTPConnectionPolicyType oldCIHTTPConnectionPolicyType, LoadConstraints loadConstraints) {
		if (oldCIHTTPConnectionPolicyType == null){
			return null;
		}
		com.ralsalor.adapters.notp.ci.schema.CIHTTPConnectionPolicyType newCIHTTPConnectionPolicyType 
								= new com.ralsalor.adapters.notp.ci.schema.CIHTTPConnectionPolicyType();
		newCIHTTPConnectionPolicyType.setDomain(oldCIHTTPConnectionPolicyType.getDomain());
		newCIHTTPConnectionPolicyType.setEventHandlerInvokerClass(oldCIHTTPConnectionPolicyType.getEventHandlerInvokerClass());
		newCIHTTPConnectionPolicyType.setExtractorClass(oldCIHTTPConnectionPolicyType.getExtractorClass());
		newCIHTTPConnectionPolicyType.setMaxRedirects(oldCIHTTPConnectionPolicyType.getMaxRedirects());
		newCIHTTPConnectionPolicyType.setPort(oldCIHTTPConnectionPolicyType.getPort());
		newCIHTTPConnectionPolicyType.setProcedureInvokerClass(oldCIHTTPConnectionPolicyType.getProcedureInvokerClass());
		newCIHTTPConnectionPolicyType.setProcessorClass(oldCIHTTPConnectionPolicyType.getProcessorClass());
		newCIHTTPConnectionPolicyType.setProtocol(oldCIHTTPConnectionPolicyType.getProtocol());
		newCIHTTPConnectionPolicyType.setSupportsConnectAsUser(oldCIHTTPConnectionPolicyType.isSupportsConnectAsUser());

		// Proxy, cookie policy and authentication go through the same helpers as the plain HTTP
		// policy, so HTTP and CI HTTP share authentication-scheme handling.
		newCIHTTPConnectionPolicyType.setProxy(convertHttpProxyType(oldCIHTTPConnectionPolicyType.getProxy()));
		newCIHTTPConnectionPolicyType.setCookiePolicy(convertCookiePolicy(oldCIHTTPConnectionPolicyType.getCookiePolicy()));
		newCIHTTPConnectionPolicyType.setAuthentication(convertHttpAuthenticationType(oldCIHTTPConnectionPolicyType.getAuthentication()));
		newCIHTTPConnectionPolicyType.setConnectionTimeoutInMilliseconds(DEFAULT_CONNECTION_TIMEOUT);
		newCIHTTPConnectionPolicyType.setSocketTimeoutInMilliseconds(DEFAULT_SOCKET_TIMEOUT);
	
		
		if (loadConstraints != null && loadConstraints.getMaxConcurrentConnectionsPerNode() != null ){
			newCIHTTPConnectionPolicyType.setMaxConcurrentConnectionsPerNode(loadConstraints.getMaxConcurrentConnectionsPerNode());
		}else{
			newCIHTTPConnectionPolicyType.setMaxConcurrentConnectionsPerNode("50");
		}

		
		return newCIHTTPConnectionPolicyType;
	}



	/**
	 * Copies the plain HTTP policy's fields, including the SSL certificate alias and password,
	 * then converts proxy, cookie policy and authentication. It applies the default timeouts and
	 * the load-constraint-or-"50" connection limit.
	 */
	private BackendConnectionPolicy convertHTTPConnectionPolicy(HTTPConnectionPolicyType oldHTTPConnectionPolicyType, LoadConstraints loadConstraints) {
		if (oldHTTPConnectionPolicyType==null){
			return null;
		}
		com.ralsalor.adapters.notp.http.schema.HTTPConnectionPolicyType newHTTPConnectionPolicyType
								= new com.ralsalor.adapters.notp.http.schema.HTTPConnectionPolicyType();
		newHTTPConnectionPolicyType.setDomain(oldHTTPConnectionPolicyType.getDomain());
		newHTTPConnectionPolicyType.setEventHandlerInvokerClass(oldHTTPConnectionPolicyType.getEventHandlerInvokerClass());
		newHTTPConnectionPolicyType.setExtractorClass(oldHTTPConnectionPolicyType.getExtractorClass());
		newHTTPConnectionPolicyType.setExtractorName(oldHTTPConnectionPolicyType.getExtractorName());
		newHTTPConnectionPolicyType.setMaxRedirects(oldHTTPConnectionPolicyType.getMaxRedirects());
		newHTTPConnectionPolicyType.setPort(oldHTTPConnectionPolicyType.getPort());
		newHTTPConnectionPolicyType.setProcedureInvokerClass(oldHTTPConnectionPolicyType.getProcedureInvokerClass());
		newHTTPConnectionPolicyType.setProcessorClass(oldHTTPConnectionPolicyType.getProcessorClass());
		newHTTPConnectionPolicyType.setProtocol(oldHTTPConnectionPolicyType.getProtocol());
		newHTTPConnectionPolicyType.setSslCertificateAlias(oldHTTPConnectionPolicyType.getSslCertificateAlias());
		newHTTPConnectionPolicyType.setSslCertificatePassword(oldHTTPConnectionPolicyType.getSslCertificatePassword());
		newHTTPConnectionPolicyType.setSupportsConnectAsUser(oldHTTPConnectionPolicyType.isSupportsConnectAsUser());

		newHTTPConnectionPolicyType.setProxy(convertHttpProxyType(oldHTTPConnectionPolicyType.getProxy()));
		newHTTPConnectionPolicyType.setCookiePolicy(convertCookiePolicy(oldHTTPConnectionPolicyType.getCookiePolicy()));
		newHTTPConnectionPolicyType.setAuthentication(convertHttpAuthenticationType(oldHTTPConnectionPolicyType.getAuthentication()));
		newHTTPConnectionPolicyType.setConnectionTimeoutInMilliseconds(DEFAULT_CONNECTION_TIMEOUT);
		newHTTPConnectionPolicyType.setSocketTimeoutInMilliseconds(DEFAULT_SOCKET_TIMEOUT);
	
		
		if (loadConstraints != null && loadConstraints.getMaxConcurrentConnectionsPerNode() != null ){
			newHTTPConnectionPolicyType.setMaxConcurrentConnectionsPerNode(loadConstraints.getMaxConcurrentConnectionsPerNode());
		}else{
			newHTTPConnectionPolicyType.setMaxConcurrentConnectionsPerNode("50");
		}

		
		return newHTTPConnectionPolicyType;
	}



	/**
	 * Only the procedure invoker and processor class names are carried over, since the converter
	 * reads no other fields from the old policy.
	 */
	private BackendConnectionPolicy convertNullConnectionPolicy(NullConnectionPolicyType oldNullConnectionPolicyType, LoadConstraints loadConstraints) {
		if (oldNullConnectionPolicyType == null){
			return null;
		}
		com.ralsalor.adapters.notp.schema.NullConnectionPolicyType newNullConnectionPolicyType 
						= new com.ralsalor.adapters.notp.schema.NullConnectionPolicyType();
		newNullConnectionPolicyType.setProcedureInvokerClass(oldNullConnectionPolicyType.getProcedureInvokerClass());
		newNullConnectionPolicyType.setProcessorClass(oldNullConnectionPolicyType.getProcessorClass());
		
		return newNullConnectionPolicyType;
	}



	/**
	 * Copies the handler class names, property file reference and connect-as-user flag. Its return
	 * type is the concrete JCO policy, which still satisfies the dispatcher's
	 * BackendConnectionPolicy result.
	 */
	private com.ralsalor.adapters.notp.sap.schema.JCOConnectionPolicy convertOldJCOConnectionPolicy(
			JCOConnectionPolicy oldJCOConnectionPolicy, LoadConstraints loadConstraints) {
		if (oldJCOConnectionPolicy==null){
			return null;
		}
		com.ralsalor.adapters.notp.sap.schema.JCOConnectionPolicy newJcoConnectionPolicy = new com.ralsalor.adapters.notp.sap.schema.JCOConnectionPolicy();
		newJcoConnectionPolicy.setEventHandlerInvokerClass(oldJCOConnectionPolicy.getEventHandlerInvokerClass());
		newJcoConnectionPolicy.setExtractorClass(oldJCOConnectionPolicy.getExtractorClass());
		newJcoConnectionPolicy.setExtractorName(oldJCOConnectionPolicy.getExtractorName());
		newJcoConnectionPolicy.setProcedureInvokerClass(oldJCOConnectionPolicy.getProcedureInvokerClass());
		newJcoConnectionPolicy.setProcessorClass(oldJCOConnectionPolicy.getProcessorClass());
		newJcoConnectionPolicy.setPropertyFile(oldJCOConnectionPolicy.getPropertyFile());
		newJcoConnectionPolicy.setSupportsConnectAsUser(oldJCOConnectionPolicy.isSupportsConnectAsUser());
		return newJcoConnectionPolicy;
		
		
	}
	

	/**
	 * Copies password and user DN and maps the authentication type through the enum converter. A
	 * null type stays null.
	 */
	private com.ralsalor.adapters.notp.ldap.schema.LDAPConnectionPolicy.Authentication convertLDAPAuthentication(
			com.ralsalor.adapters.ldap.schema.LDAPConnectionPolicy.Authentication oldAuthentication) {
		if (oldAuthentication == null){
			return null;
		}
		
		com.ralsalor.adapters.notp.ldap.schema.LDAPConnectionPolicy.Authentication newAuthentication 
										= new com.ralsalor.adapters.notp.ldap.schema.LDAPConnectionPolicy.Authentication();
		newAuthentication.setPassword(oldAuthentication.getPassword());
		newAuthentication.setType(convertLDAPAuthenticationType(oldAuthentication.getType()));
		newAuthentication.setUserDN(oldAuthentication.getUserDN());
		
		return newAuthentication;
	}



	/**
	 * Maps the three named constants one to one. Any constant not listed falls to default and
	 * becomes null rather than failing.
	 */
	private AuthenticationType convertLDAPAuthenticationType(
			com.ralsalor.adapters.ldap.schema.AuthenticationType oldType) {
		if (oldType == null){
			return null;
		}
		switch (oldType) {
			case NONE: return AuthenticationType.NONE;
			case SIMPLE: return AuthenticationType.SIMPLE;
			case STRONG: return AuthenticationType.STRONG;
			default:
				return null;
		}
	}



	/**
	 * Maps six cookie policy constants by name to their counterparts in the new model. An unlisted
	 * constant becomes null, the same result as a null input.
	 */
	private CookiePolicyType convertCookiePolicy(
			com.ralsalor.adapters.http.schema.CookiePolicyType oldCookiePolicy) {
		if (oldCookiePolicy==null){
			return null;
		}
		switch (oldCookiePolicy) {
			case BROWSER_COMPATIBILITY:return CookiePolicyType.BROWSER_COMPATIBILITY;
			case BEST_MATCH: return CookiePolicyType.BEST_MATCH;
			case NETSCAPE: return CookiePolicyType.NETSCAPE;
			case RFC_2109: return CookiePolicyType.RFC_2109;
			case RFC_2965: return CookiePolicyType.RFC_2965;
			case IGNORE_COOKIES: return CookiePolicyType.IGNORE_COOKIES;
			default:
				return null;
		}
	}



	/**
	 * Copies driver class, URL, user and password of an inline data source. Null input gives null.
	 */
	private DataSourceDefinition convertDataSourceDefinition(
			com.ralsalor.adapters.sql.schema.SQLConnectionPolicy.DataSourceDefinition oldDataSourceDefinition) {
		if (oldDataSourceDefinition==null){
			return null;
		}
		com.ralsalor.adapters.notp.sql.schema.SQLConnectionPolicy.DataSourceDefinition newDataSourceDefinition 
									= new com.ralsalor.adapters.notp.sql.schema.SQLConnectionPolicy.DataSourceDefinition();
		newDataSourceDefinition.setDriverClass(oldDataSourceDefinition.getDriverClass());
		newDataSourceDefinition.setPassword(oldDataSourceDefinition.getPassword());
		newDataSourceDefinition.setUrl(oldDataSourceDefinition.getUrl());
		newDataSourceDefinition.setUser(oldDataSourceDefinition.getUser());
		return newDataSourceDefinition;
	}



	/**
	 * Maps the two connect-as values by name. Null or any other constant yields null, so the new
	 * procedure then has no connectAs value.
	 */
	private ConnectionType convertConnectionType(
			com.ralsalor.integration.schema.ConnectionType oldConnectionType) {
		if (oldConnectionType==null){
			return null;
		}
		switch (oldConnectionType) {
			case END_USER:return ConnectionType.END_USER;
			case SERVER: return ConnectionType.SERVER;
			default:
				return null;
		}
	}



	/**
	 * Copies proxy domain, port and protocol. Proxy credentials are converted with the same
	 * authentication helper used for the target server.
	 */
	private HttpProxyType convertHttpProxyType(
			com.ralsalor.adapters.http.schema.HttpProxyType oldHttpProxyType) {
		if (oldHttpProxyType == null){
			return null;
		}
		HttpProxyType newHttpProxyType = new HttpProxyType();
		newHttpProxyType.setDomain(oldHttpProxyType.getDomain());
		newHttpProxyType.setPort(oldHttpProxyType.getPort());
		newHttpProxyType.setProtocol(oldHttpProxyType.getProtocol());
		newHttpProxyType.setAuthentication(convertHttpAuthenticationType(oldHttpProxyType.getAuthentication()));
		return newHttpProxyType;
	}



	/**
	 * Converts the server identity, then each authentication scheme in list order into the new
	 * object's live list.
	 */
	private HttpAuthenticationType convertHttpAuthenticationType(
			com.ralsalor.adapters.http.schema.HttpAuthenticationType oldHttpAuthenticationType) {
		if (oldHttpAuthenticationType == null){
			return null;
		}
		HttpAuthenticationType newHttpAuthenticationType = new HttpAuthenticationType();
		newHttpAuthenticationType.setServerIdentity(convertServerIdentityType(oldHttpAuthenticationType.getServerIdentity()));
		List<AuthenticationScheme> newBasicOrDigestOrNtlm = newHttpAuthenticationType.getBasicOrDigestOrNtlm();
		List<com.ralsalor.adapters.http.schema.AuthenticationScheme> oldBasicOrDigestOrNtlm = oldHttpAuthenticationType.getBasicOrDigestOrNtlm();
		// One output entry is added per input entry, so the list sizes match. A scheme that
		// convertAuthenticationScheme does not recognise is added as null.
		for (com.ralsalor.adapters.http.schema.AuthenticationScheme oldAuthenticationScheme : oldBasicOrDigestOrNtlm){
			newBasicOrDigestOrNtlm.add(convertAuthenticationScheme(oldAuthenticationScheme));
		}
		return newHttpAuthenticationType;
	}



	/**
	 * Copies username and password only. This overload is picked for the plain HTTP schema's
	 * ServerIdentityType.
	 */
	private ServerIdentityType convertServerIdentityType(
			com.ralsalor.adapters.http.schema.ServerIdentityType oldServerIdentity) {
		if (oldServerIdentity == null){
			return null;
		}
		ServerIdentityType newServerIdentityType = new ServerIdentityType();
		newServerIdentityType.setPassword(oldServerIdentity.getPassword());
		newServerIdentityType.setUsername(oldServerIdentity.getUsername());
		return newServerIdentityType;
	}



	/**
	 * Dispatches on the scheme's runtime class. The instanceof checks run top to bottom and the
	 * first match wins.
	 */
	private AuthenticationScheme convertAuthenticationScheme(
			com.ralsalor.adapters.http.schema.AuthenticationScheme oldAuthenticationScheme) {
		if (oldAuthenticationScheme==null){
			return null;
		}
		if (oldAuthenticationScheme instanceof NTLMAuthentication){
			return convertNTLMAuthentication((NTLMAuthentication)oldAuthenticationScheme);
		} else if (oldAuthenticationScheme instanceof DigestAuthentication){
			// Digest and Basic come out as new default objects, since the code reads no fields
			// from the old instance for them.
			return new com.ralsalor.adapters.notp.http.schema.DigestAuthentication();
		} else if (oldAuthenticationScheme instanceof BasicAuthentication){
			return new com.ralsalor.adapters.notp.http.schema.BasicAuthentication();
		} else if (oldAuthenticationScheme instanceof SPNEGOAuthentication){
			return convertSPNEGOAuthentication((SPNEGOAuthentication)oldAuthenticationScheme);
		}
		// Reached for any scheme class other than the four tested above.
		return null;
	}



	/**
	 * Carries over the single strip-port flag.
	 */
	private com.ralsalor.adapters.notp.http.schema.SPNEGOAuthentication convertSPNEGOAuthentication(
			SPNEGOAuthentication oldSPNEGOAuthentication) {
		if (oldSPNEGOAuthentication==null){
			return null;
		}
		
		com.ralsalor.adapters.notp.http.schema.SPNEGOAuthentication newSpnegoAuthentication 
				= new com.ralsalor.adapters.notp.http.schema.SPNEGOAuthentication();
		
		newSpnegoAuthentication.setStripPortOffServiceName(oldSPNEGOAuthentication.isStripPortOffServiceName());
		return newSpnegoAuthentication;
	}



	/**
	 * Carries over the workstation value only.
	 */
	private com.ralsalor.adapters.notp.http.schema.NTLMAuthentication convertNTLMAuthentication(
			NTLMAuthentication oldNTLMAuthentication) {
		if (oldNTLMAuthentication==null){
			return null;
		}
		com.ralsalor.adapters.notp.http.schema.NTLMAuthentication newNTLMAuthentication 
			= new com.ralsalor.adapters.notp.http.schema.NTLMAuthentication();
		newNTLMAuthentication.setWorkstation(oldNTLMAuthentication.getWorkstation());
		return newNTLMAuthentication;
	}



	/**
	 * Same shape as convertHttpAuthenticationType, but builds the NW type, and the scheme list
	 * still goes through the shared HTTP scheme converter.
	 */
	private NWHttpAuthenticationType convertNWHttpAuthenticationType(
			com.ralsalor.adapters.nwgateway.schema.NWHttpAuthenticationType oldNWHttpAuthenticationType) {
		if (oldNWHttpAuthenticationType==null){
			return null;
		}
		NWHttpAuthenticationType newNWHttpAuthenticationType = new NWHttpAuthenticationType();
		// Which convertServerIdentityType overload runs is fixed at compile time by the static
		// type getServerIdentity returns here.
		newNWHttpAuthenticationType.setServerIdentity(convertServerIdentityType(oldNWHttpAuthenticationType.getServerIdentity()));
		List<AuthenticationScheme> newBasicOrDigestOrNtlm = newNWHttpAuthenticationType.getBasicOrDigestOrNtlm();
		List<com.ralsalor.adapters.http.schema.AuthenticationScheme> oldBasicOrDigestOrNtlm = oldNWHttpAuthenticationType.getBasicOrDigestOrNtlm();
		for (com.ralsalor.adapters.http.schema.AuthenticationScheme oldAuthenticationScheme : oldBasicOrDigestOrNtlm){
			newBasicOrDigestOrNtlm.add(convertAuthenticationScheme(oldAuthenticationScheme));
		}
		return newNWHttpAuthenticationType;
	}



	/**
	 * Overload for the NW server identity. It copies client in addition to username and password.
	 */
	private NWServerIdentityType convertServerIdentityType(com.ralsalor.adapters.nwgateway.schema.NWServerIdentityType oldServerIdentity) {
		if (oldServerIdentity == null){
			return null;
		}
		NWServerIdentityType newNWServerIdentityType = new NWServerIdentityType();
		newNWServerIdentityType.setPassword(oldServerIdentity.getPassword());
		newNWServerIdentityType.setUsername(oldServerIdentity.getUsername());
		newNWServerIdentityType.setClient(oldServerIdentity.getClient());
		return newNWServerIdentityType;
	}



	/**
	 * Copies the JMS policy's handler class names and connect-as-user flag, then converts the
	 * naming and JMS connection blocks independently.
	 */
	private BackendConnectionPolicy convertJMSConnectionPolicy(
			JMSConnectionPolicyType oldJMSConnectionPolicyType,
			LoadConstraints loadConstraints) {
		if (oldJMSConnectionPolicyType==null){
			return null;
		}
		com.ralsalor.adapters.notp.jmx.schema.JMSConnectionPolicyType newJMSConnectionPolicyType 
					= new com.ralsalor.adapters.notp.jmx.schema.JMSConnectionPolicyType();
		newJMSConnectionPolicyType.setEventHandlerInvokerClass(oldJMSConnectionPolicyType.getEventHandlerInvokerClass());
		newJMSConnectionPolicyType.setExtractorClass(oldJMSConnectionPolicyType.getExtractorClass());
		newJMSConnectionPolicyType.setExtractorName(oldJMSConnectionPolicyType.getExtractorName());
		newJMSConnectionPolicyType.setProcedureInvokerClass(oldJMSConnectionPolicyType.getProcedureInvokerClass());
		newJMSConnectionPolicyType.setProcessorClass(oldJMSConnectionPolicyType.getProcessorClass());
		newJMSConnectionPolicyType.setSupportsConnectAsUser(oldJMSConnectionPolicyType.isSupportsConnectAsUser());
		// Either block may be null in the old policy and is then left null in the new one.
		newJMSConnectionPolicyType.setNamingConnection(convertNamingConnection(oldJMSConnectionPolicyType.getNamingConnection()));
		newJMSConnectionPolicyType.setJmsConnection(convertJmsConnection(oldJMSConnectionPolicyType.getJmsConnection()));
		
		return newJMSConnectionPolicyType;
	}



	/**
	 * Copies connection factory, user and password. Null input gives null.
	 */
	private JmsConnection convertJmsConnection(
			JMSConnectionPolicyType.JmsConnection oldJmsConnection) {
		if (oldJmsConnection == null){
			return null;
		}
		com.ralsalor.adapters.notp.jmx.schema.JMSConnectionPolicyType.JmsConnection newJmsConnection
								= new com.ralsalor.adapters.notp.jmx.schema.JMSConnectionPolicyType.JmsConnection();
		newJmsConnection.setConnectionFactory(oldJmsConnection.getConnectionFactory());
		newJmsConnection.setPassword(oldJmsConnection.getPassword());
		newJmsConnection.setUser(oldJmsConnection.getUser());
		
		return newJmsConnection;
	}



	/**
	 * Copies initial context factory, URL, user and password for the naming lookup. Null input
	 * gives null.
	 */
	private NamingConnection convertNamingConnection(
			JMSConnectionPolicyType.NamingConnection oldNamingConnection) {
		if (oldNamingConnection == null){
			return null;
		}
		
		com.ralsalor.adapters.notp.jmx.schema.JMSConnectionPolicyType.NamingConnection newNamingConnection 
								= new com.ralsalor.adapters.notp.jmx.schema.JMSConnectionPolicyType.NamingConnection();
		newNamingConnection.setInitialContextFactory(oldNamingConnection.getInitialContextFactory());
		newNamingConnection.setPassword(oldNamingConnection.getPassword());
		newNamingConnection.setUrl(oldNamingConnection.getUrl());
		newNamingConnection.setUser(oldNamingConnection.getUser());
		return newNamingConnection;
	}
	
	
	

}
