/*
 * Deserializes objects by resolving each class name through the current thread's context class
 * loader, falling back to ObjectInputStream's default resolution only when that lookup throws.
 */
package com.ralsalor.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

public class ProjectContextObjectInputStream extends ObjectInputStream{
	
	public ProjectContextObjectInputStream(InputStream in) throws IOException {
		super(in);
	}

	public ProjectContextObjectInputStream() throws IOException,
			SecurityException {
		super();
	}

	@Override
	protected Class<?> resolveClass(ObjectStreamClass desc)
			throws ClassNotFoundException, IOException {
		Class<?> result = null;
		try{
          result = Thread.currentThread().getContextClassLoader().loadClass(desc.getName());
        } catch (Exception e){
          // Any exception lands here, including a null context loader; the default lookup may
          // still throw ClassNotFoundException.
          result = super.resolveClass(desc);
        }
	    return result;
	}

}
