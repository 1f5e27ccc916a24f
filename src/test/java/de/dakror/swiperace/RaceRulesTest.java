/*
 * Checks the race rules directly on the race screen's state after ready() has started a "Starter
 * Loop" race. It covers cutting a drawn path where it leaves the track, counting finish-line
 * crossings by direction, crash damage from off-track length, and passing the turn over wrecked
 * cars. Paths are set either by writing race.touchPath and calling rebuildPath, or by touch
 * strokes from the shared helpers; drive() then waits for the turn banner and closes it.
 */
package de.dakror.swiperace;

import static org.junit.Assert.*;

import org.junit.Test;

import app.editor.Car;
import com.badlogic.gdx.math.Vector2;
import screens.LevelResultScreen;
import screens.PauseScreen;
import screens.TurnScreen;

/** The race's rules, as the game runs them on the "Starter Loop" track. */
public class RaceRulesTest extends RaceGameTest {
	/** Sets the touch path to 100 points, which the smoothed path then samples exactly, and cuts it. */
	void path (float... xy) {
		race.touchPath.clear();
		// Point i lies at (x + dx·i, y + dy·i), so path(-64, -53, 5, 0) runs from x -64 to x 431
		// along y -53.
		for (int i = 0; i < 100; i++) race.touchPath.add(new Vector2(xy[0] + xy[2] * i, xy[1] + xy[3] * i));
		// The optional fifth value shifts the second half of the points in y, leaving one jump
		// between points 49 and 50.
		if (xy.length > 4) for (int i = 50; i < 100; i++) race.touchPath.get(i).y += xy[4];
		race.rebuildPath();
	}

	@Test public void pathIsCutWhereItLeavesTheTrack () {
		ready("Starter Loop", 1);
		path(-64, -53, 5, 0); // along the straights
		assertEquals(100, race.pathLength);
		assertEquals(0, race.offTrackDistance, 0);
		path(-64, -53, 5, -1.5f); // over the edge (y -118) between points 43 and 44
		assertEquals(43, race.pathLength);
		// 43 kept points span 42 segments of length hypot(5, 1.5); the other 57 of the 99 segments
		// count as off the track.
		assertEquals(Math.hypot(5, 1.5) * 42, race.pathDistance, 0.1);
		assertEquals(Math.hypot(5, 1.5) * 57, race.offTrackDistance, 0.1);
		path(-100, 100, 1, 0, 600); // jumps from the start straight to the far one, over the grass
		assertEquals(49, race.pathLength);
		path(-64, -200, 5, 0); // begins off the track
		assertEquals(-1, race.pathLength);
		assertEquals(0, race.touchPath.size);
	}

	@Test public void finishLineCountsForwardCrossingsOnly () {
		ready("Starter Loop", 1);
		Vector2 hit = new Vector2();
		Vector2[] forward = {new Vector2(100, 50), new Vector2(150, 60)};
		assertEquals(1, race.world.intersect(forward, 2, hit));
		// The segment rises 10 over 50, so crossing x 128 puts y at 50 + 10 · 28 / 50 = 55.6.
		assertEquals(128, hit.x, 0.01f);
		assertEquals(55.6f, hit.y, 0.01f);
		Vector2[] back = {new Vector2(150, 60), new Vector2(100, 50)};
		assertEquals(-1, race.world.intersect(back, 2, hit));
		assertEquals(0, race.world.intersect(new Vector2[] {new Vector2(100, 300), new Vector2(150, 300)}, 2, hit));
		assertEquals(0, race.world.intersect(forward, 1, hit)); // only the points given count

		// the first drive must cross the line
		Car car = race.cars[0];
		stroke(car.position.x, car.position.y, 100, -53);
		// A path ending at x 100 stops short of the line near x 128, so it is not clear and sets
		// no progress.
		assertFalse(race.pathClear);
		assertEquals(0, race.targetProgress, 0);
		seconds(1);
		stroke(car.position.x, car.position.y, 400, -53);
		drive();
		assertEquals(1, car.finishCount);
		// back over the line and forward again is no lap
		stroke(car.position.x, car.position.y, 0, -53);
		drive();
		stroke(car.position.x, car.position.y, 400, -53);
		drive();
		assertEquals(1, car.finishCount);
		assertSame(PauseScreen.instance, top());
	}

	/** Lets the car drive the path and closes the next turn banner. */
	void drive () {
		waitFor(TurnScreen.class, 6); // after a spill: 1 s bubbling, 2 s more
		tap(640, 600);
		seconds(0.5f);
	}

	@Test public void crashDamageGrowsWithThePathOffTheTrack () {
		ready("Starter Loop", 1);
		Car car = race.cars[0];
		stroke(car.position.x, car.position.y, 300, -53, 330, -160);
		assertTrue(race.offTrackDistance < 300);
		drive();
		// The first stroke leaves under 300 units off the track, which by the rule checked below
		// would cost less than 1/15, so the minimum of 1/15 applies.
		assertEquals(14 / 15f, car.health, 0.0001f); // at least 1/15
		stroke(car.position.x, car.position.y, 450, -60, 500, -250, 200, -330, 600, -250);
		// Each 300 units off the track cost 1/15 of full health; for example, 900 units cost 3/15.
		float lost = race.offTrackDistance / 300 / 15;
		assertTrue(lost > 2 / 15f);
		drive();
		assertEquals(14 / 15f - lost, car.health, 0.0001f);
		assertEquals(car.health, PauseScreen.instance.healthBars[0].value, 0);
	}

	@Test public void handoverSkipsWreckedCarsAndEndsWhenNoneIsLeft () {
		ready("Starter Loop", 3);
		race.cars[1].health = 0;
		race.nextTurn();
		// Car 1 is wrecked, so the turn passes from car 0 straight to car 2.
		assertEquals(2, race.currentCarIndex);
		find(top(), "PLAYER 3");
		race.nextTurn(); // not while the banner shows
		assertEquals(2, race.currentCarIndex);
		tap(640, 600);
		seconds(0.5f);
		race.nextTurn();
		assertEquals(0, race.currentCarIndex); // round again
		assertEquals(0, PauseScreen.instance.healthBars[1].value, 0); // the HUD follows: 0, 1, 2
		tap(640, 600);
		seconds(0.5f);
		race.cars[0].health = race.cars[2].health = 0;
		// With every car at zero health the handover finds no car left and ends the race as lost.
		race.nextTurn();
		assertSame(LevelResultScreen.instance, top());
		find(top(), "GAME OVER");
		find(top(), "All 3 cars are wrecked.");
		assertFalse(LevelResultScreen.instance.trackButton.isVisible()); // no scores for a lost race
	}

	@Test public void strokeStartsAtTheCarAndMustKeepMoving () {
		ready("Starter Loop", 1);
		Car car = race.cars[0];
		stroke(car.position.x + 60, car.position.y, 500, -53); // too far from the car
		assertEquals(0, race.targetProgress, 0);
		assertEquals(0, race.camera.position.x, 0); // and too near to pan
		float[] a = screen(car.position.x, car.position.y);
		float[][] slow = new float[12][];
		for (int i = 0; i < 12; i++) slow[i] = new float[] {a[0] + 30 + 15 * i, a[1]};
		// Starting 30 pixels right of the car, unlike the 60 world units above, lets the stroke
		// begin; the trail then breaks for its slowness and the car stays at x -64.
		drag(slow); // 15 pixels a frame: too slow after the first 0.125 s
		assertTrue(race.trailBroken);
		assertEquals(0, race.targetProgress, 0);
		assertEquals(-64, car.position.x, 0);
	}
}
