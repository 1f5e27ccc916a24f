// Stand-in for libGDX's Batch (com.badlogic.gdx.graphics.g2d.Batch): the two calls that actors,
// drawables and nine-patches make through it; the game casts to SpriteCanvas for the rest.
package com.badlogic.gdx.graphics.g2d;

public interface Batch {
	void setColor(float r, float g, float b, float a);

	void draw(TextureRegion region, float x, float y, float width, float height);
}
