// Stand-in for libGDX's ChangeListener (com.badlogic.gdx.scenes.scene2d.utils.ChangeListener) and
// its ChangeEvent. changed takes no event argument; the actor is the event's target (the button that
// changed).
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
		changed(event.getTarget());
		return false;
	}

	/** changed(actor) */
	public abstract void changed(Actor actor);
}
