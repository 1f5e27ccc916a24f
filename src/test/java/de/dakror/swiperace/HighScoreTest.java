/*
 * Checks the high-score screen: local bests per player, one track's scores, the online ranking
 * page by page, uploading a score and syncing ranks, and name entry after a race. A player's own
 * tracks come from track() written with own(), which relaunches the app, while the server's side
 * is filled by posting forms with score(), which it keeps across launches. Each online action is
 * followed by replies() before its result is read from the screen's table texts or the saved file.
 */
package de.dakror.swiperace;

import static org.junit.Assert.*;

import android.view.KeyEvent;


import org.junit.Test;

import app.editor.Car;
import app.editor.RaceScreen;
import app.editor.SwipeRaceGame;
import screens.HighScoreScreen;
import screens.LevelResultScreen;
import screens.MedalScreen;
import screens.TrackSelectScreen;

public class HighScoreTest extends RaceGameTest {
	/** A track of the player's own with the given extra fields. */
	static String track (String name, String fields) {
		// Every track has the same data and 6 slots; fields is put before the closing brace and
		// must begin with a comma.
		return "{name: \"" + name + "\", version: 1, data: \"SR1-ae0B1L04J07T06J050D1\", slots: 6" + fields + "}";
	}


	/** Opens the scores of one track through the track picker. */
	void pick (HighScoreScreen scores, String name) {
		// The bests button opens the track list, where the track is tapped twice to open its
		// scores.
		tap(scores.bestsButton);
		seconds(0.5f);
		tap(find(TrackSelectScreen.instance, name));
		seconds(0.3f);
		tap(find(TrackSelectScreen.instance, name));
		seconds(0.5f);
	}

	/** Puts "A" on the server (id 1) and posts a score; the score's id and owner key as "id,key". */
	String score (String user, int turns) throws Exception {
		// Adds track A only when the get reply lacks "100"; the score reply is cut to its id and
		// key, e.g. "…\"id\":3,\"key\":\"ab\"…" gives "3,ab".
		if (!post("action=get&id=1&name=A").contains("100")) post("action=add&name=A&players=6&data=SR1-ae0B1L04J07T06J050D1&version=1");
		return post("action=score&id=1&name=A&user=" + user + "&score=" + turns).replaceAll(".*\"id\":(\\d+),\"key\":\"(\\w+)\".*", "$1,$2");
	}


	@Test public void countsTracksPerBestPlayer () throws Exception {
		own(track("A", ", scores: [{name: Bob, score: 5, date: 1}, {name: Ann, score: 7, date: 1}]"),
			track("B", ", scores: [{name: Bob, score: 3, date: 1}]"), track("C", ", scores: [{name: Ann, score: 4, date: 1}]"),
			track("D", ", scores: [{name: Bob, score: 4, date: 1}]"));
		HighScoreScreen scores = openHighScores();
		assertSame(scores, top());
		// The lower score wins a track: Bob best on A (5 against 7), B and D, Ann on C, with the
		// most tracks listed first.
		assertEquals("3 tracks|Bob|1 track|Ann|", texts(scores.localTable));
	}

	@Test public void showsOneTracksScores () throws Exception {
		own(track("A", ", scores: [{name: Bob, score: 5, date: 1}, {name: Ann, score: 3, date: 1}]"));
		HighScoreScreen scores = openHighScores();
		pick(scores, "A");
		assertTrue(scores.backButton.isVisible());
		assertSame(scores, top());
		assertEquals("A", scores.titleLabel.getText().toString());
		// The fewer turns come first; Ann's 3 is best and becomes the only best left in the bests
		// list.
		assertEquals("3 turns|Ann|5 turns|Bob|", texts(scores.localTable));
		tap(find(scores, "Load online"));
		// The track has no id, so loading online shows the not-uploaded message.
		find(scores, SwipeRaceGame.bundle.get("TrackNotUploaded"));
		tap(scores.bestsButton);
		seconds(0.5f);
		assertEquals("1 track|Ann|", texts(scores.localTable));
		assertEquals(SwipeRaceGame.bundle.get("HighScores"), scores.titleLabel.getText().toString());
	}

	@Test public void loadsOnlineRankingPageByPage () throws Exception {
		// Twelve users score 1 to 12 turns on track A on the server before the app is restarted.
		for (int i = 1; i <= 12; i++) score("U" + i, i);
		own(track("A", ", id: 1"));
		HighScoreScreen scores = openHighScores();
		tap(find(scores, "Load online"));
		replies();
		assertEquals("1 track|U1|", texts(scores.rankingTable));
		// the second round opens the track anew: its pages start again at the first
		for (int round = 0; round < 2; round++) {
			if (round > 0) {
				tap(scores.bestsButton);
				seconds(0.5f);
			}
			pick(scores, "A");
			tap(find(scores, "Load online"));
			replies();
			// Only the first page, up to U10, is shown; the texts show "4." before the fourth row
			// but no number before the first three.
			assertTrue(texts(scores.rankingTable).startsWith("1 turn|U1|2 turns|U2|3 turns|U3|4.|4 turns|U4|"));
			assertTrue(texts(scores.rankingTable).endsWith("|10 turns|U10|"));
			float[] p = screenPoint(scores.rankingScroll);
			// A 600 px upward drag on the ranking scrolls it down to where the next page is
			// fetched, which adds U11 and U12.
			drag(p, new float[] {p[0], p[1] - 100}, new float[] {p[0], p[1] - 300}, new float[] {p[0], p[1] - 600});
			seconds(0.1f);
			replies();
			assertTrue(texts(scores.rankingTable).endsWith("|10 turns|U10|11.|11 turns|U11|12.|12 turns|U12|"));
		}
	}

	@Test public void uploadsScore () throws Exception {
		score("Bob", 2);
		own(track("A", ", id: 1, scores: [{name: Ann, score: 4, date: 1}]"));
		HighScoreScreen scores = openHighScores();
		pick(scores, "A");
		tap(scores.localTable.findActor("upload"));
		replies(); // the score is uploaded,
		replies(); // then its rank is synced
		// Bob has 2 turns online, so Ann's uploaded 4 is ranked second and the upload button goes
		// away.
		assertEquals("4 turns|#2|Ann|", texts(scores.localTable));
		assertNull(scores.localTable.findActor("upload"));
		// The saved score gains a key, the server's id 2 and rank 2.
		assertTrue(saved().matches(".*\\{name:Ann,key:\\w+,score:4,date:1,id:2,rank:2,.*"));
		assertTrue(post("action=ranking&id=1&name=A").contains("{\"user\":\"Ann\",\"score\":4"));
	}

	@Test public void syncsRanks () throws Exception {
		String[] ann = score("Ann", 6).split(",");
		score("Bob", 6); // a tie goes to the later score
		own(track("A", ", id: 1, scores: [{name: Ann, key: " + ann[1] + ", score: 6, date: 1, id: " + ann[0] + ", rank: 1, sync: 1}]"),
			track("Gone", ", id: 9, scores: [{name: Ann, score: 1, date: 1, id: 7}]"));
		HighScoreScreen scores = openHighScores();
		pick(scores, "A");
		// The locally stored rank 1 is shown before any sync.
		assertEquals("6 turns|#1*|Ann|", texts(scores.localTable));
		tap(scores.syncButton);
		seconds(0.1f);
		replies();
		// Bob's equal 6 was posted later and wins the tie, so Ann drops to rank 2.
		assertEquals("6 turns|#2|Ann|", texts(scores.localTable));
		assertTrue(saved().contains("id:1,rank:2,"));
		// "Gone" has an id the server never got, so the not-uploaded message is shown.
		find(scores, SwipeRaceGame.bundle.get("TrackNotUploaded"));
	}

	/**
	 * Starts a race on track "A" with one car through the menu, ends it as RaceScreen does when the car
	 * crosses the finish line again (turns counted, result screen pushed) and opens the track's scores.
	 */
	void finishRace (int turns) {
		startRace("A", 1);
		seconds(6);
		// The turn count is set and the result screen pushed directly, so no driving is needed.
		RaceScreen.instance.currentCar().turnCount = turns;
		game.pushScreen(LevelResultScreen.instance);
		seconds(0.5f);
		tap(LevelResultScreen.instance.trackButton);
		seconds(0.5f);
	}

	@Test public void entersNameAfterRaceWithMedal () throws Exception {
		own(track("A", ", scores: [{name: Bob, score: 5, date: 1}]"));
		ready("A", 1);
		pinch(640, 360, 600, 200);
		turn(600, -20, 760, 100, 768, 300, 768, 600, 700, 700, 300, 700, -300, 700, -450, 650, -512, 400, -512, 200);
		// the second crossing wins; the track button is tapped while the car still drives on
		Car car = race.cars[0];
		stroke(car.position.x, car.position.y, -480, 0, -300, -40, 300, -40, 600, -20, 760, 100, 768, 300, 768, 600);
		waitFor(LevelResultScreen.class, 4);
		seconds(0.5f);
		tap(LevelResultScreen.instance.trackButton);
		seconds(3);
		MedalScreen medal = MedalScreen.instance;
		assertSame(medal, top());
		// Bob's best was 5 turns and the car finishes in 2, so the medal is gold.
		assertEquals("Gold medal!", medal.titleLabel.getText().toString());
		// Back closes the medal screen and leaves the high scores with the name dialog open.
		key(KeyEvent.KEYCODE_BACK);
		seconds(0.5f);
		HighScoreScreen scores = HighScoreScreen.current;
		assertSame(scores, top());
		assertTrue(scores.nameDialog.isVisible());
		tap(scores.nameField);
		type("Ann");
		tap(button(scores.nameDialog, "symb_check"));
		seconds(0.5f);
		assertEquals("2 turns|Ann|5 turns|Bob|", texts(scores.localTable));
		assertTrue(saved().contains("{name:Ann,score:2,"));
	}

	@Test public void nameEntryRefusesInvalidNicknameAndNoMedalBelowThird () throws Exception {
		own(track("A", ", scores: [{name: Bob, score: 1, date: 1}, {name: Bob, score: 2, date: 1}, {name: Bob, score: 3, date: 1}]"));
		// Three scores of 1 to 3 turns are all better than 5, so no medal screen comes before the
		// name dialog.
		finishRace(5);
		HighScoreScreen scores = HighScoreScreen.current;
		assertSame(scores, top());
		tap(scores.nameField);
		type("Łukasz");
		tap(button(scores.nameDialog, "symb_check"));
		seconds(0.5f);
		// A name containing "Ł" is refused, and the score of 5 is not stored.
		find(scores, SwipeRaceGame.bundle.get("InvalidNickname"));
		assertFalse(saved().contains("score:5"));
	}
}
