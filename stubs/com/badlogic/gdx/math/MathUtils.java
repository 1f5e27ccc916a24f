// Stand-in for libGDX's MathUtils (com.badlogic.gdx.math.MathUtils): only the members the game calls.
package com.badlogic.gdx.math;

public final class MathUtils {
	private MathUtils() {
	}

	/** Checked in this order, so min wins when min > max. */
	public static float clamp(float v, float min, float max) {
		if (v < min) return min;
		if (v > max) return max;
		return v;
	}

	/** Exact (0, 1 or -1) at multiples of 90 degrees, so quarter turns keep integer coordinates. */
	public static float cosDeg(float degrees) {
		if (degrees % 90 == 0) return QUARTER_COS[Math.floorMod((int) (degrees / 90), 4)];
		// Full-precision Math.cos, where libGDX reads a lookup table, so its values differ
		// slightly.
		return (float) Math.cos(Math.toRadians(degrees));
	}

	public static float sinDeg(float degrees) {
		if (degrees % 90 == 0) return QUARTER_COS[Math.floorMod((int) (degrees / 90) + 3, 4)];
		return (float) Math.sin(Math.toRadians(degrees));
	}

	private static final float[] QUARTER_COS = {1, 0, -1, 0};

	/** Angle of the vector (x, y) in RADIANS, atan2(y, x). Note the x, y argument order. */
	public static float angleOf(float x, float y) {
		return (float) Math.atan2(y, x);
	}

	public static float lerp(float from, float to, float t) {
		return from + (to - from) * t;
	}
}
