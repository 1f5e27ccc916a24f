// Stand-in for libGDX's Stage (com.badlogic.gdx.scenes.scene2d.Stage): a root group in stage
// coordinates (the viewport's world units, y up), input dispatch to actor listeners (touch with
// touch focus, keys to the keyboard focus or the root), acting and drawing through its own batch.
package com.badlogic.gdx.scenes.scene2d;

import java.util.ArrayList;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.Gdx;

public class Stage implements InputProcessor {
	private final ScreenViewport viewport;
	private final SpriteBatch batch;
	private final Group root;
	private Actor keyboardFocus, scrollFocus;
	private final ArrayList<TouchFocus> touchFocuses = new ArrayList<>();

	/** A listener that handled a touch down and so receives that pointer's drags and the touch up. */
	static final class TouchFocus {
		EventListener listener;
		Actor listenerActor, target;
		int pointer, button;
	}

	public Stage(ScreenViewport viewport) {
		this.viewport = viewport;
		batch = new SpriteBatch();
		root = new Group();
		root.setStage(this);
		if (Gdx.graphics != null) viewport.update(Gdx.graphics.width, Gdx.graphics.height, true);
	}

	// ---- accessors ----

	public ScreenViewport getViewport() {
		return viewport;
	}

	public Batch getBatch() {
		return batch;
	}

	public Group getRoot() {
		return root;
	}

	/** getActors: the root's children. */
	public Array<Actor> getActors() {
		return root.children;
	}

	/** getWidth: viewport world width. */
	public float getWidth() {
		float w = viewport.getWorldWidth();
		// A zero world size falls back to the screen size; libGDX's Stage returns the viewport's
		// value as it is.
		if (w == 0 && Gdx.graphics != null) w = Gdx.graphics.width;
		return w;
	}

	/** getHeight: viewport world height. */
	public float getHeight() {
		float h = viewport.getWorldHeight();
		if (h == 0 && Gdx.graphics != null) h = Gdx.graphics.height;
		return h;
	}

	/** addActor (to the root) */
	public void addActor(Actor actor) {
		root.addActor(actor);
	}

	/** addListener (on the root) */
	public boolean addListener(EventListener listener) {
		return root.addListener(listener);
	}

	/** addCaptureListener (on the root) */
	public boolean addCaptureListener(EventListener listener) {
		return root.addCaptureListener(listener);
	}

	public void setKeyboardFocus(Actor actor) {
		// Only stores the actor; libGDX also fires focus events, which listeners can cancel.
		keyboardFocus = actor;
	}

	/** Drops keyboard/scroll focus and touch focus held by the actor or its descendants. */
	public void unfocus(Actor actor) {
		if (keyboardFocus != null && keyboardFocus.isDescendantOf(actor)) keyboardFocus = null;
		if (scrollFocus != null && scrollFocus.isDescendantOf(actor)) scrollFocus = null;
		for (TouchFocus focus : touchFocuses.toArray(new TouchFocus[0])) {
			// Focus held by any descendant is cancelled too; libGDX's unfocus cancels only touch
			// focus whose listener actor is the given actor.
			if (focus.listenerActor.isDescendantOf(actor)) cancel(focus);
		}
	}

	// ---- act and draw ----

	/** act(): acts every actor with the frame delta (at most 1/30 s, as libGDX). */
	public void act() {
		// No enter or exit events are fired, which libGDX's act does for actors under each
		// pointer.
		float delta = Gdx.graphics != null ? Gdx.graphics.getDeltaTime() : 1 / 60f;
		root.act(Math.min(delta, 1 / 30f));
	}

	/** draw(): updates the camera, then draws the root through the batch. */
	public void draw() {
		OrthographicCamera camera = viewport.camera;
		camera.update();
		if (!root.isVisible()) return;
		batch.setProjectionMatrix(camera.combined);
		batch.begin();
		try {
			root.draw(batch, 1);
		} finally {
			batch.end();
		}
	}

	/** hit(x, y, touchable): the deepest actor at the stage point, or null. */
	public Actor hit(float stageX, float stageY, boolean touchable) {
		// The whole tree is validated first so laid-out sizes are current; libGDX's Stage.hit does
		// no layout.
		root.validateTree();
		float[] point = {stageX, stageY};
		root.parentToLocalCoordinates(point);
		return root.hit(point[0], point[1], touchable);
	}

	/** Screen pixels (y down) to stage coordinates through the viewport's camera. */
	public float[] screenToStageCoordinates(int screenX, int screenY) {
		OrthographicCamera camera = viewport.camera;
		float sw = Gdx.graphics != null ? Gdx.graphics.width : getWidth();
		float sh = Gdx.graphics != null ? Gdx.graphics.height : getHeight();
		if (sw == 0) sw = 1;
		if (sh == 0) sh = 1;
		// The viewport is taken to span the whole screen; libGDX unprojects through the viewport's
		// screen bounds instead.
		float x = (screenX - sw / 2) * camera.zoom * (getWidth() / sw) + camera.position.x;
		float y = (sh / 2 - screenY) * camera.zoom * (getHeight() / sh) + camera.position.y;
		return new float[] {x, y};
	}

	// ---- input ----

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// No check that the touch lies inside the viewport; libGDX ignores touches outside it.
		float[] p = screenToStageCoordinates(screenX, screenY);
		Actor target = hit(p[0], p[1], true);
		if (target == null) {
			if (root.getTouchable() != Actor.TOUCH_ENABLED) return false;
			target = root;
		}
		InputEvent event = new InputEvent(InputEvent.Type.touchDown);
		event.stage = this;
		event.stageX = p[0];
		event.stageY = p[1];
		event.pointer = pointer;
		event.button = button;
		target.fire(event);
		return event.handled;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		if (touchFocuses.isEmpty()) return false;
		float[] p = screenToStageCoordinates(screenX, screenY);
		InputEvent event = new InputEvent(InputEvent.Type.touchDragged);
		event.stage = this;
		event.stageX = p[0];
		event.stageY = p[1];
		event.pointer = pointer;
		for (TouchFocus focus : touchFocuses.toArray(new TouchFocus[0])) {
			if (focus.pointer != pointer || !touchFocuses.contains(focus)) continue;
			event.targetActor = focus.target;
			event.listenerActor = focus.listenerActor;
			if (focus.listener.handle(event)) event.handled = true;
		}
		return event.handled;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		if (touchFocuses.isEmpty()) return false;
		float[] p = screenToStageCoordinates(screenX, screenY);
		InputEvent event = new InputEvent(InputEvent.Type.touchUp);
		event.stage = this;
		event.stageX = p[0];
		event.stageY = p[1];
		event.pointer = pointer;
		event.button = button;
		for (TouchFocus focus : touchFocuses.toArray(new TouchFocus[0])) {
			if (focus.pointer != pointer || focus.button != button) continue;
			if (!touchFocuses.remove(focus)) continue;
			event.targetActor = focus.target;
			event.listenerActor = focus.listenerActor;
			if (focus.listener.handle(event)) event.handled = true;
		}
		return event.handled;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		// Always false, so actors never get mouse moves; libGDX fires one at the actor under the
		// pointer.
		return false;
	}

	@Override
	public boolean scrolled(int amount) {
		Actor target = scrollFocus == null ? root : scrollFocus;
		InputEvent event = new InputEvent(InputEvent.Type.scrolled);
		event.stage = this;
		event.scrollAmount = amount;
		target.fire(event);
		return event.handled;
	}

	@Override
	public boolean keyDown(int keycode) {
		return key(InputEvent.Type.keyDown, keycode, (char) 0);
	}

	@Override
	public boolean keyUp(int keycode) {
		return key(InputEvent.Type.keyUp, keycode, (char) 0);
	}

	@Override
	public boolean keyTyped(char character) {
		return key(InputEvent.Type.keyTyped, 0, character);
	}

	private boolean key(InputEvent.Type type, int keycode, char character) {
		Actor target = keyboardFocus == null ? root : keyboardFocus;
		InputEvent event = new InputEvent(type);
		event.stage = this;
		event.keyCode = keycode;
		event.character = character;
		target.fire(event);
		return event.handled;
	}

	// ---- touch focus ----

	public void addTouchFocus(EventListener listener, Actor listenerActor, Actor target, int pointer, int button) {
		TouchFocus focus = new TouchFocus();
		focus.listener = listener;
		focus.listenerActor = listenerActor;
		focus.target = target;
		focus.pointer = pointer;
		focus.button = button;
		touchFocuses.add(focus);
	}

	/**
	 * Cancels every touch focus except the given listener's (a scroll pane that started dragging):
	 * each gets a touch up far outside any actor, so click listeners do not fire.
	 */
	public void cancelTouchFocusExcept(EventListener listener, Actor listenerActor) {
		for (TouchFocus focus : touchFocuses.toArray(new TouchFocus[0])) {
			if (focus.listener == listener && focus.listenerActor == listenerActor) continue;
			cancel(focus);
		}
	}

	private void cancel(TouchFocus focus) {
		if (!touchFocuses.remove(focus)) return;
		InputEvent event = new InputEvent(InputEvent.Type.touchUp);
		event.stage = this;
		event.stageX = Integer.MIN_VALUE;
		event.stageY = Integer.MIN_VALUE;
		event.pointer = focus.pointer;
		event.button = focus.button;
		event.targetActor = focus.target;
		event.listenerActor = focus.listenerActor;
		focus.listener.handle(event);
	}
}
