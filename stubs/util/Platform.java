// Stand-in for libGDX's Gdx static holder (com.badlogic.gdx.Gdx). AndroidApplication.initialize
// fills the fields before the listener's create() runs.
package util;

import backend.Audio;
import backend.Display;
import backend.Files;
import backend.Input;
import backend.Net;

import com.badlogic.gdx.backends.android.AndroidApplication;

import com.badlogic.gdx.graphics.GL20;

public final class Platform {
	public static AndroidApplication app;
	public static Display graphics;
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
	public static byte[] readPixels (int width, int height) {
		return new byte[width * height * 4];
	}
}
