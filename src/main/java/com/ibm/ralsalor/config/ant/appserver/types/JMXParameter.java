package com.ibm.ralsalor.config.ant.appserver.types;

public class JMXParameter {
	
	/**
	 * Allowed values for the setenv setting. The field stores their string form, not the enum.
	 */
	public static enum Tomcat_setenv_config_types {manual, auto};
	
	private String libertyAdminUser;
	private String libertyAdminPassword;
	
	// flag to create Liberty admin profile
	
	private boolean createLibertyAdmin = true;

	
	// Liberty Admin username
	
	public String getLibertyAdminUser() {
		return libertyAdminUser;
	}

	public void setLibertyAdminUser(String libertyAdminUser) {
		this.libertyAdminUser = libertyAdminUser;
	}
	
	// Liberty Admin user password
	
	public String getLibertyAdminPassword() {
		return libertyAdminPassword;
	}

	public void setLibertyAdminPassword(String libertyAdminPassword) {
		this.libertyAdminPassword = libertyAdminPassword;
	}
	
	// Flag to create admin profile
	
	public boolean isCreateLibertyAdmin() {
		return createLibertyAdmin;
	}

	public void setCreateLibertyAdmin(boolean create) {
		this.createLibertyAdmin = create;
	}
	
	// Default TOMCAT_RMI_PORT
	
	public static final int DEFAULT_TOMCAT_RMIPORT = 8686;
	
	private int tomcatRMIPort;
	
	public int getTomcatRMIPort() {
		return tomcatRMIPort;
	}

	public void setTomcatRMIPort(int port) {
		this.tomcatRMIPort = port;
	}
	
	// setenv.sh/setenv.bat manual or automatic configuration flag

	private String tomcatSetEnvConfig = Tomcat_setenv_config_types.auto.toString();

	/**
	 * 
	 * @return the flag of setenv.sh/.bat configuration (auto or manual)
	 */
	public String getTomcatSetEnvConfig(){
		return tomcatSetEnvConfig;
	}
	
	/**
	 * 
	 * Setter for manual or automatic setenv.sh/.bat configuration
	 * @param tomcatSetEnvConfig
	 */
	public void setTomcatSetEnvConfig(String tomcatSetEnvConfig){
		this.tomcatSetEnvConfig = tomcatSetEnvConfig;
	}
}
