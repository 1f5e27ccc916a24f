// Stand-in for libGDX's own StringBuilder (com.badlogic.gdx.utils.StringBuilder), the text buffer
// JsonValue.json/prettyPrint write into. java.lang.StringBuilder is final, so this wraps one.
package com.badlogic.gdx.utils;

public final class StringBuilder {
	private final java.lang.StringBuilder text;

	public StringBuilder (int capacity) {
		text = new java.lang.StringBuilder(capacity);
	}

	public StringBuilder append (String s) {
		text.append(s);
		return this;
	}

	public StringBuilder append (char c) {
		text.append(c);
		return this;
	}

	@Override public String toString () {
		return text.toString();
	}
}
