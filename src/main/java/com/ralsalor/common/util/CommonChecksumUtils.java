package com.ralsalor.common.util;

import com.ralsalor.common.util.zip.Zipper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Common code related to DDU Checksums calculation.
 *
 */
public class CommonChecksumUtils {

	/**
	 * Padding string passed to the Zipper when zipping a folder.
	 */
	static private final String ZIP_PADDING = 
			"                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                ";
			
	public static File zipFolder(File folder, File destZipFile) throws IOException{
		OutputStream os = null;
		Zipper zipper = null;
		try {
			os = new FileOutputStream(destZipFile);
			// The folder is written through a Zipper with the padding string.
			zipper = new Zipper(os,ZIP_PADDING);
			  zipper.addFolder(folder);
		} finally {
			if (zipper != null) {
				// The zipper is closed before the file stream it writes into.
				zipper.close();
			}
			if (os != null) {
				os.close();
			}
		}
		return destZipFile;
	}
	
	/**
	 * Calculate CRC for all file elements of a zip.
	 * Store the calculations in the given properties file.
	 * 
	 * @param zipFile The zip file
	 * @param webResourcesPropertiesFile The file the checksums are stored in
	 * @return the properties file
	 * @throws IOException
	 */
	public static File checksumFolder(File zipFile, File webResourcesPropertiesFile) throws IOException{
		OutputStream out = null;
		SortedProperties checksums = new SortedProperties();
		// ZipFile reads each CRC from the central directory, so no entry data is decompressed. A
		// CRC of -1 means unknown.
		ZipFile zip = new ZipFile(zipFile);
		try {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while(entries.hasMoreElements()){
				ZipEntry zipEntry = entries.nextElement();
				// Directory entries get no checksum. Keys are entry names and values are the CRC
				// in decimal.
				if(!zipEntry.isDirectory()){
					checksums.put(zipEntry.getName(), String.valueOf(zipEntry.getCrc()));
				}
			}
		} finally {
			zip.close();
		}
		// Store the web resources
		try {
			// Overwrites any existing properties file.
			out = new FileOutputStream(webResourcesPropertiesFile);
			checksums.store(out);
			out.flush();
		} finally {
			if (out != null) {
				out.close();
			}
		}
		return webResourcesPropertiesFile;
	}
	
	/**
	 * Calculate CRC for all file entries of the zip content under "www/" + skinName.
	 * 
	 * @param zipContent the zip data
	 * @param skinName the skin name
	 * @return the checksums by entry name
	 * @throws IOException
	 */
	public static SortedProperties checksumSkin(byte[] zipContent, String skinName) throws IOException{
		SortedProperties checksums = new SortedProperties();
		ZipInputStream zipStream = new ZipInputStream(new ByteArrayInputStream(zipContent));
		try {
			ZipEntry entry = null;
			while((entry = zipStream.getNextEntry()) != null){
				// This is a plain prefix match, so skin "a" also matches "www/ab/...".
				if(!entry.isDirectory() && entry.getName().startsWith("www/"+skinName)){
					// A streamed entry's CRC may only be known after its data is consumed.
					byte[] buf = new byte[2048];
					// read the whole entry so that its CRC is available
					while(zipStream.read(buf) >= 0);
					checksums.put(entry.getName(), String.valueOf(entry.getCrc()));
				}
			}
		} finally {
			zipStream.close();
		}
		return checksums;
	}
	
	/**
	 * @param properties the properties to store
	 * @return Byte array representing the properties
	 * @throws IOException
	 */
	public static byte[] dduPropertiesToBlob(SortedProperties properties) throws IOException{
		byte[] blob = null;
		ByteArrayOutputStream out = null;
		try {
			// Closing a ByteArrayOutputStream has no effect. The bytes are whatever
			// SortedProperties.store writes.
			out = new ByteArrayOutputStream();
			properties.store(out);
			out.flush();
			blob = out.toByteArray();
		} finally {
			if (out != null) {
				out.close();
			}
		}
		return blob;
	}
}
