package com.ibm.ralsalor.admin.commands;

import com.ibm.ralsalor.admin.restclient.GetBinaryClient;

public class GetAdapterBinary extends GetBinaryClient {
	
	private final String runtime;
	private final String name;
	
	public GetAdapterBinary(String runtime, String name) {
		this.runtime = runtime;
		this.name = name; 

	}

	@Override
	protected String getPath() {
		return "management-apis/1.0/runtimes/" + encodeForURLPath(runtime) + "/downloads/adapters/" + encodeForURLPath(name);
	}
	
}
