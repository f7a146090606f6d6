/*
 * Holds the settings for configuring an application server. It has four string values with plain
 * getters and setters, plus five lists: projects, JNDI properties, application servers, reports
 * and data sources. Each list starts empty. Within this class, a list changes only through its add
 * method, or through setProperties for the JNDI properties. Each getter returns an unmodifiable
 * view that wraps the live list, so callers see later additions but cannot change the list through
 * the view.
 */
package com.ibm.ralsalor.config.ant.appserver.types;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConfigureAppServerParameters {

	private String contextRoot;
	private String id;
	private String shareIdentifier;
	private String shortcutsDir;
	public String getContextRoot() {
		return contextRoot;
	}
	public void setContextRoot(String contextRoot) {
		this.contextRoot = contextRoot;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getShareIdentifier() {
		return shareIdentifier;
	}
	public void setShareIdentifier(String shareIdentifier) {
		this.shareIdentifier = shareIdentifier;
	}
	public String getShortcutsDir() {
		return shortcutsDir;
	}
	public void setShortcutsDir(String shortcutsDir) {
		this.shortcutsDir = shortcutsDir;
	}
	
	private List<ProjectParameters> projects = new ArrayList<ProjectParameters>();
	public List<ProjectParameters> getProjects() {
		return Collections.unmodifiableList(projects);
	}
	public void addProject(ProjectParameters project) {
		projects.add(project);
	}

	private List<JNDIProperty> properties = new ArrayList<JNDIProperty>();
	public List<JNDIProperty> getProperties() {
		return Collections.unmodifiableList(properties);
	}
	/**
	 * Keeps the caller's list by reference rather than copying it. Later addProperty calls write
	 * into that list, so it must be non-null and support add.
	 */
	public void setProperties(List<JNDIProperty> newProperties) {
		properties = newProperties;
	}
	
	public void addProperty(JNDIProperty property) {
		properties.add(property);
	}
	
	private List<AllAppServerParameters> appservers = new ArrayList<AllAppServerParameters>();
	public List<AllAppServerParameters> getApplicationServers() {
		return Collections.unmodifiableList(appservers);
	}
	public void addApplicationServer(AllAppServerParameters applicationServer) {
		appservers.add(applicationServer);
	}
	
	private List<ReportsParameters> allReports = new ArrayList<ReportsParameters>();
	public List<ReportsParameters> getReports() {
		return Collections.unmodifiableList(allReports);
	}
	public void addReports(ReportsParameters reports) {
		allReports.add(reports);
	}
	
	private List<DataSourceParameters> datasources = new ArrayList<DataSourceParameters>();
	public List<DataSourceParameters> getDataSources() {
		return Collections.unmodifiableList(datasources);
	}
	public void addDatabase(DataSourceParameters dataSource) {
		datasources.add(dataSource);
	}
}
