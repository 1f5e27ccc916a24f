// Stand-in for libGDX's VisibleAction: sets the actor's visibility and is done at once.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

public class VisibleAction extends Action {
	public boolean visible;

	@Override
	public boolean act(float delta) {
		actor.setVisible(visible);
		return true;
	}
}
