// Stand-in for libGDX's Queue (com.badlogic.gdx.utils.Queue): a ring buffer whose raw fields
// DebugScreen reads and writes directly.
package app.core;

public final class RingQueue<T> {
	/** values */
	public Object[] a = new Object[16];
	/** head: index of the first item */
	public int b;
	/** tail: index after the last item */
	public int c;
	/** size */
	public int d;

	public void addLast (T value) {
		if (d == a.length) {
			Object[] grown = new Object[a.length * 2];
			for (int i = 0; i < d; i++) grown[i] = a[(b + i) % a.length];
			a = grown;
			b = 0;
			c = d;
		}
		a[c] = value;
		c = (c + 1) % a.length;
		d++;
	}

	/** The index-th item from the head. */
	@SuppressWarnings("unchecked")
	public T get (int index) {
		if (index < 0 || index >= d) throw new IndexOutOfBoundsException("index can't be >= size: " + index + " >= " + d);
		return (T)a[(b + index) % a.length];
	}
}
