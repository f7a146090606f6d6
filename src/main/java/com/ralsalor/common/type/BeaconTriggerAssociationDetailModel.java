package com.ralsalor.common.type;

import java.beans.ConstructorProperties;

/**
 * Associates a beacon with its trigger data. POJO that represents the trigger
 * association detail model.
 */
public class BeaconTriggerAssociationDetailModel implements Cloneable {

    /**
     * Neither field is null-checked, so either can be null. The class declares Cloneable but has
     * no clone override here, so Object.clone would give a shallow copy that shares both models.
     */
    private BeaconTriggerModel beaconTrigger;
    private BeaconModel beacon;

    /**
     * Construct the association trigger detail model.
     * 
     * @param beacon
     * @param beaconTrigger
     */
    @ConstructorProperties({ "beacon", "beaconTrigger" })
    public BeaconTriggerAssociationDetailModel(BeaconModel beacon,
            BeaconTriggerModel beaconTrigger) {
        this.beacon 		= beacon;
        this.beaconTrigger 	= beaconTrigger;
    }

    /**
     * @return the beaconTrigger
     */
    public BeaconTriggerModel getBeaconTrigger() {
        return beaconTrigger;
    }

    /**
     * @param beaconTrigger
     *            the beaconTrigger to set
     */
    public void setBeaconTrigger(BeaconTriggerModel beaconTrigger) {
        this.beaconTrigger = beaconTrigger;
    }

    /**
     * @return the beacon
     */
    public BeaconModel getBeacon() {
        return beacon;
    }

    /**
     * @param beacon
     *            the beacon to set
     */
    public void setBeacon(BeaconModel beacon) {
        this.beacon = beacon;
    }
}
