// Stand-in for libGDX's Value (com.badlogic.gdx.scenes.scene2d.ui.Value): a size computed when the
// table lays out.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;

public abstract class Value {
	/** The value for the cell's actor (may be null). */
	public abstract float get(Actor context);

	public static class Fixed extends Value {
		public final float value;

		public Fixed(float value) {
			this.value = value;
		}

		@Override
		public float get(Actor context) {
			return value;
		}
	}

	/**
	 * percentWidth(1/3, actor), called without the fraction: a third of the actor's width at
	 * layout time (TutorialScreen's three-column rows).
	 */
	public static Value percentWidth(final Actor actor) {
		return new Value() {
			@Override
			public float get(Actor context) {
				return actor.width / 3;
			}
		};
	}
}
