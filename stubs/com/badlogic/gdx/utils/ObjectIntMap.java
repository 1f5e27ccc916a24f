// Stand-in for libGDX's ObjectIntMap (com.badlogic.gdx.utils.ObjectIntMap), with the table fields
// HighScoreScreen.loadOverview reads directly (it inlines getAndIncrement).
// Layout: the mask is 0 and slot 0 stays empty, so the three hash probes always miss and every
// key sits in the "stash" keyTable[capacity .. capacity+stashSize). This satisfies the cuckoo
// lookup the caller inlines.
package com.badlogic.gdx.utils;

import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ObjectIntMap<K> {
	public int mask;
	/** keys; keyTable[0] is always null */
	public Object[] keyTable = new Object[9];
	/** values, parallel to keyTable; callers increment them in place */
	public int[] valueTable = new int[9];
	/** first stash slot */
	public int capacity = 1;
	/** stash size (= entry count) */
	public int stashSize;

	public int hash2 (int hash) {
		return 0;
	}

	public int hash3 (int hash) {
		return 0;
	}

	/** put(key, value), value first. */
	public void put (int value, K key) {
		for (int i = capacity; i < capacity + stashSize; i++) {
			if (key.equals(keyTable[i])) {
				valueTable[i] = value;
				return;
			}
		}
		if (capacity + stashSize == keyTable.length) {
			keyTable = Arrays.copyOf(keyTable, keyTable.length * 2);
			valueTable = Arrays.copyOf(valueTable, valueTable.length * 2);
		}
		keyTable[capacity + stashSize] = key;
		valueTable[capacity + stashSize] = value;
		stashSize++;
	}

	public Entries<K> entries () {
		return new Entries<>(this);
	}

	/** Entries iterator; each entry reads the value table when it is reached. */
	public static final class Entries<K> implements Iterator<Entry<K>> {
		private final ObjectIntMap<K> map;
		private int index;

		Entries (ObjectIntMap<K> map) {
			this.map = map;
			index = map.capacity;
		}

		@Override public boolean hasNext () {
			return index < map.capacity + map.stashSize;
		}

		@SuppressWarnings("unchecked")
		@Override public Entry<K> next () {
			if (!hasNext()) throw new NoSuchElementException();
			Entry<K> entry = new Entry<>();
			entry.key = (K)map.keyTable[index];
			entry.value = map.valueTable[index];
			index++;
			return entry;
		}
	}

	public static final class Entry<K> {
		public K key;
		public int value;
	}
}
