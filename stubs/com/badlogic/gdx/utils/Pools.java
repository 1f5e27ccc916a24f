// Stand-in for libGDX's Pools (com.badlogic.gdx.utils.Pools): one pool per class.
package com.badlogic.gdx.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Pools {
	public static final Map<Class, Pool> typePools = new ConcurrentHashMap<>();

	/** The registered pool, or a new ReflectionPool (max 100) that is registered. */
	@SuppressWarnings("unchecked")
	public static synchronized <T> Pool<T> get (Class<T> type) {
		Pool<T> pool = typePools.get(type);
		if (pool == null) {
			pool = new ReflectionPool<>(type, 4, 100);
			typePools.put(type, pool);
		}
		return pool;
	}

	/** Frees into the pool of the object's class; an object without a pool is ignored. */
	@SuppressWarnings("unchecked")
	public static void free (Object object) {
		if (object == null) throw new IllegalArgumentException("object cannot be null.");
		Pool pool = typePools.get(object.getClass());
		if (pool != null) pool.free(object);
	}

	/** freeAll: frees every non-null item; samePool looks the pool up only once. */
	@SuppressWarnings("unchecked")
	public static void freeAll (Array objects, boolean samePool) {
		if (objects == null) throw new IllegalArgumentException("objects cannot be null.");
		Pool pool = null;
		for (int i = 0; i < objects.size; i++) {
			Object object = objects.items[i];
			if (object == null) continue;
			if (pool == null || !samePool) pool = typePools.get(object.getClass());
			if (pool != null) pool.free(object);
		}
	}
}
