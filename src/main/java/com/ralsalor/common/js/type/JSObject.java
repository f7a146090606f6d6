/*
 * Named scriptable node that collects text characters and child values; a repeated child name
 * turns into a NativeArray, and the trimmed text is either returned as the node's value or stored
 * as a CDATA property once the node has children.
 */
package com.ralsalor.common.js.type;

import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.ScriptableObject;

public class JSObject extends ScriptableObject {

	private static final String TEXT_NODE = "CDATA";
	
	public final String name;
	private StringBuilder txt = new StringBuilder();
	
	public JSObject(String name) {
		this.name = name;
	}
	
	public void addChars(char[] ch, int start, int length) {
		txt.append(ch, start, length);
	}
	
	public String getClassName() {
		return JSObject.class.getName();
	}
	
	public void addChild(String name, Object value) {
		NativeArray array;
		if (!has(name, this)) { 
			put(name, this, value);
		} else {
			final Object existing = get(name, this);
			if (existing instanceof NativeArray) {
				array = (NativeArray) existing;
			} else {
				// On the second add under a name, the earlier value moves to index 0 of a new
				// array and the new value lands at index 1.
				array = new NativeArray(1);
				put(name, this, array);
				array.put(0, array, existing);
			}
			array.put((int) array.getLength(), array, value);
		}
	}
	
	public String getTextValue() {
		final String txt = this.txt.toString().trim();
		// When children exist, nonblank text is stored under CDATA and null is returned, so
		// callers must read ids again afterwards to see it.
		if (getIds().length > 0) {
			if (!txt.isEmpty()) {
				put(TEXT_NODE, this, txt);
			}
			return null;
		} else {
			return txt;
		}
	}
}
