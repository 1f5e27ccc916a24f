// Stand-in for libGDX's Pool (com.badlogic.gdx.utils.Pool) and Pool.Poolable.
package com.badlogic.gdx.utils;

import java.util.ArrayList;

public abstract class Pool<T> {
	/** reset() runs when the object goes back to the pool. */
	public interface Poolable {
		void reset ();
	}

	public final int max;
	private final ArrayList<T> freeObjects;

	public Pool (int initialCapacity, int max) {
		freeObjects = new ArrayList<>(initialCapacity);
		this.max = max;
	}

	protected abstract T newObject ();

	/** obtain(): a free object, or a new one. */
	public synchronized T obtain () {
		return freeObjects.isEmpty() ? newObject() : freeObjects.remove(freeObjects.size() - 1);
	}

	/** Resets the object and keeps it unless the pool holds max objects already. */
	public synchronized void free (T object) {
		if (object == null) throw new IllegalArgumentException("object cannot be null.");
		if (object instanceof Poolable) ((Poolable)object).reset();
		if (freeObjects.size() < max) freeObjects.add(object);
	}
}
