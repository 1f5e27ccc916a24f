// Stand-in for libGDX's InputListener (com.badlogic.gdx.scenes.scene2d.InputListener): turns input
// events into touch and key callbacks, with x/y in the listener actor's coordinates. The screens'
// back-key listeners override keyDown to consume the key before BackKeyHandler, the multiplexer's
// last processor, would exit.
package com.badlogic.gdx.scenes.scene2d;


public class InputListener implements EventListener {
	@Override
	public boolean handle(Event e) {
		if (!(e instanceof InputEvent)) return false;
		InputEvent event = (InputEvent) e;
		switch (event.type) {
		case keyDown:
			return keyDown(event.keyCode);
		case scrolled:
			return scrolled(event.scrollAmount);
		// Key up and key typed never reach an overridable method; libGDX calls keyUp and keyTyped
		// here, which subclasses can override.
		case keyUp:
		case keyTyped:
			return false;
		default:
			break;
		}
		float[] p = event.getListenerActor() != null ? event.toCoordinates(event.getListenerActor()) : new float[] {event.stageX, event.stageY};
		switch (event.type) {
		case touchDown:
			return touchDown(event, p[0], p[1], event.pointer, event.button);
		case touchUp:
			touchUp(event, p[0], p[1], event.pointer, event.button);
			return true;
		case touchDragged:
			touchDragged(event, p[0], p[1], event.pointer);
			return true;
		default:
			return false;
		}
	}

	/** Return true to receive this pointer's drags and its touch up. */
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		return false;
	}

	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
	}

	public void touchDragged(InputEvent event, float x, float y, int pointer) {
	}

	/** keyDown(keycode), without libGDX's event argument. The Android back key is 4. */
	public boolean keyDown(int keycode) {
		return false;
	}

	/** scrolled(amount), without libGDX's event and position arguments. */
	public boolean scrolled(int amount) {
		return false;
	}
}
