// Stand-in for libGDX's own StringBuilder (com.badlogic.gdx.utils.StringBuilder), the text buffer
// JsonValue.v/w write into. java.lang.StringBuilder is final, so this wraps one.
package q;

public final class f0 {
	private final StringBuilder text;

	public f0 (int capacity) {
		text = new StringBuilder(capacity);
	}

	public f0 append (String s) {
		text.append(s);
		return this;
	}

	public f0 append (char c) {
		text.append(c);
		return this;
	}

	@Override public String toString () {
		return text.toString();
	}
}
