// Stand-in for libGDX's SequenceAction: runs its actions one after another (the next starts on
// the frame after the previous one is done).
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

public class SequenceAction extends ParallelAction {
	private int index;

	@Override
	public boolean act(float delta) {
		if (index >= actions.size()) return true;
		Action current = actions.get(index);
		// libGDX holds this action's pool back while the child acts, so it cannot be freed
		// mid-step; this stub does not.
		if (current.act(delta)) {
			if (actor == null) return true; // removed by the action
			index++;
			return index >= actions.size();
		}
		return false;
	}

	@Override
	public void restart() {
		super.restart();
		index = 0;
	}
}
