// Stand-in for libGDX's Event (com.badlogic.gdx.scenes.scene2d.Event): target, listener actor and
// the handled flag of one dispatch.
package com.badlogic.gdx.scenes.scene2d;

public class Event {
	Stage stage;
	Actor targetActor, listenerActor;
	boolean handled;

	public Event() {
	}

	/** getListenerActor: the actor whose listener is being notified. */
	public Actor getListenerActor() {
		return listenerActor;
	}

	/** getTarget: the actor the event was fired on (for touches, the deepest actor hit). */
	public Actor getTarget() {
		return targetActor;
	}

	public Stage getStage() {
		return stage;
	}
}
