// Stand-in for libGDX's Cell (com.badlogic.gdx.scenes.scene2d.ui.Cell): one table cell's layout
// settings. Setters return the cell; unset values (null) fall back to the table defaults, then to
// libGDX's defaults (no pad, centred, no expand or fill, colspan 1, the actor's pref size).
// expandNone is expand(0, 0).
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
		// libGDX's reset also detaches the cell from its table and takes the library's static cell
		// defaults; this stub keeps its table and takes that table's defaults.
		actor = null;
		minWidth = minHeight = prefWidth = prefHeight = maxWidth = maxHeight = null;
		spaceTop = spaceLeft = spaceBottom = spaceRight = null;
		padTop = padLeft = padBottom = padRight = fillX = fillY = null;
		expandX = expandY = align = colspan = null;
		if (table != null) {
			merge(table.defaults());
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
		float w = prefWidth != null ? prefWidth.get(actor) : (actor == null ? 0 : actor.getPrefWidth());
		// In libGDX an unset min width still stands for the actor's min width, which the pref
		// width is raised to; here an unset one sets no floor.
		if (minWidth != null) w = Math.max(w, minWidth.get(actor));
		if (maxWidth != null) {
			float max = maxWidth.get(actor);
			if (max > 0) w = Math.min(w, max);
		}
		return w;
	}

	float prefH() {
		float h = prefHeight != null ? prefHeight.get(actor) : (actor == null ? 0 : actor.getPrefHeight());
		if (minHeight != null) h = Math.max(h, minHeight.get(actor));
		if (maxHeight != null) {
			float max = maxHeight.get(actor);
			if (max > 0) h = Math.min(h, max);
		}
		return h;
	}

	/** A setting changed: the table's pref size and layout are stale. */
	private Cell changed() {
		// libGDX's Cell setters only store the value and leave invalidating the table to the
		// caller; this stub invalidates the table on every change.
		if (table != null) table.invalidateHierarchy();
		return this;
	}

	private Cell alignBits(int set, int clear) {
		align = align == null ? set : (align | set) & ~clear;
		return changed();
	}

	// ---- setters ----

	public Cell bottom() {
		return alignBits(4, 2);
	}

	public Cell center() {
		align = 1;
		return changed();
	}

	/** colspan(n) */
	public Cell colspan(int n) {
		colspan = n;
		return changed();
	}

	public Cell expand() {
		expandX = 1;
		expandY = 1;
		return changed();
	}

	/** expand(0, 0), called without its constant arguments: turns expansion off. */
	public Cell expandNone() {
		expandX = 0;
		expandY = 0;
		return changed();
	}

	public Cell expandX() {
		expandX = 1;
		return changed();
	}

	public Cell expandY() {
		expandY = 1;
		return changed();
	}

	public Cell fill() {
		fillX = 1f;
		fillY = 1f;
		return changed();
	}

	public Cell fillX() {
		fillX = 1f;
		return changed();
	}

	public Cell fillY() {
		fillY = 1f;
		return changed();
	}

	/** grow() = expand().fill() */
	public Cell grow() {
		return expand().fill();
	}

	public Cell growX() {
		return expandX().fillX();
	}

	public Cell growY() {
		return expandY().fillY();
	}

	/** height(h): min, pref and max height. */
	public Cell height(float height) {
		Value value = new Value.Fixed(height);
		minHeight = prefHeight = maxHeight = value;
		return changed();
	}

	public Cell left() {
		return alignBits(8, 16);
	}

	/** pad(all) */
	public Cell pad(float pad) {
		padTop = padLeft = padBottom = padRight = pad;
		return changed();
	}

	/** pad(top, left, bottom, right) */
	public Cell pad(float top, float left, float bottom, float right) {
		padTop = top;
		padLeft = left;
		padBottom = bottom;
		padRight = right;
		return changed();
	}

	public Cell padBottom(float pad) {
		padBottom = pad;
		return changed();
	}

	public Cell padLeft(float pad) {
		padLeft = pad;
		return changed();
	}

	public Cell padRight(float pad) {
		padRight = pad;
		return changed();
	}

	public Cell padTop(float pad) {
		padTop = pad;
		return changed();
	}

	public Cell right() {
		return alignBits(16, 8);
	}

	/** size(s): width and height. */
	public Cell size(float size) {
		width(size);
		return height(size);
	}

	public Cell top() {
		return alignBits(2, 4);
	}

	/** width(w): min, pref and max width. */
	public Cell width(float width) {
		return width(new Value.Fixed(width));
	}

	/** width(value) */
	public Cell width(Value width) {
		minWidth = prefWidth = maxWidth = width;
		return changed();
	}
}
