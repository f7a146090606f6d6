/*
 * An interface that holds only String constants, each the address of an online help topic on
 * installation, configuration, upgrade, deployment or analytics. The addresses are built into the
 * compiled code, and nothing here checks that they resolve.
 */
package com.ibm.ralsalor.config.util;

/**
 * Interface fields are implicitly public, static and final, so the explicit modifiers change
 * nothing; a class can implement this interface to use the names without qualification.
 */
public interface IDocumentation {
  /**
   * Links to the online documentation
   */
  public static final String CONFIGURING_APP_CENTER_LINK = 
     "http://ibm.biz/knowctr#SSHS8R_7.1.0/com.ibm.ralsalor.installconfig.doc/appcenter/c_configuration_of_the_applicati.html";
  public static final String INSTALLING_APP_CENTER_LINK = 
     "http://www.ibm.com/support/knowledgecenter/SSHS8R_7.1.0/com.ibm.ralsalor.installconfig.doc/appcenter/c_installation_manager.html";
  public static final String UPGRADE_GUIDE_LINK = 
     "http://ibm.biz/knowctr#SSHS8R_7.1.0/com.ibm.ralsalor.upgrade.doc/topics/t_upgrading.html";
  public static final String DEPLOY_GUIDE_LINK = 
     "http://ibm.biz/knowctr#SSHS8R_7.1.0/com.ibm.ralsalor.deploy.doc/topics/c_deploy.html";
  public static final String TAI_WAS_INSTALL_LINK = 
     "http://ibm.biz/knowctr#SSHS8R_7.1.0/com.ibm.ralsalor.installconfig.doc/install_config/t_install_datastore_man_config_was.html";
  public static final String ONLINE_DOCUMENTATION_LINK = 
     "http://ibm.biz/knowctr#SSHS8R_7.1.0/com.ibm.ralsalor.deploy.doc/deploy/c_using_server_config_tool.html";
  /**
   * The four OPERATIONAL_ANALYTICS constants cover separate analytics topics: overview, security
   * ports, production cluster setup and installation.
   */
  public static final String OPERATIONAL_ANALYTICS_LINK = 
     "http://ibm.biz/knowctr#SSHS8R_7.1.0/com.ibm.ralsalor.monitor.doc/monitor/c_op_analytics_overview.html";
  public static final String OPERATIONAL_ANALYTICS_PORTS_LINK = 
     "http://ibm.biz/knowctr#SSHS8R_7.1.0/com.ibm.ralsalor.monitor.doc/monitor/c_op_analytics_security_ports.html";
  public static final String OPERATIONAL_ANALYTICS_MASTER_NODES_LINK = 
     "http://ibm.biz/knowctr#SSHS8R_7.1.0/com.ibm.ralsalor.monitor.doc/monitor/t_setting_up_production_cluster.html";
  public static final String OPERATIONAL_ANALYTICS_INSTALLING_ANALYTICS_LINK = 
     "http://ibm.biz/knowctr#SSHS8R_7.1.0/com.ibm.ralsalor.installconfig.doc/monitor/c_op_analytics_installation.html";
  public static final String CONFIGURE_APP_SERVER_LINK = 
     "http://ibm.biz/knowctr#SSHS8R_7.1.0/com.ibm.ralsalor.installconfig.doc/install_config/c_optional_config_app_server.html";
  /**
   * Unlike the others, this name lacks the _LINK suffix, so code that looks for the constants by
   * name pattern would miss it.
   */
  public static final String DATABASE_MANUAL_UPGRADE =
    "http://ibm.biz/knowctr#SSHS8R_7.1.0/com.ibm.ralsalor.upgrade.doc/devenv/c_upgrade_to_srvr_addl_info_manual_db_update.html";
}
