// Stand-in for libGDX's BufferUtils (com.badlogic.gdx.utils.BufferUtils): only the member the game
// calls.
package com.badlogic.gdx.utils;

import java.nio.ByteBuffer;

public final class BufferUtils {
	private BufferUtils() {
	}

	/** copy(src, 0, dst, n): copies n bytes to the start of dst and leaves dst at position 0. */
	public static void copy(byte[] src, ByteBuffer dst, int n) {
		dst.position(0);
		dst.put(src, 0, n);
		dst.position(0);
	}
}
