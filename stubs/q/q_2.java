// Stand-in for libGDX's ObjectIntMap (com.badlogic.gdx.utils.ObjectIntMap), with the table fields
// HighScoreScreen.loadTracks reads directly (it inlines getAndIncrement).
// Layout: the mask h is 0 and slot 0 stays empty, so the three hash probes always miss and every
// key sits in the "stash" b[d .. d+e). This satisfies the cuckoo lookup the caller inlines.
package q;

import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class q_2<K> {
	/** mask */
	public int h;
	/** keys; b[0] is always null */
	public Object[] b = new Object[9];
	/** values, parallel to b; callers increment them in place */
	public int[] c = new int[9];
	/** first stash slot */
	public int d = 1;
	/** stash size (= entry count) */
	public int e;

	/** hash2 */
	public int c (int hash) {
		return 0;
	}

	/** hash3 */
	public int d (int hash) {
		return 0;
	}

	/** put(key, value), value first. */
	public void f (int value, K key) {
		for (int i = d; i < d + e; i++) {
			if (key.equals(b[i])) {
				c[i] = value;
				return;
			}
		}
		if (d + e == b.length) {
			b = Arrays.copyOf(b, b.length * 2);
			c = Arrays.copyOf(c, c.length * 2);
		}
		b[d + e] = key;
		c[d + e] = value;
		e++;
	}

	/** entries() */
	public a_2<K> a () {
		return new a_2<>(this);
	}

	/** Entries iterator; each entry reads the value table when it is reached. */
	public static final class a_2<K> implements Iterator<b_2<K>> {
		private final q_2<K> map;
		private int index;

		a_2 (q_2<K> map) {
			this.map = map;
			index = map.d;
		}

		@Override public boolean hasNext () {
			return index < map.d + map.e;
		}

		@SuppressWarnings("unchecked")
		@Override public b_2<K> next () {
			if (!hasNext()) throw new NoSuchElementException();
			b_2<K> entry = new b_2<>();
			entry.a = (K)map.b[index];
			entry.b = map.c[index];
			index++;
			return entry;
		}
	}

	/** Entry: a = key, b = value. */
	public static final class b_2<K> {
		public K a;
		public int b;
	}
}
