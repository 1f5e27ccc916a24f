// Stand-in for libGDX's Label (com.badlogic.gdx.scenes.scene2d.ui.Label) and Label.LabelStyle. The
// text is kept as given (colour markup included) and drawn as nothing; the pref size is estimated
// from the style's font (BitmapFont.getWidth skips markup) and the font scale. setWrap() is
// setWrap(true), setEllipsis() is setEllipsis with a constant (on). Ellipsis and alignment only
// matter when drawing, so they are not kept.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class Label extends Actor {
	public static class LabelStyle {
		public BitmapFont font;
		public Color fontColor;
		public Drawable background;

		public LabelStyle() {
		}

		public LabelStyle(BitmapFont font, Color fontColor) {
			this.font = font;
			this.fontColor = fontColor;
		}
	}

	private LabelStyle labelStyle;
	private String labelText = "";
	private float fontScaleX = 1, fontScaleY = 1;
	private boolean wrap;
	private float lastPrefHeight = -1;

	public Label(CharSequence text, LabelStyle style) {
		labelText = text == null ? "" : text.toString();
		setStyle(style);
		setSize(getPrefWidth(), getPrefHeight());
	}

	/** Uses the skin's "default" LabelStyle. */
	public Label(CharSequence text, Skin skin) {
		this(text, skin.get("default", LabelStyle.class));
	}

	/** A new style with the skin font of that name and the colour. */
	public Label(CharSequence text, Skin skin, String fontName, Color color) {
		this(text, new LabelStyle(skin.getFont(fontName), color));
	}

	public void setText(CharSequence text) {
		String value = text == null ? "" : text.toString();
		if (value.equals(labelText)) return;
		labelText = value;
		invalidateHierarchy();
	}

	public CharSequence getText() {
		return labelText;
	}

	/** setAlignment: 1 center, 2 top, 4 bottom, 8 left, 16 right (10 = top-left) */
	public void setAlignment(int align) {
	}

	/** setFontScale(x and y) */
	public void setFontScale(float scale) {
		fontScaleX = fontScaleY = scale;
		invalidateHierarchy();
	}

	public float getFontScaleX() {
		return fontScaleX;
	}

	/** setWrap(true) */
	public void setWrap() {
		wrap = true;
		invalidateHierarchy();
	}

	public void setEllipsis(boolean ellipsis) {
	}

	/** setEllipsis, called without its constant argument: ellipsis on. */
	public void setEllipsis() {
	}

	/** getStyle (the live object) */
	public LabelStyle getStyle() {
		return labelStyle;
	}

	public void setStyle(LabelStyle style) {
		if (style == null) throw new IllegalArgumentException("style cannot be null.");
		if (style.font == null) throw new IllegalArgumentException("Missing LabelStyle font.");
		labelStyle = style;
		invalidateHierarchy();
	}

	// ---- size estimate ----

	private String[] lines() {
		return labelText.split("\r\n|\n|\r", -1);
	}

	private float lineWidth(String line) {
		return labelStyle.font.getWidth(line) * fontScaleX;
	}

	private float lineHeight() {
		return labelStyle.font.getLineHeight() * fontScaleY;
	}

	/** getPrefWidth: 0 when wrapping (the cell decides), else the widest line. */
	@Override
	public float getPrefWidth() {
		if (wrap) return 0;
		float w = 0;
		for (String line : lines()) w = Math.max(w, lineWidth(line));
		// libGDX also raises this to the background's min width; this stub only adds the left and
		// right widths.
		if (labelStyle.background != null) w += labelStyle.background.getLeftWidth() + labelStyle.background.getRightWidth();
		return w;
	}

	/** getPrefHeight: the line count (wrapped at the current width when wrapping) times the line height. */
	@Override
	public float getPrefHeight() {
		int count = 0;
		for (String line : lines()) {
			float lw = lineWidth(line);
			count += wrap && width > 0 && lw > width ? (int) Math.ceil(lw / width) : 1;
		}
		float h = count * lineHeight();
		// libGDX also raises this to the background's min height; this stub only adds the top and
		// bottom heights.
		if (labelStyle.background != null) h += labelStyle.background.getTopHeight() + labelStyle.background.getBottomHeight();
		return h;
	}

	/** A wrapped label's pref height follows its width, so its table lays out again when it changes. */
	@Override
	protected void sizeChanged() {
		if (wrap) {
			float h = getPrefHeight();
			if (h != lastPrefHeight) {
				lastPrefHeight = h;
				invalidateHierarchy();
				return;
			}
		}
		invalidate();
	}
}
