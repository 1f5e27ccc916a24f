/*
 * Drives the track list through simulated taps, key presses and waits, checking what it lists and
 * how its upload, info, rate, rename and delete actions behave with and without a server or
 * network. Each test first seeds the own tracks with own(...), mostly built from LOOP, then
 * reaches the list through select or pick. It then asserts on labels found on the stage, on
 * saved() and on the thumbnail files that cim names. Network actions are followed by replies()
 * before their message is looked for, and post(...) talks to the test server directly to set up or
 * check its state.
 */
package de.dakror.swiperace;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.view.KeyEvent;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.editor.SwipeRaceGame;
import app.editor.TrackEditor;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import screens.BaseScreen;
import screens.MainMenuScreen;
import screens.TrackSelectScreen;

public class TrackListTest extends GameTest {
	/**
	 * Left without its closing brace so a test appends more fields and the brace, e.g. LOOP + ",
	 * wip: true}"; its slots: 6 is what the row later shows as "6 players".
	 */
	static final String LOOP = "{name: \"My Loop\", version: 1, data: \"SR1-ae0B1L04J07T06J050D1\", slots: 6";


	/** Opens the own track list from the main menu and selects the row of that track. */
	TrackSelectScreen select (String name) {
		tap(MainMenuScreen.instance.tracksButton);
		seconds(0.5f);
		// The first tap only opens the list and this row tap selects the track; the singleton is
		// returned whether or not it is the top screen, so callers check top() themselves.
		tap(find(TrackSelectScreen.instance, name));
		seconds(0.3f);
		return TrackSelectScreen.instance;
	}

	/** Opens the list for picking the race track, after choosing that many cars. */
	TrackSelectScreen pick (int cars) {
		MainMenuScreen menu = MainMenuScreen.instance;
		tap(menu.playButton);
		seconds(1);
		// One nextButton tap per car, so pick(2) taps it twice before menuButton is tapped.
		for (int i = 0; i < cars; i++) {
			tap(menu.nextButton);
			seconds(0.5f);
		}
		tap(menu.menuButton);
		seconds(0.5f);
		return TrackSelectScreen.instance;
	}


	/** A track's thumbnail file. */
	File cim (String name) throws Exception {
		// The thumbnail sits beside the tracks file and is named after the track, e.g. "My
		// Loop.cim", so the rename and delete tests check that it moves or goes away with the
		// track.
		return new File(tracksFile().getParentFile(), name + ".cim");
	}

	static String text (String key) {
		return SwipeRaceGame.bundle.get(key);
	}

	boolean shown (BaseScreen screen, String nameOrText) {
		return search(screen.stage.getRoot(), nameOrText) != null;
	}

	/** Taps the check button of a popup window. */
	void confirm (Window window) {
		tap(button(window, "symb_check"));
		seconds(0.5f);
	}

	/** Puts "My Loop" on the server as id 1; its owner key. */
	String upload () throws Exception {
		// replaceAll matches the whole reply and keeps only the word characters of its "key"
		// value; a reply without that field comes back unchanged.
		return post("action=add&name=My+Loop&players=6&data=SR1-ae0B1L04J07T06J050D1&version=1").replaceAll(".*\"key\":\"(\\w+)\".*", "$1");
	}

	/** The thumbnail in the list row that shows the track's name. */
	TextureRegion thumbnail (String name) {
		// Climbs from the name's actor toward the root and searches each ancestor's subtree, so
		// the first ancestor whose subtree holds a matching image decides the result and images in
		// other rows are reached only later.
		for (Actor a = find(TrackSelectScreen.instance, name); a != null; a = a.parent) {
			Image image = thumbnailIn(a);
			if (image != null) return ((TextureRegionDrawable)image.getDrawable()).region;
		}
		// Reached only when no ancestor up to the stage root holds such an image.
		throw new AssertionError("no thumbnail beside " + name);
	}

	Image thumbnailIn (Actor a) {
		// Depth first in child order; an Image whose direct parent is an ImageButton is a button
		// icon and is skipped, while any other Image counts.
		if (a instanceof Image && !(a.parent instanceof ImageButton)) return (Image)a;
		if (a instanceof Group) for (Actor child : ((Group)a).children) {
			Image image = thumbnailIn(child);
			if (image != null) return image;
		}
		return null;
	}

	@Test public void rowsShowTheSavedThumbnailOrThePlaceholder () throws Exception {
		own(LOOP + "}");
		tap(MainMenuScreen.instance.tracksButton);
		seconds(0.5f);
		// the stock track's thumbnail was copied from the assets on the first start
		assertEquals(64, thumbnail("Starter Loop").regionWidth);
		// With no .cim file for My Loop the row shows the atlas's own "thumb" region, the very
		// same object.
		assertSame(SwipeRaceGame.atlas.findRegion("thumb"), thumbnail("My Loop"));
	}

	@Test public void listsTracksAndSelectsOne () throws Exception {
		own(LOOP + ", scores: [{name: Bob, score: 7, date: 5}]}");
		TrackSelectScreen list = select("My Loop");
		// The row tap selects without leaving the list; the labels below come from slots: 6 and
		// from Bob's score of 7.
		assertSame(list, top());
		find(list, "[GRAY]6 players");
		find(list, "[GRAY]Bob: 7 turns");
		assertTrue(shown(list, "upload") && shown(list, "edit") && shown(list, "remove"));
		tap(find(list, "Dirt Chicane"));
		seconds(0.5f);
		// After a stock track is selected its row offers none of the own-track actions.
		assertFalse(shown(list, "upload") || shown(list, "edit") || shown(list, "remove"));
		key(KeyEvent.KEYCODE_BACK);
		seconds(0.5f);
		assertSame(MainMenuScreen.instance, top());
	}

	@Test public void pickRefusesUnfinishedAndTooSmallTracks () throws Exception {
		// My Loop is marked wip and Tiny has a single slot, so both must be refused while the list
		// stays on top.
		own(LOOP + ", wip: true}", "{name: Tiny, version: 1, data: \"SR1-ae0B1L04J07T06J050D1\", slots: 1}");
		TrackSelectScreen list = pick(2);
		// The first tap on a row selects it and the second tries to pick it for the race.
		tap(find(list, "My Loop"));
		seconds(0.3f);
		tap(find(list, "My Loop"));
		find(list, text("Wip"));
		seconds(2.5f);
		tap(find(list, "Tiny"));
		seconds(0.3f);
		tap(find(list, "Tiny"));
		// Tiny's one slot is the number formatted into the message.
		find(list, SwipeRaceGame.bundle.format("MissingSlots", 1));
		assertSame(list, top());
	}

	@Test public void uploadsAndUpdatesOwnTrack () throws Exception {
		own(LOOP + "}");
		// Five known bytes, so the search reply below must carry them as the Base64 text
		// "AQIDBAU=".
		Files.write(cim("My Loop").toPath(), new byte[] {1, 2, 3, 4, 5});
		TrackSelectScreen list = select("My Loop");
		tap(find(list, "upload"));
		replies();
		find(list, text("TrackUploaded"));
		// The first upload stores the server's id 1 and an owner key with the saved track, and the
		// row then shows its im1 and info entries.
		assertTrue(saved().contains("id:1,key:"));
		assertTrue(shown(list, "im1") && shown(list, "info"));
		seconds(2.5f);
		// The track now has an id, so the same button reports an update instead of a new upload.
		tap(find(list, "upload"));
		replies();
		find(list, text("TrackUpdated"));
		// Exactly one search hit: id 1, named My Loop, with the uploaded thumbnail bytes.
		assertTrue(post("action=search&mode=0&name=loop").matches(".*\\[\\{\"id\":1,\"name\":\"My Loop\".*\"thumb\":\"AQIDBAU=\"\\}\\]\\}"));
	}

	@Test public void uploadRefusesNameTakenOnlineAndWrongKey () throws Exception {
		// The server already holds My Loop as id 1, so the local My Loop, which has no id, clashes
		// by name, and Other, which claims id 1 with the key "bad", is answered with 403.
		upload();
		own(LOOP + "}", "{name: Other, version: 1, data: \"SR1-ae0B1L04J07T06J050D1\", slots: 6, id: 1, key: bad}");
		TrackSelectScreen list = select("My Loop");
		tap(find(list, "upload"));
		replies();
		find(list, text("TrackNameTaken"));
		// The refused upload must leave the local My Loop without an id.
		assertFalse(saved().contains("name:MyLoop,version:1,data:SR1-ae0B1L04J07T06J050D1,slots:6,id"));
		seconds(2.5f);
		tap(find(list, "Other"));
		seconds(0.3f);
		tap(find(list, "upload"));
		replies();
		find(list, SwipeRaceGame.bundle.format("ServerError", 403));
	}

	@Test public void failedRequestSaysNetErrorOrNoInternet () throws Exception {
		own(LOOP + "}");
		TrackSelectScreen list = select("My Loop");
		// A stopped server refuses the connection, which is reported as NetError.
		server.stop();
		tap(find(list, "upload"));
		replies();
		find(list, text("NetError"));
		assertSame(list, top());
		seconds(2.5f);
		// A host in the reserved .invalid domain never resolves, and that is reported as
		// NoInternet rather than NetError.
		System.setProperty("swiperace.server", "http://nohost.invalid/");
		tap(find(list, "upload"));
		replies();
		find(list, text("NoInternet"));
	}

	@Test public void showsTrackInfo () throws Exception {
		// The track carries the owner key from upload(); one rating of 4 and one download go
		// straight to the server and must show up in the info text.
		own(LOOP + ", id: 1, key: " + upload() + "}");
		post("action=rate&rating=4&id=1&name=x");
		post("action=download&id=1&name=x");
		TrackSelectScreen list = select("My Loop");
		tap(find(list, "info"));
		replies();
		assertTrue(list.infoWindow.isVisible());
		assertEquals("Rating: 4\r\nRatings: 1\r\nDownloads: 1", list.infoLabel.getText().toString());
	}

	@Test public void ratesDownloadedTrack () throws Exception {
		upload();
		// An id without a key, so the row has a rating button to tap.
		own(LOOP + ", id: 1}");
		TrackSelectScreen list = select("My Loop");
		tap(find(list, "rating"));
		seconds(0.5f);
		// The third star, index 2, is sent as rating 3.0 with one rater.
		tap(list.ratingStars[2]);
		confirm(list.rateWindow);
		replies();
		find(list, text("TrackRated"));
		assertTrue(post("action=get&id=1&name=x").contains("\"rating\":3.0,\"raters\":1"));
		assertTrue(saved().contains("rated:true"));
		// Once rated, which is saved as rated:true, the row no longer offers rating.
		assertFalse(shown(list, "rating"));
	}

	@Test public void renamesTrackWithGeneratedName () throws Exception {
		own(LOOP + "}");
		Files.write(cim("My Loop").toPath(), new byte[] {1});
		TrackSelectScreen list = select("My Loop");
		tap(find(list, "edit"));
		seconds(0.5f);
		assertEquals("My Loop", list.nameField.text);
		confirm(list.editNameWindow); // the unchanged name keeps its thumbnail
		assertTrue(cim("My Loop").exists());
		tap(find(list, "edit"));
		seconds(0.5f);
		// symb_random fills the field with a generated name, which must differ from the old one.
		tap(button(list.editNameWindow, "symb_random"));
		String name = list.nameField.text;
		assertNotEquals("My Loop", name);
		confirm(list.editNameWindow);
		find(list, name);
		assertFalse(shown(list, "My Loop"));
		// The saved text is searched with the spaces of the name removed, as "MyLoop" is
		// elsewhere, and the thumbnail file must follow the rename.
		assertTrue(saved().contains(name.replace(" ", "")) && !saved().contains("MyLoop"));
		assertTrue(cim(name).exists() && !cim("My Loop").exists());
	}

	@Test public void renameRefusesInvalidAndTakenNames () throws Exception {
		own(LOOP + "}");
		TrackSelectScreen list = select("My Loop");
		tap(find(list, "edit"));
		seconds(0.5f);
		tap(list.nameField);
		// Seven backspaces clear "My Loop"; the new name with Ł must be refused as InvalidName.
		type("\b\b\b\b\b\b\bŁoop");
		confirm(list.editNameWindow);
		find(list, text("InvalidName"));
		seconds(2.5f);
		// Four backspaces clear "Łoop"; "starter loop" must clash with the stock Starter Loop
		// although its case differs.
		type("\b\b\b\bstarter loop");
		confirm(list.editNameWindow);
		find(list, text("TrackNameTaken"));
		// Both refusals leave the track under its old name.
		assertTrue(saved().contains("MyLoop"));
	}

	/** The per-player counts that the high scores show. */
	String bests () {
		// The local table's texts as one string, e.g. "1 track|Bob|"; the back key then leaves the
		// high scores so the test can go on.
		String rows = texts(openHighScores().localTable);
		key(KeyEvent.KEYCODE_BACK);
		seconds(0.5f);
		return rows;
	}

	@Test public void deletesTrack () throws Exception {
		own(LOOP + ", scores: [{name: Bob, score: 5, date: 1}]}");
		assertEquals("1 track|Bob|", bests());
		Files.write(cim("My Loop").toPath(), new byte[] {1});
		TrackSelectScreen list = select("My Loop");
		tap(find(list, "remove"));
		seconds(0.5f);
		find(list, text("Sure"));
		confirm(list.deleteWindow);
		assertFalse(shown(list, "My Loop"));
		assertFalse(saved().contains("MyLoop") || cim("My Loop").exists());
		key(KeyEvent.KEYCODE_BACK);
		seconds(0.5f);
		// Deleting the track also removed Bob's score, so the table falls back to its empty text.
		assertEquals("No high scores yet.|", bests());
	}

	@Test public void withoutNetworkSaysNoInternet () throws Exception {
		own(LOOP + "}");
		// Robolectric's shadow reports no active network, so both upload and download must be
		// refused with NoInternet, and no replies() is waited for.
		shadowOf(controller.get().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		TrackSelectScreen list = select("My Loop");
		tap(find(list, "upload"));
		find(list, text("NoInternet"));
		seconds(2.5f);
		tap(list.downloadButton);
		seconds(0.5f);
		find(list, text("NoInternet"));
		assertSame(list, top());
	}

	@Test public void deleteRefusesTrackOpenInEditor () throws Exception {
		own(LOOP + "}");
		tap(MainMenuScreen.instance.editorButton);
		seconds(1.5f);
		tap(find(top(), "OK"));
		seconds(1);
		TrackSelectScreen list = TrackSelectScreen.instance;
		// first the row is picked (loaded into the editor), then its trash button is pressed
		for (String then : new String[] {"My Loop", "remove"}) {
			tap(find(TrackEditor.instance, "Load"));
			seconds(1);
			tap(find(list, "My Loop"));
			seconds(0.3f);
			tap(find(list, then));
			seconds(0.5f);
		}
		// The track to delete is the one loaded in the editor, so confirming is refused with
		// CantDeleteCurrent and the track stays saved.
		confirm(list.deleteWindow);
		find(list, text("CantDeleteCurrent"));
		assertTrue(saved().contains("MyLoop"));
	}
}
