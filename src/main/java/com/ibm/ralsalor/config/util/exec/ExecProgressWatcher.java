package com.ibm.ralsalor.config.util.exec;

import java.io.ByteArrayOutputStream;

/**
 * Lets a caller supply its own output buffers and read them while a command runs.
 */
public interface ExecProgressWatcher<OST extends ByteArrayOutputStream, EST extends ByteArrayOutputStream> {
	OST createOutputStream();
	EST createErrorStream();
	
	/**
	 * 
	 * @param outputStream which should have been created with {@link #createOutputStream()}
	 * @param errorStream which should have been created with {@link #createErrorStream()}
	 */
	int inspectProgress(OST outputStream, EST errorStream);
}
