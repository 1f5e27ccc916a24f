// Stand-in for libGDX's HorizontalGroup (com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup): lays
// its children out left to right at their pref size with a space between them, vertically centred.
// The pref width is the children's widths plus spacing plus a padding, and the width follows it as
// children come and go (the game reads it right after adding them, then widens it with setWidth:
// the width set past the children's is kept as the padding). center and top are no-ops; which
// settings the game's calls stand for is a guess.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class HorizontalGroup extends Group {
	private float spacing, padding;

	public HorizontalGroup() {
		touchMode = TOUCH_CHILDREN_ONLY;
	}

	/** space(pixels) */
	public HorizontalGroup space(float space) {
		spacing = space;
		childrenChanged();
		return this;
	}

	/** A guess at the setting the game calls here: a no-op. */
	public HorizontalGroup center() {
		return this;
	}

	/** Most likely libGDX's top(): a no-op here. */
	public HorizontalGroup top() {
		return this;
	}

	private float childrenWidth() {
		float w = 0;
		for (int i = 0; i < children.size; i++) w += children.get(i).getPrefWidth();
		if (children.size > 1) w += spacing * (children.size - 1);
		return w;
	}

	@Override
	protected void childrenChanged() {
		super.childrenChanged();
		// libGDX's HorizontalGroup only invalidates here and never resizes itself; this stub sets
		// its own size, so its width can be read right after children are added.
		setSize(getPrefWidth(), Math.max(height, getPrefHeight()));
	}

	/** setWidth; what it sets past the children's widths and spacing becomes the padding. */
	@Override
	public void setWidth(float width) {
		padding = width - childrenWidth();
		super.setWidth(width);
	}

	@Override
	public float getPrefWidth() {
		return childrenWidth() + padding;
	}

	@Override
	public float getPrefHeight() {
		float h = 0;
		for (int i = 0; i < children.size; i++) h = Math.max(h, children.get(i).getPrefHeight());
		return h;
	}

	@Override
	public void layout() {
		float x = 0;
		for (Actor child : snapshot()) {
			float w = child.getPrefWidth(), h = child.getPrefHeight();
			child.setBounds(x, (height - h) / 2, w, h);
			x += w + spacing;
		}
	}
}
