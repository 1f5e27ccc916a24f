// Stand-in for libGDX's JsonValue (com.badlogic.gdx.utils.JsonValue): only the members the game
// calls. The value type is an int (libGDX's ValueType, ordinal + 1): 1 object, 2 array,
// 3 string, 4 double, 5 long, 6 boolean, 7 null. Unlike libGDX, a missing child gives 0, false or
// null instead of throwing.
package com.badlogic.gdx.utils;

import java.util.ArrayList;

public final class JsonValue {
	/** The settings JsonValue.prettyPrint takes. */
	public static class PrettyPrintSettings {
		public JsonWriter.OutputType outputType = JsonWriter.OutputType.json;
	}

	public int type;
	/** The name of an object's child; null for array elements and the root. */
	public String name;
	/** Child count (objects and arrays). */
	public int size;

	String stringValue;
	double doubleValue;
	long longValue;
	private final ArrayList<JsonValue> children = new ArrayList<>();

	/** An empty container or a value of the given type (1 object, 2 array, ...). */
	public JsonValue (int type) {
		this.type = type;
	}

	/** A string value; null gives a null value. */
	public JsonValue (String value) {
		if (value == null) type = 7;
		else {
			type = 3;
			stringValue = value;
		}
	}

	public JsonValue (long value) {
		type = 5;
		longValue = value;
		doubleValue = value;
	}

	public JsonValue (boolean value) {
		type = 6;
		longValue = value ? 1 : 0;
	}

	/** Appends a child; an object's child keeps its name. */
	public void addChild (JsonValue child) {
		children.add(child);
		size = children.size();
	}

	/** The index-th child, or null. */
	public JsonValue get (int index) {
		return index >= 0 && index < children.size() ? children.get(index) : null;
	}

	/** The child with that name, or null. */
	public JsonValue get (String name) {
		// Names match exactly; libGDX's get compares them ignoring case.
		for (JsonValue child : children)
			if (name.equals(child.name)) return child;
		return null;
	}

	/** The child as a string; null when missing or a JSON null. */
	public String getString (String name) {
		JsonValue child = get(name);
		return child == null ? null : child.asString();
	}

	/** The child as an int; 0 when missing. */
	public int getInt (String name) {
		JsonValue child = get(name);
		return child == null ? 0 : (int)child.asLong();
	}

	/** The child as a long; 0 when missing. */
	public long getLong (String name) {
		JsonValue child = get(name);
		return child == null ? 0 : child.asLong();
	}

	/** The child as a boolean; false when missing. */
	public boolean getBoolean (String name) {
		JsonValue child = get(name);
		if (child == null) return false;
		switch (child.type) {
		case 3: return child.stringValue.equalsIgnoreCase("true");
		case 4: return child.doubleValue != 0;
		case 5:
		case 6: return child.longValue != 0;
		default: return false;
		}
	}

	/** The float child named "rating" (the game's calls pass no name); 0 when missing. */
	public float getFloat () {
		JsonValue child = get("rating");
		if (child == null) return 0;
		switch (child.type) {
		case 3: return Float.parseFloat(child.stringValue.trim());
		case 4: return (float)child.doubleValue;
		case 5:
		case 6: return child.longValue;
		default: return 0;
		}
	}

	/** Not an object and not an array. */
	public boolean isValue () {
		return type > 2;
	}

	public String asString () {
		switch (type) {
		case 3: return stringValue;
		// A whole double prints with no fraction (2.0 gives "2"); libGDX gives the number's source
		// text, or Double.toString's "2.0".
		case 4: return doubleValue == (long)doubleValue ? Long.toString((long)doubleValue) : Double.toString(doubleValue);
		case 5: return Long.toString(longValue);
		case 6: return longValue != 0 ? "true" : "false";
		case 7: return null;
		default: throw new IllegalStateException("Value cannot be converted to string: " + (type == 1 ? "object" : "array"));
		}
	}

	private long asLong () {
		switch (type) {
		case 3: {
			String s = stringValue.trim();
			try {
				return Long.parseLong(s);
			} catch (NumberFormatException e) {
				// libGDX parses a string with Long.parseLong alone, so "2.5" throws there; here it
				// truncates to 2.
				return (long)Double.parseDouble(s);
			}
		}
		case 4: return (long)doubleValue;
		case 5:
		case 6: return longValue;
		// libGDX throws IllegalStateException for a JSON null here instead of giving 0.
		case 7: return 0;
		default: throw new IllegalStateException("Value cannot be converted to a number: " + (type == 1 ? "object" : "array"));
		}
	}

	/** Compact JSON of the value, appended to the buffer. */
	public static void json (JsonValue value, StringBuilder buffer) {
		write(value, buffer, -1, true);
	}

	/** Indented JSON of the value, appended to the buffer; indent is the starting depth. */
	public static void prettyPrint (JsonValue value, StringBuilder buffer, int indent, PrettyPrintSettings settings) {
		// Only names follow the output type: string values are always quoted, where libGDX's
		// minimal output leaves plain ones unquoted.
		boolean quoteNames = settings == null || settings.outputType == null || settings.outputType == JsonWriter.OutputType.json;
		write(value, buffer, Math.max(0, indent), quoteNames);
	}

	/** depth -1 writes on one line. */
	private static void write (JsonValue value, StringBuilder out, int depth, boolean quoteNames) {
		if (value.type != 1 && value.type != 2) {
			if (value.type == 3) quote(value.stringValue, out);
			else out.append(String.valueOf(value.asString()));
			return;
		}
		boolean object = value.type == 1;
		out.append(object ? '{' : '[');
		if (value.children.isEmpty()) {
			out.append(object ? '}' : ']');
			return;
		}
		for (int i = 0; i < value.children.size(); i++) {
			JsonValue child = value.children.get(i);
			if (i > 0) out.append(',');
			if (depth >= 0) newline(out, depth + 1);
			if (object) {
				String name = child.name == null ? "" : child.name;
				if (quoteNames || !name.matches("[A-Za-z_$][A-Za-z_$0-9]*")) quote(name, out);
				else out.append(name);
				out.append(depth >= 0 ? ": " : ":");
			}
			write(child, out, depth >= 0 ? depth + 1 : -1, quoteNames);
		}
		if (depth >= 0) newline(out, depth);
		out.append(object ? '}' : ']');
	}

	private static void newline (StringBuilder out, int depth) {
		out.append('\n');
		for (int i = 0; i < depth; i++) out.append('\t');
	}

	private static void quote (String s, StringBuilder out) {
		out.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"': out.append("\\\""); break;
			case '\\': out.append("\\\\"); break;
			case '\n': out.append("\\n"); break;
			case '\r': out.append("\\r"); break;
			case '\t': out.append("\\t"); break;
			case '\b': out.append("\\b"); break;
			case '\f': out.append("\\f"); break;
			default:
				if (c < 0x20) out.append(String.format("\\u%04x", (int)c));
				else out.append(c);
			}
		}
		out.append('"');
	}

	/**
	 * libGDX gives a value's plain text, after "name: " when named, and a container in minimal
	 * pretty-printed form; this is compact JSON throughout.
	 */
	@Override public String toString () {
		StringBuilder buffer = new StringBuilder(64);
		json(this, buffer);
		return buffer.toString();
	}
}
