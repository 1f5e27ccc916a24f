// Stand-in for libGDX's Table (com.badlogic.gdx.scenes.scene2d.ui.Table): a real, simplified table
// layout. Columns and rows take their cells' pref sizes plus pads and spacing (colspan spreads the
// excess), free space goes to expanding columns/rows, actors fill or align inside their cells, and
// content that does not expand is placed by the table's align bits. Actors do not shrink below
// their pref size. Letters follow the R8 names (see the map): z0 add, Q0 row, D0 defaults, I0
// getCell, M0/N0/O0/P0 pad/padBottom/padLeft/padTop, R0 setBackground, S0 setClip, T0 setSkin,
// L0 getRows, K0 getRowHeight, J0 getColumnWidth(0), k0 clearChildren, p clear.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.ArrayList;

import com.badlogic.gdx.graphics.g2d.Batch;

public class Table extends Group {
	/** Align bits as in libGDX: 1 center, 2 top, 4 bottom, 8 left, 16 right. */
	public int align = 1;

	final ArrayList<Cell> cellList = new ArrayList<>();
	private final Cell defaultCell = new Cell(this);
	private Cell rowDefaultCell;
	Float tablePadTop, tablePadLeft, tablePadBottom, tablePadRight;
	p.b_2 bgDrawable;
	boolean clipOn;
	// results of the last layout
	float[] columnWidths = new float[0], rowHeights = new float[0];
	// pref column widths / row heights, cleared by invalidate()
	private float[][] sizeCache;

	public Table() {
		touchMode = TOUCH_CHILDREN_ONLY;
	}

	// ---- building ----

	/** add(actor): a new cell in the current row. */
	public Cell z0(Actor actor) {
		Cell cell = new Cell(this);
		cell.actor = actor;
		if (!cellList.isEmpty()) {
			Cell last = cellList.get(cellList.size() - 1);
			if (!last.endRow) {
				cell.column = last.column + last.getColspan();
				cell.row = last.row;
			} else {
				cell.column = 0;
				cell.row = last.row + 1;
			}
		}
		cell.merge(defaultCell);
		cell.merge(rowDefaultCell);
		cellList.add(cell);
		if (actor != null) super.f0(actor);
		invalidate();
		return cell;
	}

	/** row(): ends the current row; values set on the returned cell apply to the next row's cells. */
	public Cell Q0() {
		if (!cellList.isEmpty()) {
			cellList.get(cellList.size() - 1).endRow = true;
			invalidate();
		}
		rowDefaultCell = new Cell(this);
		return rowDefaultCell;
	}

	/** defaults(): values for every cell added afterwards. */
	public Cell D0() {
		return defaultCell;
	}

	/** getCell(actor), or null. */
	public Cell I0(Actor actor) {
		for (Cell cell : cellList) if (cell.actor == actor) return cell;
		return null;
	}

	/** pad(all) */
	public Table M0(float pad) {
		tablePadTop = tablePadLeft = tablePadBottom = tablePadRight = pad;
		invalidate();
		return this;
	}

	/** padBottom */
	public Table N0(float pad) {
		tablePadBottom = pad;
		invalidate();
		return this;
	}

	/** padLeft */
	public Table O0(float pad) {
		tablePadLeft = pad;
		invalidate();
		return this;
	}

	/** padTop */
	public Table P0(float pad) {
		tablePadTop = pad;
		invalidate();
		return this;
	}

	/** setBackground (null removes it); unset pads follow the drawable's paddings. */
	public void R0(p.b_2 background) {
		if (bgDrawable == background) return;
		bgDrawable = background;
		invalidateHierarchy();
	}

	/** setClip: children outside the table's bounds are not hit. */
	public void S0(boolean clip) {
		clipOn = clip;
	}

	/** setSkin: nothing here reads it. */
	public void T0(Skin skin) {
	}

	/** getRows (as of the last layout) */
	public int L0() {
		return rowHeights.length;
	}

	/** getRowHeight(row), pads and spacing included (as of the last layout). */
	public float K0(int row) {
		return row < rowHeights.length ? rowHeights[row] : 0;
	}

	/** getColumnWidth(0) (the constant index was removed); 0 before the first layout. */
	public float J0() {
		return columnWidths.length > 0 ? columnWidths[0] : 0;
	}

	/** clearChildren: also drops the cells and the row defaults. */
	@Override
	public void k0() {
		cellList.clear();
		rowDefaultCell = null;
		super.k0();
	}

	/** removeActor: the actor's cell stays, empty. */
	@Override
	public boolean q0(Actor actor, boolean unfocus) {
		if (!super.q0(actor, unfocus)) return false;
		Cell cell = I0(actor);
		if (cell != null) cell.actor = null;
		return true;
	}

	// ---- pads ----

	float padTop() {
		return tablePadTop != null ? tablePadTop : bgDrawable != null ? bgDrawable.g() : 0;
	}

	float padLeft() {
		return tablePadLeft != null ? tablePadLeft : bgDrawable != null ? bgDrawable.d() : 0;
	}

	float padBottom() {
		return tablePadBottom != null ? tablePadBottom : bgDrawable != null ? bgDrawable.h() : 0;
	}

	float padRight() {
		return tablePadRight != null ? tablePadRight : bgDrawable != null ? bgDrawable.e() : 0;
	}

	// ---- layout ----

	private int rowCount() {
		return cellList.isEmpty() ? 0 : cellList.get(cellList.size() - 1).row + 1;
	}

	private int columnCount() {
		int columns = 0;
		for (Cell cell : cellList) columns = Math.max(columns, cell.column + cell.getColspan());
		return columns;
	}

	/** Pref column widths and row heights (pads and spacing included); sets the cells' computed pads. */
	private float[][] computeSize() {
		int rows = rowCount(), columns = columnCount();
		float[] colPref = new float[columns], rowPref = new float[rows];
		for (Cell cell : cellList) {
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
		for (Cell cell : cellList) {
			int span = cell.getColspan();
			if (span == 1) continue;
			float need = cell.prefW() + cell.computedPadLeft + cell.computedPadRight;
			int end = Math.min(columns, cell.column + span);
			for (int c = cell.column; c < end; c++) need -= colPref[c];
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

	/** getPrefWidth */
	@Override
	public float d() {
		float w = sum(sizes()[0], 0, Integer.MAX_VALUE) + padLeft() + padRight();
		if (bgDrawable != null) w = Math.max(w, bgDrawable.b());
		return w;
	}

	/** getPrefHeight */
	@Override
	public float f() {
		float h = sum(sizes()[1], 0, Integer.MAX_VALUE) + padTop() + padBottom();
		if (bgDrawable != null) h = Math.max(h, bgDrawable.a());
		return h;
	}

	@Override
	public void layout() {
		float[][] size = sizes();
		float[] cw = size[0].clone(), rh = size[1].clone();
		float padL = padLeft(), padT = padTop();
		float contentW = width - padL - padRight(), contentH = height - padT - padBottom();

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

		for (Cell cell : cellList) {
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
			cell.actor.setBounds(ax, ay, w, h);
		}
		columnWidths = cw;
		rowHeights = rh;
	}

	/**
	 * As libGDX: columns (or rows) that do not fit shrink from pref toward min size, by their
	 * difference. Only a scroll pane's min size (0) is below its pref size here.
	 */
	private void shrink(float[] sizes, float space, boolean columns) {
		float total = sum(sizes, 0, sizes.length);
		if (space >= total) return;
		float[] min = new float[sizes.length];
		for (Cell cell : cellList) {
			if (columns && cell.getColspan() != 1) continue;
			float m = !(cell.actor instanceof widgets.TrackScrollPane) ? (columns ? cell.prefW() : cell.prefH())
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
		for (Cell cell : cellList) {
			int e = Cell.intOf(columns ? cell.expandX : cell.expandY);
			if (e <= 0) continue;
			if (!columns) weight[cell.row] = Math.max(weight[cell.row], e);
			else if (cell.getColspan() == 1) weight[cell.column] = Math.max(weight[cell.column], e);
		}
		// as libGDX: a spanning cell expands its columns only when none of them expands already
		if (columns) {
			for (Cell cell : cellList) {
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
	protected p.b_2 currentBackground() {
		return bgDrawable;
	}

	@Override
	public void s(Batch batch, float parentAlpha) {
		validate();
		p.b_2 background = currentBackground();
		if (background != null) {
			batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
			background.f(batch, x, y, width, height);
		}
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
