/*
 * Builds the path for downloading the binary of one application version in a runtime. Each of
 * runtime, name, environment and version passes through encodeForURLPath as its own path segment.
 */
package com.ibm.ralsalor.admin.commands;

import com.ibm.ralsalor.admin.restclient.GetBinaryClient;

public class GetAppVersionBinary extends GetBinaryClient {

	private final String runtime;
	private final String name;
	private final String environment;
	private final String version;

	public GetAppVersionBinary(String runtime, String name, String environment,
			String version) {
		super();
		this.runtime = runtime;
		this.name = name;
		this.environment = environment;
		this.version = version;
	}

	@Override
	protected String getPath() {
		// Segments follow a fixed order. For example, runtime r1, name app, environment android
		// and version 1.0 give runtimes/r1/downloads/applications/app/android/1.0.
		return "management-apis/1.0/runtimes/"
				+ encodeForURLPath(runtime) + "/downloads/applications/"
				+ encodeForURLPath(name) + "/"
				+ encodeForURLPath(environment) + "/"
				+ encodeForURLPath(version);
	}

}
