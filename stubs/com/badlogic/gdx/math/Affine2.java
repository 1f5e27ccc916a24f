// Stand-in for libGDX's Affine2 (com.badlogic.gdx.math.Affine2): only the members the game calls.
package com.badlogic.gdx.math;


/** 2D affine matrix [m00 m01 m02; m10 m11 m12; 0 0 1]; translate and rotate post-multiply. */
public class Affine2 {
	public float m00 = 1, m01, m02;
	public float m10, m11 = 1, m12;

	public Affine2 idt() {
		m00 = 1;
		m01 = 0;
		m02 = 0;
		m10 = 0;
		m11 = 1;
		m12 = 0;
		return this;
	}

	public Affine2 translate(float x, float y) {
		m02 += m00 * x + m01 * y;
		m12 += m10 * x + m11 * y;
		return this;
	}

	/** Post-multiplies a counter-clockwise rotation by the given degrees. */
	public Affine2 rotate(float degrees) {
		if (degrees == 0) return this;
		float cos = MathUtils.cosDeg(degrees), sin = MathUtils.sinDeg(degrees);
		float a = m00 * cos + m01 * sin, b = -m00 * sin + m01 * cos;
		float c = m10 * cos + m11 * sin, d = -m10 * sin + m11 * cos;
		m00 = a;
		m01 = b;
		m10 = c;
		m11 = d;
		return this;
	}

}
