// Stand-in for libGDX's Actor (com.badlogic.gdx.scenes.scene2d.Actor) with the Layout members
// (pref size, pack) folded in: position, size, scale, colour, name, visibility, listeners, actions,
// hit testing and coordinate conversion.
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.graphics.Color;

import java.util.ArrayList;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Array;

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
	final ArrayList<EventListener> listeners = new ArrayList<>();
	final ArrayList<EventListener> captureListeners = new ArrayList<>();
	final ArrayList<Action> actions = new ArrayList<>();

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
	public boolean remove() {
		return parent != null && parent.removeActor(this, true);
	}

	/** toFront(): moves the actor to the end of its parent's children (listeners stay). */
	public void toFront() {
		if (parent == null) return;
		Array<Actor> children = parent.children;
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

	public boolean addListener(EventListener listener) {
		if (listener == null) throw new IllegalArgumentException("listener cannot be null.");
		if (listeners.contains(listener)) return false;
		listeners.add(listener);
		return true;
	}

	public boolean addCaptureListener(EventListener listener) {
		if (listener == null) throw new IllegalArgumentException("listener cannot be null.");
		if (captureListeners.contains(listener)) return false;
		captureListeners.add(listener);
		return true;
	}

	/**
	 * fire(event): capture listeners from the root down to this actor, then normal listeners from
	 * this actor up to the root.
	 */
	public void fire(Event event) {
		// There is no stop, cancel or bubbles flag, so every listener on the path is always
		// notified, where libGDX stops once an event is stopped.
		if (event.stage == null) event.stage = ownerStage;
		event.targetActor = this;
		ArrayList<Group> ascendants = new ArrayList<>();
		for (Group p = parent; p != null; p = p.parent) ascendants.add(p);
		for (int i = ascendants.size() - 1; i >= 0; i--) ascendants.get(i).notify(event, true);
		notify(event, true);
		notify(event, false);
		for (int i = 0; i < ascendants.size(); i++) ascendants.get(i).notify(event, false);
	}

	/** Delivers the event to this actor's listeners; a listener that handles a touch down gets touch focus. */
	public void notify(Event event, boolean capture) {
		ArrayList<EventListener> list = capture ? captureListeners : listeners;
		if (list.isEmpty()) return;
		event.listenerActor = this;
		if (event.stage == null) event.stage = ownerStage;
		for (EventListener listener : list.toArray(new EventListener[0])) {
			if (listener.handle(event)) {
				event.handled = true;
				if (event instanceof InputEvent) {
					InputEvent input = (InputEvent) event;
					if (input.type == InputEvent.Type.touchDown && event.stage != null) {
						event.stage.addTouchFocus(listener, this, input.targetActor, input.pointer, input.button);
					}
				}
			}
		}
	}

	// ---- actions ----

	public void addAction(Action action) {
		action.setActor(this);
		actions.add(action);
	}

	/** act(delta): runs the actions; finished ones are removed (and go back to their pool). */
	public void act(float delta) {
		if (actions.isEmpty()) return;
		for (Action action : actions.toArray(new Action[0])) {
			if (!actions.contains(action)) continue;
			if (action.act(delta)) {
				if (actions.remove(action)) action.setActor(null);
			}
		}
	}

	/** clear(): actions and listeners. */
	public void clear() {
		for (Action action : actions.toArray(new Action[0])) action.setActor(null);
		actions.clear();
		listeners.clear();
		captureListeners.clear();
	}

	// ---- drawing ----

	/** draw(batch, parentAlpha): a plain actor draws nothing. */
	public void draw(Batch batch, float parentAlpha) {
	}

	// ---- properties ----

	public void setName(String name) {
		actorName = name;
	}

	/** getName (may be null) */
	public String getName() {
		return actorName;
	}

	public void setVisible(boolean visible) {
		shown = visible;
	}

	public boolean isVisible() {
		return shown;
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public void setSize(float width, float height) {
		if (this.width == width && this.height == height) return;
		this.width = width;
		this.height = height;
		sizeChanged();
	}

	public void setWidth(float width) {
		setSize(width, height);
	}

	public void setBounds(float x, float y, float width, float height) {
		setPosition(x, y);
		setSize(width, height);
	}

	public void setColor(float r, float g, float b, float a) {
		color.r = r;
		color.g = g;
		color.b = b;
		color.a = a;
	}

	public int getTouchable() {
		return touchMode;
	}

	/**
	 * Marks the layout dirty even on a plain actor; libGDX's Actor.sizeChanged does nothing.
	 */
	protected void sizeChanged() {
		invalidate();
	}

	// ---- layout (libGDX Layout) ----

	/** getPrefWidth: a plain actor prefers its current size. */
	public float getPrefWidth() {
		return width;
	}

	public float getPrefHeight() {
		return height;
	}

	/** pack(): size to the pref size, then lay out. */
	public void pack() {
		setSize(getPrefWidth(), getPrefHeight());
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
	public void parentToLocalCoordinates(float[] point) {
		if (scaleX == 1 && scaleY == 1) {
			point[0] -= x;
			point[1] -= y;
		} else {
			point[0] = (point[0] - x - originX) / scaleX + originX;
			point[1] = (point[1] - y - originY) / scaleY + originY;
		}
	}

	/** This actor's coordinates to its parent's, in place. */
	public void localToParentCoordinates(float[] point) {
		// Rotation is ignored here as well, while libGDX rotates about the origin.
		if (scaleX == 1 && scaleY == 1) {
			point[0] += x;
			point[1] += y;
		} else {
			point[0] = (point[0] - originX) * scaleX + originX + x;
			point[1] = (point[1] - originY) * scaleY + originY + y;
		}
	}

	/** Stage coordinates to this actor's coordinates, in place. */
	public void stageToLocalCoordinates(float[] point) {
		if (parent != null) parent.stageToLocalCoordinates(point);
		parentToLocalCoordinates(point);
	}

	/** localToStageCoordinates, in place. */
	public Vector2 localToStageCoordinates(Vector2 local) {
		float[] point = {local.x, local.y};
		for (Actor a = this; a != null; a = a.parent) a.localToParentCoordinates(point);
		local.x = point[0];
		local.y = point[1];
		return local;
	}

	@Override
	public String toString() {
		// An unnamed actor of a nested class gets its simple name here, and an anonymous one its
		// full binary name; libGDX strips only the package from getName, which keeps the enclosing
		// class and $ in both cases.
		String simple = getClass().getSimpleName();
		return actorName != null ? actorName : (simple.isEmpty() ? getClass().getName() : simple);
	}
}
