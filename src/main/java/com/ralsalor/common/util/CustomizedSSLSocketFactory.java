package com.ralsalor.common.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * This Class filters the given supported cipher suites and supported protocols
 * with the cipher suites and protocols that are supported by the specified
 * <code>origFactory</code> SSLSocketFactory
 * 
 */
public class CustomizedSSLSocketFactory extends SSLSocketFactory {

	SSLSocketFactory origFactory;
	private String[] cipherSuites = null;
	private String[] protocols = null;

	public CustomizedSSLSocketFactory(SSLSocketFactory origFactory,
			String[] protocols, String[] cipherSuites) {
		this.origFactory = origFactory;

		String[] origSupportedCipherSuites = origFactory
				.getSupportedCipherSuites();
		// Stays null when a probe socket can't be created or asked for its supported protocols,
		// so sockets then keep their own protocol defaults.
		String[] origProtocols = null;
		String[] origDefaultProtocols = null;
		SSLSocket socket = null;
		try {
			// An unconnected socket is made only to read the supported and default protocols, then closed.
			socket = (SSLSocket) origFactory.createSocket();
			origProtocols = socket.getSupportedProtocols();
			origDefaultProtocols = socket.getEnabledProtocols();
		} catch (Exception e) {
		} finally {
			try {
				if (socket != null) {
					socket.close();
				}
			} catch (IOException e1) {
			}
		}

		// Keeps the caller's order, minus names the underlying factory doesn't support. A null
		// preference means the underlying factory's defaults.
		this.cipherSuites = filter(cipherSuites == null ? origFactory.getDefaultCipherSuites() : cipherSuites, origSupportedCipherSuites);
		this.protocols = filter(protocols == null ? origDefaultProtocols : protocols, origProtocols);
	}

	@Override
	public String[] getDefaultCipherSuites() {
		// Default and supported both return the same filtered list.
		return cipherSuites;
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return cipherSuites;
	}

	/**
	 * Not an SSLSocketFactory override. It is read only by callers holding this type.
	 */
	public String[] getSupportedProtocols() {
		return protocols;
	}

	/**
	 * Filter the preferred elements out of the available elements
	 * 
	 * @param preferred
	 * @param available
	 * @return
	 */
	private String[] filter(String[] preferred, String[] available) {
		// A null preference returns the available array itself. A null available array gives null.
		if (preferred == null) {
			return available;
		}
		if (available == null) {
			return available;
		}
		List<String> selected = new ArrayList<String>();
		HashSet<String> avail = new HashSet<String>();
		for (String a : available) {
			avail.add(a);
		}

		for (String p : preferred) {
			if (avail.contains(p)) {
				selected.add(p);
			}
		}

		// With no overlap this is an empty array, not null, and it is still applied to sockets.
		return selected.toArray(new String[] {});
	}

	@Override
	public Socket createSocket(Socket s, String host, int port,
			boolean autoClose) throws IOException {
		return fix(origFactory.createSocket(s, host, port, autoClose));
	}

	@Override
	public Socket createSocket(InetAddress address, int port,
			InetAddress localAddress, int localPort) throws IOException {
		return fix(origFactory.createSocket(address, port, localAddress,
				localPort));
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost,
			int localPort) throws IOException {
		return fix(origFactory.createSocket(host, port, localHost, localPort));
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		return fix(origFactory.createSocket(host, port));
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException {
		return fix(origFactory.createSocket(host, port));
	}

	@Override
	public Socket createSocket() throws IOException {
		return fix(origFactory.createSocket());
	}

	/**
	 * Only SSL sockets are changed. A null list leaves the socket's own defaults in place.
	 */
	private Socket fix(Socket s) {
		if (s instanceof SSLSocket) {
			SSLSocket ss = (SSLSocket) s;
			if (protocols != null) {
				ss.setEnabledProtocols(protocols);
			}
			if (this.cipherSuites != null) {
				ss.setEnabledCipherSuites(cipherSuites);
			}
		}
		return s;
	}
}
