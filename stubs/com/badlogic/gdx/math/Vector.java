// Stand-in for libGDX's Vector interface (com.badlogic.gdx.math.Vector): only the member the game calls.
package com.badlogic.gdx.math;

public interface Vector<T extends Vector<T>> {
	float dst2(T v);
}
