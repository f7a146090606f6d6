package com.ralsalor.common.status;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of a processing step (e.g. parsing a descriptor): the status messages it produced.
 */
public class Status {

	private final List<StatusMessage> messages = new ArrayList<StatusMessage>();

	/**
	 * Adds a message to this status.
	 */
	public void add(StatusMessage message) {
		// Messages must not be null: successful and toJSON call methods on each one.
		messages.add(message);
	}

	/**
	 * @return true if no message is an error or a fatal error.
	 */
	public boolean successful() {
		// An empty status counts as successful.
		for (StatusMessage message : messages) {
			if (message.error() || message.fatal_error()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @return this status as JSON text:
	 *         <code>{"messages":[{"severity":..,"message":..,"detailedMessage":..,"timestamp":..}]}</code>.
	 */
	@SuppressWarnings("unchecked")
	public String toJSON() {
		JSONArray array = new JSONArray();
		for (StatusMessage message : messages) {
			JSONObject json = new JSONObject();
			// A null severity is written as JSON null instead of failing on name().
			json.put("severity", message.getSeverity() == null ? null : message.getSeverity().name());
			json.put("message", message.getMessage());
			json.put("detailedMessage", message.getDetailedMessage());
			json.put("timestamp", message.getTimestamp());
			array.add(json);
		}
		JSONObject result = new JSONObject();
		result.put("messages", array);
		return result.toString();
	}
}
