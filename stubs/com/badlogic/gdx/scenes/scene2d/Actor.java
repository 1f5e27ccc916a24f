// Stand-in for libGDX's Actor (com.badlogic.gdx.scenes.scene2d.Actor) with the Layout members
// (pref size, pack) folded in: position, size, scale, colour, name, visibility, listeners, actions,
// hit testing and coordinate conversion. Member letters follow the R8 names the game calls where
// they are the canonical spelling (T setName and R setColor have the most call sites).
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.graphics.Color;

import java.util.ArrayList;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.graphics.g2d.Batch;
import input.EventHandler;

public class Actor {
	/** Touchable modes (libGDX Touchable enabled, childrenOnly). */
	public static final int TOUCH_ENABLED = 0, TOUCH_CHILDREN_ONLY = 2;

	public float x, y, width, height;
	public float originX, originY, scaleX = 1, scaleY = 1, rotation;
	public final Color color = new Color(1, 1, 1, 1);
	public Group parent;

	// internal state; names chosen so they do not shadow the game's outer fields in anonymous subclasses
	protected Stage ownerStage;
	protected String actorName;
	protected boolean shown = true;
	protected int touchMode = TOUCH_ENABLED;
	protected boolean layoutDirty = true;
	final ArrayList<EventHandler> listenerList = new ArrayList<>();
	final ArrayList<EventHandler> captureList = new ArrayList<>();
	final ArrayList<Action> actionList = new ArrayList<>();

	public Actor() {
	}

	// ---- scene graph ----

	public Stage getStage() {
		return ownerStage;
	}

	void setStage(Stage stage) {
		ownerStage = stage;
	}

	/** remove(): takes the actor out of its parent. */
	public boolean M() {
		return parent != null && parent.q0(this, true);
	}

	/** toFront(): moves the actor to the end of its parent's children (listeners stay). */
	public void e0() {
		if (parent == null) return;
		q.Array2<Actor> children = parent.children;
		for (int i = 0; i < children.size; i++) {
			if (children.get(i) == this) {
				children.removeIndex(i);
				children.add(this);
				return;
			}
		}
	}

	public boolean isDescendantOf(Actor actor) {
		for (Actor a = this; a != null; a = a.parent) if (a == actor) return true;
		return false;
	}

	// ---- listeners and events ----

	/** addListener */
	public boolean o(EventHandler listener) {
		if (listener == null) throw new IllegalArgumentException("listener cannot be null.");
		if (listenerList.contains(listener)) return false;
		listenerList.add(listener);
		return true;
	}

	public boolean addCaptureListener(EventHandler listener) {
		if (listener == null) throw new IllegalArgumentException("listener cannot be null.");
		if (captureList.contains(listener)) return false;
		captureList.add(listener);
		return true;
	}

	/**
	 * fire(event): capture listeners from the root down to this actor, then normal listeners from
	 * this actor up to the root.
	 */
	public void v(Event event) {
		if (event.stage == null) event.stage = ownerStage;
		event.target = this;
		ArrayList<Group> ascendants = new ArrayList<>();
		for (Group p = parent; p != null; p = p.parent) ascendants.add(p);
		for (int i = ascendants.size() - 1; i >= 0; i--) ascendants.get(i).notify(event, true);
		notify(event, true);
		notify(event, false);
		for (int i = 0; i < ascendants.size(); i++) ascendants.get(i).notify(event, false);
	}

	/** Delivers the event to this actor's listeners; a listener that handles a touch down gets touch focus. */
	public void notify(Event event, boolean capture) {
		ArrayList<EventHandler> list = capture ? captureList : listenerList;
		if (list.isEmpty()) return;
		event.listenerActor = this;
		if (event.stage == null) event.stage = ownerStage;
		for (EventHandler listener : list.toArray(new EventHandler[0])) {
			if (listener.handle(event)) {
				event.handled = true;
				if (event instanceof InputEvent) {
					InputEvent input = (InputEvent) event;
					if (input.type == InputEvent.Type.touchDown && event.stage != null) {
						event.stage.addTouchFocus(listener, this, input.target, input.pointer, input.button);
					}
				}
			}
		}
	}

	// ---- actions ----

	/** addAction */
	public void m(Action action) {
		action.setActor(this);
		actionList.add(action);
	}

	/** act(delta): runs the actions; finished ones are removed (and go back to their pool). */
	public void l(float delta) {
		if (actionList.isEmpty()) return;
		for (Action action : actionList.toArray(new Action[0])) {
			if (!actionList.contains(action)) continue;
			if (action.act(delta)) {
				if (actionList.remove(action)) action.setActor(null);
			}
		}
	}

	/** clear(): actions and listeners. */
	public void p() {
		for (Action action : actionList.toArray(new Action[0])) action.setActor(null);
		actionList.clear();
		listenerList.clear();
		captureList.clear();
	}

	// ---- drawing ----

	/** draw(batch, parentAlpha): a plain actor draws nothing. */
	public void s(Batch batch, float parentAlpha) {
	}

	// ---- properties ----

	/** setName */
	public void T(String name) {
		actorName = name;
	}

	/** getName (may be null) */
	public String y() {
		return actorName;
	}

	/** setVisible */
	public void Z(boolean visible) {
		shown = visible;
	}

	/** isVisible */
	public boolean H() {
		return shown;
	}

	/** setPosition */
	public void U(float x, float y) {
		this.x = x;
		this.y = y;
	}

	/** setY */
	public void b0(float y) {
		this.y = y;
	}

	/** setSize */
	public void W(float width, float height) {
		if (this.width == width && this.height == height) return;
		this.width = width;
		this.height = height;
		sizeChanged();
	}

	/** setWidth */
	public void a0(float width) {
		W(width, height);
	}

	public void setBounds(float x, float y, float width, float height) {
		U(x, y);
		W(width, height);
	}

	/** setColor */
	public void R(float r, float g, float b, float a) {
		color.r = r;
		color.g = g;
		color.b = b;
		color.a = a;
	}

	public int getTouchable() {
		return touchMode;
	}

	protected void sizeChanged() {
		invalidate();
	}

	// ---- layout (libGDX Layout) ----

	/** getPrefWidth: a plain actor prefers its current size. */
	public float d() {
		return width;
	}

	/** getPrefHeight */
	public float f() {
		return height;
	}

	/** pack(): size to the pref size, then lay out. */
	public void k() {
		W(d(), f());
		validate();
	}

	public void invalidate() {
		layoutDirty = true;
	}

	/** Invalidates this actor and every ancestor (a pref size changed). */
	public void invalidateHierarchy() {
		for (Actor a = this; a != null; a = a.parent) a.invalidate();
	}

	/** Lays out if needed. */
	public void validate() {
		if (!layoutDirty) return;
		layoutDirty = false;
		layout();
	}

	public void layout() {
	}

	// ---- hit testing and coordinates ----

	/** The deepest actor at (x, y) in this actor's coordinates, or null. */
	public Actor hit(float x, float y, boolean touchable) {
		if (touchable && touchMode != TOUCH_ENABLED) return null;
		if (!shown) return null;
		return x >= 0 && x < width && y >= 0 && y < height ? this : null;
	}

	/** Parent coordinates to this actor's coordinates, in place (rotation is not used by the UI). */
	public void parentToLocal(float[] point) {
		if (scaleX == 1 && scaleY == 1) {
			point[0] -= x;
			point[1] -= y;
		} else {
			point[0] = (point[0] - x - originX) / scaleX + originX;
			point[1] = (point[1] - y - originY) / scaleY + originY;
		}
	}

	/** This actor's coordinates to its parent's, in place. */
	public void localToParent(float[] point) {
		if (scaleX == 1 && scaleY == 1) {
			point[0] += x;
			point[1] += y;
		} else {
			point[0] = (point[0] - originX) * scaleX + originX + x;
			point[1] = (point[1] - originY) * scaleY + originY + y;
		}
	}

	/** Stage coordinates to this actor's coordinates, in place. */
	public void stageToLocal(float[] point) {
		if (parent != null) parent.stageToLocal(point);
		parentToLocal(point);
	}

	/** localToStageCoordinates, in place. */
	public Vector2 I(Vector2 local) {
		float[] point = {local.x, local.y};
		for (Actor a = this; a != null; a = a.parent) a.localToParent(point);
		local.x = point[0];
		local.y = point[1];
		return local;
	}

	@Override
	public String toString() {
		String simple = getClass().getSimpleName();
		return actorName != null ? actorName : (simple.isEmpty() ? getClass().getName() : simple);
	}
}
