// Stand-in for libGDX's RandomXS128 (com.badlogic.gdx.math.RandomXS128): the game only uses the
// java.util.Random methods nextFloat, nextInt(int) and nextBoolean.
package k;

public class k_2 extends java.util.Random {
}
