// Stand-in for the separating-axis result holder (libGDX Intersector.MinimumTranslationVector); the
// SAT test itself lives in TrackPiece.collidesSat.
package com.badlogic.gdx.math;

public class Intersector {
	/** Read into an unused local by the caller; the value does not matter. */
	public static int axisCount = 0;

	public static class MinimumTranslationVector {
		/** Unit normal of the axis with the smallest overlap. */
		public final Vector2 normal = new Vector2();
		public float depth;
	}
}
