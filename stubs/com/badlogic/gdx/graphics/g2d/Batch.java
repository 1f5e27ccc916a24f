// Stand-in for libGDX's Batch (com.badlogic.gdx.graphics.g2d.Batch): the calls that the game, actors,
// drawables and nine-patches make through it; SpriteBatch implements them.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Affine2;
import com.badlogic.gdx.math.Matrix4;

/**
 * Only a subset of libGDX's Batch: no flush, blending or shader methods, and it does not extend
 * Disposable.
 */
public interface Batch {
	void begin();

	void end();

	void setColor(float r, float g, float b, float a);

	void setColor(Color tint);

	Color getColor();

	void setProjectionMatrix(Matrix4 projection);

	void draw(TextureRegion region, float x, float y, float width, float height);

	void draw(TextureRegion region, float x, float y, float originX, float originY, float width, float height,
			float scaleX, float scaleY, float rotation);

	void draw(TextureRegion region, float width, float height, Affine2 transform);

	void draw(Texture texture, float x, float y, float width, float height, float u, float v, float u2, float v2);

	void draw(Texture texture, float x, float y, float width, float height);
}
