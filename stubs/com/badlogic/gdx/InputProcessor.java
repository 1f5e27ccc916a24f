// Stand-in for libGDX's InputProcessor (com.badlogic.gdx.InputProcessor, scrolled(int) era).
package com.badlogic.gdx;

public interface InputProcessor {
	boolean keyDown (int keycode);

	boolean keyUp (int keycode);

	boolean keyTyped (char character);

	/** Screen coordinates, y down; pointer is the touch slot (0 = first finger). */
	boolean touchDown (int screenX, int screenY, int pointer, int button);

	boolean touchUp (int screenX, int screenY, int pointer, int button);

	boolean touchDragged (int screenX, int screenY, int pointer);

	boolean mouseMoved (int screenX, int screenY);

	boolean scrolled (int amount);
}
