// Stand-in for libGDX's Cell (com.badlogic.gdx.scenes.scene2d.ui.Cell): one table cell's layout
// settings. Setters return the cell; unset values (null) fall back to the table defaults, then to
// libGDX's defaults (no pad, centred, no expand or fill, colspan 1, the actor's pref size).
// Letters follow the R8 names: a bottom, b center, c colspan, d expand, e expand(0,0), f expandX,
// g expandY, h fill, i fillX, j fillY, k grow, l growX, m growY, n height, o left, q pad, r pad(4),
// s padBottom, t padLeft, u padRight, v padTop, w right, z size, A top, B width, C width(Value).
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class Cell {
	public Actor actor;
	public Value minWidth, minHeight, prefWidth, prefHeight, maxWidth, maxHeight;
	public Value spaceTop, spaceLeft, spaceBottom, spaceRight;
	public float computedPadLeft, computedPadRight, computedPadTop, computedPadBottom;

	Float padTop, padLeft, padBottom, padRight, fillX, fillY;
	Integer expandX, expandY, align, colspan;

	final Table table;
	int row, column;
	boolean endRow;

	Cell(Table table) {
		this.table = table;
	}

	/** Copies every value set on the other cell. */
	void merge(Cell other) {
		if (other == null) return;
		if (other.minWidth != null) minWidth = other.minWidth;
		if (other.minHeight != null) minHeight = other.minHeight;
		if (other.prefWidth != null) prefWidth = other.prefWidth;
		if (other.prefHeight != null) prefHeight = other.prefHeight;
		if (other.maxWidth != null) maxWidth = other.maxWidth;
		if (other.maxHeight != null) maxHeight = other.maxHeight;
		if (other.spaceTop != null) spaceTop = other.spaceTop;
		if (other.spaceLeft != null) spaceLeft = other.spaceLeft;
		if (other.spaceBottom != null) spaceBottom = other.spaceBottom;
		if (other.spaceRight != null) spaceRight = other.spaceRight;
		if (other.padTop != null) padTop = other.padTop;
		if (other.padLeft != null) padLeft = other.padLeft;
		if (other.padBottom != null) padBottom = other.padBottom;
		if (other.padRight != null) padRight = other.padRight;
		if (other.fillX != null) fillX = other.fillX;
		if (other.fillY != null) fillY = other.fillY;
		if (other.expandX != null) expandX = other.expandX;
		if (other.expandY != null) expandY = other.expandY;
		if (other.align != null) align = other.align;
		if (other.colspan != null) colspan = other.colspan;
	}

	/** reset(): clears the actor and every value, then takes the table defaults again. */
	public void reset() {
		actor = null;
		minWidth = minHeight = prefWidth = prefHeight = maxWidth = maxHeight = null;
		spaceTop = spaceLeft = spaceBottom = spaceRight = null;
		padTop = padLeft = padBottom = padRight = fillX = fillY = null;
		expandX = expandY = align = colspan = null;
		if (table != null) {
			merge(table.D0());
			table.invalidateHierarchy();
		}
	}

	// ---- resolved values ----

	int getColspan() {
		return colspan == null ? 1 : colspan;
	}

	static float val(Value value, Actor actor) {
		return value == null ? 0 : value.get(actor);
	}

	static float num(Float value) {
		return value == null ? 0 : value;
	}

	static int intOf(Integer value) {
		return value == null ? 0 : value;
	}

	float prefW() {
		float w = prefWidth != null ? prefWidth.get(actor) : (actor == null ? 0 : actor.d());
		if (minWidth != null) w = Math.max(w, minWidth.get(actor));
		if (maxWidth != null) {
			float max = maxWidth.get(actor);
			if (max > 0) w = Math.min(w, max);
		}
		return w;
	}

	float prefH() {
		float h = prefHeight != null ? prefHeight.get(actor) : (actor == null ? 0 : actor.f());
		if (minHeight != null) h = Math.max(h, minHeight.get(actor));
		if (maxHeight != null) {
			float max = maxHeight.get(actor);
			if (max > 0) h = Math.min(h, max);
		}
		return h;
	}

	/** A setting changed: the table's pref size and layout are stale. */
	private Cell changed() {
		if (table != null) table.invalidateHierarchy();
		return this;
	}

	private Cell alignBits(int set, int clear) {
		align = align == null ? set : (align | set) & ~clear;
		return changed();
	}

	// ---- setters (R8 letters) ----

	/** bottom() */
	public Cell a() {
		return alignBits(4, 2);
	}

	/** center() */
	public Cell b() {
		align = 1;
		return changed();
	}

	/** colspan(n) */
	public Cell c(int n) {
		colspan = n;
		return changed();
	}

	/** expand() */
	public Cell d() {
		expandX = 1;
		expandY = 1;
		return changed();
	}

	/** expand(0, 0): constant arguments removed; turns expansion off. */
	public Cell e() {
		expandX = 0;
		expandY = 0;
		return changed();
	}

	/** expandX() */
	public Cell f() {
		expandX = 1;
		return changed();
	}

	/** expandY() */
	public Cell g() {
		expandY = 1;
		return changed();
	}

	/** fill() */
	public Cell h() {
		fillX = 1f;
		fillY = 1f;
		return changed();
	}

	/** fillX() */
	public Cell i() {
		fillX = 1f;
		return changed();
	}

	/** fillY() */
	public Cell j() {
		fillY = 1f;
		return changed();
	}

	/** grow() = expand().fill() */
	public Cell k() {
		return d().h();
	}

	/** growX() */
	public Cell l() {
		return f().i();
	}

	/** growY() */
	public Cell m() {
		return g().j();
	}

	/** height(h): min, pref and max height. */
	public Cell n(float height) {
		Value value = new Value.Fixed(height);
		minHeight = prefHeight = maxHeight = value;
		return changed();
	}

	/** left() */
	public Cell o() {
		return alignBits(8, 16);
	}

	/** pad(all) */
	public Cell q(float pad) {
		padTop = padLeft = padBottom = padRight = pad;
		return changed();
	}

	/** pad(top, left, bottom, right) */
	public Cell r(float top, float left, float bottom, float right) {
		padTop = top;
		padLeft = left;
		padBottom = bottom;
		padRight = right;
		return changed();
	}

	/** padBottom */
	public Cell s(float pad) {
		padBottom = pad;
		return changed();
	}

	/** padLeft */
	public Cell t(float pad) {
		padLeft = pad;
		return changed();
	}

	/** padRight */
	public Cell u(float pad) {
		padRight = pad;
		return changed();
	}

	/** padTop */
	public Cell v(float pad) {
		padTop = pad;
		return changed();
	}

	/** right() */
	public Cell w() {
		return alignBits(16, 8);
	}

	/** size(s): width and height. */
	public Cell z(float size) {
		B(size);
		return n(size);
	}

	/** top() */
	public Cell A() {
		return alignBits(2, 4);
	}

	/** width(w): min, pref and max width. */
	public Cell B(float width) {
		return C(new Value.Fixed(width));
	}

	/** width(value) */
	public Cell C(Value width) {
		minWidth = prefWidth = maxWidth = width;
		return changed();
	}
}
