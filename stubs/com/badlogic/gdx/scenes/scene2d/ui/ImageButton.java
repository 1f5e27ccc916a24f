// Stand-in for libGDX's ImageButton (com.badlogic.gdx.scenes.scene2d.ui.ImageButton) and
// ImageButtonStyle: a button holding one Image (the hit target, scaled to fit) that shows
// imageChecked while checked, imageDown while pressed, else imageUp. getStyle returns the live
// style.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;

public class ImageButton extends Button {
	public static class ImageButtonStyle extends ButtonStyle {
		public Drawable imageUp, imageDown, imageChecked;

		public ImageButtonStyle() {
		}

		public ImageButtonStyle(ImageButtonStyle style) {
			super(style);
			imageUp = style.imageUp;
			imageDown = style.imageDown;
			imageChecked = style.imageChecked;
		}
	}

	private final Image image;
	private ImageButtonStyle imageStyle;

	public ImageButton(ImageButtonStyle style) {
		super(style);
		image = new Image(null, Scaling.fit);
		add(image);
		setStyle(style);
		setSize(getPrefWidth(), getPrefHeight());
	}

	public Image getImage() {
		return image;
	}

	public ImageButtonStyle getStyle() {
		return imageStyle;
	}

	/** setStyle: background and image follow the style. */
	public void setStyle(ImageButtonStyle style) {
		imageStyle = style;
		setButtonStyle(style);
		updateImage();
	}

	private void updateImage() {
		Drawable drawable = imageStyle.imageUp;
		// libGDX also picks disabled, over, checked-over and checked-down images; this stub knows
		// only imageDown, imageChecked and imageUp.
		if (isPressed() && imageStyle.imageDown != null) drawable = imageStyle.imageDown;
		else if (isChecked && imageStyle.imageChecked != null) drawable = imageStyle.imageChecked;
		image.setDrawable(drawable);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		updateImage();
		super.draw(batch, parentAlpha);
	}
}
