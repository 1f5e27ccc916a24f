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
}
