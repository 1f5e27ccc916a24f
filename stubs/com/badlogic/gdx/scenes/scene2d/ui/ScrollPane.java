// Stand-in for libGDX's ScrollPane (com.badlogic.gdx.scenes.scene2d.ui.ScrollPane) and
// ScrollPaneStyle: shows one widget, at least as large as the pane's area (its pref size), scrolled
// by dragging along any axis where it overflows. amountX/amountY are the scroll amounts in pixels
// (amountY 0 = top), kept within 0..maxX/maxY on every layout, drag and act, so they follow the
// widget when it shrinks. A drag past the tap square cancels the children's touches; its end calls
// onScrollEnd(). No fling: flingTimer stays 0. hScrollOnBottom, vScrollOnRight, scrollbarsOnTop,
// forceScrollY, scrollingDisabledX and disableX, disableY, fadeScrollBars, flickScroll, clamp are
// boolean settings the game sets (stored only: nothing here reads them).
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class ScrollPane extends Group {
	public static class ScrollPaneStyle {
		public Drawable background;
	}

	public ScrollPaneStyle scrollPaneStyle;
	/** Settings the game writes, stored only. */
	public boolean hScrollOnBottom, vScrollOnRight, scrollbarsOnTop, forceScrollY, scrollingDisabledX;
	public boolean disableX, disableY, fadeScrollBars = true, flickScroll = true, clamp = true;
	public float amountX, amountY, maxX, maxY;
	public float overscrollX = 50, overscrollY = 50;
	public float flingTimer;
	/** scrollX: the widget overflows horizontally; visualAmountX: the visual horizontal scroll. */
	public boolean scrollX;
	public float visualAmountX;
	public boolean showBars = true;

	private final Actor widget;
	private float areaWidth, areaHeight;

	public ScrollPane(Actor widget) {
		this.widget = widget;
		scrollPaneStyle = new ScrollPaneStyle();
		if (widget != null) addActor(widget);
		addListener(new InputListener() {
			private float lastX, lastY, downX, downY;
			private int dragPointer = -1;
			private boolean dragging;

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (dragPointer != -1) return false;
				dragPointer = pointer;
				lastX = downX = event.stageX;
				lastY = downY = event.stageY;
				dragging = false;
				return true;
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				if (pointer != dragPointer) return;
				float dx = event.stageX - lastX, dy = event.stageY - lastY;
				lastX = event.stageX;
				lastY = event.stageY;
				if (!dragging && Math.abs(event.stageX - downX) < 14 && Math.abs(event.stageY - downY) < 14) return;
				if (!dragging) {
					dragging = true;
					if (event.getStage() != null) event.getStage().cancelTouchFocusExcept(this, ScrollPane.this);
				}
				if (maxX > 0) amountX -= dx;
				if (maxY > 0) amountY += dy;
				// Clamped on every drag step, so nothing overscrolls; libGDX's ScrollPane lets a
				// drag pass the ends by up to overscrollX/Y and then springs back.
				clampScroll();
				placeWidget();
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (pointer != dragPointer) return;
				dragPointer = -1;
				if (dragging) {
					dragging = false;
					onScrollEnd();
				}
			}
		});
	}

	/** Called when a drag scroll ends. */
	public void onScrollEnd() {
	}

	public void setStyle(ScrollPaneStyle style) {
		if (style == null) throw new IllegalArgumentException("style cannot be null.");
		scrollPaneStyle = style;
		invalidateHierarchy();
	}

	/** setScrollY(pixels), clamped to the scroll range (laid out first). */
	public void setScrollY(float pixels) {
		validate();
		amountY = Math.max(0, Math.min(pixels, maxY));
		placeWidget();
	}

	/** getScrollPercentY: 0 at the top, 1 at the bottom, 0 when nothing scrolls. */
	public float getScrollPercentY() {
		if (maxY == 0) return 0;
		return Math.max(0, Math.min(1, amountY / maxY));
	}

	private float bgLeft() {
		return scrollPaneStyle.background != null ? scrollPaneStyle.background.getLeftWidth() : 0;
	}

	private float bgRight() {
		return scrollPaneStyle.background != null ? scrollPaneStyle.background.getRightWidth() : 0;
	}

	private float bgTop() {
		return scrollPaneStyle.background != null ? scrollPaneStyle.background.getTopHeight() : 0;
	}

	private float bgBottom() {
		return scrollPaneStyle.background != null ? scrollPaneStyle.background.getBottomHeight() : 0;
	}

	@Override
	public float getPrefWidth() {
		return (widget == null ? 0 : widget.getPrefWidth()) + bgLeft() + bgRight();
	}

	@Override
	public float getPrefHeight() {
		return (widget == null ? 0 : widget.getPrefHeight()) + bgTop() + bgBottom();
	}

	@Override
	public void layout() {
		areaWidth = width - bgLeft() - bgRight();
		areaHeight = height - bgTop() - bgBottom();
		if (widget == null) return;
		float w = Math.max(areaWidth, widget.getPrefWidth());
		float h = Math.max(areaHeight, widget.getPrefHeight());
		widget.setSize(w, h);
		maxX = Math.max(0, w - areaWidth);
		maxY = Math.max(0, h - areaHeight);
		scrollX = maxX > 0;
		clampScroll();
		placeWidget();
	}

	private void clampScroll() {
		amountX = Math.max(0, Math.min(amountX, maxX));
		amountY = Math.max(0, Math.min(amountY, maxY));
	}

	/** Puts the widget so the scroll amounts show (amountY 0 = the widget's top at the area's top). */
	private void placeWidget() {
		// The visual amount jumps straight to amountX; libGDX's smooth scrolling eases it there
		// over several frames.
		visualAmountX = amountX;
		if (widget != null) widget.setPosition(bgLeft() - amountX, bgBottom() - maxY + amountY);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		clampScroll();
		placeWidget();
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		validate();
		if (scrollPaneStyle.background != null) {
			batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
			scrollPaneStyle.background.draw(batch, x, y, width, height);
		}
		// Children are drawn unclipped and no scroll bars are drawn; libGDX clips the widget to
		// the scroll area and draws its bars.
		drawChildren(batch, parentAlpha * color.a);
	}

	@Override
	public Actor hit(float x, float y, boolean touchable) {
		if (x < 0 || x >= width || y < 0 || y >= height) return null;
		return super.hit(x, y, touchable);
	}
}
