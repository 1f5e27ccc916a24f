// Stand-in for libGDX's JsonReader (com.badlogic.gdx.utils.JsonReader). Reads standard JSON and
// libGDX's minimal JSON: unquoted names and values, newlines instead of commas, // and /* */
// comments. Invalid or empty input throws GdxRuntimeException.
package com.badlogic.gdx.utils;

import java.io.IOException;
import java.io.InputStream;

import com.badlogic.gdx.files.FileHandle;

public final class JsonReader {
	/** parse(data, 0, length) */
	public JsonValue parse (char[] data, int length) {
		return new Parser(data, length).parseRoot();
	}

	public JsonValue parse (String json) {
		char[] data = json.toCharArray();
		return parse(data, data.length);
	}

	/** Reads the whole file as UTF-8 and parses it. */
	public JsonValue parse (FileHandle file) {
		InputStream input = file.read();
		try {
			return parse(StreamUtils.copyStreamToString(input, -1));
		} catch (IOException e) {
			throw new GdxRuntimeException("Error reading file: " + file, e);
		} finally {
			StreamUtils.closeQuietly(input);
		}
	}

	private static final class Parser {
		private final char[] data;
		private final int length;
		private int i;

		Parser (char[] data, int length) {
			this.data = data;
			this.length = length;
		}

		JsonValue parseRoot () {
			skip();
			if (i >= length) throw error("empty input");
			JsonValue root = value();
			skip();
			if (i < length) throw error("unexpected text after the root value");
			return root;
		}

		private GdxRuntimeException error (String message) {
			int from = Math.max(0, i - 20), to = Math.min(length, i + 20);
			return new GdxRuntimeException("Error parsing JSON at " + i + " (" + message + "): " + new String(data, from, to - from));
		}

		/** Skips whitespace and comments. */
		private void skip () {
			while (i < length) {
				char c = data[i];
				if (c <= ' ') i++;
				else if (c == '/' && i + 1 < length && data[i + 1] == '/') {
					while (i < length && data[i] != '\n') i++;
				} else if (c == '/' && i + 1 < length && data[i + 1] == '*') {
					i += 2;
					while (i + 1 < length && !(data[i] == '*' && data[i + 1] == '/')) i++;
					if (i + 1 >= length) throw error("unterminated comment");
					i += 2;
				} else return;
			}
		}

		private JsonValue value () {
			char c = data[i];
			if (c == '{') return container(1, '}');
			if (c == '[') return container(2, ']');
			if (c == '"' || c == '\'') return new JsonValue(string());
			return token(unquoted(false));
		}

		private JsonValue container (int type, char end) {
			JsonValue container = new JsonValue(type);
			i++;
			while (true) {
				skip();
				if (i >= length) throw error("unterminated " + (type == 1 ? "object" : "array"));
				if (data[i] == end) {
					i++;
					return container;
				}
				String name = null;
				if (type == 1) {
					name = data[i] == '"' || data[i] == '\'' ? string() : unquoted(true);
					skip();
					if (i >= length || data[i] != ':') throw error("expected ':'");
					i++;
					skip();
					if (i >= length) throw error("missing value");
				}
				JsonValue child = value();
				child.name = name;
				container.addChild(child);
				skip();
				if (i < length && data[i] == ',') i++;
			}
		}

		private String string () {
			char quote = data[i++];
			java.lang.StringBuilder out = new java.lang.StringBuilder();
			while (i < length) {
				char c = data[i++];
				if (c == quote) return out.toString();
				if (c != '\\') {
					out.append(c);
					continue;
				}
				if (i >= length) break;
				c = data[i++];
				switch (c) {
				case 'n': out.append('\n'); break;
				case 'r': out.append('\r'); break;
				case 't': out.append('\t'); break;
				case 'b': out.append('\b'); break;
				case 'f': out.append('\f'); break;
				case 'u':
					if (i + 4 > length) throw error("bad unicode escape");
					try {
						out.append((char)Integer.parseInt(new String(data, i, 4), 16));
					} catch (NumberFormatException e) {
						throw error("bad unicode escape");
					}
					i += 4;
					break;
				// libGDX's reader rejects any escape outside \" \\ \/ b f n r t u instead.
				default: out.append(c); // \" \\ \/ and anything else stand for themselves
				}
			}
			throw error("unterminated string");
		}

		/** An unquoted name (ends at ':') or value (ends at , } ] or a line end), trimmed. */
		private String unquoted (boolean isName) {
			int start = i;
			while (i < length) {
				char c = data[i];
				if (c == '\n' || c == '\r' || (isName ? c == ':' : c == ',' || c == '}' || c == ']')) break;
				if (isName && (c == '{' || c == '[' || c == '}' || c == ']' || c == ',')) break;
				i++;
			}
			String text = new String(data, start, i - start).trim();
			if (text.isEmpty()) throw error(isName ? "missing name" : "missing value");
			return text;
		}

		/** true, false, null, a number, or else a string. */
		private static JsonValue token (String text) {
			switch (text) {
			case "true": return new JsonValue(true);
			case "false": return new JsonValue(false);
			case "null": return new JsonValue((String)null);
			}
			if (text.matches("-?(0|[1-9][0-9]*)(\\.[0-9]+)?([eE][+-]?[0-9]+)?")) {
				if (text.indexOf('.') < 0 && text.indexOf('e') < 0 && text.indexOf('E') < 0) {
					try {
						return new JsonValue(Long.parseLong(text));
					} catch (NumberFormatException tooLong) {
					}
				}
				JsonValue number = new JsonValue(4);
				number.doubleValue = Double.parseDouble(text);
				number.longValue = (long)number.doubleValue;
				return number;
			}
			return new JsonValue(text);
		}
	}
}
