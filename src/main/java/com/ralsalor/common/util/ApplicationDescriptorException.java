/*
 * Unchecked exception that carries a Status; its message is that status as JSON, or an empty
 * string when the status is null.
 */
package com.ralsalor.common.util;

import com.ralsalor.common.status.Status;

public class ApplicationDescriptorException extends IllegalStateException {
	private Status mStatus = null;
	
	private static final long serialVersionUID = 6650618672381806482L;

	public ApplicationDescriptorException(Status status) {
		super();
		this.mStatus = status;
	}
	
	@Override
	public String getMessage() {
		return (mStatus == null) ? "" : mStatus.toJSON();
	}

	public Status getmStatus() {
		return mStatus;
	}
}
