/*
 * Converts Rhino scriptables into JSON4J JSONObject and JSONArray trees and back, and renders them
 * as text. scriptableToJSON dispatches on runtime type; createJSONObject and createJSONArray walk
 * the ids and pass each value through getRecursiveValue, which unwraps Java objects and calls
 * scriptableToJSON again for nested scriptables. jsonToScriptable recurses the other way, building
 * ScriptableObjects and NativeArrays. toFormattedJSONString wraps non-object results under an
 * "arr" key before pretty printing, and toFormattedString first turns Date, Boolean and Number
 * wrappers into plain strings.
 */
package com.ralsalor.common.js.util;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ralsalor.common.js.type.JSArray;
import com.ralsalor.common.js.type.JSObject;
import com.ralsalor.common.log.RalsalorLogger;
import com.ralsalor.common.log.RalsalorServerLogger;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

public class JSObjectConverter {

    /**
     * Used only by toFormattedJSONString, to report serialization failures.
     */
    private final static RalsalorServerLogger logger = new RalsalorServerLogger(JSObjectConverter.class,
                                                                                  RalsalorLogger.MessagesBundles.EXTENSION_API);

    /**
     * Ralsalor types are tested before NativeArray and NativeObject so a subclass match does not
     * pick the generic conversion; null is returned as is.
     */
    public static Object scriptableToJSON(Scriptable jsObject) {
        // check if we got a Ralsalor type first, so we don't get cheated by inheritance
        if (jsObject == null) {
            return jsObject;
        } else if (jsObject instanceof JSObject) {
            return jsObjectToJSON((JSObject) jsObject);
        } else if (jsObject instanceof JSArray) {
            return jsArrayToJSON((JSArray) jsObject);
        } else if (jsObject instanceof NativeArray) {
            return nativeArrayToJSON((NativeArray) jsObject);
        } else if (jsObject instanceof NativeObject) {
            return nativeObjectToJSON((NativeObject) jsObject);
        } else if ("Date".equals(jsObject.getClassName())) {
            return nativeDateToJSON(jsObject);
        } else if ("Boolean".equals(jsObject.getClassName())) {
            return nativeBooleanToJSON(jsObject);
        } else if ("Number".equals(jsObject.getClassName())) {
            return nativeNumberToJSON(jsObject);
        } else if ("RegExp".equals(jsObject.getClassName())) {
            return nativeRegExpToJSON(jsObject);
        } else if ("Function".equals(jsObject.getClassName())) {
            return nativeFunctionToJSON(jsObject);
        } else {
            return scriptableToJSONFallback(jsObject);
        }
    }

    /**
     * Calls the object's own valueOf to get epoch milliseconds and formats them as a UTC string; a
     * value of 0 gives "1970-01-01T00:00:00.000Z".
     */
    private static Object nativeDateToJSON(Scriptable jsObject) {
        // Date.valueOf(...) returns a long representation of the date
        // need to convert it to a string (JSON does not have a "Date" object)
        Object v = ScriptableObject.getProperty(jsObject, "valueOf");
        if (v instanceof Function) {
            Function fun = (Function) v;
            // The context entered here is exited once the call returns.
            Context cx = Context.enter();
            try {
                v = fun.call(cx, fun.getParentScope(), jsObject, ScriptRuntime.emptyArgs);
            } finally {
                Context.exit();
            }
            // valueOf must yield a Double here; any other result type makes this cast throw
            // ClassCastException.
            long time = ((Double) v).longValue();
            Date date = new Date(time);
           return getFormattedDate(date);
         } else {
             // Reached when the object has no callable valueOf.
             throw new RuntimeException("Problem converting 'Date' type to JSON.");
        }
    }

    /**
     * With properties the node becomes a full JSON object; with only text, a node named "title"
     * holding "Hi" becomes {"title":"Hi"}; with neither it fails.
     */
    private static Object jsObjectToJSON(JSObject obj) {
        Object[] ids = obj.getIds();
        // With children present this call also stores the text under CDATA, which createJSONObject
        // still picks up because it reads the ids again.
        String textValue = obj.getTextValue();

        if (ids.length > 0) {
            return createJSONObject(obj);
        } else if (textValue != null) {
            JSONObject json = new JSONObject();
            json.put(obj.name, textValue);
            return json;
        } else {
            throw new RuntimeException("Trying to convert " + JSObject.class.getCanonicalName() +
                    " that has no text or children.");
        }
    }

    private static Object nativeBooleanToJSON(Scriptable jsObject) {
        // The Boolean hint makes Rhino yield the wrapped primitive boolean.
        return jsObject.getDefaultValue(ScriptRuntime.BooleanClass);
    }

    private static Object nativeNumberToJSON(Scriptable jsObject) {
        // A null hint makes Rhino yield the wrapped primitive, here the numeric value.
        return jsObject.getDefaultValue(null);
    }

    private static Object nativeRegExpToJSON(Scriptable jsObject) {
        return jsObject.getDefaultValue(null);
    }

    private static Object nativeFunctionToJSON(Scriptable jsObject) {
        // Functions are always rejected, so any object or array holding one fails to convert.
        throw new RuntimeException("Type 'Function' currently does not support marshalling to JSON.");
    }

    private static Object jsArrayToJSON(JSArray jsObject) {
        return createJSONArray(jsObject);
    }

    private static Object nativeArrayToJSON(NativeArray jsObject) {
        return createJSONArray(jsObject);
    }

    private static Object nativeObjectToJSON(NativeObject jsObject) {
        return createJSONObject(jsObject);
    }

    /**
     * Integer ids are read through the indexed get and string ids through the named get, but both
     * are stored under their string form, so id 0 becomes key "0".
     */
    private static JSONObject createJSONObject(Scriptable jsObject) {
        Object[] ids = jsObject.getIds();
        JSONObject obj = new JSONObject();
        Object value;

        for(Object id : ids) {
            if(id instanceof Integer) {
                value = jsObject.get(((Integer)id).intValue(), jsObject);
            }
            else {
                value = jsObject.get(id.toString(), jsObject);
            }

            value = getRecursiveValue(value);

            // Undefined values are left out, so a property set to undefined is absent from the
            // JSON.
            if(!(value instanceof Undefined)) {
                try {
                    obj.put(id.toString(), value);
                }
                catch(IllegalArgumentException illegalArgEx) {
                    // If put rejects the value type with IllegalArgumentException, its
                    // String.valueOf text is stored instead.
                    obj.put(id.toString(), String.valueOf(value));
                }
            }
        }

        return obj;
    }

    private static JSONArray createJSONArray(Scriptable jsObject) {
        Object[] ids = jsObject.getIds();
        JSONArray array = new JSONArray();
        Object value;
        // Only Integer ids are copied, so named properties on an array are dropped; ids 0 and 3
        // holding a and b yield [a, null, null, b].
        for(Object id : ids) {
            if(id instanceof Integer) {
                Integer idx = (Integer)id;
                value = jsObject.get(idx.intValue(), jsObject);
                value = getRecursiveValue(value);

                // Gaps before a sparse index are filled with null, then the value is set at its
                // index.
                while (array.size() <= idx.intValue()) {
                    array.add(null);
                }
                array.set(idx.intValue(), value);
            }
        }

        return array;
    }

    private static Object scriptableToJSONFallback(Scriptable jsObject) {
        // try to serialize using a more generic logic
        if (jsObject == null) {
            return null;
        } else {
            Object[] ids = jsObject.getIds();
            // determine if object is an array
            boolean isArray =
                    (jsObject instanceof NativeArray) ||
                            ((ids.length > 0) && (ids[0] instanceof Integer));
            if (isArray) {
                return createJSONArray(jsObject);
            } else {
                return createJSONObject(jsObject);
            }
        }
    }

    private static Object getRecursiveValue(Object value) {
        // NativeJavaObject is itself Scriptable, so it is tested first; otherwise a wrapped Java
        // value would go through scriptableToJSON instead of being unwrapped. Primitives such as
        // String or Double pass through unchanged.
        if (value instanceof NativeJavaObject) {
            value = ((NativeJavaObject) value).unwrap();
        }
        else if(value instanceof Scriptable) {
            value = scriptableToJSON((Scriptable) value);
        }
        return value;
    }

    public static String getFormattedDate(Date date) {
        // A new formatter on each call keeps this usable from several threads, since
        // SimpleDateFormat instances are not thread-safe; the trailing Z is a literal, matching
        // the UTC zone set below.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(date);
    }

    /**
     * JSON objects become an anonymous ScriptableObject with class name JSONObjectRepresentation
     * and no prototype or parent scope, and arrays become a NativeArray of the same size. Nested
     * objects and arrays recurse, other values are stored as they are, null gives null, and any
     * other input throws IllegalArgumentException.
     */
    public static Scriptable jsonToScriptable(Object obj) {
        if (obj == null) {
            return null;
        }
        if (obj instanceof JSONObject) {
            Scriptable res = new ScriptableObject() {
                public String getClassName() {
                    return "JSONObjectRepresentation";
                }
            };
            JSONObject json = (JSONObject) obj;
            // copy top level representation (res) of the JSON object
            // into the top level of this instance of ScriptableObject
            Set<Map.Entry<String, Object>> allEntries = json.entrySet();
            for (Map.Entry<String, Object> entry : allEntries) {
                String key = entry.getKey();
                Object value = entry.getValue();
                // values that themselves are JSON arrays or objects should be stored
                // as scriptable
                if (value instanceof JSONObject || value instanceof JSONArray) {
                    value = jsonToScriptable(value);
                }
                res.put(key, res, value);
            }
            return res;
        } else if (obj instanceof JSONArray) {
            JSONArray arr = (JSONArray) obj;
            Scriptable res = new NativeArray(arr.size());
            for (int i = 0; i < arr.size(); i++) {
                Object value = null;
                value = arr.get(i);
                // values that themselves are JSON arrays or objects should be stored
                // as scriptable
                if (value instanceof JSONObject || value instanceof JSONArray) {
                    value = jsonToScriptable(value);
                }
                res.put(i, res, value);
            }
            return res;
        }
        throw new IllegalArgumentException("Not a JSON object: " + obj);
    }

    public static String toFormattedJSONString(Scriptable jsObject) {
        Object obj = scriptableToJSON(jsObject);
        JSONObject json = null;
        // Only a JSONObject is serialized, so arrays, primitives and null are wrapped; [1,2]
        // prints as {"arr":[1,2]}.
        if (!(obj instanceof JSONObject)) {
            json = new JSONObject();
            json.put("arr", obj);
        } else {
            json = (JSONObject) obj;
        }
        boolean usePrettyPrint = true;
        String result = null;
        try {
            result = json.serialize(usePrettyPrint);
        } catch (IOException e) {
            // On an IOException the compact toString form is returned and the failure is logged.
            result = json.toString();
			logger.errorNoExternalization("toFormattedJSONString", e.getLocalizedMessage());
        }
        return result;
    }

    public static String toFormattedString(Object jsObject) {
    	// Date gives the UTC string, Boolean and Number their primitive's text, other scriptables
    	// pretty JSON, and non-scriptables String.valueOf, so null gives "null".
    	if (jsObject instanceof Scriptable) {
    		Scriptable scriptable = (Scriptable) jsObject;

    		// extract JavaScript primitive values which are serialized as objects:
    		if ("Date".equals(scriptable.getClassName())) {
    			return nativeDateToJSON(scriptable).toString();
    		} else if ("Boolean".equals(scriptable.getClassName())) {
    			return nativeBooleanToJSON(scriptable).toString();
    		} else if ("Number".equals(scriptable.getClassName())) {
    			return nativeNumberToJSON(scriptable).toString();
    		}

    		return toFormattedJSONString((Scriptable)jsObject);
    	}
    	return String.valueOf(jsObject);
    }
}
