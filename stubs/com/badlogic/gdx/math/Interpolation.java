// Stand-in for libGDX's Interpolation (com.badlogic.gdx.math.Interpolation): the three instances
// the game uses. Input is clamped to 0..1 first (callers may overshoot a little).
package com.badlogic.gdx.math;

public abstract class Interpolation {
	/** Countdown overlay alpha: fade (smootherstep 6a^5 - 15a^4 + 10a^3). */
	public static final Interpolation fade = new Interpolation() {
		@Override
		public float apply(float a) {
			a = unit(a);
			return a * a * a * (a * (a * 6 - 15) + 10);
		}
	};
	/** Health bar flash shrink: linear. */
	public static final Interpolation linear = new Interpolation() {
		@Override
		public float apply(float a) {
			// Clamped, unlike libGDX's linear, which returns a unchanged: 1.2 gives 1 here but 1.2
			// there.
			return unit(a);
		}
	};
	/** Star scale-in: smooth (smoothstep 3a^2 - 2a^3). */
	public static final Interpolation smooth = new Interpolation() {
		@Override
		public float apply(float a) {
			a = unit(a);
			return a * a * (3 - 2 * a);
		}
	};

	/** Maps progress 0..1 to eased progress. */
	public abstract float apply(float a);

	static float unit(float a) {
		return a < 0 ? 0 : a > 1 ? 1 : a;
	}
}
