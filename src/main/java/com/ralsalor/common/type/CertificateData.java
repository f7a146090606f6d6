/*
 * Wraps certificate bytes for JMX; the one-argument constructor stores them directly, while the
 * two-argument one serves JMX deserialization.
 */
package com.ralsalor.common.type;

import java.beans.ConstructorProperties;

public class CertificateData extends ByteArrayWrapper {

	@ConstructorProperties({"data"})
	public CertificateData(byte[] data) {
		super(data);
	}
	
	@ConstructorProperties({"data", "dataS"})
	public CertificateData(byte[] data , String dataS){
		super(data , dataS);
	}

}
