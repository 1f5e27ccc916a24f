// Stand-in for libGDX's TextureRegionDrawable (com.badlogic.gdx.scenes.scene2d.utils): a region drawn
// stretched; its minimum size is the region's pixel size, with no padding.
package com.badlogic.gdx.scenes.scene2d.utils;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class TextureRegionDrawable implements Drawable {
	public TextureRegion region;

	public TextureRegionDrawable(TextureRegion region) {
		this.region = region;
	}

	@Override
	public void draw(Batch batch, float x, float y, float width, float height) {
		if (region != null) batch.draw(region, x, y, width, height);
	}

	@Override
	public float getMinHeight() {
		return region == null ? 0 : region.regionHeight;
	}

	@Override
	public float getMinWidth() {
		return region == null ? 0 : region.regionWidth;
	}

	@Override
	public float getLeftWidth() {
		return 0;
	}

	@Override
	public float getRightWidth() {
		return 0;
	}

	@Override
	public float getTopHeight() {
		return 0;
	}

	@Override
	public float getBottomHeight() {
		return 0;
	}
}
