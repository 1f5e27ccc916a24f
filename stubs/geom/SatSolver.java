// Stand-in for the separating-axis result holder (libGDX Intersector.MinimumTranslationVector); the
// SAT test itself lives in TrackPiece.collidesSat.
package geom;

public class SatSolver {
	/** Read into an unused local by the caller; the value does not matter. */
	public static int axisCount = 0;

	public static class Result {
		/** Unit normal of the axis with the smallest overlap. */
		public final Coordinate axis = new Coordinate();
		public float overlap;
	}
}
