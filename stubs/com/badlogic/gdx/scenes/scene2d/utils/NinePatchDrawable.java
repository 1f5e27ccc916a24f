// Stand-in for libGDX's NinePatchDrawable (com.badlogic.gdx.scenes.scene2d.utils): a nine-patch as
// a drawable; minimum size and paddings come from the patch's fixed borders. Made by Skin.
package com.badlogic.gdx.scenes.scene2d.utils;

import graphics.Canvas;
import graphics.Patch;

public class NinePatchDrawable implements p.b_2 {
	public final Patch patch;

	public NinePatchDrawable(Patch patch) {
		this.patch = patch;
	}

	@Override
	public void f(Canvas batch, float x, float y, float width, float height) {
		patch.draw(batch, x, y, width, height);
	}

	@Override
	public float a() {
		return patch.top + patch.bottom;
	}

	@Override
	public float b() {
		return patch.left + patch.right;
	}

	@Override
	public float d() {
		return patch.left;
	}

	@Override
	public float e() {
		return patch.right;
	}

	@Override
	public float g() {
		return patch.top;
	}

	@Override
	public float h() {
		return patch.bottom;
	}
}
