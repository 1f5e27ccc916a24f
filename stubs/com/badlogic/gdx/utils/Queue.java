// Stand-in for libGDX's Queue (com.badlogic.gdx.utils.Queue): a ring buffer whose raw fields
// DebugScreen reads and writes directly.
package com.badlogic.gdx.utils;

public final class Queue<T> {
	public Object[] values = new Object[16];
	/** head: index of the first item */
	public int head;
	/** tail: index after the last item */
	public int tail;
	public int size;

	public void addLast (T value) {
		if (size == values.length) {
			Object[] grown = new Object[values.length * 2];
			for (int i = 0; i < size; i++) grown[i] = values[(head + i) % values.length];
			values = grown;
			head = 0;
			tail = size;
		}
		values[tail] = value;
		tail = (tail + 1) % values.length;
		size++;
	}

	/** The index-th item from the head. */
	@SuppressWarnings("unchecked")
	public T get (int index) {
		if (index < 0 || index >= size) throw new IndexOutOfBoundsException("index can't be >= size: " + index + " >= " + size);
		return (T)values[(head + index) % values.length];
	}
}
