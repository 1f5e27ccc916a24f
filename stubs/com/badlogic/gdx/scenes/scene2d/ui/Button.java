// Stand-in for libGDX's Button (com.badlogic.gdx.scenes.scene2d.ui.Button) and Button.ButtonStyle: a
// table whose click toggles isChecked and fires a ChangeEvent to its ChangeListeners, before any
// ClickListener the game added later. setChecked sets the state without an event (unlike libGDX's
// setChecked; the game calls it to reset buttons quietly).
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class Button extends Table {
	public static class ButtonStyle {
		public Drawable up, down, checked;
		public float pressedOffsetX, pressedOffsetY, unpressedOffsetX, unpressedOffsetY, checkedOffsetX, checkedOffsetY;

		public ButtonStyle() {
		}

		public ButtonStyle(ButtonStyle style) {
			up = style.up;
			down = style.down;
			checked = style.checked;
			pressedOffsetX = style.pressedOffsetX;
			pressedOffsetY = style.pressedOffsetY;
			unpressedOffsetX = style.unpressedOffsetX;
			unpressedOffsetY = style.unpressedOffsetY;
			checkedOffsetX = style.checkedOffsetX;
			checkedOffsetY = style.checkedOffsetY;
		}
	}

	public boolean isChecked;
	ButtonStyle buttonStyle;
	final ClickListener clickListener;

	public Button(ButtonStyle style) {
		touchMode = TOUCH_ENABLED;
		clickListener = new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				toggle();
			}
		};
		addListener(clickListener);
		setButtonStyle(style);
	}

	/** A click: toggle, then tell the ChangeListeners. */
	void toggle() {
		// libGDX skips the toggle when the button is disabled, and flips the state back if a
		// listener cancels the ChangeEvent; this stub always toggles and ignores what fire
		// returns.
		isChecked = !isChecked;
		fire(new ChangeListener.ChangeEvent());
	}

	/** setChecked: no ChangeEvent (the game resets buttons in dispose/onShow without wanting callbacks). */
	public void setChecked(boolean checked) {
		isChecked = checked;
	}

	public boolean isPressed() {
		return clickListener.isPressed();
	}

	void setButtonStyle(ButtonStyle style) {
		if (style == null) throw new IllegalArgumentException("style cannot be null.");
		buttonStyle = style;
		setBackground(style.up);
		invalidateHierarchy();
	}

	@Override
	protected Drawable currentBackground() {
		// libGDX also picks disabled, over, checked-over and focused backgrounds, and shifts the
		// children by the pressed, unpressed and checked offsets; this stub does neither.
		if (isPressed() && buttonStyle.down != null) return buttonStyle.down;
		if (isChecked && buttonStyle.checked != null) return buttonStyle.checked;
		return buttonStyle.up;
	}

	@Override
	public float getPrefWidth() {
		float w = super.getPrefWidth();
		if (buttonStyle.up != null) w = Math.max(w, buttonStyle.up.getMinWidth());
		if (buttonStyle.down != null) w = Math.max(w, buttonStyle.down.getMinWidth());
		if (buttonStyle.checked != null) w = Math.max(w, buttonStyle.checked.getMinWidth());
		return w;
	}

	@Override
	public float getPrefHeight() {
		float h = super.getPrefHeight();
		if (buttonStyle.up != null) h = Math.max(h, buttonStyle.up.getMinHeight());
		if (buttonStyle.down != null) h = Math.max(h, buttonStyle.down.getMinHeight());
		if (buttonStyle.checked != null) h = Math.max(h, buttonStyle.checked.getMinHeight());
		return h;
	}
}
