// Stand-in for libGDX's ChangeListener (com.badlogic.gdx.scenes.scene2d.utils.ChangeListener) and
// its ChangeEvent. changed is the R8 name b; its event argument was removed, the actor is the
// event's target (the button that changed).
package com.badlogic.gdx.scenes.scene2d.utils;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;

public abstract class ChangeListener implements EventListener {
	public static class ChangeEvent extends Event {
		public ChangeEvent() {
		}
	}

	@Override
	public boolean handle(Event event) {
		if (!(event instanceof ChangeEvent)) return false;
		b(event.e());
		return false;
	}

	/** changed(actor) */
	public abstract void b(Actor actor);
}
