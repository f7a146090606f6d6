/*
 * Holds an immutable rule that pairs a required message and RemoteDisableAction with an optional
 * download link and multi-language messages JSON, all marked @Expose. The creation time is
 * recorded when the constructor runs rather than passed in, so it is absent from
 * @ConstructorProperties and is left out of equals and hashCode. Two rules built from the same
 * four values are therefore equal even if they were made at different times.
 */
package com.ralsalor.common.type;

import com.google.gson.annotations.Expose;

import java.beans.ConstructorProperties;
import java.sql.Timestamp;

public class ApplicationEnvironmentAccessRule{
	
	@Expose
	private final String message;
	@Expose
	private final RemoteDisableAction action;
	@Expose
	private final long createdAtTimestamp;
	@Expose
	private final String downloadLink;
	@Expose
	private final String multiLanguageMessagesJSON;
	
	@ConstructorProperties({"message", "action", "downloadLink", "multiLanguageMessagesJSON"})
	public ApplicationEnvironmentAccessRule(String message, RemoteDisableAction action, String downloadLink, String multiLanguageMessagesJSON){
		// Only message and action are required; downloadLink and multiLanguageMessagesJSON may be
		// null.
		if(message == null || action == null){
			throw new IllegalArgumentException("Cannot create AppVersionAccessData instance with null properties.");
		}
		
		this.message = message;
		this.action = action;
		this.createdAtTimestamp = System.currentTimeMillis();
		this.downloadLink = downloadLink;
		this.multiLanguageMessagesJSON = multiLanguageMessagesJSON;
	}

	public String getMessage() {
		return message;
	}

	public RemoteDisableAction getAction() {
		return action;
	}

	/**
	 * Builds a fresh Timestamp from the stored milliseconds on each call, so changing the returned
	 * object does not alter the rule.
	 */
	public Timestamp getCreatedTime() {
		return new Timestamp(createdAtTimestamp);
	}

	public String getDownloadLink() {
		return downloadLink;
	}

	public String getMultiLanguageMessagesJSON() {
		return multiLanguageMessagesJSON;
	}

	@Override
	public String toString() {
		// createdTime is printed as raw epoch milliseconds, not in Timestamp form.
		return "AppVersionAccessData [message=" + message + ", action="
				+ action + ", createdTime=" + createdAtTimestamp + ", downloadLink="
				+ downloadLink + ", multiLanguageMessagesJSON="
				+ multiLanguageMessagesJSON + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Mixes the same four fields that equals compares, treating each null as 0, so equal rules
		// hash alike.
		result = prime * result + ((action == null) ? 0 : action.hashCode());
		result = prime * result
				+ ((downloadLink == null) ? 0 : downloadLink.hashCode());
		result = prime * result + ((message == null) ? 0 : message.hashCode());
		result = prime
				* result
				+ ((multiLanguageMessagesJSON == null) ? 0
						: multiLanguageMessagesJSON.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ApplicationEnvironmentAccessRule other = (ApplicationEnvironmentAccessRule) obj;
		// Enum constants are singletons, so identity comparison is enough for action.
		if (action != other.action)
			return false;
		if (downloadLink == null) {
			if (other.downloadLink != null)
				return false;
		} else if (!downloadLink.equals(other.downloadLink))
			return false;
		if (message == null) {
			if (other.message != null)
				return false;
		} else if (!message.equals(other.message))
			return false;
		if (multiLanguageMessagesJSON == null) {
			if (other.multiLanguageMessagesJSON != null)
				return false;
		} else if (!multiLanguageMessagesJSON
				.equals(other.multiLanguageMessagesJSON))
			return false;
		return true;
	}
	
}
