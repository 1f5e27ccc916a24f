// Stand-in for libGDX's Pixmap (com.badlogic.gdx.graphics.Pixmap): a pixel buffer in memory.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.graphics.g2d.Gdx2DPixmap;

import java.nio.ByteBuffer;

public class Pixmap {
	/** The pixel memory with its size and format. */
	public final Gdx2DPixmap pixmap;

	/** format: a Format code (7 = RGBA8888). */
	public Pixmap(int width, int height, int format) {
		pixmap = new Gdx2DPixmap(width, height, format);
	}

	/** Direct buffer of exactly width*height*bpp bytes, rows top first. */
	public ByteBuffer getPixels() {
		ByteBuffer pixels = pixmap.getPixels();
		if (pixels == null) throw new IllegalStateException("Pixmap already disposed");
		return pixels;
	}

	public int getWidth() {
		return pixmap.width;
	}

	public int getHeight() {
		return pixmap.height;
	}

	/**
	 * Returns the int code, where libGDX returns a Pixmap.Format value.
	 */
	public int getFormat() {
		return pixmap.format;
	}

	public void dispose() {
		if (pixmap.getPixels() == null) throw new IllegalStateException("Pixmap already disposed!");
		pixmap.dispose();
	}

	// Stand-in for libGDX's Pixmap.Format (com.badlogic.gdx.graphics.Pixmap.Format) as int codes: the
	// 1-based ordinal (1 Alpha, 2 Intensity, 3 LuminanceAlpha, 4 RGB565, 5 RGBA4444, 6 RGB888,
	// 7 RGBA8888), plus the gdx2d ids that CIM files store.
	public static final class Format {
		/**
		 * These codes run from 1, where libGDX's Format enum ordinals start at 0.
		 */
		public static final int Alpha = 1, Intensity = 2, LuminanceAlpha = 3, RGB565 = 4, RGBA4444 = 5, RGB888 = 6,
				RGBA8888 = 7;

		private Format() {
		}

		/** Format code from a gdx2d id (1 Alpha, 2 LuminanceAlpha, 3 RGB888, 4 RGBA8888, 5 RGB565, 6 RGBA4444). */
		public static int fromGdx2DPixmapFormat(int gdx2dId) {
			switch (gdx2dId) {
			case 1: return Alpha;
			case 2: return LuminanceAlpha;
			case 3: return RGB888;
			case 4: return RGBA8888;
			case 5: return RGB565;
			case 6: return RGBA4444;
			default: throw new IllegalArgumentException("Unknown Gdx2DPixmap format: " + gdx2dId);
			}
		}

		/** The gdx2d id of a format code. */
		public static int toGdx2DPixmapFormat(int format) {
			switch (format) {
			case Alpha:
			case Intensity: return 1;
			case LuminanceAlpha: return 2;
			case RGB888: return 3;
			case RGBA8888: return 4;
			case RGB565: return 5;
			case RGBA4444: return 6;
			default: throw new IllegalArgumentException("Unknown format: " + format);
			}
		}

		public static int bytesPerPixel(int format) {
			switch (format) {
			case Alpha:
			case Intensity: return 1;
			case LuminanceAlpha:
			case RGB565:
			case RGBA4444: return 2;
			case RGB888: return 3;
			case RGBA8888: return 4;
			default: throw new IllegalArgumentException("Unknown format: " + format);
			}
		}
	}
}
