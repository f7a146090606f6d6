package com.ralsalor.common.server.jmx.api;

import java.io.IOException;

/**
 * Reads a file by path on behalf of a JMX caller.
 */
public interface ClientLogManagement {
	
	/**
	 * return content of a file
	 * @param path to an existing file
	 * @return file content
	 * @throws IOException In case of an I/O exception
	 */
	public String getFile(String path) throws IOException;
	
}
