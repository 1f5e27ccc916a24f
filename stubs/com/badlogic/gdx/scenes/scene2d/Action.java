// Stand-in for libGDX's Action (com.badlogic.gdx.scenes.scene2d.Action): something an actor runs
// over time. Actions obtained through actions.Actions come from a pool and go back to it once
// their actor drops them.
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.utils.Pool;

public abstract class Action implements Pool.Poolable {
	protected Actor actor;
	private Pool pool;

	/** Runs one frame; true when the action is done. */
	public abstract boolean act(float delta);

	public Actor getActor() {
		return actor;
	}

	/** Attaches the action; null detaches it and frees a pooled action. */
	@SuppressWarnings("unchecked")
	public void setActor(Actor actor) {
		this.actor = actor;
		if (actor == null && pool != null) {
			Pool p = pool;
			pool = null;
			p.free(this);
		}
	}

	public void setPool(Pool pool) {
		this.pool = pool;
	}

	/** Back to the start state so the action can run again. */
	public void restart() {
	}

	@Override
	public void reset() {
		actor = null;
		pool = null;
		restart();
	}
}
