// Stand-in for libGDX's Event (com.badlogic.gdx.scenes.scene2d.Event): target, listener actor and
// the handled / stopped / cancelled flags of one dispatch.
package com.badlogic.gdx.scenes.scene2d;

public class Event {
	Stage stage;
	Actor target, listenerActor;
	boolean capture, handled, stopped, cancelled;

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

	public boolean isCapture() {
		return capture;
	}

	/** Marks the event handled (the stage then reports the input as consumed). */
	public void handle() {
		handled = true;
	}

	public boolean isHandled() {
		return handled;
	}

	/** Ends propagation to further actors. */
	public void stop() {
		stopped = true;
	}

	/** Stops the event and undoes its default effect (a button keeps its checked state). */
	public void cancel() {
		cancelled = true;
		stopped = true;
		handled = true;
	}
}
