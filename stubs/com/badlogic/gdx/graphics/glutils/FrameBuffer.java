// Stand-in for libGDX's FrameBuffer (com.badlogic.gdx.graphics.glutils.FrameBuffer): an RGBA8888
// 256x256 colour target without depth (the game's constructor call passes no arguments).
package com.badlogic.gdx.graphics.glutils;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;

public class FrameBuffer {
	public static final int SIZE = 256;
	public final Texture colorTexture = new Texture(new Pixmap(SIZE, SIZE, Pixmap.Format.RGBA8888));
	/** GL framebuffer name */
	public final int framebufferHandle = GL20.newId();

	/**
	 * Releases nothing, where libGDX deletes the framebuffer and its texture.
	 */
	public void dispose() {
	}
}
