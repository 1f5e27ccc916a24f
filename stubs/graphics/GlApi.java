// Stand-in for libGDX's GL20 (com.badlogic.gdx.graphics.GL20): draws nothing. It keeps the little
// state that reading pixels back needs (clear colour per framebuffer) and hands out object ids.
package graphics;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GlApi {
	public static final int GL_COLOR_BUFFER_BIT = 16384;
	public static final int GL_BLEND = 3042;
	public static final int GL_TEXTURE_2D = 3553;
	public static final int GL_TEXTURE0 = 33984;
	public static final int GL_FRAMEBUFFER = 36160;
	public static final int GL_RGBA = 6408;
	public static final int GL_UNSIGNED_BYTE = 5121;
	public static final int GL_TRIANGLE_STRIP = 5;

	private static int nextId = 1;

	/** A fresh object name (textures, programs, framebuffers). */
	public static synchronized int newId() {
		return nextId++;
	}

	public final float[] clearColor = new float[4];
	public final int[] viewport = new int[4];
	public final Set<Integer> enabled = new HashSet<>();
	public int program, framebuffer, activeTexture = GL_TEXTURE0, boundTexture;
	public int blendSrc = 770, blendDst = 771;
	/** Packed RGBA8888 that each framebuffer was last cleared to. */
	private final Map<Integer, Integer> contents = new HashMap<>();

	public void glClearColor(float r, float g, float b, float a) {
		clearColor[0] = r;
		clearColor[1] = g;
		clearColor[2] = b;
		clearColor[3] = a;
	}

	public void glClear(int mask) {
		if ((mask & GL_COLOR_BUFFER_BIT) != 0) {
			int packed = 0;
			for (int i = 0; i < 4; i++) packed = packed << 8 | Math.round(Math.max(0, Math.min(1, clearColor[i])) * 255);
			contents.put(framebuffer, packed);
		}
	}

	public void glEnable(int cap) {
		enabled.add(cap);
	}

	public void glDisable(int cap) {
		enabled.remove(cap);
	}

	public void glBlendFunc(int src, int dst) {
		blendSrc = src;
		blendDst = dst;
	}

	public void glUseProgram(int program) {
		this.program = program;
	}

	public void glUniform1f(int location, float value) {
		// location -1 is ignored, as in GL
	}

	public void glActiveTexture(int unit) {
		activeTexture = unit;
	}

	public void glBindTexture(int target, int texture) {
		boundTexture = texture;
	}

	public void glBindFramebuffer(int target, int framebuffer) {
		this.framebuffer = framebuffer;
	}

	public void glViewport(int x, int y, int width, int height) {
		viewport[0] = x;
		viewport[1] = y;
		viewport[2] = width;
		viewport[3] = height;
	}

	public void glDrawArrays(int mode, int first, int count) {
	}

	/** Fills w*h RGBA bytes (format GL_RGBA, type GL_UNSIGNED_BYTE) with the colour the bound
	 *  framebuffer was last cleared to (transparent black if never cleared); nothing else is drawn. */
	public void glReadPixels(int x, int y, int width, int height, int format, int type, Buffer pixels) {
		ByteBuffer out = (ByteBuffer) pixels;
		int packed = contents.getOrDefault(framebuffer, 0);
		for (int i = 0; i < width * height; i++) {
			out.put((byte) (packed >>> 24)).put((byte) (packed >>> 16)).put((byte) (packed >>> 8)).put((byte) packed);
		}
	}
}
