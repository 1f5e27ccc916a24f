// Stand-in for libGDX's TextureRegion (com.badlogic.gdx.graphics.g2d.TextureRegion): a rectangle of
// a texture, of which only its pixel size is kept, in regionWidth/regionHeight.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Texture;

public class TextureRegion {
	/** Region size in pixels. */
	public int regionWidth, regionHeight;

	/** The whole texture. */
	public TextureRegion(Texture texture) {
		this(texture, 0, 0, texture.getWidth(), texture.getHeight());
	}

	/** A rectangle of the texture in pixels, y down from the image's top row. */
	public TextureRegion(Texture texture, int x, int y, int width, int height) {
		// Texture and position are dropped, where libGDX keeps both and derives u and v from them.
		this.regionWidth = Math.abs(width);
		this.regionHeight = Math.abs(height);
	}
}
