// Stand-in for libGDX's DelayAction: done after its duration has passed.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

public class DelayAction extends Action {
	public float duration, time;

	@Override
	public boolean act(float delta) {
		if (time < duration) {
			time += delta;
			if (time < duration) return false;
		}
		return true;
	}

	@Override
	public void restart() {
		time = 0;
	}
}
