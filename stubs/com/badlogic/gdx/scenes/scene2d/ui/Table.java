// Stand-in for libGDX's Table (com.badlogic.gdx.scenes.scene2d.ui.Table): a real, simplified table
// layout. Columns and rows take their cells' pref sizes plus pads and spacing (colspan spreads the
// excess), free space goes to expanding columns/rows, actors fill or align inside their cells, and
// content that does not expand is placed by the table's align bits. Actors do not shrink below
// their pref size. getColumnWidth() is getColumnWidth(0).
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.ArrayList;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class Table extends Group {
	/** Align bits as in libGDX: 1 center, 2 top, 4 bottom, 8 left, 16 right. */
	public int align = 1;

	final ArrayList<Cell> cells = new ArrayList<>();
	private final Cell cellDefaults = new Cell(this);
	private Cell rowDefaults;
	Float padTop, padLeft, padBottom, padRight;
	Drawable bgDrawable;
	boolean clipOn;
	// results of the last layout
	float[] columnWidth = new float[0], rowHeight = new float[0];
	// pref column widths / row heights, cleared by invalidate()
	private float[][] sizeCache;

	public Table() {
		touchMode = TOUCH_CHILDREN_ONLY;
	}

	// ---- building ----

	/** add(actor): a new cell in the current row. */
	public Cell add(Actor actor) {
		Cell cell = new Cell(this);
		cell.actor = actor;
		if (!cells.isEmpty()) {
			Cell last = cells.get(cells.size() - 1);
			if (!last.endRow) {
				cell.column = last.column + last.getColspan();
				cell.row = last.row;
			} else {
				cell.column = 0;
				cell.row = last.row + 1;
			}
		}
		cell.merge(cellDefaults);
		cell.merge(rowDefaults);
		cells.add(cell);
		if (actor != null) super.addActor(actor);
		invalidate();
		return cell;
	}

	/** row(): ends the current row; values set on the returned cell apply to the next row's cells. */
	public Cell row() {
		if (!cells.isEmpty()) {
			cells.get(cells.size() - 1).endRow = true;
			invalidate();
		}
		rowDefaults = new Cell(this);
		return rowDefaults;
	}

	/** defaults(): values for every cell added afterwards. */
	public Cell defaults() {
		return cellDefaults;
	}

	/** getCell(actor), or null. */
	public Cell getCell(Actor actor) {
		for (Cell cell : cells) if (cell.actor == actor) return cell;
		return null;
	}

	/** pad(all) */
	public Table pad(float pad) {
		padTop = padLeft = padBottom = padRight = pad;
		invalidate();
		return this;
	}

	public Table padBottom(float pad) {
		padBottom = pad;
		invalidate();
		return this;
	}

	public Table padLeft(float pad) {
		padLeft = pad;
		invalidate();
		return this;
	}

	public Table padTop(float pad) {
		padTop = pad;
		invalidate();
		return this;
	}

	/** setBackground (null removes it); unset pads follow the drawable's paddings. */
	public void setBackground(Drawable background) {
		if (bgDrawable == background) return;
		bgDrawable = background;
		invalidateHierarchy();
	}

	/** setClip: children outside the table's bounds are not hit. */
	public void setClip(boolean clip) {
		clipOn = clip;
	}

	/** setSkin: nothing here reads it. */
	public void setSkin(Skin skin) {
	}

	/** getRows (as of the last layout) */
	public int getRows() {
		return rowHeight.length;
	}

	/** getRowHeight(row), pads and spacing included (as of the last layout). */
	public float getRowHeight(int row) {
		return row < rowHeight.length ? rowHeight[row] : 0;
	}

	/** getColumnWidth(0), called without the constant index; 0 before the first layout. */
	public float getColumnWidth() {
		return columnWidth.length > 0 ? columnWidth[0] : 0;
	}

	/** clearChildren: also drops the cells and the row defaults. */
	@Override
	public void clearChildren() {
		cells.clear();
		rowDefaults = null;
		super.clearChildren();
	}

	/** removeActor: the actor's cell stays, empty. */
	@Override
	public boolean removeActor(Actor actor, boolean unfocus) {
		if (!super.removeActor(actor, unfocus)) return false;
		Cell cell = getCell(actor);
		if (cell != null) cell.actor = null;
		return true;
	}

	// ---- pads ----

	float getPadTop() {
		return padTop != null ? padTop : bgDrawable != null ? bgDrawable.getTopHeight() : 0;
	}

	float getPadLeft() {
		return padLeft != null ? padLeft : bgDrawable != null ? bgDrawable.getLeftWidth() : 0;
	}

	float getPadBottom() {
		return padBottom != null ? padBottom : bgDrawable != null ? bgDrawable.getBottomHeight() : 0;
	}

	float getPadRight() {
		return padRight != null ? padRight : bgDrawable != null ? bgDrawable.getRightWidth() : 0;
	}

	// ---- layout ----

	private int rowCount() {
		return cells.isEmpty() ? 0 : cells.get(cells.size() - 1).row + 1;
	}

	private int columnCount() {
		int columns = 0;
		for (Cell cell : cells) columns = Math.max(columns, cell.column + cell.getColspan());
		return columns;
	}

	/** Pref column widths and row heights (pads and spacing included); sets the cells' computed pads. */
	private float[][] computeSize() {
		int rows = rowCount(), columns = columnCount();
		float[] colPref = new float[columns], rowPref = new float[rows];
		for (Cell cell : cells) {
			int span = cell.getColspan();
			float spaceLeft = cell.column == 0 ? 0 : Cell.val(cell.spaceLeft, cell.actor);
			float spaceRight = cell.column + span >= columns ? 0 : Cell.val(cell.spaceRight, cell.actor);
			float spaceTop = cell.row == 0 ? 0 : Cell.val(cell.spaceTop, cell.actor);
			float spaceBottom = cell.row == rows - 1 ? 0 : Cell.val(cell.spaceBottom, cell.actor);
			cell.computedPadLeft = Cell.num(cell.padLeft) + spaceLeft;
			cell.computedPadRight = Cell.num(cell.padRight) + spaceRight;
			cell.computedPadTop = Cell.num(cell.padTop) + spaceTop;
			cell.computedPadBottom = Cell.num(cell.padBottom) + spaceBottom;
			rowPref[cell.row] = Math.max(rowPref[cell.row], cell.prefH() + cell.computedPadTop + cell.computedPadBottom);
			if (span == 1) {
				colPref[cell.column] = Math.max(colPref[cell.column], cell.prefW() + cell.computedPadLeft + cell.computedPadRight);
			}
		}
		for (Cell cell : cells) {
			int span = cell.getColspan();
			if (span == 1) continue;
			float need = cell.prefW() + cell.computedPadLeft + cell.computedPadRight;
			int end = Math.min(columns, cell.column + span);
			for (int c = cell.column; c < end; c++) need -= colPref[c];
			// The shortfall is split evenly over the spanned columns here, whereas libGDX splits
			// it by their expand weights when any of them expand. Example: a cell needing 120 over
			// columns of 40 and 50 leaves need 30, so each gains 15, giving 55 and 65.
			if (need > 0) for (int c = cell.column; c < end; c++) colPref[c] += need / (end - cell.column);
		}
		return new float[][] {colPref, rowPref};
	}

	private static float sum(float[] values, int from, int to) {
		float total = 0;
		for (int i = from; i < to && i < values.length; i++) total += values[i];
		return total;
	}

	private float[][] sizes() {
		if (sizeCache == null) sizeCache = computeSize();
		return sizeCache;
	}

	@Override
	public void invalidate() {
		super.invalidate();
		sizeCache = null;
	}

	@Override
	public float getPrefWidth() {
		float w = sum(sizes()[0], 0, Integer.MAX_VALUE) + getPadLeft() + getPadRight();
		if (bgDrawable != null) w = Math.max(w, bgDrawable.getMinWidth());
		return w;
	}

	@Override
	public float getPrefHeight() {
		float h = sum(sizes()[1], 0, Integer.MAX_VALUE) + getPadTop() + getPadBottom();
		if (bgDrawable != null) h = Math.max(h, bgDrawable.getMinHeight());
		return h;
	}

	@Override
	public void layout() {
		float[][] size = sizes();
		float[] cw = size[0].clone(), rh = size[1].clone();
		float padL = getPadLeft(), padT = getPadTop();
		float contentW = width - padL - getPadRight(), contentH = height - padT - getPadBottom();

		shrink(cw, contentW, true);
		shrink(rh, contentH, false);
		distribute(cw, contentW - sum(cw, 0, cw.length), true);
		distribute(rh, contentH - sum(rh, 0, rh.length), false);
		float tableW = sum(cw, 0, cw.length), tableH = sum(rh, 0, rh.length);

		float x0 = padL;
		if ((align & 16) != 0) x0 += contentW - tableW;
		else if ((align & 8) == 0) x0 += (contentW - tableW) / 2;
		float yTop = height - padT;
		if ((align & 4) != 0) yTop -= contentH - tableH;
		else if ((align & 2) == 0) yTop -= (contentH - tableH) / 2;

		for (Cell cell : cells) {
			int span = cell.getColspan();
			float cellX = x0 + sum(cw, 0, cell.column), spanW = sum(cw, cell.column, cell.column + span);
			float cellTop = yTop - sum(rh, 0, cell.row), rowH = rh[cell.row];
			if (cell.actor == null) continue;
			float availW = spanW - cell.computedPadLeft - cell.computedPadRight;
			float availH = rowH - cell.computedPadTop - cell.computedPadBottom;
			float fillX = Cell.num(cell.fillX), fillY = Cell.num(cell.fillY);
			float w = fillX > 0 ? Math.max(0, availW * fillX) : cell.prefW();
			float h = fillY > 0 ? Math.max(0, availH * fillY) : cell.prefH();
			if (cell.minWidth != null) w = Math.max(w, cell.minWidth.get(cell.actor));
			if (cell.minHeight != null) h = Math.max(h, cell.minHeight.get(cell.actor));
			if (cell.maxWidth != null && cell.maxWidth.get(cell.actor) > 0) w = Math.min(w, cell.maxWidth.get(cell.actor));
			if (cell.maxHeight != null && cell.maxHeight.get(cell.actor) > 0) h = Math.min(h, cell.maxHeight.get(cell.actor));
			int a = cell.align == null ? 1 : cell.align;
			float ax;
			if ((a & 8) != 0) ax = cellX + cell.computedPadLeft;
			else if ((a & 16) != 0) ax = cellX + spanW - cell.computedPadRight - w;
			else ax = cellX + cell.computedPadLeft + (availW - w) / 2;
			float ay;
			if ((a & 2) != 0) ay = cellTop - cell.computedPadTop - h;
			else if ((a & 4) != 0) ay = cellTop - rowH + cell.computedPadBottom;
			else ay = cellTop - cell.computedPadTop - (availH - h) / 2 - h;
			// Bounds are set unrounded here; libGDX's Table rounds actor positions and sizes by
			// default (setRound).
			cell.actor.setBounds(ax, ay, w, h);
		}
		columnWidth = cw;
		rowHeight = rh;
	}

	/**
	 * As libGDX: columns (or rows) that do not fit shrink from pref toward min size, by their
	 * difference. Only a scroll pane's min size (0) is below its pref size here.
	 */
	private void shrink(float[] sizes, float space, boolean columns) {
		float total = sum(sizes, 0, sizes.length);
		if (space >= total) return;
		float[] min = new float[sizes.length];
		for (Cell cell : cells) {
			if (columns && cell.getColspan() != 1) continue;
			float m = !(cell.actor instanceof ScrollPane) ? (columns ? cell.prefW() : cell.prefH())
				: Cell.val(columns ? cell.minWidth : cell.minHeight, cell.actor);
			int i = columns ? cell.column : cell.row;
			min[i] = Math.max(min[i], m + (columns ? cell.computedPadLeft + cell.computedPadRight
				: cell.computedPadTop + cell.computedPadBottom));
		}
		float totalMin = sum(min, 0, min.length), extra = Math.max(0, space - totalMin);
		for (int i = 0; i < sizes.length; i++)
			sizes[i] = total <= totalMin ? min[i] : min[i] + extra * (sizes[i] - min[i]) / (total - totalMin);
	}

	/** Adds positive extra space to the expanding columns (or rows), by weight. */
	private void distribute(float[] sizes, float extra, boolean columns) {
		if (extra <= 0 || sizes.length == 0) return;
		float[] weight = new float[sizes.length];
		for (Cell cell : cells) {
			int e = Cell.intOf(columns ? cell.expandX : cell.expandY);
			if (e <= 0) continue;
			if (!columns) weight[cell.row] = Math.max(weight[cell.row], e);
			else if (cell.getColspan() == 1) weight[cell.column] = Math.max(weight[cell.column], e);
		}
		// as libGDX: a spanning cell expands its columns only when none of them expands already
		if (columns) {
			for (Cell cell : cells) {
				int e = Cell.intOf(cell.expandX), end = Math.min(sizes.length, cell.column + cell.getColspan());
				if (e <= 0 || cell.getColspan() == 1) continue;
				boolean any = false;
				for (int c = cell.column; c < end; c++) if (weight[c] > 0) any = true;
				if (!any) for (int c = cell.column; c < end; c++) weight[c] = (float) e / (end - cell.column);
			}
		}
		float total = 0;
		for (float w : weight) total += w;
		if (total <= 0) return;
		for (int i = 0; i < sizes.length; i++) sizes[i] += extra * weight[i] / total;
	}

	// ---- drawing and hits ----

	/** The drawable drawn behind the children. */
	protected Drawable currentBackground() {
		return bgDrawable;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		validate();
		Drawable background = currentBackground();
		if (background != null) {
			batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
			background.draw(batch, x, y, width, height);
		}
		// Children are drawn unclipped even when setClip(true); libGDX's Table also clips their
		// drawing to its bounds.
		drawChildren(batch, parentAlpha * color.a);
	}

	@Override
	public Actor hit(float x, float y, boolean touchable) {
		if (clipOn) {
			if (x < 0 || x >= width || y < 0 || y >= height) return null;
		}
		return super.hit(x, y, touchable);
	}
}
