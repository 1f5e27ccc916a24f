/*
 * Holds a user name with an optional key and defines equality on both, where a null key matches
 * only another null key.
 */
package app.track;

/** User name and, optionally, key. */
public final class NameKey {
	public String name;
	public String key;

	public NameKey (String name, String key) {
		this.name = name;
		this.key = key;
	}

	@Override public final boolean equals (Object other) {
		boolean equal = other instanceof NameKey;
		if (equal) {
			var that = (NameKey)other;
			// The keys are checked only after the names match.
			equal = this.name.equals(that.name);
			if (equal) {
				if (this.key != null) {
					equal = this.key.equals(that.key);
				} else {
					equal = that.key == null;
				}
			}
		}

		return equal;
	}

	@Override public final String toString () {
		return '[' + name + ": " + key + ']';
	}
}
