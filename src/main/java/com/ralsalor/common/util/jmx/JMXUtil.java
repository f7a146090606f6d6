package com.ralsalor.common.util.jmx;

import com.ralsalor.common.util.JNDIUtils;

/**
 * Helper class for JMX processing.
 *
 */
public class JMXUtil {

  /*
   *  Register type for Admin MBeans
   */
  private static final String REGISTER_TYPE_ADMIN = "RalsalorAdmin";

  /*
   *  Register type for Runtime MBeans
   */
  private static final String REGISTER_TYPE_RUNTIME = "ProjectManagement";

  /**
   * Get the Runtime MBean register type.
   *
   * @param contextPath
   *          the WAR context path
   * @return the MBean register type
   */
  public static String getRuntimeMBeanType(String contextPath){
    return getMBeanType(REGISTER_TYPE_RUNTIME, contextPath);
  }

  /**
   * Get the Admin MBean register type.
   *
   * @param contextPath
   *          the WAR context path
   * @return the MBean register type
   */
  public static String getAdminMBeanType(String contextPath){
    return getMBeanType(REGISTER_TYPE_ADMIN, contextPath);
  }

  /*
   * Get the MBean register type.
   */
  private static String getMBeanType(String registerType, String contextPath){
    // The environment id is looked up per context path, so two WARs with different ids get
    // distinct types and their MBeans do not collide.
    String id = JNDIUtils.applicationScopeLookup("ibm.ralsalor.admin.environmentid", contextPath);

    StringBuilder type = new StringBuilder();
    type.append(registerType);
    // With no id, or an empty one, the bare register type is used, e.g. "ProjectManagement"; with
    // id "dev" it becomes "ProjectManagement_dev".
    if (id != null && !id.isEmpty()){
      type.append("_");
      type.append(id);
    }

    return type.toString();
  }
}
