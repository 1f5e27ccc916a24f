// Stand-in for libGDX's Graphics (AndroidGraphics): frame delta and screen size in pixels.
// AndroidApplication keeps the fields current.
package com.badlogic.gdx;

public final class Graphics {
	public int width, height;
	/** Seconds since the previous frame; set by AndroidApplication before each render(). */
	public float deltaTime;

	public float getDeltaTime () {
		return deltaTime;
	}
}
