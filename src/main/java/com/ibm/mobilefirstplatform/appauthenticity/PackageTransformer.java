/*
 * Rewrites a zip package into a target file, merging encoded credential pairs into one properties
 * entry. update asks the EntryReader for the version's name/value pairs from sourceZip and turns
 * each pair into a numbered key with an encoded value. It then copies every entry of sourceFile
 * into targetFile, replacing the matched properties entry with the merged contents. Versions at or
 * below DEFAULT_VERSION yield no pairs, so the write stops with an exception.
 */
package com.ibm.mobilefirstplatform.appauthenticity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class PackageTransformer {
    /**
     * Four strings filled once in the static block: index 0 names the written properties entry, 1
     * is the empty-input error message, 2 names the entry to match, and 3 is the key prefix.
     */
    private static final String[] STRINGS;
    
    static {
        String[] decoded = new String[4];
        String s0 = "";
        int i0 = -1;
        // The switch steps i0 from -1 through 0, 1 and 2, storing each result in decoded[0] to
        // decoded[3] in that order, then leaves the loop.
        out: for (;;) {
            // Each string is XOR-decoded with a rotating five-value key.
            char charArray[] = s0.toCharArray();
            for (int i = 0; i < charArray.length; ++i)
            {
                charArray[i] = (char)(charArray[i] ^ (char)(i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 45 : 100 : 6 : 92 : 33));
            }

            String s = new String(charArray).intern();
            switch (i0) {
            case 0: decoded[1] = s;
                s0 = "";
                i0 = 1;
                continue out;
            case 1: decoded[2] = s;
                i0 = 2;
                s0 = "";
                continue out;
            case 2: decoded[3] = s;
                break out;
            default: decoded[0] = s;
                s0 = "";
                i0 = 0;
                continue out;
            }
        }
        STRINGS = decoded;
    }

    private static final int DEFAULT_VERSION = 2;

    private final EntryReader reader;
    private final ZipFile sourceZip;
    private final File sourceFile;
    private final File targetFile;

    public PackageTransformer(EntryReader reader, ZipFile sourceZip, File sourceFile, File targetFile) {
        this.reader = reader;
        this.sourceZip = sourceZip;
        this.sourceFile = sourceFile;
        this.targetFile = targetFile;
    }

    public void update(int version) throws Exception {
        HashMap delta = loadEntries(version);
        writeEntries(delta);
    }

    private HashMap loadEntries(int version) throws Exception {
        HashMap delta = new HashMap();

        // Only versions above 2 read anything; version 2 or lower leaves delta empty, which
        // writeEntries rejects.
        if (version > DEFAULT_VERSION) {
            delta.putAll(transformEntries(reader.readEntriesForVersion(sourceZip, version)));
        }

        return delta;
    }

    private HashMap transformEntries(HashMap entries)
    {
        HashMap result = new HashMap();

        // Numbering starts at 1 and rises by one per entry, so three pairs give prefix+1, prefix+2
        // and prefix+3; which name gets which number follows HashMap iteration order.
        int counter = 1;

        for(Object key : entries.keySet()) {
        	String name = (String) key;
        	String value = (String) entries.get(key);

            result.put(STRINGS[3] + (counter ++), CredentialEncoder.encodeCredentials(name, value));
        }

        return result;
    }

    @SuppressWarnings("unchecked")
    private void writeEntries(HashMap replacements) throws Exception {
        // Checked before the target is deleted, so an empty delta leaves targetFile as it was.
        if (replacements == null || replacements.isEmpty()) {
            throw new Exception(STRINGS[1]);
        }

        ZipFile zip = null;
        ZipOutputStream out = null;
        try {
            // Opens sourceFile afresh rather than using the sourceZip field; the finally block
            // closes both this file and the output stream.
            zip = new ZipFile(sourceFile);
            targetFile.delete();
            targetFile.createNewFile();
            out = new ZipOutputStream(new FileOutputStream(targetFile));

            for(Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
                ZipEntry element = e.nextElement();
                if(element.getName().equalsIgnoreCase(STRINGS[2])) {
                    out.putNextEntry(new ZipEntry(STRINGS[0]));
                    InputStream src = zip.getInputStream(element);

                    Properties props = new Properties();
                    // Existing properties are kept, and a replacement with the same key overwrites
                    // the old value; store then writes a comment line and a timestamp before the
                    // pairs.
                    props.load(src);

                    for (Iterator it = replacements.keySet().iterator(); it.hasNext();)
                    {
                        String orig = (String) it.next();
                        props.put(orig, replacements.get(orig));
                    }
                    props.store(out, "");
                } else {
                    // The data is compressed again, so its size is known only once it is written.
                    element.setCompressedSize(-1);
                    out.putNextEntry(element);
                    InputStream src = zip.getInputStream(element);
                    byte[] buf = new byte[1024];
                    for (int count; (count = src.read(buf)) > 0;)
                        out.write(buf, 0, count);
                }
                out.closeEntry();
            }
        }
        finally {
            if(out != null) out.close();
            if(zip != null) zip.close();
        }
    }
}
