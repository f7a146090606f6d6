package com.ibm.mobilefirstplatform.appauthenticity;

import java.io.File;
import java.util.zip.ZipFile;

/**
 * Entry of the enable-extended-authenticity command.
 */
public class Main {

	/**
	 * Copies the source wlapp to the destination, adding to its properties
	 * entry the encoded hashes of the binary found in the device file.
	 */
	public static void transformWlappFile(File srcWlappFile, File deviceFile, File destWlappFile) throws Exception {
		// The device archive is closed in the finally block, even when the transform throws.
		ZipFile device = new ZipFile(deviceFile);
		try {
			new PackageTransformer(new TransformStrategyFour(), device, srcWlappFile, destWlappFile)
					.update(RuntimeFlags.CURRENT_VERSION);
		} finally {
			device.close();
		}
	}
}
