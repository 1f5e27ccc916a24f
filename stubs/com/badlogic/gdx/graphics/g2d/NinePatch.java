// Stand-in for libGDX's NinePatch (com.badlogic.gdx.graphics.g2d.NinePatch): draws nothing; keeps the
// region and the fixed border sizes (left, right, top, bottom) for layout.
package com.badlogic.gdx.graphics.g2d;

public class NinePatch {
	public final TextureRegion region;
	public final int leftWidth, rightWidth, topHeight, bottomHeight;

	public NinePatch(TextureRegion region, int left, int right, int top, int bottom) {
		this.region = region;
		this.leftWidth = left;
		this.rightWidth = right;
		this.topHeight = top;
		this.bottomHeight = bottom;
	}

	/** Corners fixed, edges and centre stretched; tinted by the batch colour. Needs begin() first. */
	public void draw(Batch batch, float x, float y, float width, float height) {
		// One stretched quad of the whole region, where libGDX draws nine patches with fixed
		// corners.
		batch.draw(region, x, y, width, height);
	}
}
