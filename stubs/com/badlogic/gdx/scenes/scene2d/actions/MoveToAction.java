// Stand-in for libGDX's MoveToAction: moves the actor's bottom-left corner to a point.
package com.badlogic.gdx.scenes.scene2d.actions;

public class MoveToAction extends TemporalAction {
	public float startX, startY, endX, endY;

	@Override
	protected void begin() {
		startX = actor.x;
		startY = actor.y;
	}

	@Override
	protected void update(float percent) {
		actor.setPosition(startX + (endX - startX) * percent, startY + (endY - startY) * percent);
	}
}
