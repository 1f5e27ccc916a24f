// Stand-in for libGDX's Array (com.badlogic.gdx.utils.Array): only the members the game calls.
package com.badlogic.gdx.utils;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class Array<T> implements Iterable<T> {
	/** Backing store; slots at size and above are null. */
	public T[] items;
	public int size;
	public boolean ordered = true;

	@SuppressWarnings("unchecked")
	public Array () {
		items = (T[])new Object[16];
	}

	/** Copy of the items and the ordered flag. */
	@SuppressWarnings("unchecked")
	public Array (Array<? extends T> array) {
		items = (T[])new Object[Math.max(16, array.size)];
		System.arraycopy(array.items, 0, items, 0, array.size);
		size = array.size;
		ordered = array.ordered;
	}

	private void ensure (int capacity) {
		// Doubles capacity; libGDX grows to 1.75 times the size, at least 8.
		if (capacity > items.length) items = Arrays.copyOf(items, Math.max(capacity, items.length * 2));
	}

	private void check (int index) {
		if (index < 0 || index >= size) throw new IndexOutOfBoundsException("index can't be >= size: " + index + " >= " + size);
	}

	public void add (T value) {
		ensure(size + 1);
		items[size++] = value;
	}

	/** Appends the first count items of the other array. */
	public void addAll (Array<? extends T> array, int count) {
		// No start index: libGDX's addAll takes (array, start, count), while this one always
		// copies from index 0.
		if (count > array.size) throw new IndexOutOfBoundsException("count can't be > size: " + count + " > " + array.size);
		ensure(size + count);
		System.arraycopy(array.items, 0, items, size, count);
		size += count;
	}

	public T get (int index) {
		check(index);
		return items[index];
	}

	public void set (int index, T value) {
		check(index);
		items[index] = value;
	}

	public void insert (int index, T value) {
		if (index < 0 || index > size) throw new IndexOutOfBoundsException("index can't be > size: " + index + " > " + size);
		ensure(size + 1);
		System.arraycopy(items, index, items, index + 1, size - index);
		items[index] = value;
		size++;
	}

	public T removeIndex (int index) {
		check(index);
		T value = items[index];
		size--;
		if (ordered) System.arraycopy(items, index + 1, items, index, size - index);
		else items[index] = items[size];
		items[size] = null;
		return value;
	}

	/** identity compares with ==, otherwise with equals. */
	public boolean removeValue (T value, boolean identity) {
		int index = indexOf(value, identity);
		if (index == -1) return false;
		removeIndex(index);
		return true;
	}

	/** indexOf: the index of the value, or -1. */
	public int indexOf (T value, boolean identity) {
		for (int i = 0; i < size; i++) {
			T item = items[i];
			if (identity || value == null ? item == value : value.equals(item)) return i;
		}
		return -1;
	}

	public T first () {
		if (size == 0) throw new IllegalStateException("Array is empty.");
		return items[0];
	}

	public T peek () {
		if (size == 0) throw new IllegalStateException("Array is empty.");
		return items[size - 1];
	}

	public T pop () {
		if (size == 0) throw new IllegalStateException("Array is empty.");
		T value = items[--size];
		items[size] = null;
		return value;
	}

	public void clear () {
		Arrays.fill(items, 0, size, null);
		size = 0;
	}

	/** Grows with null slots or truncates, keeping the existing items. */
	public void setSize (int newSize) {
		if (newSize < 0) throw new IllegalArgumentException("newSize must be >= 0: " + newSize);
		ensure(newSize);
		if (newSize < size) Arrays.fill(items, newSize, size, null);
		size = newSize;
	}

	/** Natural sort (stable), by the items' compareTo. */
	public void sort () {
		Arrays.sort(items, 0, size);
	}

	/** Stable sort. */
	public void sort (Comparator<? super T> comparator) {
		Arrays.sort(items, 0, size, comparator);
	}

	/** A real array of the given component type. */
	@SuppressWarnings("unchecked")
	public <V> V[] toArray (Class<V> type) {
		V[] result = (V[])java.lang.reflect.Array.newInstance(type, size);
		System.arraycopy(items, 0, result, 0, size);
		return result;
	}

	/** A fresh iterator on every call; not fail-fast; remove() is supported. */
	@Override public Iterator<T> iterator () {
		// libGDX instead hands out two cached iterators in turn and throws GdxRuntimeException
		// when iterations nest deeper than that.
		return new Iterator<T>() {
			int index;

			@Override public boolean hasNext () {
				return index < size;
			}

			@Override public T next () {
				if (index >= size) throw new NoSuchElementException(String.valueOf(index));
				return items[index++];
			}

			@Override public void remove () {
				if (index == 0) throw new IllegalStateException();
				removeIndex(--index);
			}
		};
	}
}
