// Stand-in for libGDX's TextButton (com.badlogic.gdx.scenes.scene2d.ui.TextButton) and
// TextButtonStyle: a button holding one Label (a direct child, in a growing cell). The game's
// constructor order is (Skin, String) with the skin's "default" style.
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
		// The label keeps fontColor; libGDX's TextButton switches its colour by button state.
		label = new Label(text, new Label.LabelStyle(style.font, style.fontColor));
		label.setAlignment(1);
		add(label).grow();
		setSize(getPrefWidth(), getPrefHeight());
	}

	public TextButton(Skin skin, String text) {
		this(text, skin.get("default", TextButtonStyle.class));
	}

	public void setText(String text) {
		label.setText(text);
	}

	public CharSequence getText() {
		return label.getText();
	}

	public Cell getLabelCell() {
		return getCell(label);
	}
}
