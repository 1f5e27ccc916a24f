/*
 * Exits the application when the Android back key reaches this processor, consuming it; other keys
 * pass on.
 */
package app.editor;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;

import com.badlogic.gdx.Gdx;

public final class BackKeyHandler extends InputAdapter {

	@Override public final boolean keyDown (final int keycode) {
		// Android back key
		if (keycode == Keys.BACK) {
			Gdx.app.exit();
			return true;
		}

		return false;
	}

}
