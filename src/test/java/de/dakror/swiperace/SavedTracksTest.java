/*
 * Checks how the user's own tracks are written to and read back from the local tracks file,
 * working through the track list's rename window. Each test writes JSON track entries with
 * tracksFile(...), restarts with launch() so they are loaded, and inspects the file after a save.
 */
package de.dakror.swiperace;

import static org.junit.Assert.*;

import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;

import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonReader;
import screens.MainMenuScreen;
import screens.TrackSelectScreen;

public class SavedTracksTest extends GameTest {
	/**
	 * A version 1 track code used as the data of the written entries.
	 */
	static final String LOOP = "SR1-ae0B1L04J07T06J050D1";

	String read () throws IOException {
		return Files.readString(tracksFile().toPath());
	}

	/** Opens the own tracks list, selects the track's row and opens its rename window. */
	TrackSelectScreen rename (String track) {
		tap(MainMenuScreen.instance.tracksButton);
		seconds(0.5f);
		TrackSelectScreen list = TrackSelectScreen.instance;
		tap(find(list, track));
		seconds(0.3f);
		tap(find(list, "edit"));
		seconds(0.5f);
		return list;
	}

	@Test public void generatedNameIsSavedAndLoadedAfterARestart () throws IOException {
		// the first start finds no local file and lists the stock tracks only
		assertFalse(tracksFile().exists());
		assertEquals(5, game.tracks.size);
		tracksFile("{name: Zed, version: 1, data: \"" + LOOP + "\", slots: 2}");
		launch();
		TrackSelectScreen list = rename("Zed");
		tap(button(list.editNameWindow, "symb_random"));
		String name = list.nameField.text;
		// A random name is two to six capitalised words separated by single spaces.
		assertTrue(name, name.matches("[A-Z][a-z]+( [A-Z][a-z]+){1,5}"));
		tap(button(list.editNameWindow, "symb_check"));
		seconds(0.5f);
		// Confirming saves at once: the file holds the new name and no longer the old one.
		assertTrue(read().contains("\"" + name + "\""));
		assertFalse(read().contains("Zed"));
		launch();
		tap(MainMenuScreen.instance.tracksButton);
		seconds(0.5f);
		find(top(), name);
	}

	@Test public void savedFileKeepsOptionalFieldsOrderAndScores () throws IOException {
		tracksFile("{name: Zed, version: 1, data: \"" + LOOP + "\", slots: 2, scores: [{name: Bob, score: 5, date: 100},"
			+ " {name: Al, key: k1, score: 3, date: 200, id: 7, rank: 2, sync: 300}]}",
			"{name: \"starter loop\", version: 0, data: ae0B1L04J07T06J050D1}",
			"{name: Abc, version: 1, data: \"" + LOOP + "\", slots: 1, id: 4, key: kk, wip: true, rated: true}");
		launch();
		// renaming to the same name saves the tracks again
		tap(button(rename("Zed").editNameWindow, "symb_check"));
		seconds(0.5f);
		// The file is parsed and its second child is taken as the list of saved tracks.
		JsonValue tracks = new JsonReader().parse(read()).get(1);
		String names = "";
		// Seven tracks remain: the three written ones and four of the five stock ones.
		for (int i = 0; i < tracks.size; i++) names += tracks.get(i).getString("name") + ", ";
		// tracks with a key first, then own before stock, then by name; the saved "starter loop"
		// hides the stock "Starter Loop"
		assertEquals("Abc, Zed, starter loop, Dirt Chicane, Frozen Square, Hairpin Valley, Ice Splits, ", names);
		// Optional fields are written only when set, after the fixed name, version and data.
		assertEquals("{\"name\":\"Abc\",\"version\":1,\"data\":\"" + LOOP
			+ "\",\"slots\":1,\"id\":4,\"key\":\"kk\",\"wip\":true,\"rated\":true}", tracks.get(0).toString());
		// missing fields read as 0, false and null, and stay out of the file
		assertEquals("{\"name\":\"starter loop\",\"version\":0,\"data\":\"ae0B1L04J07T06J050D1\"}", tracks.get(2).toString());
		// Scores keep their own field order, and any absent key, id, rank or sync is left out.
		assertEquals("[{\"name\":\"Bob\",\"score\":5,\"date\":100},"
			+ "{\"name\":\"Al\",\"key\":\"k1\",\"score\":3,\"date\":200,\"id\":7,\"rank\":2,\"sync\":300}]",
			tracks.get(1).get("scores").toString());
	}
}
