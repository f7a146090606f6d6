package com.ralsalor.common.type;

import java.beans.ConstructorProperties;

/**
 * Replication body of the Ralsalor runtime. Replicates the artifacts deployed into the runtime.
 */
public class RalsalorRuntimeContent {
	/**
	 * Fixed at construction, so this content describes the runtime as of a single transaction.
	 */
	private final long transactionId;
	
	private final RalsalorApplication[] applications;
	private final ConfigProfile[] configProfiles;

	private final AdapterData[] adapters;

	private final int heartBeatRate;

	/**
	 * The list order follows the constructor parameters: adapters comes before configProfiles,
	 * unlike the field order. Reordering either one breaks java.beans decoding.
	 */
	@ConstructorProperties({"transactionId", "applications", "adapters", "configProfiles", "heartBeatRate"})	
	public RalsalorRuntimeContent(long transactionId, RalsalorApplication[] applications, AdapterData[] adapters,
			ConfigProfile[] configProfiles, int heartBeatRate) {
		this.transactionId = transactionId;
		this.applications = applications;
		this.adapters = adapters;
		this.configProfiles = configProfiles;
		this.heartBeatRate = heartBeatRate;
	}

	/**
	 * Adapters deployed into the runtime.
	 *
	 * @return The adapters
	 */
	public AdapterData[] getAdapters() {
		return adapters;
	}
	
	/**
	 * Applications deployed into the runtime.
	 *
	 * @return The applications
	 */
	public RalsalorApplication[] getApplications() {
		return applications;
	}

	/**
	 * Config profiles deployed into the runtime.
	 *
	 * @return The config profiles
	 */
	public ConfigProfile[] getConfigProfiles() {
		return configProfiles;
	}

	/**
	 * The heartbeat rate for the project artifacts in the runtime.
	 *
	 * @return The heart beat rate
	 */
	public int getHeartBeatRate() {
		return heartBeatRate;
	}

	/**
	 * The transaction id of the runtime content.
	 *
	 * @return The transaction id
	 */
	public long getTransactionId() {
		return transactionId;
	}

}
