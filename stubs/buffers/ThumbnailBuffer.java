// Stand-in for libGDX's FrameBuffer (com.badlogic.gdx.graphics.glutils.FrameBuffer): an RGBA8888
// 256x256 colour target without depth (R8 dropped the constant arguments).
package buffers;

import f.ImageData;
import graphics.GlApi;
import graphics.TextureHolder;

public class ThumbnailBuffer {
	public static final int SIZE = 256;
	public final TextureHolder texture = new TextureHolder(new ImageData(SIZE, SIZE, 7));
	/** GL framebuffer name */
	public final int handle = GlApi.newId();

	public void dispose() {
	}
}
