// Stand-in for libGDX's Preferences (AndroidPreferences) over SharedPreferences.
package core;

import android.content.SharedPreferences;

public final class Settings {
	public final SharedPreferences preferences;
	/** The pending edit; null when nothing is pending. Callers also use it directly. */
	public SharedPreferences.Editor editor;

	public Settings (SharedPreferences preferences) {
		this.preferences = preferences;
	}

	/** getInteger("Language", 0): the index into SwipeRaceGame.languages. */
	public int getLanguage () {
		return preferences.getInt("Language", 0);
	}

	/** getBoolean(key, true): every flag the game keeps (Sound, Music, Tutorial, EditorTutorial) starts on. */
	public boolean getBoolean (String key) {
		return preferences.getBoolean(key, true);
	}

	public void putBoolean (String key, boolean value) {
		if (editor == null) editor = preferences.edit();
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
