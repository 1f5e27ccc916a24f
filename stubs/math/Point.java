// Stand-in for libGDX's Vector interface (com.badlogic.gdx.math.Vector): only the member the game calls.
package math;

public interface Point<T extends Point<T>> {
	float distanceSquared(T v);
}
