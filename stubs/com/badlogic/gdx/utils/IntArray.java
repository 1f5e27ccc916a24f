// Stand-in for libGDX's IntArray (com.badlogic.gdx.utils.IntArray): only the members the game calls.
package com.badlogic.gdx.utils;

import java.util.Arrays;

public final class IntArray {
	public int[] items;
	/** Writable: callers drop the last id with size--. */
	public int size;

	public IntArray () {
		this(16);
	}

	public IntArray (int capacity) {
		items = new int[capacity];
	}

	/** Ordered insert: the tail moves right. */
	public void insert (int index, int value) {
		if (index < 0 || index > size) throw new IndexOutOfBoundsException("index can't be > size: " + index + " > " + size);
		if (size == items.length) items = Arrays.copyOf(items, Math.max(8, size * 2));
		System.arraycopy(items, index, items, index + 1, size - index);
		items[index] = value;
		size++;
	}

	/** get(index). */
	public int get (int index) {
		if (index < 0 || index >= size) throw new IndexOutOfBoundsException("index can't be >= size: " + index + " >= " + size);
		return items[index];
	}
}
