/*
 * Checks JSObjectConverter in both directions, between Rhino scriptables or XML-built JSObject
 * trees and JSON, along with JSUtils.getValue on converted objects. Each Rhino test enters a
 * Context and exits it in finally, so the thread keeps no context after the test. The date tests
 * show formatting in UTC with millisecond precision.
 */
package com.ralsalor.common.js.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ralsalor.common.js.type.JSObject;

/** Converts Rhino objects and XML-built JSObjects to JSON and back. */
class JSObjectConverterTest {

    @Test
    void convertsScriptObjectsToJson() throws Exception {
        Context cx = Context.enter();
        try {
            Scriptable scope = cx.initStandardObjects();
            // The undefined property u should vanish and the Boolean wrapper should become plain
            // true. Both sides are parsed, so key order and spacing don't matter.
            Scriptable obj = (Scriptable) cx.evaluateString(scope, "({n: 1.5, ok: new Boolean(true), list: ['a', {b: 2}], u: undefined})", "t", 1, null);
            assertEquals(JSONObject.parse("{\"n\":1.5,\"ok\":true,\"list\":[\"a\",{\"b\":2}]}"),
                    JSONObject.parse(JSObjectConverter.toFormattedJSONString(obj)));
            Scriptable back = JSObjectConverter.jsonToScriptable(JSONObject.parse("{\"s\":\"x\",\"o\":{\"k\":[1]}}"));
            assertEquals("x", JSUtils.getValue(back, "s", true));
            // With the mandatory flag false a missing key gives null. With the flag true, the next
            // line shows it throws, and the message names the key.
            assertEquals(null, JSUtils.getValue(back, "missing", false));
            RuntimeException e = assertThrows(RuntimeException.class, () -> JSUtils.getValue(back, "missing", true));
            assertTrue(e.getMessage().startsWith("Mandatory field 'missing' not found."), e.getMessage());
        } finally {
            Context.exit();
        }
    }

    @Test
    void convertsSparseArraysAndDatesLeavingNoContext() throws Exception {
        Context cx = Context.enter();
        try {
            Scriptable scope = cx.initStandardObjects();
            Scriptable array = (Scriptable) cx.evaluateString(scope, "var a = []; a[2] = 'x'; a", "t", 1, null);
            // Rhino reports length 3 for this array, and the two holes become JSON nulls.
            assertEquals(JSONArray.parse("[null, null, \"x\"]"), JSObjectConverter.scriptableToJSON(array));
            Scriptable date = (Scriptable) cx.evaluateString(scope, "new Date(1704164645006)", "t", 1, null);
            assertEquals("2024-01-02T03:04:05.006Z", JSObjectConverter.toFormattedString(date));
        } finally {
            Context.exit();
        }
        // Checked after the finally block, where exit has unbound the context from this thread.
        assertNull(Context.getCurrentContext());
    }

    @Test
    void xmlElementsBecomeObjectsTextAndArrays() {
        JSObject root = new JSObject("root");
        JSObject text = new JSObject("name");
        // Adds all five characters, spaces included. The JSON value is "Ann", so surrounding
        // whitespace is trimmed.
        text.addChars(" Ann ".toCharArray(), 0, 5);
        root.addChild("name", JSObjectConverter.scriptableToJSON(text));
        // A child name added twice turns into an array of both values in insertion order.
        root.addChild("item", "1");
        root.addChild("item", "2");
        JSONObject json = (JSONObject) JSObjectConverter.scriptableToJSON(root);
        assertEquals("Ann", ((JSONObject) json.get("name")).get("name"));
        // Removes the space after commas, so the check doesn't depend on how the array prints its
        // separator.
        assertEquals("[\"1\",\"2\"]", String.valueOf(json.get("item")).replace(", ", ","));
    }

    @Test
    void formatsDatesInUtcWhateverTheDefaultZone() {
        TimeZone zone = TimeZone.getDefault();
        // Switches to a zone with an offset to show the output is still UTC. The finally block
        // restores the original default for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            assertEquals("2024-01-02T03:04:05.006Z", JSObjectConverter.getFormattedDate(new Date(1704164645006L)));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
