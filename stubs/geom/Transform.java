// Stand-in for libGDX's Affine2 (com.badlogic.gdx.math.Affine2): only the members the game calls.
package geom;

import math.MathHelper;

/** 2D affine matrix [m00 m01 m02; m10 m11 m12; 0 0 1]; translate and rotate post-multiply. */
public class Transform {
	public float m00 = 1, m01, m02;
	public float m10, m11 = 1, m12;

	public Transform reset() {
		m00 = 1;
		m01 = 0;
		m02 = 0;
		m10 = 0;
		m11 = 1;
		m12 = 0;
		return this;
	}

	public Transform translate(float x, float y) {
		m02 += m00 * x + m01 * y;
		m12 += m10 * x + m11 * y;
		return this;
	}

	/** Post-multiplies a counter-clockwise rotation by the given degrees. */
	public Transform rotate(float degrees) {
		if (degrees == 0) return this;
		float cos = MathHelper.cosDeg(degrees), sin = MathHelper.sinDeg(degrees);
		float a = m00 * cos + m01 * sin, b = -m00 * sin + m01 * cos;
		float c = m10 * cos + m11 * sin, d = -m10 * sin + m11 * cos;
		m00 = a;
		m01 = b;
		m10 = c;
		m11 = d;
		return this;
	}

}
