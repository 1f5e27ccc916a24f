/*
 * Steps through a string one character at a time, returning one-character strings or null at the
 * end.
 */
package app.game;

public final class StringCursor {
	public String text;
	public int pos;

	public StringCursor(String s) {
		this.text = s;
		this.pos = -1;
	}

	public final boolean hasNext() {
		return pos < text.length() - 1;
	}

	public final String next() {
		if (!hasNext()) return null;
		// ++pos runs first, so both substring bounds use the advanced index.
		return text.substring(++pos, pos + 1);
	}

	public final String peek() {
		if (!hasNext()) return null;
		return text.substring(pos + 1, pos + 2);
	}
}
