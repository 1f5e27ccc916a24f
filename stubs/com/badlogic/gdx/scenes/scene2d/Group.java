// Stand-in for libGDX's Group (com.badlogic.gdx.scenes.scene2d.Group), with WidgetGroup's
// setFillParent folded in: an ordered child list, child acting, drawing and hit testing.
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Array;

public class Group extends Actor {
	public final Array<Actor> children = new Array<>();
	boolean fillParent;

	public Group() {
	}

	/** The children as an array, safe against changes while iterating. */
	public Actor[] snapshot() {
		Actor[] out = new Actor[children.size];
		for (int i = 0; i < out.length; i++) out[i] = children.get(i);
		return out;
	}

	public void addActor(Actor actor) {
		// Re-adding a child of this group removes and appends it, moving it to the end; libGDX's
		// addActor returns without change in that case.
		if (actor.parent != null) actor.parent.removeActor(actor, false);
		children.add(actor);
		actor.parent = this;
		actor.setStage(getStage());
		childrenChanged();
	}

	/** addActorAt/Before/After, called without its constant argument: the game re-sorts right after, so this appends. */
	public void addActorAt(Actor actor) {
		addActor(actor);
	}

	/** removeActor(actor, unfocus) */
	public boolean removeActor(Actor actor, boolean unfocus) {
		int index = indexOf(actor);
		if (index < 0) return false;
		if (unfocus && getStage() != null) getStage().unfocus(actor);
		children.removeIndex(index);
		actor.parent = null;
		actor.setStage(null);
		childrenChanged();
		return true;
	}

	public void clearChildren() {
		// Children lose parent and stage without stage.unfocus, so focus they hold stays; libGDX's
		// clearChildren unfocuses each child.
		for (Actor child : snapshot()) {
			child.parent = null;
			child.setStage(null);
		}
		children.clear();
		childrenChanged();
	}

	/** clear(): children, actions and listeners. */
	@Override
	public void clear() {
		super.clear();
		clearChildren();
	}

	/** findActor: a direct child first, then a recursive search; null when absent. */
	public Actor findActor(String name) {
		for (int i = 0; i < children.size; i++) {
			if (name.equals(children.get(i).getName())) return children.get(i);
		}
		for (int i = 0; i < children.size; i++) {
			Actor child = children.get(i);
			if (child instanceof Group) {
				Actor found = ((Group) child).findActor(name);
				if (found != null) return found;
			}
		}
		return null;
	}

	int indexOf(Actor actor) {
		for (int i = 0; i < children.size; i++) if (children.get(i) == actor) return i;
		return -1;
	}

	protected void childrenChanged() {
		invalidateHierarchy();
	}

	@Override
	void setStage(Stage stage) {
		super.setStage(stage);
		for (int i = 0; i < children.size; i++) children.get(i).setStage(stage);
	}

	/** setFillParent(true): the group takes its parent's (or the stage's) size on every validate. */
	public void setFillParent() {
		fillParent = true;
	}

	@Override
	public void validate() {
		if (fillParent) {
			if (parent != null && parent.parent == null && getStage() != null && parent == getStage().getRoot()) {
				setSize(getStage().getWidth(), getStage().getHeight());
			} else if (parent != null) {
				setSize(parent.width, parent.height);
			}
		}
		super.validate();
	}

	/** Validates this group, then every descendant (parents lay children out first). */
	public void validateTree() {
		validate();
		for (Actor child : snapshot()) {
			if (child instanceof Group) ((Group) child).validateTree();
			else child.validate();
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		for (Actor child : snapshot()) child.act(delta);
	}

	/**
	 * draw: lays out, then draws the visible children with parentAlpha times this group's alpha.
	 * As libGDX does for groups drawn without a transform, the children's x/y are offset by this
	 * group's position while they draw, so draw code sees absolute coordinates.
	 */
	@Override
	public void draw(Batch batch, float parentAlpha) {
		validate();
		drawChildren(batch, parentAlpha * color.a);
	}

	protected void drawChildren(Batch batch, float alpha) {
		// Every group takes this offset path: there is no transform mode, so group scale and
		// rotation never affect drawing.
		float offsetX = x, offsetY = y;
		for (Actor child : snapshot()) {
			if (!child.isVisible()) continue;
			float cx = child.x, cy = child.y;
			child.x = cx + offsetX;
			child.y = cy + offsetY;
			try {
				// Each child is validated before it draws, which libGDX's drawChildren does not
				// do.
				child.validate();
				child.draw(batch, alpha);
			} finally {
				child.x = cx;
				child.y = cy;
			}
		}
	}

	@Override
	public Actor hit(float x, float y, boolean touchable) {
		if (!isVisible()) return null;
		float[] point = new float[2];
		Actor[] kids = snapshot();
		for (int i = kids.length - 1; i >= 0; i--) {
			Actor child = kids[i];
			if (!child.isVisible()) continue;
			point[0] = x;
			point[1] = y;
			child.parentToLocalCoordinates(point);
			Actor hit = child.hit(point[0], point[1], touchable);
			if (hit != null) return hit;
		}
		return super.hit(x, y, touchable);
	}
}
