// Stand-in for libGDX's ScreenUtils (com.badlogic.gdx.utils.ScreenUtils): only the member the game
// calls.
package com.badlogic.gdx.utils;

public final class ScreenUtils {
	private ScreenUtils () {
	}

	/**
	 * getFrameBufferPixels(0, 0, w, h, true): RGBA8888, w*h*4 bytes, rows top-first. Nothing is drawn
	 * in the stand-in, so the pixels are all 0.
	 */
	public static byte[] getFrameBufferPixels (int width, int height) {
		return new byte[width * height * 4];
	}
}
