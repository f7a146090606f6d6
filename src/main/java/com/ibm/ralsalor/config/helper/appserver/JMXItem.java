package com.ibm.ralsalor.config.helper.appserver;

import com.ibm.ralsalor.config.ant.appserver.internal.AppServerParams;
import com.ibm.ralsalor.config.ant.appserver.types.JMXParameter;
import com.ibm.ralsalor.config.ant.appserver.types.JNDIProperty;
import com.ibm.ralsalor.config.util.appserver.Endpoint;
import com.ibm.ralsalor.config.util.appserver.WASLibertyUtil;
import com.ibm.ralsalor.config.util.appserver.WASUtil;

import java.io.File;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.tools.ant.BuildException;

/*
 * Defines the items required for JMX (Admin) to work:
 * <li>standalone Liberty  => admin user for remote REST access. Augments JNDI
 * <li>standalone WAS    => augments JNDI with the topology
 * <li>Dmgr Was     => requires host and SOAP port to enable remote access. Augments JNDI
 * <li>Tomcat     => augments JNDI with the topology
 */
public class JMXItem implements Item{
	
	private  String libertyAdminUser;
	private   String libertyAdminPassword;

	/**
	 * A LinkedHashMap keeps insertion order, so the properties are returned in the order
	 * computeLibertyProps puts them.
	 */
	private HashMap<String, String> libertyJNDIProps = new LinkedHashMap<String,String>();
	/**
	 * Defaults to true, so the admin user is added unless the supplied JMX parameters say
	 * otherwise.
	 */
	private boolean createLibertyAdmin = true;

	private AppServerParams appserver;

	
	private JMXItem() {
		
	}
	
	/*
	 * Initializes the Liberty admin values when the server is Liberty
	 * and adds the Liberty admin user to the given user item when needed.
	 */
	
	public JMXItem(final JMXParameter jmxParam, final AppServerParams appserver, 
				   final String installationId, final UserItem userItem){
		
		this.appserver = appserver;
		
		// Liberty values are set only for Liberty; on other servers the admin user and password
		// stay null.
		if (appserver.isWasLiberty()){
			setLibertyValues(jmxParam, installationId);
		}
		
		// Runs after setLibertyValues because it adds the user chosen there; it does nothing
		// unless the server is Liberty and the user is to be created.
		augmentUserItem(userItem);

	}

	/*
	 * Initialize Liberty-related parameters:
	 * if the user provides a Liberty admin user / password, use those.
	 * Otherwise assign the default admin user with a freshly generated password.
	 */
	private void setLibertyValues(JMXParameter jmxParam, String installationId){
		
		// Without a user name the supplied password is ignored, and the default user is always
		// created with a new password.
		if (jmxParam.getLibertyAdminUser() == null) {
			libertyAdminUser =makeDefaultLibertyAdminUser();
			libertyAdminPassword = WASUtil.computeFreshPassword();
			createLibertyAdmin = true;
		} else {
			libertyAdminUser = jmxParam.getLibertyAdminUser();
			libertyAdminPassword = jmxParam.getLibertyAdminPassword();
			createLibertyAdmin = jmxParam.isCreateLibertyAdmin();			
		}
		
	}

	/*
	 * Compute HTTPS endpoint from server directory
	 * and generates JNDI properties. 
	 */
	private void computeLibertyProps() throws BuildException {
		File serverDir = appserver.getLibertyServerDir();
		Endpoint httpsEndpoint = WASLibertyUtil.getEndpoint(serverDir, true);
		
		// A missing HTTPS endpoint fails the build, as the admin connection is made over HTTPS.
		if (httpsEndpoint == null) {
			throw new BuildException(
					MessageFormat.format(
							"The Liberty HTTPS endpoint is not configured. "
							+ "An attribute ''httpsPort'' is missing in "
							+ "the ''httpEndPoint'' element in the file ''{0}''.",
							new File(serverDir, "server.xml").getAbsolutePath()));
		}
		// Fills the instance map, not the jmxProps map of augmentJNDIProperties, so these values
		// reach callers only through getLibertyProps.
		libertyJNDIProps.put("ibm.ralsalor.admin.jmx.host", httpsEndpoint.getHost());
		libertyJNDIProps.put("ibm.ralsalor.admin.jmx.port", httpsEndpoint.getPort());
		libertyJNDIProps.put(
				"ibm.ralsalor.admin.jmx.user", getLibertyAdminUser());
		libertyJNDIProps.put(
				"ibm.ralsalor.admin.jmx.pwd", getLibertyAdminPassword());
		libertyJNDIProps.put("ibm.ralsalor.topology.platform",
				String.valueOf(AppServerParams.topology_platform.Liberty));
		
		libertyJNDIProps.put("ibm.ralsalor.topology.clustermode", 
				String.valueOf(AppServerParams.topology_clusterMode.Standalone));

	}
	
	public Set<Map.Entry<String,String>> getLibertyProps(){
		return libertyJNDIProps.entrySet();
	}
	
	/*
	 * Take existing JNDI properties and merge them with property list for JMX connection.
	 */
	public List<JNDIProperty>augmentJNDIProperties(final List<JNDIProperty> userProperties){
		
		// Empty for server types not matched below; the merge then adds no JMX properties.
		HashMap<String,String> jmxProps = new LinkedHashMap<String,String>();
		
		if(this.appserver.isWasLiberty()){
			computeLibertyProps();
		}else if(this.appserver.isWasDeploymentManager()){
			
			Endpoint soapEndPoint = WASUtil.getDeploymentManagerSoapEndPoint(this.appserver.was_installDir, this.appserver.was_profile);
			if (soapEndPoint == null) {
				throw new BuildException("The SOAP port could not be found. Open the SOAP port on the deployment manager to enable JMX.");
			}
			
			jmxProps.put("ibm.ralsalor.admin.jmx.dmgr.host", soapEndPoint.getHost());
			jmxProps.put("ibm.ralsalor.admin.jmx.dmgr.port", soapEndPoint.getPort());
			System.out.println("Found Dmgr host "+ soapEndPoint.getHost());
			System.out.println("Found Dmgr SOAP port "+ soapEndPoint.getPort());					

			jmxProps.put("ibm.ralsalor.topology.platform", 
					String.valueOf(AppServerParams.topology_platform.WAS));
			jmxProps.put("ibm.ralsalor.topology.clustermode", String.valueOf(AppServerParams.topology_clusterMode.Cluster));
			jmxProps.put("ibm.ralsalor.admin.jmx.connector", "SOAP");

		}else if(this.appserver.isWasFullProfile()){
			jmxProps.put("ibm.ralsalor.topology.platform", 
					String.valueOf(AppServerParams.topology_platform.WAS));
			jmxProps.put("ibm.ralsalor.topology.clustermode", 
					String.valueOf(AppServerParams.topology_clusterMode.Standalone));
			jmxProps.put("ibm.ralsalor.admin.jmx.connector", "SOAP");

		}else if(this.appserver.isTomcat()){
			jmxProps.put("ibm.ralsalor.topology.platform", 
					String.valueOf(AppServerParams.topology_platform.Tomcat));
			 jmxProps.put("ibm.ralsalor.topology.clustermode", 
					 String.valueOf(AppServerParams.topology_clusterMode.Standalone));
		}
		

		
		// The third argument is passed as true to the merge of user properties with these JMX
		// properties.
		return JNDIProperty.merge(userProperties, jmxProps, true);	
	}

	
	/*
	 * Adds the Liberty admin user to the given user item when it must be created. 
	 */
	private void augmentUserItem(UserItem userItem) {
		
		try{
			if (appserver.isWasLiberty() && createLibertyAdmin) {
				userItem.addUser(libertyAdminUser, libertyAdminPassword);
			}	
		} catch (
				com.ibm.ralsalor.config.helper.appserver.UserItem.UserItemException uie) {
			throw new BuildException(uie.getMessage());
		}

	}
	
	/*
	 * The default Liberty admin user.
	 */
	private static String makeDefaultLibertyAdminUser() {
		return "RalsalorRESTUser";
	}
	
	public String getLibertyAdminUser() {
		return libertyAdminUser;
	}


	public String getLibertyAdminPassword() {
		return libertyAdminPassword;
	}

	/*
	 * For testing. Initializes the Liberty values and adds the
	 * Liberty admin user to the given user item.
	 */
	public static JMXItem makeJMXInstallItemForLibertyUnitTest(
			final JMXParameter jmxParam,
			String installationId, UserItem userItem) {
		
		// Bypasses the public constructor, so no appserver is set and the user is always added,
		// regardless of createLibertyAdmin.
		JMXItem result = new JMXItem();
		result.setLibertyValues(jmxParam, installationId);

		try {
			userItem.addUser(result.libertyAdminUser, result.libertyAdminPassword);
		} catch (com.ibm.ralsalor.config.helper.appserver.UserItem.UserItemException uie) {
			throw new BuildException(uie.getMessage());
		}

		return result;
	}
	 

	
}
