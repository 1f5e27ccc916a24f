// Stand-in for libGDX's ScreenViewport (com.badlogic.gdx.utils.viewport.ScreenViewport): one world
// unit per screen pixel.
package com.badlogic.gdx.utils.viewport;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.Gdx;

public class ScreenViewport {
	public final OrthographicCamera camera;
	/** World size (= screen size in pixels). */
	public float worldWidth, worldHeight;
	public int screenWidth, screenHeight;

	/** The stage's viewport: sized to the screen at once and centred. */
	public ScreenViewport() {
		this(new OrthographicCamera());
		if (Gdx.graphics != null) update(Gdx.graphics.width, Gdx.graphics.height, true);
	}

	public ScreenViewport(OrthographicCamera camera) {
		this.camera = camera;
	}

	/** Sets the world size to the screen size, then apply(centerCamera). */
	public void update(int screenWidth, int screenHeight, boolean centerCamera) {
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		worldWidth = screenWidth;
		worldHeight = screenHeight;
		apply(centerCamera);
	}

	/** glViewport, then the camera's viewport size (and centre, if asked) and update(). */
	public void apply(boolean centerCamera) {
		GL20 gl = Gdx.gl;
		if (gl != null) gl.glViewport(0, 0, screenWidth, screenHeight);
		camera.viewportWidth = worldWidth;
		camera.viewportHeight = worldHeight;
		if (centerCamera) camera.position.set(worldWidth / 2, worldHeight / 2, 0);
		camera.update();
	}

	public float getWorldWidth() {
		return worldWidth;
	}

	public float getWorldHeight() {
		return worldHeight;
	}
}
