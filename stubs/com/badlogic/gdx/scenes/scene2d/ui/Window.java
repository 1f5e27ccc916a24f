// Stand-in for libGDX's Window (com.badlogic.gdx.scenes.scene2d.ui.Window) and WindowStyle: a table
// with a title table (a real child holding titleLabel) laid out in the top pad. A visible modal
// window takes every touch outside it, as in libGDX. The game's (Skin, String) constructor uses the
// skin's "default" WindowStyle.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class Window extends Table {
	public static class WindowStyle {
		public BitmapFont titleFont;
		public Color titleFontColor;
		public Drawable background;
	}

	public final Table titleTable;
	public final Label titleLabel;
	/**
	 * Flags only: no listener here reads isMovable or isResizable, so the window never drags or
	 * resizes, unlike libGDX's Window, which does both through its own input listeners.
	 */
	public boolean isMovable = true, isModal, isResizable;

	public Window(String title, WindowStyle style) {
		touchMode = TOUCH_ENABLED;
		clipOn = true;
		titleLabel = new Label(title, new Label.LabelStyle(style.titleFont, style.titleFontColor));
		titleLabel.setEllipsis(true);
		titleTable = new Table();
		titleTable.add(titleLabel).growX();
		addActor(titleTable);
		setBackground(style.background);
		setSize(150, 150);
	}

	public Window(Skin skin, String title) {
		this(title, skin.get("default", WindowStyle.class));
	}

	private boolean hasTitle() {
		return titleTable.parent == this;
	}

	/** An unset top pad makes room for the title. */
	@Override
	float getPadTop() {
		if (padTop != null) return padTop;
		float top = bgDrawable != null ? bgDrawable.getTopHeight() : 0;
		return hasTitle() ? Math.max(top, titleTable.getPrefHeight()) : top;
	}

	@Override
	public float getPrefWidth() {
		float w = super.getPrefWidth();
		if (hasTitle()) w = Math.max(w, titleTable.getPrefWidth() + getPadLeft() + getPadRight());
		return w;
	}

	@Override
	public void layout() {
		super.layout();
		if (hasTitle()) {
			float top = getPadTop();
			titleTable.setBounds(getPadLeft(), height - top, width - getPadLeft() - getPadRight(), top);
		}
	}

	@Override
	public Actor hit(float x, float y, boolean touchable) {
		if (!isVisible()) return null;
		Actor hit = super.hit(x, y, touchable);
		if (hit == null && isModal && (!touchable || touchMode == TOUCH_ENABLED)) return this;
		return hit;
	}
}
