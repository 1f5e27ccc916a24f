// Stand-in for libGDX's RandomXS128 (com.badlogic.gdx.math.RandomXS128): the game only uses the
// java.util.Random methods nextFloat, nextInt(int) and nextBoolean.
package com.badlogic.gdx.math;

/**
 * Values come from java.util.Random's generator, not libGDX's xorshift128+, so a seed gives other
 * values.
 */
public class RandomXS128 extends java.util.Random {
}
