// Stand-in for libGDX's Base64Coder (com.badlogic.gdx.utils.Base64Coder): decode, and the standard
// alphabet that TrackUploadListener's inlined encoder reads as Base64Coder.regularMap.encodingMap.
package com.badlogic.gdx.utils;

public final class Base64Coder {
	/** The encoding map of the standard alphabet. */
	public static final class CharMap {
		/** A-Z a-z 0-9 + / */
		public final char[] encodingMap = new char[64];

		CharMap () {
			int i = 0;
			for (char c = 'A'; c <= 'Z'; c++) encodingMap[i++] = c;
			for (char c = 'a'; c <= 'z'; c++) encodingMap[i++] = c;
			for (char c = '0'; c <= '9'; c++) encodingMap[i++] = c;
			encodingMap[i++] = '+';
			encodingMap[i] = '/';
		}
	}

	public static final CharMap regularMap = new CharMap();

	/** Standard alphabet with padding; invalid input throws IllegalArgumentException. */
	public static byte[] decode (String s) {
		// Accepts unpadded input too, which libGDX rejects as not a multiple of four.
		return java.util.Base64.getDecoder().decode(s);
	}
}
