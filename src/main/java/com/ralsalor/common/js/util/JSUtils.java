/*
 * Reads a named property from a scriptable, returning CharSequence values as String and treating
 * null, NOT_FOUND and Undefined as missing; a missing mandatory field throws with the whole source
 * object dumped as JSON in the message.
 */
package com.ralsalor.common.js.util;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

public class JSUtils {

    public static Object getValue(final Scriptable src, final String name, final boolean isMandatory) throws RuntimeException {
        Object res = src.get(name, src);
        if (res instanceof CharSequence) {
            return res.toString();
        }
        if (res == null || res == Scriptable.NOT_FOUND || res == Undefined.instance) {
            if (isMandatory) {
                final String message = "Mandatory field '" + name + "' not found.\n" +
                        JSObjectConverter.toFormattedJSONString(src);
                throw new RuntimeException(message);
            } else {
                return null;
            }
        }
        return res;
    }

}
