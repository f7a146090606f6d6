/*
 * Holds project settings as strings: the WAR file, the migrate flag, a backup file for the
 * migrated WAR and a library file, each null until set.
 */
package com.ibm.ralsalor.config.ant.appserver.types;

public class ProjectParameters {

	private String warFile;

	public String getWarFile() {
		return warFile;
	}

	public void setWarFile(String warFile) {
		this.warFile = warFile;
	}

	/**
	 * Stored as text, not a boolean, and not interpreted here.
	 */
	private String migrate;

	public String getMigrate() {
		return migrate;
	}

	public void setMigrate(String migrate) {
		this.migrate = migrate;
	}
	
	private String migratedWarBackupFile;
	
	public String getMigratedWarBackupFile() {
		return migratedWarBackupFile;
	}

	public void setMigratedWarBackupFile(String migratedWarBackupFile) {
		this.migratedWarBackupFile = migratedWarBackupFile;
	}
	
	private String libraryFile;
	

	public String getLibraryFile() {
		return libraryFile;
	}

	public void setLibraryFile(String libraryFile) {
		this.libraryFile = libraryFile;
	}
	

}
