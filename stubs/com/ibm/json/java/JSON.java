// Stand-in for the vendor's JSON4J class com.ibm.json.java.JSON, written from the callers in
// this tree, with parsing handed on to gson.
package com.ibm.json.java;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Collection;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonWriter;

/**
 * Parses JSON text into JSONObject and JSONArray, and writes them back.
 */
public class JSON {

	/**
	 * Parses a JSON object or array.
	 */
	public static JSONArtifact parse(String str) throws IOException {
		return (JSONArtifact) read(new StringReader(str), false, JSONArtifact.class);
	}

	/**
	 * Parses the text with gson and converts it; fails with an IOException when the text is not
	 * JSON or its top-level value is not of the given type.
	 */
	static Object read(Reader reader, boolean ordered, Class<?> type) throws IOException {
		Object value;
		try {
			value = toJava(JsonParser.parseReader(reader), ordered);
		} catch (RuntimeException e) {
			throw new IOException(e.getMessage(), e);
		}
		if (!type.isInstance(value)) {
			throw new IOException("The JSON text is not a " + type.getSimpleName());
		}
		return value;
	}

	/**
	 * Objects become JSONObject (OrderedJSONObject if ordered), arrays JSONArray, integral numbers
	 * Long and other numbers Double.
	 */
	@SuppressWarnings("unchecked")
	private static Object toJava(JsonElement element, boolean ordered) {
		if (element.isJsonObject()) {
			JSONObject obj = ordered ? new OrderedJSONObject() : new JSONObject();
			for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
				obj.put(entry.getKey(), toJava(entry.getValue(), ordered));
			}
			return obj;
		}
		if (element.isJsonArray()) {
			JSONArray array = new JSONArray();
			for (JsonElement item : element.getAsJsonArray()) {
				array.add(toJava(item, ordered));
			}
			return array;
		}
		if (element.isJsonNull()) {
			return null;
		}
		JsonPrimitive primitive = element.getAsJsonPrimitive();
		if (primitive.isBoolean()) {
			return Boolean.valueOf(primitive.getAsBoolean());
		}
		if (primitive.isNumber()) {
			String text = primitive.getAsString();
			if (text.indexOf('.') < 0 && text.indexOf('e') < 0 && text.indexOf('E') < 0) {
				return Long.valueOf(text);
			}
			return Double.valueOf(text);
		}
		return primitive.getAsString();
	}

	/**
	 * Writes the value as JSON text, compact unless verbose. Map keys keep the map's iteration
	 * order; values that are not JSON types are written as their string form.
	 */
	static String write(Object value, boolean verbose) throws IOException {
		StringWriter out = new StringWriter();
		JsonWriter writer = new JsonWriter(out);
		if (verbose) {
			writer.setIndent("    ");
		}
		write(writer, value);
		writer.flush();
		return out.toString();
	}

	private static void write(JsonWriter writer, Object value) throws IOException {
		if (value == null) {
			writer.nullValue();
		} else if (value instanceof Map) {
			writer.beginObject();
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				writer.name(String.valueOf(entry.getKey()));
				write(writer, entry.getValue());
			}
			writer.endObject();
		} else if (value instanceof Collection) {
			writer.beginArray();
			for (Object item : (Collection<?>) value) {
				write(writer, item);
			}
			writer.endArray();
		} else if (value instanceof Boolean) {
			writer.value(((Boolean) value).booleanValue());
		} else if (value instanceof Number) {
			writer.value((Number) value);
		} else {
			writer.value(String.valueOf(value));
		}
	}
}
