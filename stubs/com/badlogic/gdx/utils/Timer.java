// Stand-in for libGDX's Timer (com.badlogic.gdx.utils.Timer) with its Task. Tasks run on
// the main looper (the render thread here), so Robolectric's clock drives them.
package com.badlogic.gdx.utils;

import android.os.Handler;
import android.os.Looper;

public class Timer {
	/** The shared instance; the caller creates it lazily. */
	public static Timer instance;

	private final Handler handler = new Handler(Looper.getMainLooper());

	public Timer () {}

	/** scheduleTask: first run after delaySeconds, then repeatCount more runs (-1 forever) every intervalSeconds. */
	public Task scheduleTask (final Task task, float delaySeconds, final float intervalSeconds, final int repeatCount) {
		handler.postDelayed(new Runnable() {
			int left = repeatCount;

			public void run () {
				task.run();
				if (left == -1 || left-- > 0) handler.postDelayed(this, (long)(intervalSeconds * 1000));
			}
		}, (long)(delaySeconds * 1000));
		return task;
	}

	public abstract static class Task implements Runnable {
		public abstract void run ();
	}
}
