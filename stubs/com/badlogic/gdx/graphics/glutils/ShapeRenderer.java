// Stand-in for libGDX's ShapeRenderer (com.badlogic.gdx.graphics.glutils.ShapeRenderer): draws
// nothing; keeps projection, colour and the begin/end state.
package com.badlogic.gdx.graphics.glutils;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.math.Matrix4;

public class ShapeRenderer {
	public final Matrix4 projectionMatrix = new Matrix4();
	public boolean matrixDirty;
	/** The renderer's own colour (not an alias of a Color constant). */
	public final Color color = new Color(1, 1, 1, 1);
	/** 0 when not begun, else the shape type: 1 Point, 2 Line, 3 Filled. */
	public int shapeType;

	public void begin(int shapeType) {
		if (this.shapeType != 0) throw new IllegalStateException("Call end() before beginning a new shape batch.");
		this.shapeType = shapeType;
	}

	public void end() {
		shapeType = 0;
	}

	/** setColor: copies the value. */
	public void setColor(Color color) {
		this.color.set(color);
	}

	/** rect(x, y, width, height) */
	public void rect(float x, float y, float width, float height) {
		check();
	}

	/** rectLine(x1, y1, x2, y2, width) */
	public void rectLine(float x1, float y1, float x2, float y2, float width) {
		check();
	}

	private void check() {
		// Any begun type passes here, where libGDX also rejects a type the shape cannot draw, such
		// as Point for rect.
		if (shapeType == 0) throw new IllegalStateException("begin must be called first.");
	}
}
