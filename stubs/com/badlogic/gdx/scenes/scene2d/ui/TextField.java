// Stand-in for libGDX's TextField (com.badlogic.gdx.scenes.scene2d.ui.TextField) with TextFieldStyle,
// TextFieldFilter and TextFieldListener. A touch gives the field the stage's keyboard focus; typed
// characters then go through the filter (acceptChar) into text, backspace (8) deletes, and the
// listener's keyTyped runs for every typed key. setMaxLength() is a no-op.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class TextField extends Actor {
	/** Only what the pref height needs. */
	public static class TextFieldStyle {
		public BitmapFont font;
		public Drawable background;
	}

	/** TextFieldFilter: accepts every character unless overridden. */
	public interface TextFieldFilter {
		default boolean acceptChar(TextField textField, char c) {
			return true;
		}
	}

	/** TextFieldListener: called after each key typed into the field; no-op unless overridden. */
	public interface TextFieldListener {
		default void keyTyped(TextField textField, char c) {
		}
	}

	public String text = "";
	public TextFieldFilter filter;
	public TextFieldListener listener;
	/**
	 * Never read here; in libGDX it makes the field accept only characters the font has glyphs
	 * for.
	 */
	public boolean onlyFontChars;
	private String messageText;
	private TextFieldStyle fieldStyle;

	public TextField(TextFieldStyle style) {
		fieldStyle = style;
		addListener(new EventListener() {
			@Override
			public boolean handle(Event e) {
				if (!(e instanceof InputEvent)) return false;
				InputEvent event = (InputEvent) e;
				if (event.type == InputEvent.Type.touchDown) {
					if (event.getStage() != null) event.getStage().setKeyboardFocus(TextField.this);
					return true;
				}
				if (event.type == InputEvent.Type.keyTyped) {
					typed(event.character);
					return true;
				}
				return false;
			}
		});
		setSize(getPrefWidth(), getPrefHeight());
	}

	/** Uses the skin's "default" TextFieldStyle; the text starts empty. */
	public TextField(Skin skin) {
		this(skin.get("default", TextFieldStyle.class));
	}

	/** One typed character, as the Android backend sends it (8 = backspace). */
	public void typed(char c) {
		if (c == 8) {
			if (text.length() > 0) text = text.substring(0, text.length() - 1);
		} else if (c >= 32 && c != 127) {
			// Characters are always appended at the end; libGDX inserts at the cursor, replacing
			// any selection.
			if (filter == null || filter.acceptChar(this, c)) text = text + c;
		}
		if (listener != null) listener.keyTyped(this, c);
	}

	/** setText (null is empty) */
	public void setText(String value) {
		text = value == null ? "" : value;
	}

	/** setMessageText (the hint shown while empty) */
	public void setMessageText(String message) {
		messageText = message;
	}

	/** getMessageText, or null */
	public String getMessageText() {
		return messageText;
	}

	/** A setter called without its constant argument (setMaxLength or similar): nothing to do. */
	public void setMaxLength() {
	}

	/** libGDX's default pref width is 150; the height is one line plus the background's pads. */
	@Override
	public float getPrefWidth() {
		return 150;
	}

	@Override
	public float getPrefHeight() {
		// Height uses the font's line height; libGDX measures cap height minus twice the descent.
		float h = fieldStyle.font != null ? fieldStyle.font.getLineHeight() : 0;
		if (fieldStyle.background != null) {
			h = Math.max(h + fieldStyle.background.getTopHeight() + fieldStyle.background.getBottomHeight(), fieldStyle.background.getMinHeight());
		}
		return h;
	}
}
