/*
 * Plays whole races through simulated Android touch, key and mouse events, from the countdown to
 * the result screen, and checks the screen stack, the cars and the HUD after each step.
 * RaceGameTest, the shared base, keeps the started race screen and turns world coordinates into
 * screen pixels through the race camera, so strokes can be given in track units. turn(), ready()
 * and wreck() build on stroke(), which splits each leg into drag points. Game time moves only
 * through seconds(), so waitFor() polls in tenths of a second until the expected screen is on top.
 */
package de.dakror.swiperace;

import static org.junit.Assert.*;

import android.content.pm.ApplicationInfo;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.editor.Car;
import app.editor.RaceScreen;
import app.editor.SwipeRaceGame;
import com.badlogic.gdx.math.Vector2;
import screens.*;
import com.badlogic.gdx.Gdx;

/** The race, played from the main menu with touches as a player would. */
public class RaceTest extends RaceGameTest {
	@Test public void countdownLeadsIntoTheRace () {
		startRace("Starter Loop", 2);
		assertTrue(top() instanceof CountdownScreen);
		seconds(1);
		assertEquals(1, CountdownScreen.instance.signalStage); // first red lamp
		assertEquals(1, CountdownScreen.instance.countdownSound.streamIds.size);
		seconds(3);
		assertEquals(6, CountdownScreen.instance.signalStage); // green
		seconds(2);
		// Once the countdown ends, the menu and countdown screens leave the stack and the race
		// sits at its bottom under the pause HUD.
		assertFalse(game.screens.contains(MainMenuScreen.instance));
		assertFalse(game.screens.contains(CountdownScreen.instance));
		assertSame(race, game.screens.get(0));
		assertTrue(game.screens.contains(PauseScreen.instance));
		assertEquals(2, PauseScreen.instance.healthBars.length);
		// both cars stand on the start piece, facing along the track
		for (int i = 0; i < 2; i++) {
			assertSame(race.world, race.world.findPieceAt(race.cars[i].position));
			assertEquals(1, race.cars[i].direction.x, 0.001f);
		}
		assertSame(race.music, SwipeRaceGame.audio.currentMusic);
	}

	@Test public void turnBannerNamesThePlayer () {
		startRace("Starter Loop", 2);
		seconds(6);
		tap(find(top(), "OK")); // the tutorial
		seconds(0.5f);
		assertSame(TurnScreen.instance, top());
		Label player = (Label)find(top(), "PLAYER 1");
		// The player label takes the colour of that player's car type.
		assertEquals(race.cars[0].type.color, player.getStyle().fontColor);
		find(top(), "Your turn!");
		tap(640, 600);
		seconds(0.5f);
		assertSame(PauseScreen.instance, top());
	}

	@Test public void drawnPathIsDrivenByTheCar () {
		ready("Starter Loop", 2);
		Car car = race.cars[0];
		stroke(car.position.x, car.position.y, 200, -40, 500, -53);
		assertEquals(100, race.pathLength); // all on the track
		assertTrue(race.pathClear && !race.trailBroken);
		assertEquals(1, race.targetProgress, 0);
		assertEquals(2 * race.pathLength, race.trailMesh.getNumVertices()); // two per point, none left at the origin
		seconds(1);
		// After one second the car is partway along the path and has started leaving skid marks.
		assertTrue(car.position.x > 0 && car.position.x < 400);
		assertTrue(car.skidVertexCount > 0);
		seconds(2.5f);
		// By 3.5 seconds it has reached the path's end at (500, -53), crossing the finish line on
		// the way.
		assertEquals(500, car.position.x, 1);
		assertEquals(-53, car.position.y, 1);
		assertEquals(1, car.finishCount);
	}

	@Test public void offTrackPathCrashesAndTheWreckHandsOver () {
		ready("Starter Loop", 2);
		wreck();
		Car car = race.cars[0];
		assertTrue(race.explosionFrame > -1); // the explosion
		assertEquals(0, car.health, 0);
		assertEquals(0, PauseScreen.instance.healthBars[0].value, 0);
		assertTrue(car.position.y > -118); // stopped where the path left the track
		assertSame(WreckedScreen.instance, top());
		find(top(), "Your car is wrecked!");
		waitFor(TurnScreen.class, 6);
		find(top(), "PLAYER 2");
		// On player 2's turn the bars start with the current car, so bar 1 now shows the wrecked
		// first car at zero.
		assertEquals(0, PauseScreen.instance.healthBars[1].value, 0);
	}

	@Test public void oilSpillIsLeftAndCrossingItSlithers () {
		ready("Starter Loop", 2);
		wreck(); // a wreck always spills
		waitFor(TurnScreen.class, 6);
		assertEquals(1, race.oilSpots.size);
		Vector2 spot = race.cars[0].position;
		tap(640, 600);
		seconds(0.5f);
		// the crash shook the camera anywhere: zoom out and pan down to the start again
		pinch(640, 360, 600, 200);
		drag(new float[] {1150, 650}, new float[] {1150, 615}, new float[] {1150, 500}, new float[] {1150, 400}, new float[] {1150, 300});
		assertEquals(136, race.camera.position.y, 0.01f);
		Car car = race.cars[1];
		// Car 1's stroke runs through the oil spot; no slime sound plays while drawing, and within
		// three seconds of driving one stream has started.
		stroke(car.position.x, car.position.y, 150, 0, spot.x, spot.y, 500, -40); // over its middle
		assertEquals(1, race.progressMarks.size);
		assertEquals(0, race.slimeSound.streamIds.size);
		seconds(3);
		assertEquals(1, race.slimeSound.streamIds.size);
	}

	@Test public void nextPlayerTakesOver () {
		ready("Starter Loop", 2);
		Car first = race.cars[0], second = race.cars[1];
		stroke(first.position.x, first.position.y, 500, -53);
		waitFor(TurnScreen.class, 4);
		find(top(), "PLAYER 2");
		assertSame(race.currentCar(), second);
		// The bars are reordered so the current car comes first, each region named from its car's
		// type.
		assertEquals("car_" + second.type + "_3_up", PauseScreen.instance.healthBars[0].carRegion.name);
		assertEquals("car_" + first.type + "_3_up", PauseScreen.instance.healthBars[1].carRegion.name);
		tap(640, 600);
		seconds(0.5f);
		stroke(second.position.x, second.position.y, 500, 53);
		waitFor(TurnScreen.class, 4);
		find(top(), "PLAYER 1");
	}

	@Test public void secondLapCrossingWinsAndFinishLeadsToTheMenu () {
		ready("Starter Loop", 2);
		pinch(640, 360, 600, 200); // zoom out to see the whole loop
		Car car = race.cars[0];
		// Player 1 drives most of the loop, ending at (-512, 200) without reaching the line again.
		turn(600, -20, 760, 100, 768, 300, 768, 600, 700, 700, 300, 700, -300, 700, -450, 650, -512, 400, -512, 200);
		assertEquals(1, car.finishCount); // nothing won yet
		// player 2 crosses forwards, then backwards: only his own next crossing is lost
		turn(400, -53);
		// Turns alternate, so this is player 1's second turn, moving down to (-480, 0).
		turn(-480, 0);
		turn(0, -53);
		assertEquals(1, race.cars[1].finishCount);
		// Player 1's third turn crosses the line forwards from x -300 to 300, which is why the
		// result reads 3 turns.
		stroke(car.position.x, car.position.y, -300, -40, 300, -40);
		waitFor(LevelResultScreen.class, 4);
		find(top(), "VICTORY!");
		find(top(), "Finished in 3 turns.");
		seconds(2.5f);
		tap(find(top(), "FINISH"));
		seconds(1);
		assertSame(MainMenuScreen.instance, top());
		assertFalse(game.screens.contains(race));
		assertFalse(game.screens.contains(PauseScreen.instance));
	}

	@Test public void pauseMenuShowsHelpAndQuitsToTheMenu () {
		ready("Starter Loop", 1);
		PauseScreen pause = PauseScreen.instance;
		find(pause, "1st turn");
		// The HUD shows turnCount plus one with its ordinal suffix: 0 reads 1st, 11 reads 12th.
		race.currentCar().turnCount = 11;
		pause.refreshHud();
		find(pause, "12th turn");
		tap(pause.pauseButton);
		seconds(0.5f);
		assertTrue(pause.menuTable.isVisible() && pause.helpButton.isVisible());
		Car car = race.cars[0];
		stroke(car.position.x, car.position.y, 500, -53); // the paused race ignores it
		assertEquals(0, race.targetProgress, 0);
		tap(pause.soundButton);
		assertFalse(SwipeRaceGame.settings.getBoolean("Sound"));
		tap(pause.helpButton);
		seconds(0.5f);
		assertSame(TutorialScreen.instance, top());
		tap(find(top(), "OK"));
		seconds(0.5f);
		assertSame(pause, top());
		key(KeyEvent.KEYCODE_BACK); // closes the menu, as the pause button does
		seconds(0.5f);
		assertFalse(pause.menuTable.isVisible() || pause.menuOpen);
		// A second Back press comes before tapping Main menu inside the pause screen, which asks
		// for confirmation first.
		key(KeyEvent.KEYCODE_BACK);
		seconds(0.5f);
		tap(find(pause, "Main menu"));
		seconds(0.5f);
		assertTrue(pause.confirmWindow.isVisible());
		tap(button(pause.confirmWindow, "symb_check"));
		seconds(1);
		assertSame(MainMenuScreen.instance, top());
		assertFalse(game.screens.contains(race));
	}

	@Test public void cameraPansAndZooms () {
		ready("Starter Loop", 1);
		assertEquals(0, race.camera.position.x, 0);
		// the world follows the finger, from its first move on; a second pan goes on from there
		drag(new float[] {1000, 200}, new float[] {900, 200}, new float[] {800, 200}, new float[] {700, 200});
		seconds(0.1f);
		// The first move of a drag is not applied: 900 to 700 is 200 pixels, and at zoom 1 the
		// camera moves 200 units right.
		assertEquals(200, race.camera.position.x, 1);
		drag(new float[] {600, 500}, new float[] {500, 500}, new float[] {400, 500});
		seconds(0.1f);
		// Again only 500 to 400 counts, adding 100; the drags' different screen heights leave y
		// unchanged.
		assertEquals(300, race.camera.position.x, 1);
		assertEquals(0, race.camera.position.y, 1);
		pinch(640, 360, 200, 300);
		seconds(0.1f);
		// Fingers moving from 200 to 300 pixels apart scale the zoom by 200 / 300.
		assertEquals(200 / 300f, race.camera.zoom, 0.01f);
		pinch(640, 360, 600, 100);
		seconds(0.1f);
		// 600 to 100 pixels would multiply 2/3 by 6 to give 4; the zoom stops at 1.8 instead.
		assertEquals(1.8f, race.camera.zoom, 0.001f); // no farther than the world is wide
	}

	@Test public void secondaryTapSavesAScreenshot () throws Exception {
		ready("Starter Loop", 1);
		File file = new File(Gdx.files.externalRoot, "screenshot.png");
		assertFalse(file.exists());
		// A secondary mouse click writes screenshot.png to the external root; bytes 1 to 3 of any
		// PNG file spell "PNG".
		click(MotionEvent.BUTTON_SECONDARY, 900, 200);
		byte[] png = Files.readAllBytes(file.toPath());
		assertEquals("PNG", new String(png, 1, 3, "ISO-8859-1"));
	}

	@Test public void tutorialOnlyOnTheFirstRace () {
		startRace("Starter Loop", 1);
		seconds(6);
		assertSame(TutorialScreen.instance, top());
		tap(find(top(), "OK"));
		seconds(0.5f);
		assertFalse(game.screens.contains(TutorialScreen.instance));
		// launch() restarts the game; the tutorial, already seen once, is skipped and the turn
		// banner comes first.
		launch();
		startRace(null, 1); // a random track
		seconds(6);
		assertSame(TurnScreen.instance, top());
	}

	@Test public void debugBuildShowsFpsAndGraphs () {
		// The debug flag must be set before launch() so that the new game adds the FPS and debug
		// overlays.
		RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		launch();
		seconds(1.5f);
		assertTrue(top() instanceof DebugScreen);
		DebugScreen debug = (DebugScreen)top();
		FpsScreen fps = (FpsScreen)game.screens.get(game.screens.size() - 2);
		assertTrue(fps.fpsLabel.getText().toString().matches("[1-9]\\d* FPS"));
		assertTrue(DebugScreen.graphQueues[0].size > 0); // the frame times
		assertTrue(debug.graphVisible);
		tap(find(debug, "Toggle"));
		assertFalse(debug.graphVisible);
		// the overlays stay above the race and its banners, which keep their order below them
		startRace(null, 1);
		seconds(6);
		int size = game.screens.size();
		assertSame(debug, top());
		assertSame(fps, game.screens.get(size - 2));
		assertSame(TutorialScreen.instance, game.screens.get(size - 3));
		assertSame(TurnScreen.instance, game.screens.get(size - 4));
		assertSame(RaceScreen.instance, game.screens.firstElement());
		tap(find(TutorialScreen.instance, "OK"));
		seconds(0.5f);
		tap(640, 600);
		seconds(0.5f);
		assertFalse(game.screens.contains(TurnScreen.instance));
		assertSame(PauseScreen.instance, game.screens.get(game.screens.size() - 3));
		assertSame(debug, top());
	}
}

/** Starts races from the main menu and drives them with touches. */
abstract class RaceGameTest extends GameTest {
	/**
	 * Set by startRace from the race screen's single instance; null until a race has started.
	 */
	RaceScreen race;

	@Override protected void startRace (String track, int players) {
		super.startRace(track, players);
		race = RaceScreen.instance;
	}

	/** The current player draws through the world points; the next turn's banner is closed. */
	void turn (float... xy) {
		// The stroke starts at the current car, since a stroke far from the car draws nothing.
		Car car = race.currentCar();
		float[] path = new float[xy.length + 2];
		path[0] = car.position.x;
		path[1] = car.position.y;
		System.arraycopy(xy, 0, path, 2, xy.length);
		stroke(path);
		waitFor(TurnScreen.class, 6);
		tap(640, 600);
		seconds(0.5f);
	}

	/** Starts the race and closes the tutorial and the first turn banner. */
	void ready (String track, int players) {
		startRace(track, players);
		// Six seconds cover the countdown; the first race then shows the tutorial, closed with its
		// OK button, and the turn banner after it.
		seconds(6);
		tap(find(top(), "OK"));
		seconds(0.5f);
		tap(640, 600);
		seconds(0.5f);
	}

	/** Player 1 crosses the line, then swerves off the track and on through the grass: a wreck. */
	void wreck () {
		Car car = race.currentCar();
		// After crossing the line the path leaves the track and zigzags between (600, -250) and
		// (200, -330), each leg about 408 units, well beyond the 4500 off-track units (15 × 300)
		// that cost a full car's health.
		stroke(car.position.x, car.position.y, 300, -53, 330, -250, 600, -250, 200, -330, 600, -250, 200, -330, 600, -250,
			200, -330, 600, -250, 200, -330, 600, -250, 200, -330, 600, -250, 200, -330);
		seconds(0.5f);
	}

	void waitFor (Class<?> screen, float s) {
		// Polls in steps of 0.1 s for up to s seconds, stopping early once a screen of that class
		// is on top; the failure message names the screen found instead.
		for (float t = 0; t < s && !screen.isInstance(top()); t += 0.1f) seconds(0.1f);
		assertTrue(screen.getSimpleName() + " not shown but " + top(), screen.isInstance(top()));
	}

	/** The world point in screen pixels (y down) through the race camera. */
	float[] screen (float x, float y) {
		// World x maps to pixels right of the screen centre, divided by zoom; y is flipped because
		// screen y grows downwards. For example, with the camera at the origin and zoom 2, the
		// world point (100, 50) lands 50 pixels right of the centre and 25 above it.
		return new float[] {(x - race.camera.position.x) / race.camera.zoom + Gdx.graphics.width / 2f,
			Gdx.graphics.height / 2f - (y - race.camera.position.y) / race.camera.zoom};
	}

	/** Drags through the world points (x, y pairs), one touch move about every 40 screen pixels. */
	void stroke (float... xy) {
		List<float[]> points = new ArrayList<>();
		points.add(screen(xy[0], xy[1]));
		for (int i = 2; i < xy.length; i += 2) {
			float[] a = points.get(points.size() - 1), b = screen(xy[i], xy[i + 1]);
			// Each leg gets n moves of about 40 pixels, at least one; a 200 pixel leg becomes 5
			// moves, a 10 pixel leg 1.
			int n = Math.max(1, Math.round((float)Math.hypot(b[0] - a[0], b[1] - a[1]) / 40));
			for (int k = 1; k <= n; k++) points.add(new float[] {a[0] + (b[0] - a[0]) * k / n, a[1] + (b[1] - a[1]) * k / n});
		}
		drag(points.toArray(new float[0][]));
	}

	/** Two fingers on a row through the screen point move from one distance apart to the other. */
	void pinch (float x, float y, float from, float to) {
		// The first finger goes down alone; the second then joins as pointer index 1 at the
		// starting spread.
		touch(MotionEvent.ACTION_DOWN, x - from / 2, y);
		for (int i = 0; i <= 10; i++) {
			// Eleven steps interpolate the spread; for 600 to 200 around x 640, the fingers go
			// from 340 and 940 to 540 and 740.
			float d = (from + (to - from) * i / 10) / 2;
			touches(i == 0 ? MotionEvent.ACTION_POINTER_DOWN : MotionEvent.ACTION_MOVE, i == 0 ? 1 : 0, new float[] {x - d, y}, new float[] {x + d, y});
		}
		// The pointers lift in reverse order, index 1 first, at the final spread.
		touches(MotionEvent.ACTION_POINTER_UP, 1, new float[] {x - to / 2, y}, new float[] {x + to / 2, y});
		touch(MotionEvent.ACTION_UP, x - to / 2, y);
		seconds(0.1f);
	}

	/** A mouse click with the buttons held, at the screen point. */
	void click (int buttons, float x, float y) {
		MotionEvent.PointerProperties[] id = {new MotionEvent.PointerProperties()};
		MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords()};
		at[0].x = x;
		at[0].y = y;
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			long now = SystemClock.uptimeMillis();
			// The button state is set only on the down event, and the source marks the event as
			// coming from a mouse.
			MotionEvent e = MotionEvent.obtain(now, now, action, 1, id, at, 0, action == MotionEvent.ACTION_DOWN ? buttons : 0, 1, 1, 0, 0, InputDevice.SOURCE_MOUSE, 0);
			view().dispatchTouchEvent(e);
			// Each obtained event is recycled after dispatch and followed by 50 ms of game time.
			e.recycle();
			seconds(0.05f);
		}
	}
}
