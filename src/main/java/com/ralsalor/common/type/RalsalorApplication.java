package com.ralsalor.common.type;

import java.beans.ConstructorProperties;

/**
 * An application deployable, passed as bytes like AdapterData; the constructors pass straight to
 * ByteArrayWrapper, including its JMX rules.
 */
public class RalsalorApplication extends ByteArrayWrapper {

	public RalsalorApplication(byte[] data) {
		super(data);
	}

	/**
	 * Both names go to ByteArrayWrapper in this order: data first, then dataS.
	 */
	@ConstructorProperties({"data", "dataS"})
	public RalsalorApplication(byte[] data, String dataS) {
		super(data, dataS);
	}

}
