package com.ralsalor.common.type;

import com.ralsalor.common.util.server.runtime.RuntimeDetector;

import java.beans.ConstructorProperties;

import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeDataView;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenDataException;

/**
 * ByteArrayWrapper is a wrapper on a byte array to make it compatible for the
 * JMX Composite type handling
 * 
 */
public class ByteArrayWrapper implements CompositeDataView {
	/**
	 * The array is stored by reference and getData returns that same reference, so changes made by
	 * the caller show through.
	 */
	private final byte[] data;
	private String dataS;

	private static final String DATA_PROPERTY = "data";
	private static final String DATAS_PROPERTY = "dataS";

	public ByteArrayWrapper(byte[] data) {
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}

	public String getDataS() {
		return dataS;
	}

	/**
	 * Evaluated once when the class loads; a later change in runtime detection is not seen.
	 */
	private static boolean isLiberty = RuntimeDetector.isLiberty();

	private static boolean activateWorkaround() {
		if (isLiberty) {
			// On Liberty the string form is used only when the standard JMX remote port property
			// is absent.
			boolean isUsingJMXOverRMI = (System.getProperty("com.sun.management.jmxremote.port") != null);
			return !isUsingJMXOverRMI;
		} else
			return false;
	}

	/**
	 * Method that handles serialization of Java objects which are mapped to
	 * CompositeData objects when getting/setting attributes. On Liberty without
	 * JMX over RMI the bytes are passed as a string instead of a byte array.
	 * 
	 * @see javax.management.openmbean.CompositeDataView
	 */
	@Override
	public CompositeData toCompositeData(CompositeType ct) {
		try {

			// Exactly one of data and dataS is filled in. The order of the item names must match
			// the order of the values.
			return new CompositeDataSupport(ct, new String[] { DATA_PROPERTY,
					DATAS_PROPERTY }, activateWorkaround() ? new Object[] {
					null, LibertyByteArrayWorkaround.bytesToString(data) }
					: new Object[] { data, null });
		} catch (OpenDataException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Companion constructor to support JMX deserialization of a
	 * ByteArrayWrapper
	 * 
	 * @param data
	 * @param dataS
	 */
	@ConstructorProperties({ DATA_PROPERTY, DATAS_PROPERTY })
	public ByteArrayWrapper(byte[] data, String dataS) {
		// This must make the same choice as toCompositeData, so the side that was filled in is the
		// one accepted here. Getting the wrong side throws IllegalArgumentException.
		if (activateWorkaround()) {
			if (data != null) {
				throw new IllegalArgumentException(
						"should only be called for JMX deserialization, with data==null");
			} else
				this.data = LibertyByteArrayWorkaround.stringToBytes(dataS);

		} else {
			// dataS is not stored on this path, so getDataS returns null for objects built by
			// either constructor.
			if (dataS != null) {
				throw new IllegalArgumentException(
						"should only be called for JMX deserialization, with dataS==null");
			} else
				this.data = data;
		}
	}
}
