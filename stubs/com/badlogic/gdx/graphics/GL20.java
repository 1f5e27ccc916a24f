// Stand-in for libGDX's GL20 (com.badlogic.gdx.graphics.GL20): draws nothing and keeps no state; it
// hands out object ids.
package com.badlogic.gdx.graphics;

/**
 * A class with a static id counter here; in libGDX, GL20 is an interface whose calls reach OpenGL
 * ES.
 */
public class GL20 {
	public static final int GL_UNSIGNED_BYTE = 5121;

	private static int nextId = 1;

	/** A fresh object name (textures, programs, framebuffers). */
	public static synchronized int newId() {
		return nextId++;
	}

	public void glClearColor(float r, float g, float b, float a) {
	}

	public void glClear(int mask) {
	}

	public void glEnable(int cap) {
	}

	public void glDisable(int cap) {
	}

	public void glUseProgram(int program) {
	}

	public void glUniform1f(int location, float value) {
		// location -1 is ignored, as in GL
	}

	public void glActiveTexture(int unit) {
	}

	public void glBindTexture(int target, int texture) {
	}

	public void glBindFramebuffer(int target, int framebuffer) {
	}

	public void glViewport(int x, int y, int width, int height) {
	}
}
