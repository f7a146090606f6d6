// Stand-in for the vendor's JSON4J class com.ibm.json.java.OrderedJSONObject, written from the
// callers in this tree, with parsing handed on to gson.
package com.ibm.json.java;

import java.io.IOException;
import java.io.StringReader;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A JSON object that keeps its keys in insertion order. The map methods work on a LinkedHashMap
 * instead of the inherited HashMap storage.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class OrderedJSONObject extends JSONObject {

	private static final long serialVersionUID = 1L;

	private final Map entries = new LinkedHashMap();

	/**
	 * Parses a JSON object, keeping key order at every level; any other text fails with an
	 * IOException.
	 */
	public static OrderedJSONObject parse(String str) throws IOException {
		return (OrderedJSONObject) JSON.read(new StringReader(str), true, OrderedJSONObject.class);
	}

	@Override
	public int size() {
		return entries.size();
	}

	@Override
	public boolean isEmpty() {
		return entries.isEmpty();
	}

	@Override
	public boolean containsKey(Object key) {
		return entries.containsKey(key);
	}

	@Override
	public boolean containsValue(Object value) {
		return entries.containsValue(value);
	}

	@Override
	public Object get(Object key) {
		return entries.get(key);
	}

	@Override
	public Object put(Object key, Object value) {
		return entries.put(key, value);
	}

	@Override
	public void putAll(Map map) {
		entries.putAll(map);
	}

	@Override
	public Object remove(Object key) {
		return entries.remove(key);
	}

	@Override
	public void clear() {
		entries.clear();
	}

	@Override
	public Set keySet() {
		return entries.keySet();
	}

	@Override
	public Collection values() {
		return entries.values();
	}

	@Override
	public Set entrySet() {
		return entries.entrySet();
	}
}
