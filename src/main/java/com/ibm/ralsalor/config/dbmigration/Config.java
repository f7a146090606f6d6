/*
 * Holds the settings for one migration run: a project name plus one database configuration for the
 * source and one for the target. DatabaseHandler and ManagementCreation read the two
 * configurations back through the getters.
 */
package com.ibm.ralsalor.config.dbmigration;

public class Config {
	private DatabaseConfig sourceConfig = null;
	private DatabaseConfig targetConfig = null;
	
	private String projectName = null;
	
	public Config() {
		sourceConfig = new DatabaseConfig();
		targetConfig = new DatabaseConfig();
	}
	
	/**
	 * Unlike the no-argument constructor, this stores the given configurations as passed, so
	 * either may be null.
	 */
	public Config(String projectName, DatabaseConfig srcConfig, DatabaseConfig targetConfig) {
		this.projectName = projectName;
		setSourceConfig(srcConfig);
		setTargetConfig(targetConfig);
	}
	
	public DatabaseConfig getSourceConfig() {
		return sourceConfig;
	}
	
	public void setSourceConfig(DatabaseConfig sourceConfig) {
		this.sourceConfig = sourceConfig;
	}
	
	public DatabaseConfig getTargetConfig() {
		return targetConfig;
	}
	
	public void setTargetConfig(DatabaseConfig targetConfig) {
		this.targetConfig = targetConfig;
	}
	
	public String getProjectName() {
		return projectName;
	}
	
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
}
