// Stand-in for libGDX's TemporalAction (com.badlogic.gdx.scenes.scene2d.actions.TemporalAction): the
// base of the timed actions (alpha, move, scale). A null interpolation is linear.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

import com.badlogic.gdx.math.Interpolation;

public abstract class TemporalAction extends Action {
	public float duration, time;
	public Interpolation interpolation;
	private boolean began, complete;

	@Override
	public boolean act(float delta) {
		if (complete) return true;
		if (!began) {
			begin();
			began = true;
		}
		time += delta;
		complete = time >= duration;
		float percent = complete ? 1 : time / duration;
		if (interpolation != null) percent = interpolation.apply(percent);
		// libGDX passes 1 - percent here when reverse is set, and holds its pool back during act;
		// this stub has neither.
		update(percent);
		if (complete) end();
		return complete;
	}

	protected void begin() {
	}

	protected abstract void update(float percent);

	protected void end() {
	}

	@Override
	public void restart() {
		time = 0;
		began = false;
		complete = false;
	}

	@Override
	public void reset() {
		super.reset();
		duration = 0;
		interpolation = null;
	}
}
