// Stand-in for libGDX's Vector3 (com.badlogic.gdx.math.Vector3): only the members the game calls.
package com.badlogic.gdx.math;

public class Vector3 {
	public float x, y, z;

	public Vector3 set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
		return this;
	}

	public Vector3 set(Vector3 v) {
		return set(v.x, v.y, v.z);
	}

	@Override
	public String toString() {
		return "(" + x + "," + y + "," + z + ")";
	}
}
