// Stand-in for libGDX's Drawable (com.badlogic.gdx.scenes.scene2d.utils.Drawable). Which padding is
// left, right, top or bottom is this stand-in's choice; the game's only implementation,
// TrackDrawable, returns 0 for all four.
package com.badlogic.gdx.scenes.scene2d.utils;

import com.badlogic.gdx.graphics.g2d.Batch;

/**
 * Getters only, unlike libGDX's Drawable, which also has setters.
 */
public interface Drawable {
	void draw(Batch batch, float x, float y, float width, float height);

	float getMinHeight();

	float getMinWidth();

	float getLeftWidth();

	float getRightWidth();

	float getTopHeight();

	float getBottomHeight();
}
