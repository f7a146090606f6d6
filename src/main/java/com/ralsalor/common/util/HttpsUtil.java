package com.ralsalor.common.util;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.TrustAllStrategy;
import org.apache.http.ssl.SSLContexts;
import org.apache.http.ssl.SSLInitializationException;

/**
 * SSL contexts and protocol lists for HTTPS clients.
 */
public class HttpsUtil {

	private static final String SSLV3 = "SSLv3";
	private static final String TLSV1 = "TLSv1";

	private HttpsUtil() {
	}

	/**
	 * @return a TLS context that checks server certificates against the JVM's default trust store
	 * @throws SSLInitializationException if the context can't be made
	 */
	public static SSLContext createNormalSSLContext() {
		return SSLContexts.createDefault();
	}

	/**
	 * @return a TLS context that trusts every server certificate, for connections that are not
	 * meant to be secure
	 * @throws SSLInitializationException if the context can't be made
	 */
	public static SSLContext createInsecureSSLContext() {
		try {
			// TrustAllStrategy accepts any certificate chain; hostname checking is left to the
			// connection that uses the context.
			return SSLContexts.custom().loadTrustMaterial(TrustAllStrategy.INSTANCE).build();
		} catch (GeneralSecurityException e) {
			throw new SSLInitializationException(e.getMessage(), e);
		}
	}

	/**
	 * Picks the protocols to enable on a client socket, out of those the JVM supports.
	 * 
	 * @param requested the protocols wanted; null for those the JVM enables by default
	 * @param minimumTLSMinorVersion the lowest TLS 1.x minor version to keep (2 keeps TLSv1.2 and
	 * up); -1 keeps every TLS version
	 * @param allowSSLv3 whether to keep SSLv3; other SSL protocols (SSLv2Hello) are never kept
	 * @return the protocols, in the order of the requested ones
	 */
	public static String[] getDesiredProtocols(String[] requested, int minimumTLSMinorVersion, boolean allowSSLv3) {
		SSLContext context = createNormalSSLContext();
		// Without a requested list, the protocols the JVM enables by default are filtered, not all
		// it supports.
		String[] candidates = requested != null ? requested : context.getDefaultSSLParameters().getProtocols();
		List<String> supported = Arrays.asList(context.getSupportedSSLParameters().getProtocols());
		List<String> desired = new ArrayList<String>();
		for (String protocol : candidates) {
			if (!supported.contains(protocol)) {
				continue;
			}
			// Every SSL-named protocol is dropped except SSLv3, and SSLv3 only when allowed.
			if (protocol.startsWith("SSL") && !(allowSSLv3 && SSLV3.equals(protocol))) {
				continue;
			}
			// TLSv1 counts as minor 0: a minimum of 2 drops TLSv1 and TLSv1.1 and keeps TLSv1.2
			// and TLSv1.3.
			if (protocol.startsWith(TLSV1) && tlsMinorVersion(protocol) < minimumTLSMinorVersion) {
				continue;
			}
			desired.add(protocol);
		}
		return desired.toArray(new String[desired.size()]);
	}

	/**
	 * @return every protocol the JVM supports, SSLv3 included (SSLv2Hello left out), so that old
	 * servers can be reached over an insecure connection
	 */
	public static String[] getInsecureDesiredProtocols() {
		String[] supported = createNormalSSLContext().getSupportedSSLParameters().getProtocols();
		// Passing the supported list skips the default-enabled filter; -1 keeps every TLS version.
		return getDesiredProtocols(supported, -1, true);
	}

	/**
	 * @return the minor version of a "TLSv1[.x]" name: 0 for "TLSv1", 2 for "TLSv1.2"
	 */
	private static int tlsMinorVersion(String protocol) {
		String rest = protocol.substring(TLSV1.length());
		// Only JVM-supported names reach here, and those end in digits; "TLSv1.3" gives 3.
		return rest.startsWith(".") ? Integer.parseInt(rest.substring(1)) : 0;
	}
}
