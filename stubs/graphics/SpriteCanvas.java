// Stand-in for libGDX's SpriteBatch (com.badlogic.gdx.graphics.g2d.SpriteBatch): draws nothing, but
// keeps the tint, the projection and the begin/end state, and counts the sprites it was given.
package graphics;

import com.badlogic.gdx.graphics.Color;

import geom.Matrix4;
import geom.Transform;
import util.Platform;

public class SpriteCanvas implements Canvas {
	private final Color color = new Color(1, 1, 1, 1);
	public final Matrix4 projection = new Matrix4();
	private boolean drawing;
	/** Sprites drawn since construction. */
	public int drawCount;

	/** The default projection is an ortho of the screen size, (0,0) at the bottom left. */
	public SpriteCanvas() {
		if (Platform.graphics != null) {
			projection.setToOrtho(0, Platform.graphics.width, 0, Platform.graphics.height, 0, 1);
		}
	}

	@Override
	public void begin() {
		if (drawing) throw new IllegalStateException("SpriteBatch.end must be called before begin.");
		drawing = true;
	}

	@Override
	public void end() {
		if (!drawing) throw new IllegalStateException("SpriteBatch.begin must be called before end.");
		drawing = false;
	}

	@Override
	public boolean isDrawing() {
		return drawing;
	}

	/** Tints later draws; persists across begin/end. */
	@Override
	public void setColor(float r, float g, float b, float a) {
		color.a_4 = r;
		color.b = g;
		color.c = b;
		color.d = a;
	}

	@Override
	public void setColor(Color tint) {
		color.d(tint);
	}

	@Override
	public Color j() {
		return color;
	}

	@Override
	public void setProjection(Matrix4 projection) {
		this.projection.b(projection);
	}

	@Override
	public void draw(SpriteRegion region, float x, float y, float width, float height) {
		sprite(region);
	}

	@Override
	public void drawRotated(SpriteRegion region, float x, float y, float originX, float originY, float width, float height,
			float scaleX, float scaleY, float rotation) {
		sprite(region);
	}

	@Override
	public void draw(SpriteRegion region, float width, float height, Transform transform) {
		sprite(region);
	}

	@Override
	public void drawTexture(TextureHolder texture, float x, float y, float width, float height, float u, float v, float u2,
			float v2) {
		sprite(texture);
	}

	@Override
	public void draw(TextureHolder texture, float x, float y, float width, float height) {
		sprite(texture);
	}

	/** Draws at x = 0 (the call's form holds the constant). */
	public void drawTexture(TextureHolder texture, float y, float width, float height) {
		draw(texture, 0, y, width, height);
	}

	/** A null region or texture fails as in libGDX. */
	private void sprite(Object image) {
		if (!drawing) throw new IllegalStateException("SpriteBatch.begin must be called before draw.");
		if (image == null) throw new NullPointerException("region or texture is null");
		drawCount++;
	}

	public void dispose() {
	}
}
