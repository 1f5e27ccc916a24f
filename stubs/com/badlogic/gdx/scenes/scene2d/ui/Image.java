// Stand-in for libGDX's Image (com.badlogic.gdx.scenes.scene2d.ui.Image): a drawable placed in the
// actor's bounds by a ScaleMode, centred. Letters: l0 setDrawable, m0 setScaling(fit) (constant
// removed), h0/i0/j0/k0 imageHeight/imageWidth/imageX/imageY, d/f pref width/height.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import utils.ScaleMode;

public class Image extends Actor {
	private p.b_2 imageDrawable;
	private ScaleMode imageScaling;
	private float imageX, imageY, imageWidth, imageHeight;

	public Image() {
		this((p.b_2) null, ScaleMode.stretch);
	}

	public Image(TextureRegion region) {
		this(new TextureRegionDrawable(region), ScaleMode.stretch);
	}

	public Image(p.b_2 drawable, ScaleMode scaling) {
		imageDrawable = drawable;
		imageScaling = scaling;
		W(d(), f());
	}

	/** setDrawable */
	public void l0(p.b_2 drawable) {
		if (drawable == imageDrawable) return;
		if (drawable == null || imageDrawable == null || d() != drawable.b() || f() != drawable.a()) invalidateHierarchy();
		else invalidate();
		imageDrawable = drawable;
	}

	public p.b_2 getDrawable() {
		return imageDrawable;
	}

	/** setScaling(fit): the constant argument was removed by R8. */
	public void m0() {
		setScaling(ScaleMode.fit);
	}

	public void setScaling(ScaleMode scaling) {
		imageScaling = scaling;
		invalidate();
	}

	@Override
	public float d() {
		return imageDrawable == null ? 0 : imageDrawable.b();
	}

	@Override
	public float f() {
		return imageDrawable == null ? 0 : imageDrawable.a();
	}

	@Override
	public void layout() {
		if (imageDrawable == null) {
			imageX = imageY = imageWidth = imageHeight = 0;
			return;
		}
		float[] size = imageScaling.apply(imageDrawable.b(), imageDrawable.a(), width, height);
		imageWidth = size[0];
		imageHeight = size[1];
		imageX = (width - imageWidth) / 2;
		imageY = (height - imageHeight) / 2;
	}

	/** getImageHeight */
	public float h0() {
		validate();
		return imageHeight;
	}

	/** getImageWidth */
	public float i0() {
		validate();
		return imageWidth;
	}

	/** getImageX */
	public float j0() {
		validate();
		return imageX;
	}

	/** getImageY */
	public float k0() {
		validate();
		return imageY;
	}

	@Override
	public void s(Batch batch, float parentAlpha) {
		validate();
		if (imageDrawable == null) return;
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		imageDrawable.f(batch, x + imageX, y + imageY, imageWidth * scaleX, imageHeight * scaleY);
	}
}
