/*
 * Uses plain ints numbered from 1 in place of enums for directions and land types, with name
 * tables read at value - 1. The direction helpers give names, ordinals, unit-vector parts, a
 * quarter-turn rotation and a same-axis test. The land helpers convert between int and name in
 * both directions. Values outside 1..4 or 1..3 make the table reads throw
 * ArrayIndexOutOfBoundsException, while the arithmetic helpers just return a result.
 */
package direction;

/**
 * The track's directions and lands as ints 1..n: the directions north, east, south, west (1..4;
 * north is +y, east is +x) and the land types asphalt, dirt, ice (1..3).
 * Names are lower case: the track code stores their first letters, and upper-case letters there
 * are run-length counts.
 */
public final class Orientation {
	private static final String[] DIRECTIONS = {"north", "east", "south", "west"};
	private static final String[] LANDS = {"asphalt", "dirt", "ice"};

	/** values() of an enum with n constants: 1..n. */
	public static int[] indices (int n) {
		final int[] values = new int[n];
		for (int i = 0; i < n; i++) {
			values[i] = i + 1;
		}
		return values;
	}

	/** name() of a direction. */
	public static String directionName (int direction) {
		// Direction 1 reads DIRECTIONS[0], "north"; a 0 or a 5 throws.
		return DIRECTIONS[direction - 1];
	}

	/** ordinal() of a direction. */
	public static int directionOrdinal (int direction) {
		return direction - 1;
	}

	/** A quarter turn counter-clockwise, as Vector2.rotate90(1): north, west, south, east. */
	public static int rotate (int direction) {
		// For example, east (2) becomes north (1), and north (1) wraps round to west (4).
		return direction == 1 ? 4 : direction - 1;
	}

	/** x of the unit vector. */
	public static float dirX (int direction) {
		return direction == 2 ? 1 : direction == 4 ? -1 : 0;
	}

	/** y of the unit vector. */
	public static float dirY (int direction) {
		return direction == 1 ? 1 : direction == 3 ? -1 : 0;
	}

	/** Whether both directions lie on one axis (north-south or east-west). */
	public static boolean sameAxis (int direction, int other) {
		// North and south are odd, east and west are even. So 1 and 3 give true, and 1 and 2 give
		// false.
		return direction % 2 == other % 2;
	}

	/** name() of a land type. */
	public static String landName (int land) {
		return LANDS[land - 1];
	}

	/** valueOf() of a land type. */
	public static int indexOfLabel (String name) {
		// A linear scan over 1..3 that compares names case-sensitively, so "Dirt" finds nothing
		// and throws.
		for (int land : indices(LANDS.length)) {
			if (LANDS[land - 1].equals(name)) {
				return land;
			}
		}
		throw new IllegalArgumentException("No land type " + name);
	}
}
