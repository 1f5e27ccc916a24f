// Stand-in for libGDX's Pixmap (com.badlogic.gdx.graphics.Pixmap): a pixel buffer in memory.
package f;

import com.badlogic.gdx.graphics.g2d.Gdx2DPixmap;

import java.nio.ByteBuffer;

public class ImageData {
	/** The pixel memory with its size and format. */
	public final Gdx2DPixmap raw;

	/** format: a Formats code (7 = RGBA8888). */
	public ImageData(int width, int height, int format) {
		raw = new Gdx2DPixmap(width, height, format);
	}

	/** Direct buffer of exactly width*height*bpp bytes, rows top first. */
	public ByteBuffer pixels() {
		ByteBuffer pixels = raw.getPixels();
		if (pixels == null) throw new IllegalStateException("Pixmap already disposed");
		return pixels;
	}

	public int getWidth() {
		return raw.b;
	}

	public int getHeight() {
		return raw.c;
	}

	public int getFormat() {
		return raw.format;
	}

	public void dispose() {
		if (raw.getPixels() == null) throw new IllegalStateException("Pixmap already disposed!");
		raw.dispose();
	}
}
