// Stand-in for WebSphere's com.ibm.websphere.management.AdminServiceFactory, written from the
// callers in this tree (com/ralsalor/common/util/jmx/WAS*.java): gives the one admin service and
// MBean factory of the server process that this JVM plays.
package com.ibm.websphere.management;

public class AdminServiceFactory {

	private static AdminService adminService;
	private static final MBeanFactory mBeanFactory = new MBeanFactory();

	private AdminServiceFactory() {
	}

	public static synchronized AdminService getAdminService() {
		if (adminService == null) {
			adminService = new AdminService();
		}
		return adminService;
	}

	public static MBeanFactory getMBeanFactory() {
		return mBeanFactory;
	}
}
