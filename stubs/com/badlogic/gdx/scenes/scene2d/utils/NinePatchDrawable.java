// Stand-in for libGDX's NinePatchDrawable (com.badlogic.gdx.scenes.scene2d.utils): a nine-patch as
// a drawable; minimum size and paddings come from the patch's fixed borders. Made by Skin.
package com.badlogic.gdx.scenes.scene2d.utils;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;

public class NinePatchDrawable implements Drawable {
	public final NinePatch patch;

	public NinePatchDrawable(NinePatch patch) {
		this.patch = patch;
	}

	@Override
	public void draw(Batch batch, float x, float y, float width, float height) {
		patch.draw(batch, x, y, width, height);
	}

	@Override
	public float getMinHeight() {
		// Borders only; libGDX uses the patch's total size, middle included, and takes paddings
		// from the patch's pads.
		return patch.topHeight + patch.bottomHeight;
	}

	@Override
	public float getMinWidth() {
		return patch.leftWidth + patch.rightWidth;
	}

	@Override
	public float getLeftWidth() {
		return patch.leftWidth;
	}

	@Override
	public float getRightWidth() {
		return patch.rightWidth;
	}

	@Override
	public float getTopHeight() {
		return patch.topHeight;
	}

	@Override
	public float getBottomHeight() {
		return patch.bottomHeight;
	}
}
