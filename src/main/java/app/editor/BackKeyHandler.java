package app.editor;

import com.badlogic.gdx.InputAdapter;

import com.badlogic.gdx.Gdx;

public final class BackKeyHandler extends InputAdapter {

	@Override public final boolean keyDown (final int keycode) {
		// Android back key
		if (keycode == 4) {
			Gdx.app.exit();
			// Returning true consumes the back key so no other processor handles it.
			return true;
		}

		return false;
	}

}
