// Stand-in for libGDX's Actions factory (com.badlogic.gdx.scenes.scene2d.actions.Actions): every
// action comes from its class's pool (Pools) and returns there when its actor drops it.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

public final class Actions {
	private Actions() {
	}

	/** A pooled, reset instance of the action class. */
	public static <T extends Action> T action(Class<T> type) {
		Pool<T> pool = Pools.get(type);
		T action = pool.obtain();
		action.restart();
		action.setPool(pool);
		return action;
	}

	public static SequenceAction sequence(Action a, Action b) {
		SequenceAction sequence = action(SequenceAction.class);
		sequence.addAction(a);
		sequence.addAction(b);
		return sequence;
	}

	public static SequenceAction sequence(Action a, Action b, Action c) {
		SequenceAction sequence = sequence(a, b);
		sequence.addAction(c);
		return sequence;
	}

	/** To alpha 1; duration 0 sets it on the first act. */
	public static AlphaAction fadeIn(float duration) {
		return alpha(1, duration);
	}

	/** To alpha 0; duration 0 sets it on the first act. */
	public static AlphaAction fadeOut(float duration) {
		return alpha(0, duration);
	}

	private static AlphaAction alpha(float alpha, float duration) {
		AlphaAction action = action(AlphaAction.class);
		action.end = alpha;
		action.duration = duration;
		return action;
	}

	public static VisibleAction visible(boolean visible) {
		VisibleAction action = action(VisibleAction.class);
		action.visible = visible;
		return action;
	}

	public static DelayAction delay(float duration) {
		DelayAction action = action(DelayAction.class);
		action.duration = duration;
		return action;
	}

	public static RunnableAction run(Runnable runnable) {
		RunnableAction action = action(RunnableAction.class);
		action.runnable = runnable;
		return action;
	}

	/** Linear move of the actor's position. */
	public static MoveToAction moveTo(float x, float y, float duration) {
		MoveToAction action = action(MoveToAction.class);
		action.endX = x;
		action.endY = y;
		action.duration = duration;
		return action;
	}

	/** A null interpolation is linear. */
	public static ScaleToAction scaleTo(float x, float y, float duration, Interpolation interpolation) {
		ScaleToAction action = action(ScaleToAction.class);
		action.endX = x;
		action.endY = y;
		action.duration = duration;
		action.interpolation = interpolation;
		return action;
	}
}
