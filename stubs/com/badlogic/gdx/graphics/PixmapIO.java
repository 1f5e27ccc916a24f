// Stand-in for libGDX's PixmapIO (com.badlogic.gdx.graphics.PixmapIO): CIM read/write and a PNG
// writer, done for real.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.files.FileHandle;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;
import com.badlogic.gdx.graphics.Pixmap.Format;

public final class PixmapIO {
	private PixmapIO() {
	}

	/** CIM: a zlib stream of int width, int height, int gdx2d format id, then the raw pixel bytes. */
	public static void writeCIM(FileHandle file, Pixmap pixmap) {
		try (DataOutputStream out = new DataOutputStream(new DeflaterOutputStream(file.write()))) {
			out.writeInt(pixmap.getWidth());
			out.writeInt(pixmap.getHeight());
			out.writeInt(Format.toGdx2DPixmapFormat(pixmap.getFormat()));
			ByteBuffer pixels = pixmap.getPixels().duplicate();
			pixels.clear();
			byte[] chunk = new byte[32000];
			while (pixels.hasRemaining()) {
				int n = Math.min(chunk.length, pixels.remaining());
				pixels.get(chunk, 0, n);
				out.write(chunk, 0, n);
			}
		} catch (IOException e) {
			throw new RuntimeException("Couldn't write Pixmap to file '" + file + "'", e);
		}
	}

	/** Inverse of writeCIM. A missing or broken file throws a RuntimeException. */
	public static Pixmap readCIM(FileHandle file) {
		try (DataInputStream in = new DataInputStream(new InflaterInputStream(new BufferedInputStream(file.read())))) {
			int width = in.readInt();
			int height = in.readInt();
			int format = Format.fromGdx2DPixmapFormat(in.readInt());
			Pixmap pixmap = new Pixmap(width, height, format);
			ByteBuffer pixels = pixmap.getPixels();
			byte[] chunk = new byte[32000];
			int n;
			while ((n = in.read(chunk)) > 0) pixels.put(chunk, 0, n);
			pixels.position(0);
			return pixmap;
		} catch (IOException e) {
			throw new RuntimeException("Couldn't read Pixmap from file '" + file + "'", e);
		}
	}

	/** PNG encoder for RGBA8888 pixmaps. */
	public static class PNG {
		private static final byte[] SIGNATURE = {(byte) 137, 80, 78, 71, 13, 10, 26, 10};
		private final int initialBufferSize;
		/** Rows are written bottom first when true (GL framebuffer order), as given when false. */
		public boolean flipY = true;
		/**
		 * There is no dispose here to end this deflater, unlike libGDX's PNG, which is Disposable.
		 */
		public final Deflater deflater = new Deflater();

		public PNG(int initialBufferSize) {
			this.initialBufferSize = Math.max(initialBufferSize, 64);
		}

		public void write(OutputStream output, Pixmap pixmap) throws IOException {
			// libGDX's encoder converts other formats to RGBA8888 first; this one rejects them.
			if (pixmap.getFormat() != Format.RGBA8888) throw new IllegalArgumentException("PNG writer needs an RGBA8888 pixmap");
			int w = pixmap.getWidth(), h = pixmap.getHeight(), stride = w * 4;
			ByteBuffer pixels = pixmap.getPixels().duplicate();
			ByteArrayOutputStream image = new ByteArrayOutputStream(initialBufferSize);
			deflater.reset();
			DeflaterOutputStream zip = new DeflaterOutputStream(image, deflater);
			byte[] row = new byte[stride];
			for (int y = 0; y < h; y++) {
				pixels.position((flipY ? h - 1 - y : y) * stride);
				pixels.get(row);
				// Every row uses filter none, where libGDX writes Paeth-filtered rows, so the
				// pixels decode the same but the file bytes and sizes differ.
				zip.write(0); // filter: none
				zip.write(row);
			}
			zip.finish();

			DataOutputStream out = new DataOutputStream(output);
			out.write(SIGNATURE);
			ByteArrayOutputStream header = new ByteArrayOutputStream();
			DataOutputStream hd = new DataOutputStream(header);
			hd.writeInt(w);
			hd.writeInt(h);
			hd.writeByte(8); // bit depth
			hd.writeByte(6); // colour type RGBA
			hd.writeByte(0); // compression
			hd.writeByte(0); // filter
			hd.writeByte(0); // no interlace
			chunk(out, "IHDR", header.toByteArray());
			chunk(out, "IDAT", image.toByteArray());
			chunk(out, "IEND", new byte[0]);
			out.flush();
		}

		private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
			byte[] name = type.getBytes("US-ASCII");
			CRC32 crc = new CRC32();
			crc.update(name);
			crc.update(data);
			out.writeInt(data.length);
			out.write(name);
			out.write(data);
			out.writeInt((int) crc.getValue());
		}
	}
}
