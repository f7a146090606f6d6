/*
 * Builds a delta update package from a full application zip by comparing two checksum sets.
 * buildDelta splits the paths of the new checksums into files to ship and files the client keeps.
 * createDeltaZip copies the shipped entries out of the full zip and appends a script.
 * generateDDUScript writes that script's retain list.
 */
package com.ralsalor.common.util;

import com.ralsalor.common.security.directupdate.ZipFileSigner;
import com.ralsalor.common.util.zip.Zipper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DeltaZipHandler {

	@SuppressWarnings("restriction")
	static public byte[] buildDelta(byte[] wlapp, SortedProperties newChecksumProperties, SortedProperties prevChecksumProperties) throws IOException {
		List<String> filesToZip = new ArrayList<String>();
		List<String> filesToAddToScript = new ArrayList<String>();
		//Find files to add to the delta package and files that remain
		for (String key : newChecksumProperties.keySet()) {
			// A path is retained only when the previous set holds the same checksum string, and
			// new or changed paths are shipped. For example, new {a=1, b=2} against previous {a=1,
			// b=3} retains a and ships b. Paths found only in the previous set land in neither
			// list.
			String prevValue = prevChecksumProperties.get(key);
			if (prevValue!=null && prevValue.equals(newChecksumProperties.get(key))){
				filesToAddToScript.add(key);
			} else {
				filesToZip.add(key);
			}
		}
		//Build the required files into a zip and create a script file in it
		return createDeltaZip(wlapp, filesToZip, filesToAddToScript);
	}
	
	@SuppressWarnings("restriction")
	static private final String DDU_SCRIPT_FILENAME = "ddu.script";
	
	
	static private byte[] createDeltaZip(byte[] wlapp, List<String> filesToZip, List<String> filesToList) throws IOException{
		ByteArrayOutputStream outputZipBytes = new ByteArrayOutputStream();
		Zipper zipper = new Zipper(outputZipBytes, ZipFileSigner.getPaddingString());
		ZipInputStream zipStream = new ZipInputStream(new ByteArrayInputStream(wlapp));
		try{
			ZipEntry entry = null;
			while((entry = zipStream.getNextEntry()) != null){
				// Keys must equal zip entry names exactly, and unlisted entries are skipped; the
				// copy reads the current entry's data from zipStream.
				if(filesToZip.contains(entry.getName())){
					// drop the four-character top folder prefix from the entry name
					zipper.addFileContentToZip(zipStream, entry.getName().substring(4));
				}
			}
			byte[] dduScript = generateDDUScript(filesToList);
			zipper.addFileContentToZip(new ByteArrayInputStream(dduScript), DDU_SCRIPT_FILENAME);
		} finally {
			zipStream.close();
			zipper.close();
		}
		// Read only after the finally block has closed both the input stream and the Zipper.
		return outputZipBytes.toByteArray();
	}
	
	@SuppressWarnings("restriction")
	static private byte[] generateDDUScript(List<String> list) throws FileNotFoundException,
			UnsupportedEncodingException {
		//Generate the DDU script content listing the retained files
		String prefix = "/";
		ByteArrayOutputStream byteArrayStream = new ByteArrayOutputStream();
		// println ends each line with the platform line separator, so the script's line endings
		// depend on the host.
		PrintWriter pw = new PrintWriter(new OutputStreamWriter(byteArrayStream, "utf8"));
		pw.println("[RETAIN]");
		for (String file : list) {
			//Normalize to an absolute path with forward slashes
			file = prefix + file.replace('\\', '/');
			pw.println(file);
		}
		pw.flush();
		pw.close();
		return byteArrayStream.toByteArray();
	}
}
