/*
 * Plays the main menu as a player would and checks sound and music toggles, language switching,
 * credits, car choice and undo, race starts on random and chosen tracks, music crossfades and
 * loading and error toasts. Most tests tap buttons through menu(), which reads the current
 * MainMenuScreen instance, so it stays right after launch() restarts the app. Saved tracks are
 * written with tracksFile before a relaunch, and media state and volumes are read from
 * Robolectric's MediaPlayer shadows.
 */
package de.dakror.swiperace;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.editor.RaceScreen;
import app.editor.SwipeRaceGame;
import app.editor.TrackEditor;
import screens.CountdownScreen;
import screens.CreditsScreen;
import screens.LoadingScreen;
import screens.MainMenuScreen;
import screens.TrackSelectScreen;
import com.badlogic.gdx.audio.Music;

public class MainMenuTest extends GameTest {
	/**
	 * Track data used for every track these tests save.
	 */
	static final String LOOP = "SR1-ae0B1L04J07T06J050D1";

	MainMenuScreen menu () {
		return MainMenuScreen.instance;
	}

	ShadowMediaPlayer player (Music music) {
		// The Robolectric shadow of the music's MediaPlayer, used to read its state and volume.
		return shadowOf(music.player);
	}

	String text (CharSequence s) {
		return s.toString();
	}

	@Test public void soundAndMusicTogglesPersist () {
		tap(menu().soundButton);
		tap(menu().musicButton);
		seconds(1);
		assertFalse(SwipeRaceGame.settings.getBoolean("Sound"));
		// The music toggle pauses the menu music rather than stopping it.
		assertEquals(ShadowMediaPlayer.State.PAUSED, player(menu().menuMusic).getState());
		launch();
		// After a restart both toggles are still on, so neither sound nor music plays.
		assertTrue(menu().soundButton.isChecked);
		assertTrue(menu().musicButton.isChecked);
		assertFalse(menu().menuMusic.isPlaying());
		// Each click adds a stream id, so the count shows whether a tap played a click.
		int played = menu().clickSound.streamIds.size;
		tap(menu().infoButton);
		assertEquals("no click with sound off", played, menu().clickSound.streamIds.size);
		key(KeyEvent.KEYCODE_BACK);
		seconds(1);
		tap(menu().soundButton);
		tap(menu().musicButton);
		seconds(1);
		// Turning sound back on plays the click of both buttons, and the music comes back at full
		// volume.
		assertEquals("clicks of both buttons", played + 2, menu().clickSound.streamIds.size);
		assertTrue(menu().menuMusic.isPlaying());
		assertEquals(1, player(menu().menuMusic).getLeftVolume(), 0);
	}

	/**
	 * The title of the track list as the menu's "Your tracks" (de), the high scores' track picker (es), the
	 * editor's Load (fr) or the race's track picker (en) opens it; back to the menu after.
	 */
	String trackListTitle (String language) {
		// German opens the list straight from the menu, so one Back returns; the other three pass
		// through another screen first and need two.
		int backs = 2;
		if (language.equals("de")) {
			tap(menu().tracksButton);
			backs = 1;
		} else if (language.equals("es")) {
			tap(openHighScores().bestsButton);
		} else if (language.equals("fr")) {
			openEditor();
			tap(find(TrackEditor.instance, "Load"));
		} else {
			tap(menu().playButton);
			seconds(1);
			tap(menu().menuButton);
		}
		seconds(0.5f);
		String title = text(TrackSelectScreen.instance.titleLabel.getText());
		for (int i = 0; i < backs; i++) {
			key(KeyEvent.KEYCODE_BACK);
			seconds(1);
		}
		assertSame(menu(), top());
		return title;
	}

	@Test public void languageCyclesAndTextsChange () {
		String[][] texts = {{"de", "Strecke: Zufällig", "Weiter", "Mitwirkende", "Deine Strecken"},
			{"es", "Pista: Aleatoria", "Siguiente", "Créditos", "Elige una pista"}, {"fr", "Circuit: Aléatoire", "Suivant", "Crédits", "Charger un circuit"},
			{"en", "Track: Random", "Next", "Credits", "Select a track"}};
		String flag = "flag_en";
		for (String[] t : texts) {
			// Tapping the current flag switches language; the button then shows the new flag,
			// cycling en, de, es, fr and back to en.
			tap(button(menu().stage.getRoot(), flag));
			seconds(0.3f);
			assertNotNull(button(menu().stage.getRoot(), flag = "flag_" + t[0]));
			assertEquals(t[1], text(menu().trackLabel.getText()));
			assertEquals(t[2], text(menu().nextButton.getText()));
			tap(menu().infoButton);
			seconds(0.5f);
			find(top(), t[3]);
			key(KeyEvent.KEYCODE_BACK);
			seconds(0.5f);
			if (t[0].equals("de")) {
				// A restart in German checks that the language choice is stored.
				launch();
				assertEquals("Wähle dein Auto", text(menu().selectCarLabel.getText()));
			}
			// each opening after a change retitles the shared track list in the new language
			assertEquals(t[4], trackListTitle(t[0]));
		}
	}

	@Test public void creditsOpenAndClose () {
		tap(menu().infoButton);
		seconds(0.1f);
		assertSame(CreditsScreen.instance, top());
		// Shortly after opening, the credits are still fading in.
		assertTrue(top().fadeAlpha < 1);
		seconds(0.5f);
		find(top(), "Credits");
		assertTrue(text(CreditsScreen.instance.creditsLabel.getText()).startsWith("Game idea"));
		tap(CreditsScreen.instance.closeButton);
		seconds(0.5f);
		assertSame(menu(), top());
		tap(menu().infoButton);
		seconds(0.5f);
		// A tap at (5, 5) outside the credits closes them too.
		tap(5, 5);
		seconds(0.5f);
		assertSame(menu(), top());
	}

	/** Picks the car in the middle of the strip with the Next button. */
	void next () {
		tap(menu().nextButton);
		seconds(0.5f);
	}

	@Test public void carsChosenAndUndoneThenBackKeyLeavesAndExits () {
		tap(menu().playButton);
		seconds(1);
		assertTrue(menu().selectCarLabel.isVisible());
		// Next takes the right-most car at the strip's end; the strip then shows the car left of it.
		float[] strip = screenPoint(menu().scrollPane);
		// A 1100 px swipe left brings the strip to its end, so Next takes the right-most car.
		drag(new float[] {strip[0] + 100, strip[1]}, new float[] {strip[0] - 1000, strip[1]});
		next();
		assertEquals("purple", menu().selectedActors.get(0).getName());
		assertNotNull("no car in the strip's centre", menu().centerActor);
		tap(menu().centerActor);
		seconds(0.5f);
		// Tapping the car in the centre adds the second car, so the label asks for player 3.
		assertEquals("Player 3", text(menu().playerLabel.getText()));
		assertEquals(2, menu().selectedCars.size);
		tap(menu().previousButton);
		seconds(0.5f);
		assertEquals("Player 2", text(menu().playerLabel.getText()));
		key(KeyEvent.KEYCODE_BACK);
		seconds(0.5f);
		// Back in car choice goes back to player 1 with no car chosen.
		assertEquals("Player 1", text(menu().playerLabel.getText()));
		assertEquals(0, menu().selectedCars.size);
		key(KeyEvent.KEYCODE_BACK);
		seconds(1);
		assertFalse(menu().inSelection);
		// A second Back leaves car choice, and the table returns to y 0.
		assertEquals(0, menu().table.y, 0);
		// back to the title with a car chosen: it goes back to the strip, no pick is left over
		tap(menu().playButton);
		seconds(1);
		next();
		tap(menu().upButton);
		seconds(1);
		assertEquals(0, menu().selectedActors.size);
		assertFalse(controller.get().isFinishing());
		key(KeyEvent.KEYCODE_BACK);
		// Back on the title screen finishes the activity.
		assertTrue(controller.get().isFinishing());
	}

	@Test public void randomTrackRaceStartsTheCountdown () {
		tap(menu().playButton);
		seconds(1);
		for (int i = 0; i < 5; i++) next();
		assertEquals("Player 6", text(menu().playerLabel.getText()));
		assertEquals("Finish", text(menu().nextButton.getText()));
		// The sixth Next, showing "Finish", completes the list and hides the button.
		next();
		assertFalse(menu().nextButton.isVisible());
		tap(menu().playButton);
		seconds(0.5f);
		assertSame(CountdownScreen.instance, top());
		assertEquals(6, RaceScreen.instance.carCount);
		// The random track has at least as many slots as there are cars.
		assertTrue(RaceScreen.instance.track.slots >= 6);
		assertFalse(menu().menuMusic.isPlaying());
	}

	@Test public void chosenTrackRaceStartsTheCountdown () {
		tap(menu().playButton);
		seconds(1);
		next();
		next();
		tap(menu().menuButton);
		seconds(0.5f);
		TrackSelectScreen list = TrackSelectScreen.instance;
		find(list, "Select a track");
		tap(find(list, "Frozen Square"));
		tap(find(list, "Frozen Square"));
		seconds(0.5f);
		assertSame(menu(), top());
		assertEquals("Track: Frozen Square", text(menu().trackLabel.getText()));
		tap(menu().playButton);
		seconds(0.5f);
		assertSame(CountdownScreen.instance, top());
		assertEquals("Frozen Square", RaceScreen.instance.track.name);
		assertEquals(2, RaceScreen.instance.carCount);
	}

	@Test public void tooManyCarsForTheChosenTrackFallBackToRandom () {
		tap(menu().playButton);
		seconds(1);
		next();
		tap(menu().menuButton);
		seconds(0.5f);
		tap(find(top(), "Frozen Square"));
		tap(find(top(), "Frozen Square"));
		seconds(0.5f);
		tap(menu().randomButton);
		assertEquals("Track: Random", text(menu().trackLabel.getText()));
		tap(menu().menuButton);
		seconds(0.5f);
		tap(find(top(), "Frozen Square"));
		tap(find(top(), "Frozen Square"));
		seconds(0.5f);
		// One car was chosen before the list; three more make 4, with no toast yet.
		for (int i = 0; i < 3; i++) next();
		assertFalse(menu().toastWindow.isVisible());
		// A fifth car exceeds Frozen Square's 4 slots, so the track falls back to random and a
		// toast explains it.
		next();
		find(menu(), "Only 4 cars fit on this track.");
		assertEquals("Track: Random", text(menu().trackLabel.getText()));
		assertTrue(menu().randomButton.isChecked);
	}

	@Test public void musicCrossfadesToTheEditorAndBackAndPausesWithTheApp () {
		// With the editor tutorial off, the editor button opens the editor directly.
		SwipeRaceGame.settings.putBoolean("EditorTutorial", false);
		SwipeRaceGame.settings.flush();
		ShadowMediaPlayer menuMusic = player(menu().menuMusic), editorMusic = player(TrackEditor.instance.music);
		tap(menu().editorButton);
		seconds(0.4f);
		assertSame(TrackEditor.instance, top());
		// 0.4 s in, both tracks play with some volume, so the change is a crossfade.
		assertTrue(menuMusic.getLeftVolume() > 0 && editorMusic.getLeftVolume() > 0 && menu().menuMusic.isPlaying());
		seconds(0.5f);
		assertEquals(ShadowMediaPlayer.State.STOPPED, menuMusic.getState());
		assertEquals(1, editorMusic.getLeftVolume(), 0);
		key(KeyEvent.KEYCODE_BACK);
		seconds(1);
		assertSame(menu(), top());
		assertEquals(ShadowMediaPlayer.State.STOPPED, editorMusic.getState());
		assertEquals(1, menuMusic.getLeftVolume(), 0);
		// Pausing the activity stops the menu music, and resuming brings it back at full volume.
		controller.pause();
		assertFalse(menu().menuMusic.isPlaying());
		controller.resume();
		seconds(1);
		assertTrue(menu().menuMusic.isPlaying());
		assertEquals(1, menuMusic.getLeftVolume(), 0);
	}

	@Test public void loadingIndicatorBlocksInputUntilTheReply () throws Exception {
		tracksFile("{name: Mine, version: 1, data: \"" + LOOP + "\", id: 4, key: k}");
		launch();
		tap(menu().tracksButton);
		seconds(0.5f);
		TrackSelectScreen list = TrackSelectScreen.instance;
		tap(find(list, "Mine"));
		seconds(0.3f);
		float[] info = screenPoint(find(list, "info"));
		// the server answers only after the lock is given back
		synchronized (server) {
			touch(android.view.MotionEvent.ACTION_DOWN, info[0], info[1]);
			// While the reply is held back, the loading screen stays on top and a tap on the
			// list's close button changes nothing.
			assertSame(LoadingScreen.instance, top());
			tap(list.closeButton);
			assertSame(LoadingScreen.instance, top());
		}
		replies();
		assertSame(list, top());
		// After the reply the list is back on top and not fading out.
		assertFalse(list.fadingOut);
		find(list, "No tracks found.");
	}

	@Test public void brokenOrMissingTrackShowsAToastAndPlayWorksAgain () throws Exception {
		// the stock tracks for six are hidden by saved ones that take two cars or are unfinished
		tracksFile("{name: \"Starter Loop\", version: 1, data: \"" + LOOP + "\", slots: 2}",
			"{name: \"Dirt Chicane\", version: 1, data: \"" + LOOP + "\", slots: 6, wip: true}",
			"{name: \"Ice Splits\", version: 1, data: \"" + LOOP + "\", slots: 2}",
			"{name: \"Hairpin Valley\", version: 1, data: \"" + LOOP + "\", slots: 2}",
			"{name: Broken, version: 1, data: \"SR1-qq0\", slots: 2}");
		launch();
		tap(menu().playButton);
		seconds(1);
		next();
		tap(menu().menuButton);
		seconds(0.5f);
		tap(find(top(), "Broken"));
		tap(find(top(), "Broken"));
		seconds(0.5f);
		tap(menu().playButton);
		// The saved track "Broken" fails on Play with the invalid-data toast.
		find(menu(), "The track data is invalid.");
		// a tap hides the toast
		tap(menu().toastWindow);
		assertFalse(menu().toastWindow.isVisible());
		tap(menu().randomButton);
		// After random is chosen, four Nexts make five cars, which the test expects to fit no
		// usable track, so the empty-data toast shows.
		for (int i = 0; i < 4; i++) next();
		tap(menu().playButton);
		seconds(0.3f);
		assertSame(menu(), top());
		find(menu(), "The track data is empty.");
		// Two steps back leave three cars, so the random choice can take Frozen Square.
		tap(menu().previousButton);
		tap(menu().previousButton);
		seconds(0.5f);
		tap(menu().playButton);
		seconds(0.3f);
		assertSame(CountdownScreen.instance, top());
		assertEquals("Frozen Square", RaceScreen.instance.track.name);
	}
}
