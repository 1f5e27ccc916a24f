// Stand-in for libGDX's InputMultiplexer (com.badlogic.gdx.InputMultiplexer): offers each event to
// the processors in index order and stops at the first that returns true.
package com.badlogic.gdx;


import com.badlogic.gdx.utils.Array;

public class InputMultiplexer implements InputProcessor {
	public final Array<InputProcessor> processors = new Array<>();

	public InputMultiplexer (InputProcessor... processors) {
		for (InputProcessor processor : processors) this.processors.add(processor);
	}

	public void addProcessor (int index, InputProcessor processor) {
		processors.insert(index, processor);
	}

	/**
	 * Null is accepted here and every event skips it; libGDX's InputMultiplexer refuses a null
	 * processor with a NullPointerException.
	 */
	public void addProcessor (InputProcessor processor) {
		processors.add(processor);
	}

	// A handler may push or remove screens (and so processors) while an event is offered, so the
	// event goes to a copy.
	private InputProcessor[] snapshot () {
		InputProcessor[] copy = new InputProcessor[processors.size];
		for (int i = 0; i < copy.length && i < processors.size; i++) copy[i] = processors.get(i);
		return copy;
	}

	public boolean keyDown (int keycode) {
		for (InputProcessor p : snapshot()) if (p != null && p.keyDown(keycode)) return true;
		return false;
	}

	public boolean keyUp (int keycode) {
		for (InputProcessor p : snapshot()) if (p != null && p.keyUp(keycode)) return true;
		return false;
	}

	public boolean keyTyped (char character) {
		for (InputProcessor p : snapshot()) if (p != null && p.keyTyped(character)) return true;
		return false;
	}

	public boolean touchDown (int screenX, int screenY, int pointer, int button) {
		for (InputProcessor p : snapshot()) if (p != null && p.touchDown(screenX, screenY, pointer, button)) return true;
		return false;
	}

	public boolean touchUp (int screenX, int screenY, int pointer, int button) {
		for (InputProcessor p : snapshot()) if (p != null && p.touchUp(screenX, screenY, pointer, button)) return true;
		return false;
	}

	public boolean touchDragged (int screenX, int screenY, int pointer) {
		for (InputProcessor p : snapshot()) if (p != null && p.touchDragged(screenX, screenY, pointer)) return true;
		return false;
	}

	public boolean mouseMoved (int screenX, int screenY) {
		for (InputProcessor p : snapshot()) if (p != null && p.mouseMoved(screenX, screenY)) return true;
		return false;
	}

	public boolean scrolled (int amount) {
		for (InputProcessor p : snapshot()) if (p != null && p.scrolled(amount)) return true;
		return false;
	}
}
