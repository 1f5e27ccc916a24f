/*
 * Tests the track code parser through TrackPiece.parseTrack and through the editor opened by
 * openEditor(). Saving re-encodes a loaded version 0 track, bad codes yield fixed messages, and
 * placing pieces reports a snap state of 0 for free grass, 1 for a valid join and 2 for a refusal.
 * Each test sets e to the editor first, since load(), snap(), placeAt() and at() all read it.
 */
package de.dakror.swiperace;

import static org.junit.Assert.*;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import org.junit.Test;

import app.editor.TrackEditor;
import app.game.TrackFormatException;
import app.track.Track;
import track.TrackPiece;

/** The track code and the editor's rules for joining pieces. */
public class TrackCodeTest extends GameTest {
	TrackEditor e;


	/** Puts the track first in the list and loads it in the editor. */
	void load (Track t) {
		// The track goes to index 0 so it heads the load list; two taps on its row's first child
		// then open it.
		game.tracks.insert(0, t);
		tap(find(e, "Load"));
		seconds(1);
		Actor label = ((Group)find(top(), t.name)).children.first();
		tap(label);
		tap(label);
		seconds(1);
	}

	static String error (int version, String data) {
		Track t = new Track("T", data);
		t.version = version;
		try {
			// Returns null when the code parses, and the exception's message otherwise.
			TrackPiece.parseTrack(t);
			return null;
		} catch (TrackFormatException x) {
			return x.getMessage();
		}
	}

	/** The chosen piece's snap state with its centre at (x, y). */
	int snap (float x, float y) {
		e.selected.pieceCenter.set(x, y);
		e.selected.updateShapePosition();
		seconds(0.05f);
		return e.snapState;
	}

	@Test public void encodesRunLengthsAndDecodesThemBack () throws Exception {
		// a raw (version 0) code: start, 6 straights (a run of 32 zeros with the start's slots),
		// a bend, then dirt, ice (a split with two empty slots) and asphalt again
		Track t = new Track("Raw", "ae01100" + "000000000000000000000000000000" + "4d000005i1006a01111");
		t.version = 0;
		// The pieces read from the raw code are the reference that the re-encoded track must
		// match.
		String raw = EditorTest.pieces(TrackPiece.parseTrack(t));
		e = openEditor();
		load(t);
		assertSame(t, e.track);
		tap(find(e, "Save"));
		seconds(0.5f);
		find(e, "Track saved.");
		// Saving rewrites the data in the version 1 form, sets version 1 and counts 6 slots.
		assertEquals("SR1-ae0B1Z0F04dE05i1B06a0D1", t.data);
		assertEquals(1, t.version);
		assertEquals(6, t.slots);
		assertEquals(raw, EditorTest.pieces(TrackPiece.parseTrack(t)));
	}

	@Test public void rejectsBadCodes () {
		assertEquals("The track data is empty.", error(1, ""));
		String invalid = "The track data is invalid.";
		assertEquals(invalid, error(1, "XR1-ae01100"));
		assertEquals(invalid, error(1, "SR2-ae01100"));
		// A track version above 1 gets its own message, while a wrong prefix on a version 1 track
		// is simply invalid.
		assertEquals("This track was made with a newer version of the game.", error(2, "SR2-ae01100"));
		assertEquals(invalid, error(1, "SR1-ae1100"));
		assertEquals(invalid, error(1, "SR1-ae011009"));
		assertEquals(invalid, error(1, "SR1-ae0110"));
		assertEquals(invalid, error(1, "SR1-xe01100"));
		assertEquals(invalid, error(1, "SR1-az01100"));
		// Version 0 codes are read without a prefix.
		assertNull(error(0, "ae01100"));
		// loading such a track in the editor keeps what is there
		e = openEditor();
		load(new Track("Broken", "SR1-ae011009"));
		find(e, "Could not load the track.");
		// A failed load leaves no track and keeps only the start piece.
		assertNull(e.track);
		assertEquals(1, e.pieces.size);
	}

	@Test public void snapsToTheTrackEndsAndRefusesOverlaps () {
		e = openEditor();
		TrackPiece start = e.pieces.first();
		tap(find(e, "0"));
		// entry on the start's exit: green, appended there
		assertEquals(1, snap(256, 0));
		assertSame(start, e.attachTarget);
		// exit on the start's entry: green, its own chain in front of the start
		assertEquals(1, snap(-256, 0));
		assertNull(e.attachTarget);
		// free grass; edges that touch, or overlap by one unit, are no collision
		assertEquals(0, snap(0, 256));
		assertEquals(0, snap(0, 236));
		assertEquals(0, snap(0, 235));
		// At y 235 the edges overlap by one unit; at 230 they overlap by six, which is refused.
		assertEquals(2, snap(0, 230));
		assertEquals(2, snap(128, 0));
		// exit against exit: linked the wrong way round, red
		e.selected.swapConnectors();
		assertEquals(2, snap(256, 0));
	}

	@Test public void savingJoinsChainsOrRefuses () {
		e = openEditor();
		TrackPiece start = e.pieces.first();
		tap(find(e, "0"));
		// a piece placed in front of the start is its own chain until the save joins them
		placeAt(-256, 0);
		TrackPiece front = e.pieces.get(1);
		assertEquals(2, e.pieces.size);
		tap(find(e, "Save"));
		seconds(0.5f);
		assertTrue(e.nameWindow.isVisible());
		assertEquals(1, e.pieces.size);
		// The save joins the two chains into one, headed by the front piece, whose next neighbour
		// is the start.
		assertSame(front, e.pieces.first());
		assertSame(start, front.nextConnector.neighbor);
		tap(button(e.nameWindow, "symb_bigx"));
		seconds(0.5f);
		// a piece apart from the track cannot be joined; one in front of the track is joined all the same
		placeAt(0, 256);
		TrackPiece loose = e.pieces.peek();
		placeAt(-512, 0);
		assertEquals(3, e.pieces.size);
		tap(find(e, "Save"));
		seconds(0.5f);
		find(e, "The pieces do not form one track.");
		assertFalse(e.nameWindow.isVisible());
		// The refused save still joined the piece at -512 to the chain; only the loose piece stays
		// apart.
		assertEquals(2, e.pieces.size);
		// without the loose piece the track is saved
		longPress(at(loose.pieceCenter.x, loose.pieceCenter.y));
		assertEquals(1, e.pieces.size);
		tap(find(e, "Save"));
		seconds(0.5f);
		assertTrue(e.nameWindow.isVisible());
	}

	/** Moves the chosen piece's centre to (x, y), then drags it in place: it is placed there. */
	void placeAt (float x, float y) {
		snap(x, y);
		// The drag starts 25 units left of the centre and ends 10 units further out from the
		// origin on each axis.
		drag(at(x - 25, y), at(x, y), at(x + (x < 0 ? -10 : 10), y + (y < 0 ? -10 : 10)));
	}

	float[] at (float wx, float wy) {
		// Maps an editor world point to screen pixels using the camera offset and a fixed 640 by
		// 360 centre, with no zoom and y flipped.
		return new float[] {640 + wx - e.camera.position.x, 360 - wy + e.camera.position.y};
	}
}
