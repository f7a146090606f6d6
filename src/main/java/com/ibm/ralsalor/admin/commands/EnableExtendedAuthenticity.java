package com.ibm.ralsalor.admin.commands;

import com.ibm.mobilefirstplatform.appauthenticity.Main;

import java.io.File;

/**
 * Local action that makes no REST call. It transforms the source wlapp using the device file and
 * writes the result to the destination wlapp.
 */
public class EnableExtendedAuthenticity extends OtherAction {
	
	private final File srcWlappFile;
	private final File deviceFile;
	private final File destWlappFile;
	
	public EnableExtendedAuthenticity(File srcWlappFile, File deviceFile, File destWlappFile) {
		this.srcWlappFile = srcWlappFile;
		this.deviceFile = deviceFile;
		this.destWlappFile = destWlappFile;
	}
	
	@Override
	public void execute() throws Exception {
		Main.transformWlappFile(srcWlappFile, deviceFile, destWlappFile);
	}
}
