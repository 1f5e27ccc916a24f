/*
 * A screen that also serves as a libGDX InputProcessor and GestureListener, answering every
 * boolean callback with false and leaving the void ones empty. Returning false means no event is
 * consumed, so an InputMultiplexer keeps passing it to later processors.
 */
package app.game;

import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import screens.BaseScreen;

public class NullInputHandler extends BaseScreen implements InputProcessor, GestureDetector.GestureListener {
	/**
	 * Declared here but never assigned in this class.
	 */
	public InputMultiplexer inputProcessor;
	
	public final void dispose2() {}

	@Override
	public final boolean touchDown(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public final boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	/**
	 * Non-final handlers like this one are the ones a subclass can override to start consuming
	 * events.
	 */
	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public final boolean fling(float x, float y, int button) {
		return false;
	}

	@Override
	public boolean longPress(float x, float y) {
		return false;
	}

	@Override
	public final boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public void build() {}

	@Override
	public final boolean keyTyped(char character) {
		return false;
	}

	@Override
	public final boolean keyUp(int keycode) {
		return false;
	}

	/**
	 * This is the gesture touchDown with float coordinates, separate from the int-based
	 * InputProcessor touchDown above.
	 */
	@Override
	public boolean touchDown(float x, float y, int pointer, int button) {
		return false;
	}

	@Override
	public final boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
		return false;
	}

	@Override
	public boolean pan(float x, float y, float deltaX, float deltaY) {
		return false;
	}

	@Override
	public boolean panStop(float x, float y, int pointer) {
		return false;
	}

	@Override
	public boolean zoom(float x, float y) {
		return false;
	}

	@Override
	public final boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean scrolled(int amount) {
		return false;
	}

	@Override
	public void pinchStop() {
		
	}
}
