// Stand-in for libGDX's Gdx2DPixmap (com.badlogic.gdx.graphics.g2d.Gdx2DPixmap): the pixel memory
// behind a Pixmap, here a direct buffer. b is the width and c the height, as the game reads them.
package com.badlogic.gdx.graphics.g2d;

import f.Formats;

import java.nio.ByteBuffer;

public class Gdx2DPixmap {
	/** Width and height in pixels. */
	public final int b, c;
	/** A Formats code (7 = RGBA8888). */
	public final int format;
	private ByteBuffer pixels;

	public Gdx2DPixmap(int width, int height, int format) {
		b = width;
		c = height;
		this.format = format;
		pixels = ByteBuffer.allocateDirect(width * height * Formats.bytesPerPixel(format));
	}

	/** Direct buffer of exactly width*height*bpp bytes, rows top first; null once disposed. */
	public ByteBuffer getPixels() {
		return pixels;
	}

	public void dispose() {
		pixels = null;
	}
}
