/*
 * Sends the contents of a local XML or JSON file with a PUT to the beacons path, which has no
 * runtime segment. getResponse picks the content type from the file's first byte and then attaches
 * the whole file as the body. The result is named against set-beacon.xsd, with set-beacon-result
 * as the root.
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

public class SetBeacon extends ActionClient {

	private final File file;

	public SetBeacon(File file) {
		super();
		this.file = file;
	}

	@Override
	protected String getPath() {
		return "management-apis/1.0/beacons";
	}

	@Override
	protected CloseableHttpResponse getResponse(URI uri,
			CloseableHttpClient httpClient, ConnectionParams cp)
			throws RESTException {
		ContentType fileContentType;
		try {
			FileInputStream in = new FileInputStream(file);
			try {
				// A first byte of '<' means XML and '{' means JSON. A leading space or an empty
				// file, where read returns -1, ends in a RESTException with no request sent.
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
				// The stream is closed whether or not the content check succeeds; FileEntity
				// reopens the file for the body.
				in.close();
			}
		} catch (IOException e) {
			// A missing or unreadable file becomes a RESTException naming the file, with the
			// IOException kept as the cause.
			throw new RESTException("Could not access file " + file
					+ ": " + e.getMessage(), e);
		}
		HttpEntity entity = new FileEntity(file, fileContentType);
		return getPUTResponse(uri, entity, "text/xml", httpClient, cp);
	}

	@Override
	protected String getSchemaBaseName() {
		return "set-beacon.xsd";
	}

	@Override
	protected String getExpectedXMLRootElement() {
		return "set-beacon-result";
	}

}
