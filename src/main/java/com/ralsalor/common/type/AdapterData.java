/*
 * Wraps a byte array for JMX; the two-argument constructor rebuilds it from the data and dataS
 * properties.
 */
package com.ralsalor.common.type;

import java.beans.ConstructorProperties;

public class AdapterData extends ByteArrayWrapper {

	public AdapterData(byte[] data) {
		super(data);
	}

	
	@ConstructorProperties({"data", "dataS"})
	public AdapterData(byte[] data , String dataS){
		super(data , dataS);
	}

}
