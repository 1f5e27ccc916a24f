// Stand-in for libGDX's Window (com.badlogic.gdx.scenes.scene2d.ui.Window) and WindowStyle: a table
// with a title table (a real child holding titleLabel) laid out in the top pad. A visible modal
// window takes every touch outside it, as in libGDX. The game's (Skin, String) constructor uses the
// skin's "default" WindowStyle.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Window extends Table {
	public static class WindowStyle {
		public BitmapFont titleFont;
		public Color titleFontColor;
		public p.b_2 background;
	}

	public final Table titleTable;
	public final Label titleLabel;
	public boolean isMovable = true, isModal, isResizable;

	public Window(String title, WindowStyle style) {
		touchMode = TOUCH_ENABLED;
		clipOn = true;
		titleLabel = new Label(title, new Label.LabelStyle(style.titleFont, style.titleFontColor));
		titleLabel.n0(true);
		titleTable = new Table();
		titleTable.z0(titleLabel).l();
		f0(titleTable);
		R0(style.background);
		W(150, 150);
	}

	public Window(Skin skin, String title) {
		this(title, skin.b("default", WindowStyle.class));
	}

	private boolean hasTitle() {
		return titleTable.parent == this;
	}

	/** An unset top pad makes room for the title. */
	@Override
	float padTop() {
		if (tablePadTop != null) return tablePadTop;
		float top = bgDrawable != null ? bgDrawable.g() : 0;
		return hasTitle() ? Math.max(top, titleTable.f()) : top;
	}

	@Override
	public float d() {
		float w = super.d();
		if (hasTitle()) w = Math.max(w, titleTable.d() + padLeft() + padRight());
		return w;
	}

	@Override
	public void layout() {
		super.layout();
		if (hasTitle()) {
			float top = padTop();
			titleTable.setBounds(padLeft(), height - top, width - padLeft() - padRight(), top);
		}
	}

	@Override
	public Actor hit(float x, float y, boolean touchable) {
		if (!H()) return null;
		Actor hit = super.hit(x, y, touchable);
		if (hit == null && isModal && (!touchable || touchMode == TOUCH_ENABLED)) return this;
		return hit;
	}
}
