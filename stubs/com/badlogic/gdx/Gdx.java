// Stand-in for libGDX's Gdx static holder (com.badlogic.gdx.Gdx). AndroidApplication.initialize
// fills the fields before the listener's create() runs.
package com.badlogic.gdx;


import com.badlogic.gdx.backends.android.AndroidApplication;

import com.badlogic.gdx.graphics.GL20;

public final class Gdx {
	public static AndroidApplication app;
	public static Graphics graphics;
	public static Audio audio;
	public static Files files;
	public static Net net;
	/** One GL object under both names, as in libGDX. */
	public static GL20 gl, gl20;
	public static Input input;

	/**
	 * ScreenUtils.getFrameBufferPixels(0, 0, w, h, true): RGBA8888, w*h*4 bytes, rows top-first.
	 * Nothing is drawn in the stand-in, so the pixels are all 0.
	 */
	public static byte[] getFrameBufferPixels (int width, int height) {
		return new byte[width * height * 4];
	}
}
