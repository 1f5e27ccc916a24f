// Stand-in for libGDX's ScrollPane (com.badlogic.gdx.scenes.scene2d.ui.ScrollPane), under the
// game's name widgets.TrackScrollPane, and ScrollPaneStyle: shows one widget, at least as large as
// the pane's area (its pref size), scrolled by dragging along any axis where it overflows.
// scrollX/scrollY are the scroll amounts in pixels (scrollY 0 = top), kept within 0..maxScroll on
// every layout, drag and act, so they follow the widget when it shrinks. A drag past the tap square
// cancels the children's touches; its end calls onScrollEnd(). No fling: flingTime stays 0. R8
// names kept: a style (its a background), E0 setStyle, D0 setScrollY, A0 getScrollPercentY; n, m,
// W, S, T and disableX, disableY, fadeScrollBars, flickScroll, clamp are boolean settings the game
// sets (stored only: nothing here reads them).
package widgets;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import com.badlogic.gdx.graphics.g2d.Batch;

public class TrackScrollPane extends Group {
	public static class ScrollPaneStyle {
		/** background */
		public p.b_2 a;
	}

	/** style */
	public ScrollPaneStyle a;
	/** Settings the game writes, stored only; which libGDX settings the R8 letters are is not known. */
	public boolean n, m, W, S, T;
	public boolean disableX, disableY, fadeScrollBars = true, flickScroll = true, clamp = true;
	public float scrollX, scrollY, maxScrollX, maxScrollY;
	public float overscrollX = 50, overscrollY = 50;
	public float flingTime;
	/** offsetEnabled: the widget overflows horizontally; offsetX: the visual horizontal scroll. */
	public boolean offsetEnabled;
	public float offsetX;
	public boolean showBars = true;

	private final Actor widget;
	private float areaWidth, areaHeight;

	public TrackScrollPane(Actor widget) {
		this.widget = widget;
		a = new ScrollPaneStyle();
		if (widget != null) f0(widget);
		o(new InputListener() {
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
					if (event.getStage() != null) event.getStage().cancelTouchFocusExcept(this, TrackScrollPane.this);
				}
				if (maxScrollX > 0) scrollX -= dx;
				if (maxScrollY > 0) scrollY += dy;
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

	/** setStyle */
	public void E0(ScrollPaneStyle style) {
		if (style == null) throw new IllegalArgumentException("style cannot be null.");
		a = style;
		invalidateHierarchy();
	}

	/** setScrollY(pixels), clamped to the scroll range (laid out first). */
	public void D0(float pixels) {
		validate();
		scrollY = Math.max(0, Math.min(pixels, maxScrollY));
		placeWidget();
	}

	/** getScrollPercentY: 0 at the top, 1 at the bottom, 0 when nothing scrolls. */
	public float A0() {
		if (maxScrollY == 0) return 0;
		return Math.max(0, Math.min(1, scrollY / maxScrollY));
	}

	private float bgLeft() {
		return a.a != null ? a.a.d() : 0;
	}

	private float bgRight() {
		return a.a != null ? a.a.e() : 0;
	}

	private float bgTop() {
		return a.a != null ? a.a.g() : 0;
	}

	private float bgBottom() {
		return a.a != null ? a.a.h() : 0;
	}

	@Override
	public float d() {
		return (widget == null ? 0 : widget.d()) + bgLeft() + bgRight();
	}

	@Override
	public float f() {
		return (widget == null ? 0 : widget.f()) + bgTop() + bgBottom();
	}

	@Override
	public void layout() {
		areaWidth = width - bgLeft() - bgRight();
		areaHeight = height - bgTop() - bgBottom();
		if (widget == null) return;
		float w = Math.max(areaWidth, widget.d());
		float h = Math.max(areaHeight, widget.f());
		widget.W(w, h);
		maxScrollX = Math.max(0, w - areaWidth);
		maxScrollY = Math.max(0, h - areaHeight);
		offsetEnabled = maxScrollX > 0;
		clampScroll();
		placeWidget();
	}

	private void clampScroll() {
		scrollX = Math.max(0, Math.min(scrollX, maxScrollX));
		scrollY = Math.max(0, Math.min(scrollY, maxScrollY));
	}

	/** Puts the widget so the scroll amounts show (scrollY 0 = the widget's top at the area's top). */
	private void placeWidget() {
		offsetX = scrollX;
		if (widget != null) widget.U(bgLeft() - scrollX, bgBottom() - maxScrollY + scrollY);
	}

	@Override
	public void l(float delta) {
		super.l(delta);
		clampScroll();
		placeWidget();
	}

	@Override
	public void s(Batch batch, float parentAlpha) {
		validate();
		if (a.a != null) {
			batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
			a.a.f(batch, x, y, width, height);
		}
		drawChildren(batch, parentAlpha * color.a);
	}

	@Override
	public Actor hit(float x, float y, boolean touchable) {
		if (x < 0 || x >= width || y < 0 || y >= height) return null;
		return super.hit(x, y, touchable);
	}
}
