// Stand-in for libGDX's CatmullRomSpline (com.badlogic.gdx.math.CatmullRomSpline), not continuous:
// only the members the game calls.
package com.badlogic.gdx.math;

import com.badlogic.gdx.utils.Array;

public class CatmullRomSpline<T extends Vector2> {
	/** Control points; null until the first set. */
	public Array<T> controlPoints;
	/** Number of spans: controlPoints.size - 3. */
	public int spanCount;

	public CatmullRomSpline() {
	}

	/**
	 * Takes no continuous flag and behaves like libGDX's set(points, false).
	 */
	public CatmullRomSpline<T> set(T[] pts) {
		if (pts.length < 4) throw new IllegalArgumentException("at least 4 control points needed, got " + pts.length);
		Array<T> list = new Array<>();
		for (T p : pts) list.add(p);
		controlPoints = list;
		spanCount = pts.length - 3;
		return this;
	}

	public T valueAt(T out, float t) {
		int n = spanCount;
		int s = t >= 1 ? n - 1 : (int) (t * n);
		float u = t * n - s;
		float u2 = u * u, u3 = u2 * u;
		Vector2 p0 = controlPoints.get(s), p1 = controlPoints.get(s + 1), p2 = controlPoints.get(s + 2), p3 = controlPoints.get(s + 3);
		float a = -0.5f * u3 + u2 - 0.5f * u;
		float b = 1.5f * u3 - 2.5f * u2 + 1;
		float c = -1.5f * u3 + 2 * u2 + 0.5f * u;
		float d = 0.5f * u3 - 0.5f * u2;
		float x = p0.x * a + p1.x * b + p2.x * c + p3.x * d;
		float y = p0.y * a + p1.y * b + p2.y * c + p3.y * d;
		out.x = x;
		out.y = y;
		return out;
	}

	public T derivativeAt(T out, float t) {
		int n = spanCount;
		int s = t >= 1 ? n - 1 : (int) (t * n);
		float u = t * n - s;
		float u2 = u * u;
		Vector2 p0 = controlPoints.get(s), p1 = controlPoints.get(s + 1), p2 = controlPoints.get(s + 2), p3 = controlPoints.get(s + 3);
		float a = -0.5f + 2 * u - 1.5f * u2;
		float b = -5 * u + 4.5f * u2;
		float c = 0.5f + 4 * u - 4.5f * u2;
		float d = -u + 1.5f * u2;
		float x = p0.x * a + p1.x * b + p2.x * c + p3.x * d;
		float y = p0.y * a + p1.y * b + p2.y * c + p3.y * d;
		out.x = x;
		out.y = y;
		return out;
	}
}
