// Stand-in for libGDX's AlphaAction: animates the actor colour's alpha (Color.a) to a target.
package com.badlogic.gdx.scenes.scene2d.actions;

public class AlphaAction extends TemporalAction {
	public float start, end;

	@Override
	protected void begin() {
		start = actor.color.a;
	}

	@Override
	protected void update(float percent) {
		actor.color.a = start + (end - start) * percent;
	}
}
