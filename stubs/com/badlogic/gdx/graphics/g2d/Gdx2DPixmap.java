// Stand-in for libGDX's Gdx2DPixmap (com.badlogic.gdx.graphics.g2d.Gdx2DPixmap): the pixel memory
// behind a Pixmap, here a direct buffer. The game reads its width and height directly.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Pixmap.Format;

import java.nio.ByteBuffer;

public class Gdx2DPixmap {
	/** Width and height in pixels. */
	public final int width, height;
	/** A Pixmap.Format code (7 = RGBA8888). */
	public final int format;
	private ByteBuffer pixelPtr;

	public Gdx2DPixmap(int width, int height, int format) {
		this.width = width;
		this.height = height;
		this.format = format;
		// A plain Java direct buffer, where libGDX allocates this memory natively in its gdx2d
		// code.
		pixelPtr = ByteBuffer.allocateDirect(width * height * Format.bytesPerPixel(format));
	}

	/** Direct buffer of exactly width*height*bpp bytes, rows top first; null once disposed. */
	public ByteBuffer getPixels() {
		return pixelPtr;
	}

	public void dispose() {
		pixelPtr = null;
	}
}
