/*
 * Pairs a client's Device and Application and finds the device for the request being served. The
 * device comes from the identity of the current resource's device realm, whose attributes must
 * hold a MobileClientData under "mobileClientData". When there is no device realm or no identity
 * for it, the device is parsed from a JSON "device" request header. Both paths reach the
 * authentication service through the bean factory.
 */
package com.ralsalor.core.auth.ext;

import com.ibm.json.java.JSONObject;
import com.ralsalor.core.auth.api.AuthenticationService;
import com.ralsalor.core.auth.api.ProtectedResource;
import com.ralsalor.core.auth.impl.SecurityEntry;
import com.ralsalor.core.util.RssBrokerUtils;
import com.ralsalor.server.auth.api.UserIdentity;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Map;

/**
 * Holds the device and application of a mobile client.
 */
public class MobileClientData {

    /**
     * Read only when no device-realm identity is available.
     */
    private static final String DEVICE_DETAILS_HEADER = "device";

    private final Device device;
    private final Application application;

    public MobileClientData(Device device, Application application) {
        this.device = device;
        this.application = application;
    }

    public Device getDevice() {
        return device;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * Returns the device realm UserIdentity
     */
    private static UserIdentity getDeviceUserIdentity(ProtectedResource resource) {
        SecurityEntry deviceRealm = resource.getDeviceRealm();
        AuthenticationService authService = (AuthenticationService) RssBrokerUtils.getBeanFactory().getBean(AuthenticationService.BEAN_ID);
        // Null when the resource has no device realm or the service holds no identity for it;
        // either case sends getContextDevice to the header.
        return deviceRealm == null ? null : authService.getIdentity(deviceRealm.getName());
    }

    /**
     * Returns the MobileClientData object from the given compound UserIdentity
     * If the context includes a Device realm, then the compound identity should include the MobileClientData object
     */
    public static MobileClientData getMobileClientDataFromUserIdentity(UserIdentity identity) {
        // A missing key and a value of another class both end in a RuntimeException; the
        // ClassCastException is kept as the cause.
        Map<String, Object> attributes = identity.getAttributes();
        try{
            MobileClientData mobileClientData = (MobileClientData) attributes.get("mobileClientData");
            if (mobileClientData == null){
                throw new RuntimeException("Context contains a device realm, but the UserIdentity doesn't contain a MobileClientData object.");
            }
            return mobileClientData;
        }catch(ClassCastException e){
            throw new RuntimeException(MessageFormat.format("UserIdentity attributes contain an unexpected object in the {0} key", "mobileClientData"), e);
        }
    }

    /**
     * Null when neither the device identity nor the header yields a device.
     */
    public static String getContextDeviceId() {
        Device device = getContextDevice();
        return device == null ? null : device.getId();
    }


    /**
     * Returns the Device object for the compound UserIdentity
     */
    public static Device getContextDevice(ProtectedResource resource) {
        UserIdentity identity = getDeviceUserIdentity(resource);
        Device clientDevice = null;
        if (identity != null) {
            clientDevice = getMobileClientDataFromUserIdentity(identity).getDevice();
        } else {    // no device realm in context. Try the device header.
            AuthenticationService authService = (AuthenticationService) RssBrokerUtils.getBeanFactory().getBean(AuthenticationService.BEAN_ID);
            String deviceHeader = authService.getCurrentRequest().getHeader(DEVICE_DETAILS_HEADER);
            // With no header, the method returns null rather than failing.
            if (deviceHeader != null) {
                JSONObject deviceJson = null;
                try {
                    deviceJson = JSONObject.parse(deviceHeader);
                } catch (IOException e) {
                    // A malformed header fails the call instead of being treated as no device.
                    throw new RuntimeException("Unable to parse device header", e);
                }
                clientDevice = Device.getFrom(deviceJson);
            }
        }
        return clientDevice;
    }

    /**
     * Resolves the device for the resource the service reports as current.
     */
    public static Device getContextDevice() {
        AuthenticationService authService = (AuthenticationService) RssBrokerUtils.getBeanFactory().getBean(AuthenticationService.BEAN_ID);
        ProtectedResource resource = authService.getCurrentResource();
        return getContextDevice(resource);
    }

}
