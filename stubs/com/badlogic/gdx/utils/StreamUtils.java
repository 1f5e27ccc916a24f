// Stand-in for libGDX's StreamUtils (com.badlogic.gdx.utils.StreamUtils).
package com.badlogic.gdx.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class StreamUtils {
	/** Null-safe close that swallows errors. */
	public static void closeQuietly (Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception ignored) {
			}
		}
	}

	/** Reads the whole stream as UTF-8; estimatedSize may be -1. */
	public static String copyStreamToString (InputStream input, int estimatedSize) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(32, estimatedSize));
		byte[] buffer = new byte[4096];
		int n;
		while ((n = input.read(buffer)) != -1) out.write(buffer, 0, n);
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
