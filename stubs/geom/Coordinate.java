// Stand-in for libGDX's Vector2 (com.badlogic.gdx.math.Vector2): only the members the game calls.
package geom;

import math.Point;

public class Coordinate implements Point<Coordinate> {
	public float x, y;

	public Coordinate() {
	}

	public Coordinate(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public Coordinate(Coordinate v) {
		x = v.x;
		y = v.y;
	}

	public Coordinate set(Coordinate v) {
		x = v.x;
		y = v.y;
		return this;
	}

	public Coordinate set(float x, float y) {
		this.x = x;
		this.y = y;
		return this;
	}

	public Coordinate add(Coordinate v) {
		x += v.x;
		y += v.y;
		return this;
	}

	public Coordinate sub(Coordinate v) {
		x -= v.x;
		y -= v.y;
		return this;
	}

	/** Adds (dx, dy). */
	public Coordinate translate(float dx, float dy) {
		x += dx;
		y += dy;
		return this;
	}

	/** Exact quarter turn: dir >= 0 counter-clockwise (x,y)->(-y,x), dir < 0 clockwise (x,y)->(y,-x). */
	public Coordinate turn(int dir) {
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

	public Coordinate normalize() {
		float len = (float) Math.sqrt(x * x + y * y);
		if (len != 0) {
			x /= len;
			y /= len;
		}
		return this;
	}

	public Coordinate setZero() {
		x = 0;
		y = 0;
		return this;
	}

	public float distance(Coordinate v) {
		float dx = v.x - x, dy = v.y - y;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	public float distanceSquared(Coordinate v) {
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
		if (!(o instanceof Coordinate)) return false;
		Coordinate v = (Coordinate) o;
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
