// Stand-in for libGDX's Pixmap (com.badlogic.gdx.graphics.Pixmap): a pixel buffer in memory.
package f;

import java.nio.ByteBuffer;

public class ImageData {
	private final int width, height, format;
	private ByteBuffer pixels;

	/** format: a Formats code (7 = RGBA8888). */
	public ImageData(int width, int height, int format) {
		this.width = width;
		this.height = height;
		this.format = format;
		pixels = ByteBuffer.allocateDirect(width * height * Formats.bytesPerPixel(format));
	}

	/** Direct buffer of exactly width*height*bpp bytes, rows top first. */
	public ByteBuffer pixels() {
		if (pixels == null) throw new IllegalStateException("Pixmap already disposed");
		return pixels;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getFormat() {
		return format;
	}

	public void dispose() {
		if (pixels == null) throw new IllegalStateException("Pixmap already disposed!");
		pixels = null;
	}
}
