// Stand-in for libGDX's Image (com.badlogic.gdx.scenes.scene2d.ui.Image): a drawable placed in the
// actor's bounds by a Scaling, centred. setScaling() is setScaling(Scaling.fit).
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Scaling;

public class Image extends Actor {
	private Drawable imageDrawable;
	private Scaling imageScaling;
	private float imageX, imageY, imageWidth, imageHeight;

	public Image() {
		this((Drawable) null, Scaling.stretch);
	}

	public Image(TextureRegion region) {
		this(new TextureRegionDrawable(region), Scaling.stretch);
	}

	public Image(Drawable drawable, Scaling scaling) {
		imageDrawable = drawable;
		imageScaling = scaling;
		setSize(getPrefWidth(), getPrefHeight());
	}

	public void setDrawable(Drawable drawable) {
		if (drawable == imageDrawable) return;
		// libGDX does not invalidate at all when both drawables are set and the size stays the
		// same; this stub still calls invalidate in that case.
		if (drawable == null || imageDrawable == null || getPrefWidth() != drawable.getMinWidth() || getPrefHeight() != drawable.getMinHeight()) invalidateHierarchy();
		else invalidate();
		imageDrawable = drawable;
	}

	public Drawable getDrawable() {
		return imageDrawable;
	}

	/** setScaling(Scaling.fit), called without its constant argument. */
	public void setScaling() {
		setScaling(Scaling.fit);
	}

	public void setScaling(Scaling scaling) {
		imageScaling = scaling;
		invalidate();
	}

	@Override
	public float getPrefWidth() {
		return imageDrawable == null ? 0 : imageDrawable.getMinWidth();
	}

	@Override
	public float getPrefHeight() {
		return imageDrawable == null ? 0 : imageDrawable.getMinHeight();
	}

	@Override
	public void layout() {
		if (imageDrawable == null) {
			imageX = imageY = imageWidth = imageHeight = 0;
			return;
		}
		float[] size = imageScaling.apply(imageDrawable.getMinWidth(), imageDrawable.getMinHeight(), width, height);
		imageWidth = size[0];
		imageHeight = size[1];
		// libGDX truncates the centred offsets to whole pixels; this stub keeps fractions, so a
		// 2-wide image in a 5-wide actor sits at 1.5 here rather than at 1.
		imageX = (width - imageWidth) / 2;
		imageY = (height - imageHeight) / 2;
	}

	public float getImageHeight() {
		validate();
		return imageHeight;
	}

	public float getImageWidth() {
		validate();
		return imageWidth;
	}

	public float getImageX() {
		validate();
		return imageX;
	}

	public float getImageY() {
		validate();
		return imageY;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		validate();
		if (imageDrawable == null) return;
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		// libGDX draws a TransformDrawable with the actor's origin and rotation; this stub ignores
		// rotation for every drawable.
		imageDrawable.draw(batch, x + imageX, y + imageY, imageWidth * scaleX, imageHeight * scaleY);
	}
}
