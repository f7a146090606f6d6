package com.ralsalor.common.status;

import java.util.ArrayList;
import java.util.List;

/**
 * A status message that sums up other status messages, its children.
 */
public class CombineStatusMessage extends StatusMessage {

	/**
	 * Never replaced, so a list taken from getChildren stays current.
	 */
	private final List<StatusMessage> children = new ArrayList<StatusMessage>();

	/**
	 * @return the live list of child messages; add to it to combine more messages.
	 */
	public List<StatusMessage> getChildren() {
		return children;
	}
}
