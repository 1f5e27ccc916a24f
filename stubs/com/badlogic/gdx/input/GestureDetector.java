// Stand-in for libGDX's GestureDetector (com.badlogic.gdx.input.GestureDetector) and its nested
// GestureListener: turns raw touches into touchDown, tap, longPress, pan/panStop, fling and
// two-finger zoom/pinch/pinchStop. Times come from SystemClock.uptimeMillis and the long press
// from a main-looper Handler, so Robolectric's clock drives both.
package com.badlogic.gdx.input;

import com.badlogic.gdx.InputAdapter;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.badlogic.gdx.math.Vector2;

public class GestureDetector extends InputAdapter {
	/** Seconds a finger must rest inside the tap square before longPress fires. */
	public float longPressSeconds = 1.1f;
	public float halfTapSquareSize = 20, tapCountInterval = 0.4f, maxFlingDelay = 0.15f;

	private final GestureListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Vector2 pointer1 = new Vector2(), pointer2 = new Vector2();
	private final Vector2 initialPointer1 = new Vector2(), initialPointer2 = new Vector2();
	private boolean down0, down1, inTapSquare, pinching, panning, longPressFired;
	private float centerX, centerY, lastX, lastY, velocityX, velocityY, lastTapX, lastTapY;
	private long touchDownTime, lastMoveTime, lastTapTime;
	private int tapCount, lastTapButton, lastTapPointer;

	private final Runnable longPressTask = new Runnable() {
		public void run () {
			if (!longPressFired) longPressFired = listener.longPress(pointer1.x, pointer1.y);
		}
	};

	/** The int is always 0 in the game; it is ignored. */
	public GestureDetector (GestureListener listener, int unused) {
		this.listener = listener;
	}

	@Override public boolean touchDown (int x, int y, int pointer, int button) {
		if (pointer > 1) return false;
		if (pointer == 0) {
			set(pointer1, x, y);
			down0 = true;
		} else {
			set(pointer2, x, y);
			down1 = true;
		}
		if (down0 && down1) {
			// second finger: start a pinch
			handler.removeCallbacks(longPressTask);
			inTapSquare = false;
			pinching = true;
			set(initialPointer1, pointer1.x, pointer1.y);
			set(initialPointer2, pointer2.x, pointer2.y);
		} else {
			inTapSquare = true;
			pinching = false;
			longPressFired = false;
			centerX = x;
			centerY = y;
			touchDownTime = lastMoveTime = SystemClock.uptimeMillis();
			lastX = x;
			lastY = y;
			velocityX = velocityY = 0;
			handler.removeCallbacks(longPressTask);
			handler.postDelayed(longPressTask, (long)(longPressSeconds * 1000));
		}
		return listener.touchDown(x, y, pointer, button);
	}

	@Override public boolean touchDragged (int x, int y, int pointer) {
		if (pointer > 1 || longPressFired) return false;
		if (pointer == 0) set(pointer1, x, y);
		else set(pointer2, x, y);

		if (pinching) {
			boolean handled = listener.pinch(initialPointer1, initialPointer2, pointer1, pointer2);
			return listener.zoom(distance(initialPointer1, initialPointer2), distance(pointer1, pointer2)) || handled;
		}

		long now = SystemClock.uptimeMillis();
		float deltaX = x - lastX, deltaY = y - lastY;
		if (now > lastMoveTime) {
			// Velocity comes from the last move alone, where libGDX averages several recent
			// samples, so fling speeds can differ.
			velocityX = deltaX * 1000f / (now - lastMoveTime);
			velocityY = deltaY * 1000f / (now - lastMoveTime);
		}
		lastX = x;
		lastY = y;
		lastMoveTime = now;

		if (inTapSquare && !insideTapSquare(x, y, centerX, centerY)) {
			handler.removeCallbacks(longPressTask);
			inTapSquare = false;
		}
		if (!inTapSquare) {
			panning = true;
			return listener.pan(x, y, deltaX, deltaY);
		}
		return false;
	}

	@Override public boolean touchUp (int x, int y, int pointer, int button) {
		if (pointer > 1) return false;
		if (pointer == 0) down0 = false;
		else down1 = false;
		if (inTapSquare && !insideTapSquare(x, y, centerX, centerY)) inTapSquare = false;
		boolean wasPanning = panning;
		panning = false;
		handler.removeCallbacks(longPressTask);
		if (longPressFired) return false;

		long now = SystemClock.uptimeMillis();
		if (inTapSquare) {
			// a quick release: a finger held past the long-press delay is no tap
			if (now - touchDownTime >= longPressSeconds * 1000) return false;
			if (lastTapButton != button || lastTapPointer != pointer || now - lastTapTime > tapCountInterval * 1000
				|| !insideTapSquare(x, y, lastTapX, lastTapY)) tapCount = 0;
			tapCount++;
			lastTapTime = now;
			lastTapX = x;
			lastTapY = y;
			lastTapButton = button;
			lastTapPointer = pointer;
			return listener.tap(x, y, tapCount, button);
		}

		if (pinching) {
			// the remaining finger pans on from where it is
			pinching = false;
			listener.pinchStop();
			panning = true;
			Vector2 rest = pointer == 0 ? pointer2 : pointer1;
			lastX = rest.x;
			lastY = rest.y;
			lastMoveTime = now;
			velocityX = velocityY = 0;
			return false;
		}

		boolean handled = false;
		// panStop gets no pointer here, where the libGDX listener also receives the pointer.
		if (wasPanning) handled = listener.panStop(x, y, button);
		if (now - lastMoveTime <= maxFlingDelay * 1000 && (velocityX != 0 || velocityY != 0))
			handled = listener.fling(velocityX, velocityY, button) || handled;
		return handled;
	}

	private boolean insideTapSquare (float x, float y, float cx, float cy) {
		return Math.abs(x - cx) < halfTapSquareSize && Math.abs(y - cy) < halfTapSquareSize;
	}

	private static void set (Vector2 v, float x, float y) {
		v.x = x;
		v.y = y;
	}

	private static float distance (Vector2 a, Vector2 b) {
		float dx = a.x - b.x, dy = a.y - b.y;
		return (float)Math.sqrt(dx * dx + dy * dy);
	}

	/** Screen coordinates, y down. Return true to consume the event. */
	public interface GestureListener {
		/** A finger went down (fired at once, before any tap or pan). */
		boolean touchDown (float x, float y, int pointer, int button);

		/** A quick release inside the tap square; count is the number of taps in a row. */
		default boolean tap (float x, float y, int count, int button) {
			// A default here, where libGDX's tap is abstract and GestureAdapter supplies the
			// no-op.
			return false;
		}

		boolean longPress (float x, float y);

		/** Velocity in pixels per second. */
		boolean fling (float velocityX, float velocityY, int button);

		boolean pan (float x, float y, float deltaX, float deltaY);

		/** Release after a pan; the int is the button (0 for a finger). */
		boolean panStop (float x, float y, int button);

		boolean zoom (float initialDistance, float distance);

		boolean pinch (Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2);

		void pinchStop ();
	}
}
