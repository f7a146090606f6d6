/*
 * Streaming hash contract: call initialize, feed data through update, then take the String result
 * from digest.
 */
package com.ibm.mobilefirstplatform.appauthenticity;

import java.io.InputStream;
import java.security.NoSuchAlgorithmException;

public interface Hasher {
    
    public void initialize() throws NoSuchAlgorithmException;
    
    public void update(InputStream stream);
    
    public String digest();
}
