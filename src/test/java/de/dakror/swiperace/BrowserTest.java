/*
 * Tests the track browser end to end against the server that post talks to: tracks are posted, the
 * browser is opened from the main menu, and assertions read the list's label texts. Each test sets
 * up server data with upload or raw post calls, drives the UI with taps, typing, drags and key
 * events, then advances time with seconds and lets answers arrive with replies before checking.
 * The helpers open and search wrap the shared navigation, so each test starts on the browser
 * screen.
 */
package de.dakror.swiperace;

import static org.junit.Assert.*;

import android.view.KeyEvent;

import java.net.URLEncoder;
import java.util.Base64;

import org.junit.Test;
import org.robolectric.annotation.Config;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.scenes.scene2d.Group;

import app.editor.SwipeRaceGame;
import screens.MainMenuScreen;
import screens.RatingStars;
import screens.TrackBrowser;
import screens.TrackSelectScreen;
import com.badlogic.gdx.Gdx;

/** The browser's search waits 200 ms of System.currentTimeMillis(); instrumenting it puts that on Robolectric's clock. */
@Config(instrumentedPackages = "screens.TrackBrowser")
public class BrowserTest extends GameTest {
	/** Puts a track on the server (ids count from 1). */
	void upload (String name, int version) throws Exception {
		// Spaces become + as in form encoding; no other character is escaped, so the names used
		// here stay plain.
		post("action=add&name=" + name.replace(' ', '+') + "&players=4&data=SR1-ae0B1L04J07T06J050D1&version=" + version);
	}

	TrackBrowser open () {
		tap(MainMenuScreen.instance.tracksButton);
		seconds(0.5f);
		tap(TrackSelectScreen.instance.downloadButton);
		seconds(0.5f);
		return TrackBrowser.instance;
	}

	/** Opens the browser and types the text into its search field. */
	TrackBrowser search (String text) {
		TrackBrowser browser = open();
		tap(browser.searchField);
		type(text);
		// 0.3 s is past the browser's 200 ms search delay, so the request has been sent before
		// replies answers it.
		seconds(0.3f);
		replies();
		return browser;
	}

	@Test public void opensFromTrackList () {
		assertSame(open(), top());
	}

	@Test public void searchesByName () throws Exception {
		upload("Alpha Ring", 1);
		upload("Gamma", 1);
		upload("Beta ring", 1);
		TrackBrowser browser = search("Ring");
		// Matching ignores case and wraps the matched part in a colour tag; Gamma does not match
		// and is left out.
		assertEquals("Alpha [#5f7383]Ring[]|[GRAY]4 players|Beta [#5f7383]ring[]|[GRAY]4 players|", texts(browser.listTable));
		assertNotNull(browser.listTable.findActor("download"));
		// The query becomes "Ringx", which matches nothing.
		type("x");
		seconds(0.3f);
		replies();
		assertEquals("", texts(browser.listTable));
		assertTrue(browser.emptyLabel.isVisible());
	}

	@Test public void cyclesFilterModes () throws Exception {
		upload("Alpha", 1);
		upload("Beta", 1);
		upload("Gamma", 1);
		post("action=rate&rating=1&id=1&name=x");
		post("action=rate&rating=5&id=2&name=x");
		post("action=download&id=2&name=x");
		post("action=download&id=2&name=x");
		post("action=download&id=3&name=x");
		TrackBrowser browser = open();
		tap(browser.filterButton);
		replies();
		// The first filter mode orders by rating: Beta (5), then Alpha (1), then unrated Gamma.
		assertEquals("Beta|[GRAY]4 players|Alpha|[GRAY]4 players|Gamma|[GRAY]4 players|", texts(browser.listTable));
		assertEquals(5, ((RatingStars)((Group)browser.listTable.children.get(1)).children.get(2)).rating, 0);
		tap(browser.filterButton);
		replies();
		// The next mode orders by downloads, 2, 1 and 0, and shows each count.
		assertEquals("Beta|[GRAY]4 players|[GRAY]Downloads: 2[]|Gamma|[GRAY]4 players|[GRAY]Downloads: 1[]|Alpha|[GRAY]4 players|[GRAY]Downloads: 0[]|",
			texts(browser.listTable));
		tap(browser.filterButton);
		replies();
		// The third mode orders by update time, and Gamma was uploaded last.
		assertTrue(texts(browser.listTable).startsWith("Gamma|[GRAY]4 players|[GRAY]Updated: moments ago[]|"));
	}

	@Test public void pagesFurther () throws Exception {
		for (int i = 1; i <= 7; i++) upload("Track " + i, 1);
		TrackBrowser browser = search("Track");
		// The first page holds only five results.
		assertTrue(texts(browser.listTable).endsWith("Track[] 5|[GRAY]4 players|"));
		float[] p = screenPoint(browser.scrollPane);
		// A 500-pixel drag scrolls the list to its end, which loads the next page with tracks 6
		// and 7.
		drag(p, new float[] {p[0], p[1] - 100}, new float[] {p[0], p[1] - 300}, new float[] {p[0], p[1] - 500});
		seconds(0.1f);
		replies();
		assertTrue(texts(browser.listTable).endsWith("Track[] 5|[GRAY]4 players|[#5f7383]Track[] 6|[GRAY]4 players|[#5f7383]Track[] 7|[GRAY]4 players|"));
	}

	@Test public void downloadsTrack () throws Exception {
		PixmapIO.writeCIM(Gdx.files.local("t.cim"), new Pixmap(4, 2, 7));
		String thumb = Base64.getEncoder().encodeToString(Gdx.files.local("t.cim").readBytes());
		post("action=add&name=Alpha+Ring&players=4&data=SR1-ae0B1L04J07T06J050D1&version=1&thumb=" + URLEncoder.encode(thumb, "UTF-8"));
		TrackBrowser browser = search("Alpha");
		tap(browser.listTable.findActor("download"));
		replies();
		assertEquals("", texts(browser.listTable));
		assertTrue(post("action=get&id=1&name=x").contains("\"downloads\":1"));
		// The thumbnail is saved under the track's name; width 4 matches the pixmap uploaded
		// above.
		assertEquals(4, PixmapIO.readCIM(Gdx.files.local("tracks/Alpha Ring.cim")).getWidth());
		key(KeyEvent.KEYCODE_BACK);
		seconds(0.5f);
		find(TrackSelectScreen.instance, "Alpha Ring");
	}

	@Test public void downloadRefusesNameClashAndNewerVersion () throws Exception {
		upload("Starter Loop", 1);
		upload("Zeta", 2);
		TrackBrowser browser = open();
		tap(browser.filterButton);
		replies();
		tap(browser.listTable.findActor("download"));
		// Starter Loop clashes with the name of a track already present.
		find(browser, SwipeRaceGame.bundle.get("TrackNameTaken"));
		// Waits out the first notice before the next entry is tapped.
		seconds(2.5f);
		tap(browser.listTable.findActor("warn"));
		find(browser, SwipeRaceGame.bundle.get("TLVTooHigh"));
		// Neither refused attempt counts as a download.
		assertTrue(post("action=get&id=1&name=x").contains("\"downloads\":0"));
	}
}
