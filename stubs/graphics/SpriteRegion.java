// Stand-in for libGDX's TextureRegion (com.badlogic.gdx.graphics.g2d.TextureRegion): a rectangle of
// a texture, of which only its pixel size is kept in width/height (libGDX regionWidth/regionHeight).
package graphics;

public class SpriteRegion {
	/** Region size in pixels. */
	public int width, height;

	/** The whole texture. */
	public SpriteRegion(TextureHolder texture) {
		this(texture, 0, 0, texture.getWidth(), texture.getHeight());
	}

	/** A rectangle of the texture in pixels, y down from the image's top row. */
	public SpriteRegion(TextureHolder texture, int x, int y, int width, int height) {
		this.width = Math.abs(width);
		this.height = Math.abs(height);
	}
}
