/*
 * Rhino scriptable list that appends values at consecutive integer indices from 0, counting them
 * in length; get rejects any index at or beyond that count.
 */
package com.ralsalor.common.js.type;

import org.mozilla.javascript.ScriptableObject;

public class JSArray extends ScriptableObject {

	private int length;
	
	public String getClassName() {
		return JSArray.class.getName();
	}

	public int length() {
		return length;
	}
	
	public void add(Object value) {
		put(length++, this, value);
	}
	
	public Object get(int idx) {
		if (idx >= length) {
			throw new IndexOutOfBoundsException("Index " + idx + " is greater or equal " + length);
		}
		return get(idx, this);
	}
}
