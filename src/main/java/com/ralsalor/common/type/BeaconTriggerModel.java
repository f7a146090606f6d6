package com.ralsalor.common.type;

import com.google.gson.annotations.Expose;

import java.beans.ConstructorProperties;

/**
 * Trigger model that represents beacon trigger data.
 */
public class BeaconTriggerModel implements Cloneable  {

	@Expose
	private String 			 triggerName;
	private TriggerType 	 triggerType;
	/**
	 * Far is only the field default; the constructor always overwrites it, so passing null leaves
	 * the state null.
	 */
	private ProximityState 	 proximityState = ProximityState.Far;
	/**
	 * The value is stored without any range check, so zero and negative values are accepted.
	 */
	private int 			 dwellingTime;
	private String 			 actionPayload;
	
	/**
	 * Construct using all object properties.
	 * 
	 * @param triggerName
	 * @param triggerType
	 * @param proximityState
	 * @param dwellingTime
	 * @param actionPayload
	 */
	@ConstructorProperties({"triggerName", "triggerType","proximityState","dwellingTime","actionPayload"})
	public BeaconTriggerModel(String triggerName, TriggerType triggerType, ProximityState proximityState, int dwellingTime, String actionPayload) {
		this.triggerName 	= triggerName;
	    this.triggerType 	= triggerType;
	    this.proximityState = proximityState;
	    this.dwellingTime 	= dwellingTime;
	    this.actionPayload 	= actionPayload;
	}
 
	/**
	 * @return the triggerName
	 */
	public String getTriggerName() {
		return triggerName;
	}
	/**
	 * @param triggerName the triggerName to set
	 */
	public void setTriggerName(String triggerName) {
		this.triggerName = triggerName;
	}
	/**
	 * @return the triggerType
	 */
	public TriggerType getTriggerType() {
		return triggerType;
	}
	/**
	 * @param triggerType the triggerType to set
	 */
	public void setTriggerType(TriggerType triggerType) {
		this.triggerType = triggerType;
	}
	/**
	 * @return the proximityState
	 */
	public ProximityState getProximityState() {
		return proximityState;
	}
	/**
	 * @param proximityState the proximityState to set
	 */
	public void setProximityState(ProximityState proximityState) {
		this.proximityState = proximityState;
	}
	/**
	 * @return the dwellingTime
	 */
	public int getDwellingTime() {
		return dwellingTime;
	}
	/**
	 * @param dwellingTime the dwellingTime to set
	 */
	public void setDwellingTime(int dwellingTime) {
		this.dwellingTime = dwellingTime;
	}
	/**
	 * @return the actionPayload
	 */
	public String getActionPayload() {
		return actionPayload;
	}
	/**
	 * @param actionPayload the actionPayload to set
	 */
	public void setActionPayload(String actionPayload) {
		this.actionPayload = actionPayload;
	}
}
