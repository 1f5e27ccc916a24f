// Stand-in for libGDX's OrthographicCamera (com.badlogic.gdx.graphics.OrthographicCamera): real
// orthographic math, looking down -z with y up.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.Gdx;

public class OrthographicCamera {
	public final Vector3 position = new Vector3();
	public float zoom = 1;
	public float viewportWidth, viewportHeight;
	public float near = 0, far = 100;
	/** projection * view, recomputed by update(). */
	public final Matrix4 combined = new Matrix4();
	// the state combined was built from (unproject uses it, like libGDX's invProjectionView)
	private float cx, cy, cz, halfW = 1, halfH = 1, cNear = -1, cFar = 1;

	public OrthographicCamera() {
	}

	/** Centred on (viewportWidth/2, viewportHeight/2), as libGDX does. */
	public OrthographicCamera(float viewportWidth, float viewportHeight) {
		this.viewportWidth = viewportWidth;
		this.viewportHeight = viewportHeight;
		position.set(viewportWidth / 2, viewportHeight / 2, 0);
		update();
	}

	public void update() {
		halfW = zoom * viewportWidth / 2;
		halfH = zoom * viewportHeight / 2;
		cx = position.x;
		cy = position.y;
		cz = position.z;
		cNear = near;
		cFar = far;
		// No direction or up vector is kept, so this view is never rotated, where libGDX builds
		// the view from those vectors.
		combined.setToOrtho(-halfW, halfW, -halfH, halfH, near, far).translate(-cx, -cy, -cz);
	}

	/** Screen pixels (y down, over the full-screen viewport of Gdx.graphics) to world, in place. */
	public Vector3 unproject(Vector3 screen) {
		float w = Gdx.graphics.width, h = Gdx.graphics.height;
		float nx = 2 * screen.x / w - 1;
		float ny = 2 * (h - screen.y) / h - 1;
		float nz = 2 * screen.z - 1;
		screen.x = cx + nx * halfW;
		screen.y = cy + ny * halfH;
		screen.z = cz - (nz * (cFar - cNear) + (cFar + cNear)) / 2;
		return screen;
	}
}
