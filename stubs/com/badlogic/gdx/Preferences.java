// Stand-in for libGDX's Preferences (AndroidPreferences) over SharedPreferences.
package com.badlogic.gdx;

import android.content.SharedPreferences;

public final class Preferences {
	public final SharedPreferences sharedPrefs;
	/** The pending edit; null when nothing is pending. Callers also use it directly. */
	public SharedPreferences.Editor editor;

	public Preferences (SharedPreferences preferences) {
		this.sharedPrefs = preferences;
	}

	/** getInteger("Language", 0): the index into SwipeRaceGame.languages. */
	public int getLanguage () {
		return sharedPrefs.getInt("Language", 0);
	}

	/** getBoolean(key, true): every flag the game keeps (Sound, Music, Tutorial, EditorTutorial) starts on. */
	public boolean getBoolean (String key) {
		// The one-argument form defaults to true here, while libGDX's Preferences.getBoolean(key)
		// gives false for a missing key.
		return sharedPrefs.getBoolean(key, true);
	}

	public void putBoolean (String key, boolean value) {
		if (editor == null) editor = sharedPrefs.edit();
		editor.putBoolean(key, value);
	}

	/** Writes the pending edit; later reads see it. */
	public void flush () {
		if (editor != null) {
			editor.commit();
			editor = null;
		}
	}
}
