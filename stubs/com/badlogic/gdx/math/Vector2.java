// Stand-in for libGDX's Vector2 (com.badlogic.gdx.math.Vector2): only the members the game calls.
package com.badlogic.gdx.math;


public class Vector2 implements Vector<Vector2> {
	public float x, y;

	public Vector2() {
	}

	public Vector2(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public Vector2(Vector2 v) {
		x = v.x;
		y = v.y;
	}

	public Vector2 set(Vector2 v) {
		x = v.x;
		y = v.y;
		return this;
	}

	public Vector2 set(float x, float y) {
		this.x = x;
		this.y = y;
		return this;
	}

	public Vector2 add(Vector2 v) {
		x += v.x;
		y += v.y;
		return this;
	}

	public Vector2 sub(Vector2 v) {
		x -= v.x;
		y -= v.y;
		return this;
	}

	/** Adds (dx, dy). */
	public Vector2 add(float dx, float dy) {
		x += dx;
		y += dy;
		return this;
	}

	/** Exact quarter turn: dir >= 0 counter-clockwise (x,y)->(-y,x), dir < 0 clockwise (x,y)->(y,-x). */
	public Vector2 rotate90(int dir) {
		float ox = x;
		if (dir >= 0) {
			x = -y;
			y = ox;
		} else {
			x = y;
			y = -ox;
		}
		return this;
	}

	public Vector2 nor() {
		float len = (float) Math.sqrt(x * x + y * y);
		if (len != 0) {
			x /= len;
			y /= len;
		}
		return this;
	}

	public Vector2 setZero() {
		x = 0;
		y = 0;
		return this;
	}

	public float dst(Vector2 v) {
		float dx = v.x - x, dy = v.y - y;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	public float dst2(Vector2 v) {
		float dx = v.x - x, dy = v.y - y;
		return dx * dx + dy * dy;
	}

	/** Degrees in [0, 360), counter-clockwise from the x axis. */
	public float angle() {
		float a = (float) Math.atan2(y, x) * 57.295776f;
		if (a < 0) a += 360;
		return a;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Vector2)) return false;
		Vector2 v = (Vector2) o;
		// Compares with ==, so 0.0 equals -0.0 and NaN never equals NaN; libGDX's Vector2 compares
		// the float bits instead.
		return x == v.x && y == v.y;
	}

	@Override
	public int hashCode() {
		// +0.0f keeps -0.0 and 0.0 (equal under ==) on one hash
		return 31 * Float.floatToIntBits(x + 0.0f) + Float.floatToIntBits(y + 0.0f);
	}

	@Override
	public String toString() {
		return "(" + x + "," + y + ")";
	}
}
