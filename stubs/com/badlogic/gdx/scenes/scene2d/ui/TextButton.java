// Stand-in for libGDX's TextButton (com.badlogic.gdx.scenes.scene2d.ui.TextButton) and
// TextButtonStyle: a button holding one Label (a direct child, in a growing cell). The game's
// constructor order is (Skin, String) with the skin's "default" style. Letters: b1 setText,
// a1 getText, Z0 getLabelCell.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

public class TextButton extends Button {
	public static class TextButtonStyle extends ButtonStyle {
		public BitmapFont font;
		public Color fontColor;
	}

	private final Label label;

	public TextButton(String text, TextButtonStyle style) {
		super(style);
		label = new Label(text, new Label.LabelStyle(style.font, style.fontColor));
		label.l0(1);
		z0(label).k();
		W(d(), f());
	}

	public TextButton(Skin skin, String text) {
		this(text, skin.b("default", TextButtonStyle.class));
	}

	/** setText */
	public void b1(String text) {
		label.q0(text);
	}

	/** getText */
	public CharSequence a1() {
		return label.j0();
	}

	/** getLabelCell */
	public Cell Z0() {
		return I0(label);
	}
}
