// Stand-in for libGDX's BitmapFont (com.badlogic.gdx.graphics.g2d.BitmapFont): cheap, no texture.
// It only estimates text size, for the UI stand-ins (skin fonts) to lay labels out.
package com.badlogic.gdx.graphics.g2d;

public class BitmapFont {
	/** Unscaled line height in pixels. */
	public final float lineHeight;
	/** When true, [COLOR] / [#rrggbb] / [] tags take no width. */
	public boolean markupEnabled;

	/** libGDX's built-in 15px Arial has a line height of about 18. */
	public BitmapFont() {
		this(18);
	}

	public BitmapFont(float lineHeight) {
		this.lineHeight = lineHeight;
	}

	/** Holds no texture, so there is nothing to release. */
	public void dispose() {
	}

	public float getLineHeight() {
		return lineHeight;
	}

	/** Width estimate of one line: each character is half a line height wide; "[[" is one '['. */
	public float getWidth(CharSequence text) {
		int chars = 0;
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			if (markupEnabled && ch == '[') {
				if (i + 1 < text.length() && text.charAt(i + 1) == '[') {
					i++;
				} else {
					int close = indexOf(text, ']', i);
					if (close >= 0) {
						i = close;
						continue;
					}
				}
			}
			if (ch != '\n' && ch != '\r') chars++;
		}
		return chars * lineHeight * 0.5f;
	}

	private static int indexOf(CharSequence s, char ch, int from) {
		for (int i = from; i < s.length(); i++) if (s.charAt(i) == ch) return i;
		return -1;
	}
}
