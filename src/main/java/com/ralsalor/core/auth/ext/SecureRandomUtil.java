/*
 * Builds random tokens from one shared SecureRandom: 130 random bits written in base 32, which is
 * at most 26 characters, fewer when the leading bits are zero.
 */
package com.ralsalor.core.auth.ext;

import java.math.BigInteger;
import java.security.SecureRandom;

public class SecureRandomUtil {

    private static final SecureRandom SECURE_RANDOM = new SecureRandom();

    public static String getRandomToken() {
        return new BigInteger(130, SECURE_RANDOM).toString(32);
    }

}
