// Stand-in for libGDX's InputEvent (com.badlogic.gdx.scenes.scene2d.InputEvent): a touch, key or
// scroll event in stage coordinates.
package com.badlogic.gdx.scenes.scene2d;

public class InputEvent extends Event {
	public enum Type {
		touchDown, touchUp, touchDragged, keyDown, keyUp, keyTyped, scrolled
	}

	public Type type;
	public float stageX, stageY;
	public int pointer, button, keyCode, scrollAmount;
	public char character;

	public InputEvent(Type type) {
		this.type = type;
	}

	/** This event's stage point in the given actor's coordinates. */
	public float[] toCoordinates(Actor actor) {
		float[] point = {stageX, stageY};
		actor.stageToLocalCoordinates(point);
		return point;
	}
}
