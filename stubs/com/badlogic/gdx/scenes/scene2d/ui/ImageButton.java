// Stand-in for libGDX's ImageButton (com.badlogic.gdx.scenes.scene2d.ui.ImageButton) and
// ImageButtonStyle: a button holding one Image (the hit target, scaled to fit) that shows
// imageChecked while checked, imageDown while pressed, else imageUp. Letters: a1 getStyle (the
// live style), Y0 setStyle, Z0 getImage.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import utils.ScaleMode;

public class ImageButton extends Button {
	public static class ImageButtonStyle extends ButtonStyle {
		public p.b_2 imageUp, imageDown, imageChecked;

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
		image = new Image(null, ScaleMode.fit);
		z0(image);
		Y0(style);
		W(d(), f());
	}

	/** getImage */
	public Image Z0() {
		return image;
	}

	/** getStyle */
	public ImageButtonStyle a1() {
		return imageStyle;
	}

	/** setStyle: background and image follow the style. */
	public void Y0(ImageButtonStyle style) {
		imageStyle = style;
		setButtonStyle(style);
		updateImage();
	}

	private void updateImage() {
		p.b_2 drawable = imageStyle.imageUp;
		if (isPressed() && imageStyle.imageDown != null) drawable = imageStyle.imageDown;
		else if (isChecked && imageStyle.imageChecked != null) drawable = imageStyle.imageChecked;
		image.l0(drawable);
	}

	@Override
	public void s(Batch batch, float parentAlpha) {
		updateImage();
		super.s(batch, parentAlpha);
	}
}
