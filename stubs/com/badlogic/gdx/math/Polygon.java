// Stand-in for libGDX's Polygon (com.badlogic.gdx.math.Polygon): only the members the game calls.
package com.badlogic.gdx.math;


public class Polygon {
	/** World offset, rotation pivot (local) and rotation in degrees, counter-clockwise. */
	public float x, y, originX, originY, rotation;
	/** Callers set this after changing the fields above (libGDX's cache flag). The world vertices are
	 *  recomputed on every call anyway, so a writer that forgets it cannot read stale vertices. */
	public boolean dirty = true;
	private float[] local;
	private float[] world;
	private final Rectangle box = new Rectangle();

	public Polygon(float[] localVertices) {
		setVertices(localVertices);
	}

	public void setVertices(float[] localVertices) {
		// Only odd lengths are rejected here; libGDX's Polygon also throws when fewer than three
		// points are given.
		if (localVertices.length % 2 != 0) throw new IllegalArgumentException("polygons need x,y pairs");
		local = localVertices;
		dirty = true;
	}

	/** The world (transformed) vertices, as libGDX's getTransformedVertices:
	 *  world = (x + originX, y + originY) + R(rotation) * (local - origin) */
	public float[] getTransformedVertices() {
		// The world vertices are rebuilt on every call whatever dirty says, and no scale is
		// applied, unlike libGDX, which reuses its cached array until dirty is set and scales
		// about the origin.
		if (world == null || world.length != local.length) world = new float[local.length];
		float cos = MathUtils.cosDeg(rotation), sin = MathUtils.sinDeg(rotation);
		for (int i = 0; i < local.length; i += 2) {
			float lx = local[i] - originX, ly = local[i + 1] - originY;
			world[i] = cos * lx - sin * ly + x + originX;
			world[i + 1] = sin * lx + cos * ly + y + originY;
		}
		dirty = false;
		return world;
	}

	public boolean contains(Vector2 p) {
		return contains(p.x, p.y);
	}

	/** Even-odd crossing test on the world vertices. */
	public boolean contains(float px, float py) {
		float[] v = getTransformedVertices();
		int n = v.length;
		boolean inside = false;
		for (int i = 0; i < n; i += 2) {
			float x1 = v[i], y1 = v[i + 1];
			float x2 = v[(i + 2) % n], y2 = v[(i + 3) % n];
			if ((y1 <= py && py < y2) || (y2 <= py && py < y1)) {
				if (px < (x2 - x1) / (y2 - y1) * (py - y1) + x1) inside = !inside;
			}
		}
		return inside;
	}

	/** Axis-aligned bounding rectangle of the world vertices (libGDX getBoundingRectangle). */
	public Rectangle getBoundingRectangle() {
		float[] v = getTransformedVertices();
		if (v.length == 0) return box.setPosition(x, y);
		float minX = v[0], minY = v[1], maxX = v[0], maxY = v[1];
		for (int i = 2; i < v.length; i += 2) {
			minX = Math.min(minX, v[i]);
			maxX = Math.max(maxX, v[i]);
			minY = Math.min(minY, v[i + 1]);
			maxY = Math.max(maxY, v[i + 1]);
		}
		box.x = minX;
		box.y = minY;
		box.width = maxX - minX;
		box.height = maxY - minY;
		return box;
	}
}
