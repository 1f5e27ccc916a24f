// Stand-in for libGDX's TextureRegion (com.badlogic.gdx.graphics.g2d.TextureRegion): a rectangle of
// a texture, with its pixel size in width/height (libGDX regionWidth/regionHeight).
package graphics;

public class SpriteRegion {
	public TextureHolder texture;
	public float u, v, u2, v2;
	/** Region size in pixels. */
	public int width, height;

	/** The whole texture. */
	public SpriteRegion(TextureHolder texture) {
		this(texture, 0, 0, texture.getWidth(), texture.getHeight());
	}

	/** A rectangle of the texture in pixels, y down from the image's top row. */
	public SpriteRegion(TextureHolder texture, int x, int y, int width, int height) {
		this.texture = texture;
		float tw = texture.getWidth(), th = texture.getHeight();
		u = x / tw;
		v = y / th;
		u2 = (x + width) / tw;
		v2 = (y + height) / th;
		this.width = Math.abs(width);
		this.height = Math.abs(height);
	}
}
