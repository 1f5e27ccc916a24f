// Stand-in for libGDX's SpriteBatch (com.badlogic.gdx.graphics.g2d.SpriteBatch): draws nothing, but
// keeps the tint and the begin/end state.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Affine2;

public class SpriteBatch implements Batch {
	private final Color color = new Color(1, 1, 1, 1);
	private boolean drawing;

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

	/** Tints later draws; persists across begin/end. */
	@Override
	public void setColor(float r, float g, float b, float a) {
		color.r = r;
		color.g = g;
		color.b = b;
		color.a = a;
	}

	@Override
	public void setColor(Color tint) {
		color.set(tint);
	}

	@Override
	public Color getColor() {
		return color;
	}

	/** Nothing is drawn, so the projection is not kept. */
	@Override
	public void setProjectionMatrix(Matrix4 projection) {
	}

	@Override
	public void draw(TextureRegion region, float x, float y, float width, float height) {
		// Only the state and null checks run, where libGDX writes the quad's vertices and flushes
		// when its buffer fills.
		sprite(region);
	}

	/** Rotation in degrees counter-clockwise; scale and rotation about (x + originX, y + originY). */
	@Override
	public void draw(TextureRegion region, float x, float y, float originX, float originY, float width, float height,
			float scaleX, float scaleY, float rotation) {
		sprite(region);
	}

	/** The rectangle (0,0)-(width,height) mapped by the transform. */
	@Override
	public void draw(TextureRegion region, float width, float height, Affine2 transform) {
		sprite(region);
	}

	/** (u,v) at (x,y), (u2,v2) at the top right; v = 0 is the image's top row. */
	@Override
	public void draw(Texture texture, float x, float y, float width, float height, float u, float v, float u2,
			float v2) {
		sprite(texture);
	}

	@Override
	public void draw(Texture texture, float x, float y, float width, float height) {
		sprite(texture);
	}

	/** A null region or texture fails as in libGDX. */
	private void sprite(Object image) {
		if (!drawing) throw new IllegalStateException("SpriteBatch.begin must be called before draw.");
		if (image == null) throw new NullPointerException("region or texture is null");
	}
}
