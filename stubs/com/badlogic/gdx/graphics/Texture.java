// Stand-in for libGDX's Texture (com.badlogic.gdx.graphics.Texture): draws nothing, but opens the
// image file and reads its size, so a missing or unreadable image fails as on a phone.
package com.badlogic.gdx.graphics;

import android.graphics.BitmapFactory;

import com.badlogic.gdx.files.FileHandle;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import com.badlogic.gdx.Gdx;

/**
 * No dispose method, unlike libGDX's Texture, since no GL texture is made; glHandle still comes
 * from the shared GL20 counter.
 */
public class Texture extends GLTexture {
	public final int width, height;

	/** An internal (assets) image. */
	public Texture(String internalPath) {
		this(new FileHandle(Gdx.files.assets, internalPath, 2), 0, false);
	}

	/** format 0 means "as in the file"; it and mipmaps are ignored. */
	public Texture(FileHandle file, int format, boolean mipmaps) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		InputStream in = new BufferedInputStream(file.read());
		try {
			if (!isImage(in)) throw new RuntimeException("Couldn't load file: " + file + " (not a PNG, JPEG, GIF, BMP or WebP image)");
			BitmapFactory.decodeStream(in, null, bounds);
		} finally {
			try {
				in.close();
			} catch (IOException ignored) {
			}
		}
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0) throw new RuntimeException("Couldn't load file: " + file);
		width = bounds.outWidth;
		height = bounds.outHeight;
	}

	/** Checks the file signature (Robolectric's legacy decoder would size any bytes as 100x100). */
	private static boolean isImage(InputStream in) {
		byte[] head = new byte[12];
		int n = 0;
		try {
			in.mark(head.length);
			for (int r; n < head.length && (r = in.read(head, n, head.length - n)) > 0; ) n += r;
			in.reset();
		} catch (IOException e) {
			return false;
		}
		String ascii = new String(head, 0, n, java.nio.charset.StandardCharsets.ISO_8859_1);
		return ascii.startsWith("\u0089PNG") || ascii.startsWith("\u00ff\u00d8\u00ff") || ascii.startsWith("GIF8")
				|| ascii.startsWith("BM") || ascii.startsWith("RIFF") && ascii.startsWith("WEBP", 8);
	}

	/** Uploads a pixmap (only its size is kept). */
	public Texture(Pixmap pixmap) {
		width = pixmap.getWidth();
		height = pixmap.getHeight();
	}

	/** Filter codes (1 Nearest, 2 Linear, ... 7 MipMapLinearLinear), as the game's int-coded enum;
	 *  nothing is drawn, so they are not kept. */
	public void setFilter(int minFilter, int magFilter) {
	}

	/** Wrap codes (1 MirroredRepeat, 2 ClampToEdge, 3 Repeat); not kept either. */
	public void setWrap(int u, int v) {
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
