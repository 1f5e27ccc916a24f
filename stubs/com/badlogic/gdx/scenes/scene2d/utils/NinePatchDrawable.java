// Stand-in for libGDX's NinePatchDrawable (com.badlogic.gdx.scenes.scene2d.utils): a nine-patch as
// a drawable; minimum size and paddings come from the patch's fixed borders. Made by Skin.
package com.badlogic.gdx.scenes.scene2d.utils;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;

public class NinePatchDrawable implements p.b_2 {
	public final NinePatch patch;

	public NinePatchDrawable(NinePatch patch) {
		this.patch = patch;
	}

	@Override
	public void f(Batch batch, float x, float y, float width, float height) {
		patch.draw(batch, x, y, width, height);
	}

	@Override
	public float a() {
		return patch.topHeight + patch.bottomHeight;
	}

	@Override
	public float b() {
		return patch.leftWidth + patch.rightWidth;
	}

	@Override
	public float d() {
		return patch.leftWidth;
	}

	@Override
	public float e() {
		return patch.rightWidth;
	}

	@Override
	public float g() {
		return patch.topHeight;
	}

	@Override
	public float h() {
		return patch.bottomHeight;
	}
}
