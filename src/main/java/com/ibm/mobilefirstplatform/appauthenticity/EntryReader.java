/*
 * Declares two ways to read a zip file's contents into a HashMap: in general, or for a given
 * version number.
 */
package com.ibm.mobilefirstplatform.appauthenticity;

import java.util.HashMap;
import java.util.zip.ZipFile;

public interface EntryReader {

    @SuppressWarnings("unchecked")
	public HashMap readEntries(ZipFile sourceZip) throws Exception;
    
    @SuppressWarnings("unchecked")
	public HashMap readEntriesForVersion(ZipFile sourceZip, int version) throws Exception;
}
