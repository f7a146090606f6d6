package com.ibm.ralsalor.config.ant.appserver.types;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stores info for elastic search configuration.
 * It provides methods which evolve the Elastic Search array - it is possible to add new ES
 * instance and to list them. 
 */

public class AnalyticsAllStorageParameters {
	
	private List<AnalyticsStorageParameters> analyticsStorages = new ArrayList<AnalyticsStorageParameters>();
	
	/**
	 * Read-only view of the storages, kept in the order they were added.
	 */
	public List<AnalyticsStorageParameters> getActualStorages(){
		return Collections.unmodifiableList(analyticsStorages);
	}
	
	/**
	 * Adds a new ES storage information.
	 * @param elasticSearchStorage
	 */
	public void addElasticSearch(ElasticSearchParameters elasticSearchStorage){
		analyticsStorages.add(elasticSearchStorage);
	}
}
