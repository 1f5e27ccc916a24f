// Stand-in for libGDX's Android backend (AndroidApplication): the activity base, and the
// Application object in Gdx.app. initialize() fills Gdx, calls create() and resize(), then
// runs render() about every 16 ms on the main looper while the activity is resumed. Touch, key and
// scroll events go straight to Gdx.input's processor on the main thread. As in libGDX, playing
// music pauses with the activity and plays again when it resumes.
package com.badlogic.gdx.backends.android;

import com.badlogic.gdx.ApplicationAdapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Net;

import com.badlogic.gdx.InputProcessor;

import com.badlogic.gdx.Preferences;

import com.badlogic.gdx.graphics.GL20;

import com.badlogic.gdx.Gdx;

public class AndroidApplication extends Activity {
	private static final long FRAME_MS = 16;

	private ApplicationAdapter listener;
	private View view;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean running, scheduled, resumedOnce;
	private long lastFrameTime;
	/** Android pointer id per touch slot (-1 = free), and the button each slot went down with. */
	private final int[] pointerIds = new int[20], pointerButtons = new int[20];

	private final Runnable frame = new Runnable() {
		public void run () {
			scheduled = false;
			if (!running) return;
			long now = SystemClock.uptimeMillis();
			// The delta is clamped to between 0 and 0.1 s here; libGDX's Android graphics passes
			// the measured frame time on unclamped.
			Gdx.graphics.deltaTime = Math.max(0, Math.min(0.1f, (now - lastFrameTime) / 1000f));
			lastFrameTime = now;
			updateSize(false);
			listener.render();
			schedule();
		}
	};

	public void initialize (ApplicationAdapter listener, AndroidApplicationConfiguration config) {
		this.listener = listener;
		java.util.Arrays.fill(pointerIds, -1);
		view = new View(this) {
			@Override public boolean onTouchEvent (MotionEvent event) {
				touch(event, 0, 0);
				return true;
			}
		};
		setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		Gdx.app = this;
		Gdx.graphics = new Graphics();
		Gdx.audio = new Audio(this);
		Gdx.files = new Files(this);
		Gdx.net = new Net();
		Gdx.gl = Gdx.gl20 = new GL20();
		Gdx.input = new Input();
		updateSize(true);

		listener.create();
		listener.resize(Gdx.graphics.width, Gdx.graphics.height);
		lastFrameTime = SystemClock.uptimeMillis();
		running = true;
		schedule();
	}

	private void schedule () {
		if (running && !scheduled) {
			scheduled = true;
			handler.postDelayed(frame, FRAME_MS);
		}
	}

	/** The view's size once laid out, the window's metrics before; resize() follows a change. */
	private void updateSize (boolean initial) {
		int width = view.getWidth(), height = view.getHeight();
		if (width <= 0 || height <= 0) {
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			width = metrics.widthPixels;
			height = metrics.heightPixels;
		}
		Graphics graphics = Gdx.graphics;
		if (graphics.width == width && graphics.height == height) return;
		graphics.width = width;
		graphics.height = height;
		if (!initial) listener.resize(width, height);
	}

	// Application

	/** Closes the app: stops the frames and finishes the activity (pause and dispose follow). */
	public void exit () {
		running = false;
		handler.removeCallbacks(frame);
		scheduled = false;
		finish();
	}

	public void error (String tag, String message) {
		Log.e(tag, message);
	}

	public Preferences getPreferences (String name) {
		return new Preferences(getSharedPreferences(name, Context.MODE_PRIVATE));
	}

	// lifecycle

	@Override protected void onResume () {
		super.onResume();
		if (listener == null) return;
		// the first resume follows create(); libGDX does not call resume() for it
		if (resumedOnce) {
			Gdx.audio.resume();
			listener.resume();
		}
		resumedOnce = true;
		running = true;
		lastFrameTime = SystemClock.uptimeMillis();
		schedule();
	}

	@Override protected void onPause () {
		if (listener != null) {
			running = false;
			handler.removeCallbacks(frame);
			scheduled = false;
			listener.pause();
			Gdx.audio.pause();
		}
		super.onPause();
	}

	@Override protected void onDestroy () {
		if (listener != null) {
			running = false;
			handler.removeCallbacks(frame);
			listener.dispose();
		}
		super.onDestroy();
	}

	// input

	private InputProcessor processor () {
		return Gdx.input == null ? null : Gdx.input.getInputProcessor();
	}

	/** Touches reach the game directly, whether or not the view has been laid out yet. */
	@Override public boolean dispatchTouchEvent (MotionEvent event) {
		if (view == null) return super.dispatchTouchEvent(event);
		int[] location = new int[2];
		view.getLocationInWindow(location);
		touch(event, location[0], location[1]);
		return true;
	}

	private void touch (MotionEvent event, int offsetX, int offsetY) {
		InputProcessor processor = processor();
		if (processor == null) return;
		int index = event.getActionIndex();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// a new gesture: forget slots whose release never came
			java.util.Arrays.fill(pointerIds, -1);
		case MotionEvent.ACTION_POINTER_DOWN: {
			int slot = freeSlot();
			if (slot < 0) return;
			pointerIds[slot] = event.getPointerId(index);
			// Only the secondary button maps to 1 here and every other press reports 0, while
			// libGDX's Android backend also reports the middle, back and forward buttons.
			pointerButtons[slot] = (event.getButtonState() & MotionEvent.BUTTON_SECONDARY) != 0 ? 1 : 0;
			processor.touchDown(x(event, index, offsetX), y(event, index, offsetY), slot, pointerButtons[slot]);
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP: {
			int slot = slotOf(event.getPointerId(index));
			if (slot < 0) return;
			pointerIds[slot] = -1;
			processor.touchUp(x(event, index, offsetX), y(event, index, offsetY), slot, pointerButtons[slot]);
			break;
		}
		case MotionEvent.ACTION_MOVE:
			for (int i = 0; i < event.getPointerCount(); i++) {
				int slot = slotOf(event.getPointerId(i));
				if (slot >= 0) processor.touchDragged(x(event, i, offsetX), y(event, i, offsetY), slot);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			for (int i = 0; i < event.getPointerCount(); i++) {
				int slot = slotOf(event.getPointerId(i));
				if (slot < 0) continue;
				pointerIds[slot] = -1;
				processor.touchUp(x(event, i, offsetX), y(event, i, offsetY), slot, pointerButtons[slot]);
			}
			break;
		}
	}

	private static int x (MotionEvent event, int index, int offset) {
		return (int)event.getX(index) - offset;
	}

	private static int y (MotionEvent event, int index, int offset) {
		return (int)event.getY(index) - offset;
	}

	private int freeSlot () {
		for (int i = 0; i < pointerIds.length; i++)
			if (pointerIds[i] == -1) return i;
		return -1;
	}

	private int slotOf (int pointerId) {
		for (int i = 0; i < pointerIds.length; i++)
			if (pointerIds[i] == pointerId) return i;
		return -1;
	}

	@Override public boolean onGenericMotionEvent (MotionEvent event) {
		InputProcessor processor = processor();
		if (processor == null) return super.onGenericMotionEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_SCROLL) {
			processor.scrolled((int)-Math.signum(event.getAxisValue(MotionEvent.AXIS_VSCROLL)));
			return true;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_HOVER_MOVE) {
			processor.mouseMoved((int)event.getX(), (int)event.getY());
			return true;
		}
		return super.onGenericMotionEvent(event);
	}

	@Override public boolean onKeyDown (int keyCode, KeyEvent event) {
		InputProcessor processor = processor();
		if (processor == null || keyCode == KeyEvent.KEYCODE_BACK && !Gdx.input.isCatchBackKey())
			return super.onKeyDown(keyCode, event);
		boolean handled = processor.keyDown(keyCode);
		char character = (char)event.getUnicodeChar();
		if (keyCode == KeyEvent.KEYCODE_DEL) character = 8;
		if (keyCode == KeyEvent.KEYCODE_FORWARD_DEL) character = 127;
		if (character != 0) handled |= processor.keyTyped(character);
		return handled || keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override public boolean onKeyUp (int keyCode, KeyEvent event) {
		InputProcessor processor = processor();
		if (processor == null || keyCode == KeyEvent.KEYCODE_BACK && !Gdx.input.isCatchBackKey())
			return super.onKeyUp(keyCode, event);
		boolean handled = processor.keyUp(keyCode);
		return handled || keyCode == KeyEvent.KEYCODE_BACK || super.onKeyUp(keyCode, event);
	}
}
