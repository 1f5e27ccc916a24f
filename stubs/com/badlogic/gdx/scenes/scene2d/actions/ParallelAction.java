// Stand-in for libGDX's ParallelAction: runs all its actions each frame until all are done.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.ArrayList;

public class ParallelAction extends Action {
	protected final ArrayList<Action> actions = new ArrayList<>();
	private boolean complete;

	public void addAction(Action action) {
		actions.add(action);
		if (actor != null) action.setActor(actor);
	}

	@Override
	public boolean act(float delta) {
		if (complete) return true;
		complete = true;
		// Unlike libGDX's ParallelAction, which sets its own pool to null around this loop so a
		// child that removes it cannot free it mid-loop, this stub keeps its pool set.
		for (int i = 0; i < actions.size(); i++) {
			Action action = actions.get(i);
			if (action.getActor() != null && !action.act(delta)) complete = false;
			if (actor == null) return true; // removed by one of the actions
		}
		return complete;
	}

	@Override
	public void setActor(Actor actor) {
		for (int i = 0; i < actions.size(); i++) actions.get(i).setActor(actor);
		super.setActor(actor);
	}

	@Override
	public void restart() {
		complete = false;
		for (int i = 0; i < actions.size(); i++) actions.get(i).restart();
	}

	@Override
	public void reset() {
		super.reset();
		actions.clear();
	}
}
