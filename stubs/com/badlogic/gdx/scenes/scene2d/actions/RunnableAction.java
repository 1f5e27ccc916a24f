// Stand-in for libGDX's RunnableAction: runs its Runnable once, on the render thread during act.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

public class RunnableAction extends Action {
	public Runnable runnable;
	private boolean ran;

	@Override
	public boolean act(float delta) {
		if (!ran) {
			ran = true;
			// libGDX runs the Runnable with this action's pool held back, so it cannot be freed
			// mid-run; this stub calls it directly.
			runnable.run();
		}
		return true;
	}

	@Override
	public void restart() {
		ran = false;
	}

	@Override
	public void reset() {
		super.reset();
		runnable = null;
	}
}
