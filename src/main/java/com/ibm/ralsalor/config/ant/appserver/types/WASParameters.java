package com.ibm.ralsalor.config.ant.appserver.types;

import com.ibm.ralsalor.config.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The {@code <websphereapplicationserver>} (or {@code <was>}) element: the installation directory,
 * the profile ("Liberty" for a Liberty server), the administrator and, for Liberty, how passwords
 * are encoded; and one deployment target: {@code <server>}, {@code <cell>}, {@code <node>} or
 * {@code <cluster>}.
 */
public class WASParameters extends AppServerParameters {

	private String installDir;
	private String profile;
	private String user;
	private String password;
	private String libertyEncoding;
	private String libertyAESKey;
	/**
	 * All four target kinds share one list, in the order they were added. Nothing here limits the
	 * list to one target.
	 */
	private List<WASDeploymentTarget> targets = new ArrayList<WASDeploymentTarget>();

	public String getInstallDir() {
		return installDir;
	}

	public void setInstallDir(String installDir) {
		this.installDir = installDir;
	}

	public String getProfile() {
		return profile;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * The password in clear; it may be given scrambled ({@link Util#clear(String)}).
	 */
	public char[] getDecodedPassword() {
		// A missing password gives an empty array, never null. Each call returns a new array.
		return password == null ? new char[0] : Util.clear(password).toCharArray();
	}

	public String getLibertyEncoding() {
		return libertyEncoding;
	}

	public void setLibertyEncoding(String libertyEncoding) {
		this.libertyEncoding = libertyEncoding;
	}

	public String getLibertyAESKey() {
		return libertyAESKey;
	}

	public void setLibertyAESKey(String libertyAESKey) {
		this.libertyAESKey = libertyAESKey;
	}

	public void addServer(WASServer server) {
		targets.add(server);
	}

	public void addCell(WASNDCell cell) {
		targets.add(cell);
	}

	public void addNode(WASNDNode node) {
		targets.add(node);
	}

	public void addCluster(WASNDCluster cluster) {
		targets.add(cluster);
	}

	public List<WASDeploymentTarget> getDeploymentTargets() {
		// Read-only view; targets added later still show through it.
		return Collections.unmodifiableList(targets);
	}
}
