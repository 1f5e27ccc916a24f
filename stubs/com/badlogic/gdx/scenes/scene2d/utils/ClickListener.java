// Stand-in for libGDX's ClickListener (com.badlogic.gdx.scenes.scene2d.utils.ClickListener): a click
// is a touch down and a touch up of the same pointer over the listener's actor (or within a small
// tap square of the press).
package com.badlogic.gdx.scenes.scene2d.utils;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

public class ClickListener extends InputListener {
	// private: anonymous subclasses in the game read their screens' fields unqualified
	private float tapSquareSize = 14, touchDownX = -1, touchDownY = -1;
	private int pressedPointer = -1;
	private boolean pressed;

	/** clicked(event, x, y); x/y in the listener actor's coordinates. */
	public void clicked(InputEvent event, float x, float y) {
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		if (pressed) return false;
		if (pointer == 0 && button != 0) return false;
		pressed = true;
		pressedPointer = pointer;
		touchDownX = x;
		touchDownY = y;
		return true;
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		// There is no touchDragged here. libGDX drops the tap square once a drag leaves the actor,
		// but here a release within 14 of the press still clicks.
		if (pointer != pressedPointer) return;
		boolean over = event.stageX != Integer.MIN_VALUE && isOver(event.getListenerActor(), x, y);
		pressed = false;
		pressedPointer = -1;
		if (over) clicked(event, x, y);
	}

	public boolean isPressed() {
		return pressed;
	}

	private boolean isOver(Actor actor, float x, float y) {
		Actor hit = actor.hit(x, y, true);
		if (hit != null && hit.isDescendantOf(actor)) return true;
		return Math.abs(x - touchDownX) < tapSquareSize && Math.abs(y - touchDownY) < tapSquareSize;
	}
}
