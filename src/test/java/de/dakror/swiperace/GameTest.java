/*
 * Base for the app's UI tests: before each test it starts a TrackServer, puts its URL in the
 * swiperace.server system property and launches the launcher activity under Robolectric; after
 * each test it tears all three down. Time passes only through seconds, which idles the main looper
 * in 16 ms steps, so every tap, drag and key is followed by some seconds for frames and fades.
 * Touches and keys become Android events sent to the activity's content view, while typed
 * characters go straight to the game's input multiplexer. The lookup helpers search the visible
 * stage tree by name, text or drawable and return actors for tap and screenPoint.
 */
package de.dakror.swiperace;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.editor.SwipeRaceGame;
import app.editor.TrackEditor;
import com.badlogic.gdx.math.Vector2;
import screens.BaseScreen;
import screens.HighScoreScreen;
import screens.MainMenuScreen;
import screens.TutorialScreen;
import server.TrackServer;
import com.badlogic.gdx.Gdx;

/**
 * Starts the game from its launcher activity under Robolectric and plays it the way a player
 * would: touches and keys go through the activity's view into the game's input processor.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	/**
	 * Replaced on every launch; the previous activity is destroyed first.
	 */
	protected ActivityController<AndroidLauncher> controller;
	/**
	 * Read from SwipeRaceGame.instance after each launch.
	 */
	protected SwipeRaceGame game;
	protected TrackServer server;

	@Before public void startGame () throws Exception {
		// Robolectric's MediaPlayer needs to be told how long each music file plays.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
		server = TrackServer.start(0);
		// Set before launch() so the property is already in place when the activity starts;
		// stopGame clears it after stopping the server.
		System.setProperty("swiperace.server", server.url());
		launch();
	}

	@After public void stopGame () {
		// Guarded because controller is still unset when startGame fails before launch assigns it.
		if (controller != null) controller.pause().stop().destroy();
		server.stop();
		System.clearProperty("swiperace.server");
	}

	/** Starts, or restarts, the app; local files and settings stay. */
	protected void launch () {
		if (controller != null) controller.pause().stop().destroy();
		// Robolectric's setup() takes the activity through create, start and resume.
		controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
		game = SwipeRaceGame.instance;
		seconds(0.5f);
	}

	/** Lets the frames of s seconds run; network replies are waited for in between. */
	protected void seconds (float s) {
		// A 16 ms slice per step with a shorter last one: 0.05 s is 50 ms, run as 16, 16, 16 and
		// 2. The cast truncates, so anything under 1 ms runs nothing.
		for (long ms = (long)(s * 1000); ms > 0; ms -= 16) {
			ShadowLooper.idleMainLooper(Math.min(16, ms), TimeUnit.MILLISECONDS);
		}
	}

	/** Waits until the game's network requests sent so far are answered and handled, then runs frames. */
	protected void replies () {
		try {
			// An empty task is submitted to the game's network executor and awaited for up to 10
			// s; a timeout or failure becomes an assertion error naming the missing reply.
			Gdx.net.netJavaImpl.asyncExecutor.executor.submit(() -> {}).get(10, TimeUnit.SECONDS);
		} catch (Exception e) {
			throw new AssertionError("no network reply", e);
		}
		seconds(0.1f);
	}

	/** Posts a form (e.g. "action=add&name=...") straight to the server stand-in; its JSON reply. */
	protected String post (String form) throws java.io.IOException {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection)new java.net.URL(server.url()).openConnection();
		c.setDoOutput(true);
		// Writing the body makes the request a POST; "&sv=1" is added to every form, and reading
		// the input stream waits for the whole reply.
		c.getOutputStream().write((form + "&sv=1").getBytes("UTF-8"));
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	protected BaseScreen top () {
		return game.currentScreen();
	}

	/** The visible actor named, or showing the text, on the screen's stage. */
	protected Actor find (BaseScreen screen, String nameOrText) {
		// Fails with the text and the screen's class name when nothing visible matches.
		Actor a = search(screen.stage.getRoot(), nameOrText);
		assertNotNull(nameOrText + " not shown on " + screen.getClass().getSimpleName(), a);
		return a;
	}

	protected Actor search (Actor actor, String nameOrText) {
		// A hidden actor hides its whole subtree, so texts in closed windows are never found; the
		// first match in depth-first order wins.
		if (!actor.isVisible()) return null;
		if (nameOrText.equals(actor.getName())) return actor;
		// contentEquals compares the label's text by its characters, whatever CharSequence type it
		// is.
		if (actor instanceof Label && nameOrText.contentEquals(((Label)actor).getText())) return actor;
		if (actor instanceof TextButton && nameOrText.contentEquals(((TextButton)actor).getText())) return actor;
		if (actor instanceof Group) for (Actor child : ((Group)actor).children) {
			Actor found = search(child, nameOrText);
			if (found != null) return found;
		}
		return null;
	}

	/** The visible image button under the actor that shows the skin drawable, e.g. "symb_random". */
	protected Actor button (Actor actor, String drawable) {
		if (!actor.isVisible()) return null;
		if (actor instanceof com.badlogic.gdx.scenes.scene2d.ui.ImageButton
			&& ((com.badlogic.gdx.scenes.scene2d.ui.ImageButton)actor).getStyle().imageUp == SwipeRaceGame.skin.getDrawable(drawable)) return actor;
		if (actor instanceof Group) for (Actor child : ((Group)actor).children) {
			Actor found = button(child, drawable);
			if (found != null) return found;
		}
		return null;
	}

	/** The local tracks file; given tracks (JSON objects) are first written as a saved file holds them. */
	protected java.io.File tracksFile (String... tracks) throws java.io.IOException {
		// Lives in the app's files directory; it is written only when tracks are given, so a call
		// with none just returns the path.
		java.io.File file = new java.io.File(controller.get().getFilesDir(), "tracks/swiperace_tracks.txt");
		if (tracks.length > 0) {
			file.getParentFile().mkdirs();
			// Replaces the whole file, wrapping the tracks as [1, [a, b]].
			java.nio.file.Files.writeString(file.toPath(), "[1, [" + String.join(", ", tracks) + "]]");
		}
		return file;
	}

	/** The texts of the visible labels under the actor, in tree order, each followed by "|". */
	protected String texts (Actor actor) {
		if (!actor.isVisible()) return "";
		// Each visible label adds its text and "|", children in order after their parent; e.g.
		// labels "3 turns" and "Ann" give "3 turns|Ann|".
		String s = actor instanceof Label ? ((Label)actor).getText() + "|" : "";
		if (actor instanceof Group) for (Actor child : ((Group)actor).children) s += texts(child);
		return s;
	}

	/** Taps the screen on the centre of the actor. */
	protected void tap (Actor actor) {
		float[] p = screenPoint(actor);
		tap(p[0], p[1]);
	}

	/** The actor's centre in screen pixels (y down). */
	protected float[] screenPoint (Actor actor) {
		// The centre in the actor's own coordinates, converted to stage coordinates, then y is
		// flipped against the screen height.
		Vector2 c = new Vector2(actor.width / 2, actor.height / 2);
		actor.localToStageCoordinates(c);
		return new float[] {c.x, Gdx.graphics.height - c.y};
	}

	protected void tap (float x, float y) {
		// Down and up 50 ms apart, well short of the 0.6 s that longPress holds.
		touch(MotionEvent.ACTION_DOWN, x, y);
		seconds(0.05f);
		touch(MotionEvent.ACTION_UP, x, y);
		seconds(0.05f);
	}

	/** Drags one finger through the points (screen pixels), one frame per point. */
	protected void drag (float[]... points) {
		// At least one point is needed; the finger lifts where the last point is.
		touch(MotionEvent.ACTION_DOWN, points[0][0], points[0][1]);
		seconds(0.02f);
		for (int i = 1; i < points.length; i++) {
			touch(MotionEvent.ACTION_MOVE, points[i][0], points[i][1]);
			seconds(0.02f);
		}
		float[] last = points[points.length - 1];
		touch(MotionEvent.ACTION_UP, last[0], last[1]);
		seconds(0.05f);
	}

	protected void touch (int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// One finger, no meta state; the event goes back to the pool once dispatched.
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		view().dispatchTouchEvent(e);
		e.recycle();
	}

	/**
	 * A touch event of several fingers (pointer ids 0, 1, ... at the points), then one frame; index
	 * is the finger that goes down or up, e.g. touches(MotionEvent.ACTION_POINTER_DOWN, 1, p0, p1).
	 */
	protected void touches (int action, int index, float[]... points) {
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[points.length];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[points.length];
		for (int i = 0; i < points.length; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			// Pointer ids follow the order of the points, so the first point is always finger 0.
			ids[i].id = i;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = points[i][0];
			at[i].y = points[i][1];
		}
		long now = SystemClock.uptimeMillis();
		// The pointer index is packed into the action bits; for ACTION_MOVE, index 0 leaves the
		// action unchanged.
		MotionEvent e = MotionEvent.obtain(now, now, action | index << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
			points.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
		view().dispatchTouchEvent(e);
		e.recycle();
		seconds(0.02f);
	}

	/** Presses and releases a key, e.g. KeyEvent.KEYCODE_BACK. */
	protected void key (int keyCode) {
		// Down and up go to the activity, so BACK reaches it as a real key press.
		controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		seconds(0.05f);
	}

	/** Types the text into the focused text field, character by character. */
	protected void type (String text) {
		// Each character goes straight to keyTyped, so a field must already have focus; tests tap
		// the field first.
		for (char c : text.toCharArray()) SwipeRaceGame.inputMultiplexer.keyTyped(c);
		seconds(0.05f);
	}

	protected View view () {
		// The content view of the activity's window, which every touch helper dispatches to.
		return controller.get().getWindow().getDecorView().findViewById(android.R.id.content);
	}

	/** Play -> Next per player -> the track from the list (null: random) -> play: the countdown. */
	protected void startRace (String track, int players) {
		seconds(1);
		MainMenuScreen menu = MainMenuScreen.instance;
		tap(menu.playButton);
		seconds(1.5f);
		for (int i = 0; i < players; i++) {
			// One Next per player; the sixth one (i == 5) carries the text "Finish".
			tap(find(menu, i == 5 ? "Finish" : "Next"));
			seconds(1);
		}
		if (track != null) {
			tap(menu.menuButton);
			seconds(0.5f);
			// The track is tapped twice in the list, as the other pickers are, before Play is
			// tapped.
			tap(find(top(), track));
			seconds(0.3f);
			tap(find(top(), track));
			seconds(0.5f);
		}
		tap(menu.playButton);
		seconds(0.2f);
	}

	/** Saves the given tracks as the player's own and restarts the app. */
	protected void own (String... tracks) throws Exception {
		tracksFile(tracks);
		// Relaunching makes the game read the file just written.
		launch();
	}

	/** The saved tracks file without quotes and white space. */
	protected String saved () throws Exception {
		// Spaces and double quotes are removed so tests can match fragments such as
		// "{name:Ann,score:2,".
		return new String(java.nio.file.Files.readAllBytes(tracksFile().toPath())).replaceAll("[\\s\"]", "");
	}

	/** Opens the editor from the main menu and closes its first-time help. */
	/** Opens the high scores from the main menu. */
	protected HighScoreScreen openHighScores () {
		// Returns HighScoreScreen.current, read after half a second of frames.
		tap(MainMenuScreen.instance.awardButton);
		seconds(0.5f);
		return HighScoreScreen.current;
	}

	protected void longPress (float[] p) {
		touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
		// Held 0.6 s before lifting, as the editor tests need for reversing and removing pieces.
		seconds(0.6f);
		touch(MotionEvent.ACTION_UP, p[0], p[1]);
		seconds(0.05f);
	}

	protected TrackEditor openEditor () {
		seconds(1);
		tap(MainMenuScreen.instance.editorButton);
		seconds(1.5f);
		// Asserts the tutorial appears, so this works only while the editor's first-time help has
		// not been dismissed in the current settings.
		assertTrue(top() instanceof TutorialScreen);
		tap(find(top(), "OK"));
		seconds(1);
		return TrackEditor.instance;
	}
}
