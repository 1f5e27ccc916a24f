/*
 * Drives the track editor through simulated touches, keys and typed text, then checks its chains
 * of pieces, camera, dirty flag and saved tracks. The helpers turn world points into screen pixels
 * through the editor's camera, so every test sets e from openEditor before calling at, dragChosen
 * or place. place and dragChosen pick up the currently chosen piece and drop it, and pieces turns
 * a chain into text so two chains can be compared. load and saveAs walk the Load list and the name
 * dialog, waiting fixed seconds between taps so fades can finish.
 */
package de.dakror.swiperace;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import org.junit.Test;

import app.editor.SwipeRaceGame;
import app.editor.TrackEditor;
import app.track.Track;
import com.badlogic.gdx.graphics.PixmapIO;
import screens.MainMenuScreen;
import screens.TrackSelectScreen;
import screens.TutorialScreen;
import track.BendTrack;
import track.TrackPiece;
import com.badlogic.gdx.Gdx;

/** The track editor's jobs, played through touches on its screen. */
public class EditorTest extends GameTest {
	/**
	 * The editor under test; it is null until a test assigns it, and at() reads its camera on
	 * every call.
	 */
	TrackEditor e;


	/** The screen point (pixels, y down) over the world point. */
	float[] at (float wx, float wy) {
		// Offset from the camera divided by zoom, added to the screen centre; y is subtracted
		// because screen y grows downward. Example: camera at (100, 50), zoom 0.5, world (150, 50)
		// gives x = width/2 + 100 and y = height/2.
		return new float[] {Gdx.graphics.width / 2 + (wx - e.camera.position.x) / e.camera.zoom,
			Gdx.graphics.height / 2 - (wy - e.camera.position.y) / e.camera.zoom};
	}

	/** Drags the chosen piece by (dx, dy) world units and lets go on it. */
	void dragChosen (float dx, float dy) {
		float cx = e.selected.pieceCenter.x, cy = e.selected.pieceCenter.y;
		// The drop point lands 10 world units further from zero on each axis than the asked
		// offset; e.g. centre (512, 0) with dx = dy = 0 gives target (522, 10), since 0 is not
		// below zero.
		float tx = cx + dx + (cx + dx < 0 ? -10 : 10), ty = cy + dy + (cy + dy < 0 ? -10 : 10);
		// The finger goes down 25 units left of the centre, passes over the centre, a midpoint and
		// the target, one frame each, then lifts at the target.
		drag(at(cx - 25, cy), at(cx, cy), at((cx + tx) / 2, (cy + ty) / 2), at(tx, ty));
	}

	/** Places the chosen piece where it snapped; the next one waits after it. */
	TrackPiece place () {
		// Kept before the drop because afterwards e.selected is the next waiting piece, as
		// choosesAndPlacesPieces asserts.
		TrackPiece piece = e.selected;
		dragChosen(0, 0);
		return piece;
	}

	/** Each piece's code, land and exit direction, from the head on. */
	static String pieces (TrackPiece head) {
		StringBuilder sb = new StringBuilder();
		// Follows next neighbours until one is null; each piece adds three values and a space, so
		// a lone piece gives one group ending in a space.
		for (TrackPiece p = head; p != null; p = p.nextConnector.neighbor)
			sb.append(p.getCode()).append(p.land).append(p.nextConnector.direction).append(' ');
		return sb.toString();
	}

	/**
	 * Exact name match over the game's tracks; the first match wins and null means no track has
	 * that name.
	 */
	Track track (String name) {
		for (Track t : game.tracks) if (t.name.equals(name)) return t;
		return null;
	}

	/** Picks the track in the track list the editor's Load button opened. */
	void load (String name) {
		tap(find(e, "Load"));
		seconds(1);
		assertSame(TrackSelectScreen.instance, top());
		find(top(), "Load a track");
		// The entry is a group; its first child is tapped twice, as the other track pickers in
		// these tests are, before the editor is expected back on top.
		Actor label = ((Group)find(top(), name)).children.first();
		tap(label);
		tap(label);
		seconds(1);
		assertSame(e, top());
	}

	/** Saves (or saves as) under a new name through the name dialog. */
	void saveAs (String button, String name) {
		tap(find(e, button));
		seconds(0.5f);
		// The dialog must be showing before the field is tapped, so the typed characters reach it.
		assertTrue(e.nameWindow.isVisible());
		tap(e.nameField);
		type(name);
		tap(button(e.nameWindow, "symb_check"));
		seconds(1);
		find(e, "Track saved.");
	}

	/**
	 * The first opening shows the tutorial in editor mode; after OK the setting is false, so the
	 * relaunch below goes straight to the editor.
	 */
	@Test public void opensFromTheMainMenu () {
		seconds(1);
		tap(MainMenuScreen.instance.editorButton);
		seconds(1.5f);
		assertTrue(TutorialScreen.instance.editorMode);
		assertSame(TutorialScreen.instance, top());
		tap(find(top(), "OK"));
		seconds(1);
		assertSame(TrackEditor.instance, top());
		assertEquals(1, TrackEditor.instance.pieces.size);
		assertEquals("0110012 ", pieces(TrackEditor.instance.pieces.first()));
		assertFalse(SwipeRaceGame.settings.getBoolean("EditorTutorial"));
		// Restarts the app with the same settings, which shows the tutorial flag was stored.
		launch();
		tap(MainMenuScreen.instance.editorButton);
		seconds(1.5f);
		assertSame(TrackEditor.instance, top());
	}

	@Test public void choosesAndPlacesPieces () {
		e = openEditor();
		TrackPiece start = e.pieces.first();
		// Choosing a piece sets snapState 1 and makes it e.selected without placing it yet.
		tap(find(e, "0"));
		assertEquals(1, e.snapState);
		TrackPiece straight = e.selected;
		dragChosen(0, 0);
		assertSame(straight, start.nextConnector.neighbor);
		assertNotSame(straight, e.selected);
		// the next piece waits at the end of the track; dragged onto the start it overlaps and stays
		TrackPiece next = e.selected;
		assertEquals(512, next.pieceCenter.x, 0);
		// Moved 512 back onto the start piece, it overlaps: snapState becomes 2 and nothing is
		// linked after the straight.
		dragChosen(-512, 0);
		assertEquals(2, e.snapState);
		assertNull(straight.nextConnector.neighbor);
		assertEquals(1, e.pieces.size);
		// dragged onto free grass it starts a chain of its own
		dragChosen(0, 256);
		assertSame(next, e.pieces.get(1));
		assertEquals(0, next.index);
	}

	@Test public void rotatesReversesAndRemovesPieces () {
		e = openEditor();
		tap(find(e, "0"));
		TrackPiece s1 = place();
		tap(find(e, "4"));
		BendTrack bend = (BendTrack)e.selected;
		assertEquals(4, bend.prevConnector.direction);
		assertEquals(1, bend.nextConnector.direction);
		// a second finger taps: the bend turns
		float[] f0 = at(-200, 250), f1 = at(200, 250);
		touches(MotionEvent.ACTION_DOWN, 0, f0);
		touches(MotionEvent.ACTION_POINTER_DOWN, 1, f0, f1);
		touches(MotionEvent.ACTION_POINTER_UP, 1, f0, f1);
		touches(MotionEvent.ACTION_UP, 0, f0);
		// The turn moves the directions from 4 and 1 to 3 and 4.
		assertEquals(3, bend.prevConnector.direction);
		assertEquals(4, bend.nextConnector.direction);
		// a long press on the chosen piece reverses it
		longPress(at(bend.pieceCenter.x, bend.pieceCenter.y));
		// Reversing swaps the two directions: 3 and 4 become 4 and 3.
		assertEquals(4, bend.prevConnector.direction);
		assertEquals(3, bend.nextConnector.direction);
		// a long press on a placed piece removes it and splits the track there
		tap(find(e, "0"));
		TrackPiece s2 = place();
		// Removing s1 cuts the start's link, and s2 after it heads a new chain of its own, so
		// there are two chains.
		longPress(at(s1.pieceCenter.x, s1.pieceCenter.y));
		assertNull(e.pieces.first().nextConnector.neighbor);
		assertEquals(2, e.pieces.size);
		assertSame(s2, e.pieces.get(1));
		assertEquals(0, s2.index);
		// the lone piece left over goes as well
		longPress(at(s2.pieceCenter.x, s2.pieceCenter.y));
		assertEquals(1, e.pieces.size);
		assertTrue(e.dirty);
	}

	@Test public void paintsLand () {
		e = openEditor();
		tap(find(e, "0"));
		TrackPiece s1 = place();
		tap(find(e, "dirt"));
		assertNull(e.selected);
		// drag the grass and let go on the piece
		float[] p = at(s1.pieceCenter.x, s1.pieceCenter.y);
		// From 25 units left of the piece onto its centre, then 100 pixels lower on screen before
		// lifting.
		drag(at(s1.pieceCenter.x - 25, s1.pieceCenter.y), p, new float[] {p[0], p[1] + 100});
		assertEquals(2, s1.land);
		assertSame(SwipeRaceGame.atlas.findRegion("straight_dirt"), s1.pieceRegion);
		// Only the piece dropped on changes; the start piece keeps land 1.
		assertEquals(1, e.pieces.first().land);
	}

	@Test public void movesAndZoomsTheCamera () {
		e = openEditor();
		// The expected -100 and +50 equal the move from the second point to the third (100 px
		// right, 50 px down), not the move from the first point.
		drag(new float[] {600, 150}, new float[] {625, 150}, new float[] {725, 200});
		assertEquals(-100, e.camera.position.x, 0.1f);
		assertEquals(50, e.camera.position.y, 0.1f);
		// pinch the fingers apart to twice their distance: zoom in to 0.5
		float[] a = {540, 200}, b = {740, 200};
		touches(MotionEvent.ACTION_DOWN, 0, a);
		touches(MotionEvent.ACTION_POINTER_DOWN, 1, a, b);
		// Only finger 1 moves, from 200 px to 300 and then 400 px away from finger 0; twice the
		// starting distance gives zoom 0.5.
		touches(MotionEvent.ACTION_MOVE, 0, a, new float[] {840, 200});
		touches(MotionEvent.ACTION_MOVE, 0, a, new float[] {940, 200});
		touches(MotionEvent.ACTION_POINTER_UP, 1, a, new float[] {940, 200});
		touches(MotionEvent.ACTION_UP, 0, a);
		assertEquals(0.5f, e.camera.zoom, 0.001f);
		// the mouse wheel zooms out step by step
		long now = SystemClock.uptimeMillis();
		MotionEvent.PointerCoords c = new MotionEvent.PointerCoords();
		// One wheel step upward; the expected zoom goes from 0.5 to 0.6.
		c.setAxisValue(MotionEvent.AXIS_VSCROLL, -1);
		MotionEvent.PointerProperties id = new MotionEvent.PointerProperties();
		MotionEvent wheel = MotionEvent.obtain(now, now, MotionEvent.ACTION_SCROLL, 1, new MotionEvent.PointerProperties[] {id},
			new MotionEvent.PointerCoords[] {c}, 0, 0, 1, 1, 0, 0, android.view.InputDevice.SOURCE_MOUSE, 0);
		// A scroll arrives as a generic motion event rather than a touch, so it goes to the
		// activity and not through view().
		controller.get().dispatchGenericMotionEvent(wheel);
		seconds(0.05f);
		assertEquals(0.6f, e.camera.zoom, 0.001f);
	}

	@Test public void startsNewAndLoadsTracks () throws Exception {
		e = openEditor();
		tap(find(e, "0"));
		place();
		tap(find(e, "New"));
		seconds(0.5f);
		// A chain with a placed piece is unsaved, so New asks first; after confirming, only a lone
		// start piece is left.
		find(e, "Unsaved changes will be lost.");
		tap(button(e.confirmWindow, "symb_check"));
		seconds(0.5f);
		assertEquals(1, e.pieces.size);
		assertNull(e.pieces.first().nextConnector.neighbor);
		assertFalse(e.confirmWindow.isVisible());

		tap(find(e, "0"));
		place();
		load("Starter Loop");
		assertSame(e, top());
		// e.track is the same object as the list entry, not a copy with the same name.
		assertSame(track("Starter Loop"), e.track);
		assertEquals(1, e.pieces.size);
		TrackPiece last = e.pieces.first().getLast();
		assertEquals(15, last.index);
		// The loaded chain matches one parsed straight from the track's data.
		assertEquals(pieces(TrackPiece.parseTrack(e.track)), pieces(e.pieces.first()));
		// the next piece waits at the loaded track's last piece (on its other side, as the loop is closed)
		tap(find(e, "4"));
		// The new bend's next connector sits in the world exactly on the last piece's previous
		// connector, to within 0.01.
		assertEquals(last.pieceCenter.x + last.prevConnector.position.x, e.selected.pieceCenter.x + e.selected.nextConnector.position.x, 0.01f);
		assertEquals(last.pieceCenter.y + last.prevConnector.position.y, e.selected.pieceCenter.y + e.selected.nextConnector.position.y, 0.01f);
	}

	@Test public void savesWithANameAndSavesAs () throws Exception {
		e = openEditor();
		tap(find(e, "0"));
		place();
		tap(find(e, "4"));
		place();
		saveAs("Save", "My Track");
		assertFalse(e.dirty); // saved: Quit leaves without asking
		Track mine = track("My Track");
		// Both pieces are saved as this data with two slots, and the track is marked wip.
		assertEquals("SR1-ae0B1G04", mine.data);
		assertEquals(2, mine.slots);
		assertTrue(mine.wip);
		String file = new String(Gdx.files.local("tracks/swiperace_tracks.txt").readBytes(), "UTF-8");
		assertTrue(file, file.contains("SR1-ae0B1G04"));
		// A 256-pixel-wide image is written next to the tracks file under the track's name.
		assertEquals(256, PixmapIO.readCIM(Gdx.files.local("tracks/My Track.cim")).getWidth());
		// Parsing the saved data rebuilds the same chain as the one in the editor.
		assertEquals(pieces(e.pieces.first()), pieces(TrackPiece.parseTrack(mine)));

		load("Dirt Chicane");
		String loop = pieces(e.pieces.first());
		saveAs("SaveAs", "Loop Copy");
		Track copy = track("Loop Copy");
		// Saving as keeps the loaded data unchanged under the new name, and the copy is not wip.
		assertEquals(track("Dirt Chicane").data, copy.data);
		assertFalse(copy.wip);
		assertEquals(loop, pieces(TrackPiece.parseTrack(copy)));
		assertTrue(Gdx.files.local("tracks/Loop Copy.cim").exists());
		// After a restart both saved tracks are read back with the same data.
		launch();
		assertEquals(copy.data, track("Loop Copy").data);
		assertEquals(mine.data, track("My Track").data);
	}

	@Test public void quitsAfterAskingAboutUnsavedChanges () {
		e = openEditor();
		tap(find(e, "0"));
		place();
		// a save whose name dialog is cancelled leaves the changes unsaved
		tap(find(e, "Save"));
		seconds(0.5f);
		// Cancelling the name dialog saves nothing, so the Back key below still asks about unsaved
		// changes.
		tap(button(e.nameWindow, "symb_bigx"));
		seconds(0.5f);
		key(KeyEvent.KEYCODE_BACK);
		seconds(0.5f);
		find(e, "Unsaved changes will be lost.");
		// Cancelling the question keeps the editor open; Quit then asks again and confirming
		// returns to the main menu.
		tap(button(e.confirmWindow, "symb_bigx"));
		seconds(0.5f);
		assertSame(e, top());
		tap(find(e, "Quit"));
		seconds(0.5f);
		tap(button(e.confirmWindow, "symb_check"));
		seconds(1);
		assertSame(MainMenuScreen.instance, top());
	}

	@Test public void showsTheEditorHelp () {
		e = openEditor();
		// The help button is found by its drawable, as it shows no text.
		tap(button(e.stage.getRoot(), "symb_help"));
		seconds(0.5f);
		assertSame(TutorialScreen.instance, top());
		find(top(), "Build your own tracks from pieces!");
		find(top(), "Pick a land type, then drag and let go on a piece to paint it."); // as paintsLand does
		tap(find(top(), "OK"));
		seconds(1);
		assertSame(e, top());
	}
}
