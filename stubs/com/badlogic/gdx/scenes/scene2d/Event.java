// Stand-in for libGDX's Event (com.badlogic.gdx.scenes.scene2d.Event): target, listener actor and
// the handled flag of one dispatch.
package com.badlogic.gdx.scenes.scene2d;

public class Event {
	Stage stage;
	Actor target, listenerActor;
	boolean handled;

	public Event() {
	}

	/** getListenerActor: the actor whose listener is being notified. */
	public Actor c() {
		return listenerActor;
	}

	/** getTarget: the actor the event was fired on (for touches, the deepest actor hit). */
	public Actor e() {
		return target;
	}

	public Stage getStage() {
		return stage;
	}
}
