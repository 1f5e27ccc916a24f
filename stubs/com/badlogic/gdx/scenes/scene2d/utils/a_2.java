// Stand-in for libGDX's ChangeListener (com.badlogic.gdx.scenes.scene2d.utils.ChangeListener) under
// its R8 name a_2, and its ChangeEvent (a_2.a_3). changed is the R8 name b; its event argument was
// removed, the actor is the event's target (the button that changed).
package com.badlogic.gdx.scenes.scene2d.utils;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;

import input.EventHandler;

public abstract class a_2 implements EventHandler {
	/** ChangeEvent */
	public static class a_3 extends Event {
		public a_3() {
		}
	}

	@Override
	public boolean handle(Event event) {
		if (!(event instanceof a_3)) return false;
		b(event.e());
		return false;
	}

	/** changed(actor) */
	public abstract void b(Actor actor);
}
