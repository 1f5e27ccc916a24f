// Stand-in for libGDX's ReflectionPool (com.badlogic.gdx.utils.ReflectionPool).
package com.badlogic.gdx.utils;

public class ReflectionPool<T> extends Pool<T> {
	private final Class<T> type;

	public ReflectionPool (Class<T> type, int initialCapacity, int max) {
		super(initialCapacity, max);
		this.type = type;
	}

	/** A new instance through the type's no-arg constructor. */
	@Override protected T newObject () {
		try {
			return type.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new GdxRuntimeException("Unable to create new instance: " + type.getName(), e);
		}
	}
}
