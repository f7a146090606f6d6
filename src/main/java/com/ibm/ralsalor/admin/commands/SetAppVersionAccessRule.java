/*
 * Uploads an access rule for one application version from a local file, using a PUT to its
 * accessRule path. Before sending, getResponse reads the file's first byte to choose an XML or
 * JSON content type, then attaches the whole file as the body. The result is named against
 * app-version-set-accessrule.xsd, with set-appversion-accessrule-result as the root.
 */
package com.ibm.ralsalor.admin.commands;

import com.ibm.ralsalor.admin.restclient.ActionClient;
import com.ibm.ralsalor.admin.restclient.ConnectionParams;
import com.ibm.ralsalor.admin.restclient.RESTException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.CloseableHttpClient;

public class SetAppVersionAccessRule extends ActionClient {

	private final String runtime;
	private final String name;
	private final String environment;
	private final String version;
	private final File file;

	public SetAppVersionAccessRule(String runtime, String name,
			String environment, String version, File file) {
		super();
		this.runtime = runtime;
		this.name = name;
		this.environment = environment;
		this.version = version;
		this.file = file;
	}

	@Override
	protected String getPath() {
		return "management-apis/1.0/runtimes/"
				+ encodeForURLPath(runtime) + "/applications/"
				+ encodeForURLPath(name) + "/"
				+ encodeForURLPath(environment) + "/"
				+ encodeForURLPath(version) + "/accessRule";
	}

	@Override
	protected CloseableHttpResponse getResponse(URI uri,
			CloseableHttpClient httpClient, ConnectionParams cp)
			throws RESTException {
		ContentType fileContentType;
		try {
			// The file is opened here only to read one byte; FileEntity reads it again from the
			// start for the upload.
			FileInputStream in = new FileInputStream(file);
			try {
				// A first byte of '<' selects application/xml and '{' selects JSON. Anything else,
				// including an empty file where read returns -1, throws before any request is
				// made.
				int i = in.read();
				if (i == '<') {
					fileContentType = ContentType
							.create("application/xml");
				} else if (i == '{') {
					fileContentType = ContentType.APPLICATION_JSON;
				} else {
					throw new RESTException(
							"Contents of file "
									+ file
									+ " is neither XML nor JSON.");
				}
			} finally {
				// Closing in finally releases the stream even when the content check throws.
				in.close();
			}
		} catch (IOException e) {
			// This covers a missing or unreadable file, and the original IOException is kept as
			// the cause.
			throw new RESTException("Could not access file " + file
					+ ": " + e.getMessage(), e);
		}
		HttpEntity entity = new FileEntity(file, fileContentType);
		return getPUTResponse(uri, entity, "text/xml", httpClient, cp);
	}

	@Override
	protected String getSchemaBaseName() {
		return "app-version-set-accessrule.xsd";
	}

	@Override
	protected String getExpectedXMLRootElement() {
		return "set-appversion-accessrule-result";
	}

}
