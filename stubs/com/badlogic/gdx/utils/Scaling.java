// Stand-in for libGDX's Scaling (com.badlogic.gdx.utils.Scaling): how an image's source size maps
// into a target box.
package com.badlogic.gdx.utils;

public enum Scaling {
	/** Keeps the aspect ratio and fits inside the target. */
	fit,
	/** Takes the target size. */
	stretch,
	/** Keeps the source size. */
	none;

	/** The scaled {width, height}. */
	public float[] apply(float sourceWidth, float sourceHeight, float targetWidth, float targetHeight) {
		switch (this) {
		case fit: {
			if (sourceWidth <= 0 || sourceHeight <= 0) return new float[] {0, 0};
			float scale = Math.min(targetWidth / sourceWidth, targetHeight / sourceHeight);
			return new float[] {sourceWidth * scale, sourceHeight * scale};
		}
		case stretch:
			return new float[] {targetWidth, targetHeight};
		default:
			return new float[] {sourceWidth, sourceHeight};
		}
	}
}
