package com.ralsalor.common.util;

import com.ralsalor.common.type.Environment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.ClassUtils;
import org.apache.commons.lang3.SystemUtils;

/**
 * General helpers: file hashes, zip content, certificates, dates and the machine IP.
 */
public class GeneralUtil {

	private static final Logger logger = Logger.getLogger(GeneralUtil.class.getName());

	private static final String DEPLOYABLE_EXTENSION = ".wlapp";

	/**
	 * The outcome of {@link GeneralUtil#getIPscanResults}.
	 */
	public static class IPSearchResult {
		/** The IPv4 address chosen, or null when no active one was found. */
		public String ipFound;
	}

	private GeneralUtil() {
	}

	/**
	 * @param file the file to hash
	 * @return the SHA-1 hash of the file content as 40 lowercase hex characters
	 * @throws IOException if the file can't be read
	 */
	public static String calculateFileHash(File file) throws IOException {
		// Closed in finally so a failed read doesn't keep the file open.
		InputStream in = new FileInputStream(file);
		try {
			return DigestUtils.sha1Hex(in);
		} finally {
			in.close();
		}
	}

	/**
	 * Reads a PKCS#12 file and returns the first certificate in it.
	 * 
	 * @param certificateStream the PKCS#12 content; not closed here
	 * @param password the password of the file
	 * @return the certificate
	 * @throws GeneralSecurityException if the file can't be unlocked or holds no certificate
	 * @throws IOException if the stream can't be read or the password is wrong
	 */
	public static X509Certificate getCertificate(InputStream certificateStream, String password) throws GeneralSecurityException, IOException {
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		// load reads the stream but doesn't close it; a null password fails at toCharArray.
		keyStore.load(certificateStream, password.toCharArray());
		Enumeration<String> aliases = keyStore.aliases();
		// Aliases come in keystore order, so with several entries the first X.509 certificate
		// found wins; other kinds are skipped.
		while (aliases.hasMoreElements()) {
			Certificate certificate = keyStore.getCertificate(aliases.nextElement());
			if (certificate instanceof X509Certificate) {
				return (X509Certificate) certificate;
			}
		}
		// KeyStoreException is a GeneralSecurityException, matching the declared throws.
		throw new KeyStoreException("No certificate found in the PKCS#12 file");
	}

	/**
	 * @return the date after which the certificate is no longer valid
	 */
	public static Date certificateExpirationDate(X509Certificate certificate) {
		return certificate.getNotAfter();
	}

	/**
	 * @return the extension of the BlackBerry WebWorks command scripts on this OS: ".bat" on
	 * Windows, none elsewhere
	 */
	public static String fileExtensionForBlackBerry() {
		return SystemUtils.IS_OS_WINDOWS ? ".bat" : "";
	}

	/**
	 * @return the date in ISO 8601 form in UTC, e.g. 2014-03-01T12:00:00.000Z
	 */
	public static String getDateAsUTCString(Date date) {
		// A new format on each call, since SimpleDateFormat keeps state and must not be shared
		// across threads; Locale.US keeps the digits ASCII.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
		// The literal Z holds only because the zone is set to UTC here.
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(date);
	}

	/**
	 * @return the deployable file "&lt;appName&gt;-&lt;environment id&gt;-&lt;version&gt;.wlapp" in the output folder
	 */
	public static File getDeployableFile(File outputFolder, String appName, Environment environment, String version) {
		// E.g. app "a", ANDROID, version "1.0" gives a-android-1.0.wlapp; dashes in the name or
		// version make the parts ambiguous.
		return new File(outputFolder, appName + "-" + environment.getId() + "-" + version + DEPLOYABLE_EXTENSION);
	}

	/**
	 * @param zipContent the zip data
	 * @param filePath the entry name, e.g. "meta/a.p12"
	 * @return the content of the entry, or null if the zip has no such file
	 * @throws IOException if the zip can't be read
	 */
	public static byte[] getFileContentFromZipFile(byte[] zipContent, String filePath) throws IOException {
		ZipInputStream zipStream = new ZipInputStream(new ByteArrayInputStream(zipContent));
		try {
			ZipEntry entry;
			while ((entry = zipStream.getNextEntry()) != null) {
				// Names are compared exactly: case as stored, forward slashes, no leading slash.
				if (!entry.isDirectory() && entry.getName().equals(filePath)) {
					// The stream ends at the end of the current entry, so this reads only that
					// file.
					return IOUtils.toByteArray(zipStream);
				}
			}
			return null;
		} finally {
			zipStream.close();
		}
	}

	/**
	 * @param zipContent the zip data
	 * @return the names of the file entries of the zip, in zip order; folders are left out
	 * @throws IOException if the zip can't be read
	 */
	public static Collection<String> listZipFiles(byte[] zipContent) throws IOException {
		List<String> names = new ArrayList<String>();
		ZipInputStream zipStream = new ZipInputStream(new ByteArrayInputStream(zipContent));
		try {
			ZipEntry entry;
			while ((entry = zipStream.getNextEntry()) != null) {
				if (!entry.isDirectory()) {
					names.add(entry.getName());
				}
			}
		} finally {
			zipStream.close();
		}
		return names;
	}

	/**
	 * @return whether the class is a primitive wrapper (Integer, Boolean, ...) or String
	 */
	public static boolean isWrapperType(Class<?> clazz) {
		// Character counts as a wrapper; primitive classes such as int.class do not.
		return ClassUtils.isPrimitiveWrapper(clazz) || String.class.equals(clazz);
	}

	/**
	 * Scans the network interfaces that are up, other than loopback, for IPv4 addresses.
	 * 
	 * @param logResults whether to log the addresses found
	 * @param preferredIP the address to choose if it is among those found; null for none
	 * @return the preferred address if found, else the first address found; ipFound is null when
	 * there is none
	 */
	public static IPSearchResult getIPscanResults(boolean logResults, String preferredIP) {
		List<String> addresses = new ArrayList<String>();
		try {
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!networkInterface.isUp() || networkInterface.isLoopback()) {
					continue;
				}
				for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
					if (address instanceof Inet4Address) {
						addresses.add(address.getHostAddress());
					}
				}
			}
		} catch (SocketException e) {
			logger.log(Level.WARNING, "Scanning the network interfaces failed: " + e.getMessage(), e);
		}
		if (logResults) {
			logger.info("IP address scan results: " + addresses);
		}

		IPSearchResult result = new IPSearchResult();
		// The preferred address wins only if it was actually found; otherwise the first one in
		// interface order is used.
		if (preferredIP != null && addresses.contains(preferredIP)) {
			result.ipFound = preferredIP;
		} else if (!addresses.isEmpty()) {
			result.ipFound = addresses.get(0);
		} else {
			// ipFound stays null here; callers must check it.
			logger.warning("No active IPv4 address was found.");
		}
		return result;
	}
}
