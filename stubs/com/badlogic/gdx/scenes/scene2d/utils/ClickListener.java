// Stand-in for libGDX's ClickListener (com.badlogic.gdx.scenes.scene2d.utils.ClickListener): a click
// is a touch down and a touch up of the same pointer over the listener's actor (or within a small
// tap square of the press). clicked is the R8 name l.
package com.badlogic.gdx.scenes.scene2d.utils;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

public class ClickListener extends InputListener {
	// prefixed names: anonymous subclasses in the game read their screens' fields unqualified
	private float clickTapSquare = 14, clickDownX = -1, clickDownY = -1;
	private int clickPointer = -1;
	private boolean clickPressed;

	/** clicked(event, x, y); x/y in the listener actor's coordinates. */
	public void l(InputEvent event, float x, float y) {
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		if (clickPressed) return false;
		if (pointer == 0 && button != 0) return false;
		clickPressed = true;
		clickPointer = pointer;
		clickDownX = x;
		clickDownY = y;
		return true;
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		if (pointer != clickPointer) return;
		boolean over = event.stageX != Integer.MIN_VALUE && isOverActor(event.c(), x, y);
		clickPressed = false;
		clickPointer = -1;
		if (over) l(event, x, y);
	}

	public boolean isPressed() {
		return clickPressed;
	}

	private boolean isOverActor(Actor actor, float x, float y) {
		Actor hit = actor.hit(x, y, true);
		if (hit != null && hit.isDescendantOf(actor)) return true;
		return Math.abs(x - clickDownX) < clickTapSquare && Math.abs(y - clickDownY) < clickTapSquare;
	}
}
