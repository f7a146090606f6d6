package com.ibm.ralsalor.config.ant.appserver.types;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The {@code <property name value>} element: a JNDI environment entry of the application.
 */
public class JNDIProperty {

	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Returns the user's properties followed by the computed ones. For a name found in both, the
	 * user's value is kept when userWins is true, the computed one otherwise; the order of the
	 * user's properties stays as it is.
	 */
	public static List<JNDIProperty> merge(List<JNDIProperty> userProperties, Map<String, String> computed, boolean userWins) {
		List<JNDIProperty> result = new ArrayList<JNDIProperty>();
		List<String> names = new ArrayList<String>();
		for (JNDIProperty property : userProperties) {
			// Works on copies, so the caller's user properties are never changed.
			JNDIProperty copy = new JNDIProperty();
			copy.setName(property.getName());
			// Example: user [a=1, b=2] and computed {b=9, c=3}. userWins false gives [a=1, b=9,
			// c=3]; userWins true gives [a=1, b=2, c=3].
			copy.setValue(!userWins && computed.containsKey(property.getName()) ? computed.get(property.getName()) : property.getValue());
			result.add(copy);
			names.add(property.getName());
		}
		// Computed-only entries follow in the map's iteration order. A name repeated among the
		// user properties is kept each time it occurs.
		for (Map.Entry<String, String> entry : computed.entrySet()) {
			if (!names.contains(entry.getKey())) {
				JNDIProperty property = new JNDIProperty();
				property.setName(entry.getKey());
				property.setValue(entry.getValue());
				result.add(property);
			}
		}
		return result;
	}
}
