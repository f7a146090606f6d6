package com.ralsalor.common.type;

import com.google.gson.annotations.Expose;

import java.beans.ConstructorProperties;

/**
 * Unlike the other push models, this one is mutable and has no no-argument constructor. Java bean
 * decoding therefore relies on the constructor properties below and does not call the setters.
 */
public class PushWNSCredentialsModel implements Cloneable{
    @Expose
    private String packageSID; //a Windows Store application's package security identifier.
    /**
     * The secret is an exposed field, so any Gson output built with exposure filtering includes it
     * in plain text.
     */
    @Expose
    private String clientSecret; //The Microsoft client secret

    /**
     * Both values are stored as given, and nulls are accepted.
     */
    @ConstructorProperties({"packageSID", "clientSecret"})
    public PushWNSCredentialsModel(String packageSID, String clientSecret) {
        this.packageSID = packageSID;
        this.clientSecret = clientSecret;
    }

    /**
     * The package security identifier for the Windows Store application.
     *
     * @return The packageSID
     */
    public String getPackageSID() {
        return packageSID;
    }

    /**
     * The package security identifier for the Windows Store application.
     *
     * @param packageSID
     * The package security identifier
     */
    public void setPackageSID(String packageSID) {
        this.packageSID = packageSID;
    }

    /**
     * A client secret uniquely generated for the WNS service (the secret key).
     *
     * @return The clientSecret
     */
    public String getClientSecret() {
        return clientSecret;
    }

    /**
     * A client secret uniquely generated for the WNS service (the secret key).
     *
     * @param clientSecret
     * The secret key from WNS
     */
    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }
}
