// Stand-in for libGDX's Timer (com.badlogic.gdx.utils.Timer) with its Task (h0.a_2). Tasks run on
// the main looper (the render thread here), so Robolectric's clock drives them.
package q;

import android.os.Handler;
import android.os.Looper;

public class h0 {
	/** The shared instance; the caller creates it lazily. */
	public static h0 d;

	private final Handler handler = new Handler(Looper.getMainLooper());

	public h0 () {}

	/** scheduleTask: first run after delaySeconds, then repeatCount more runs (-1 forever) every intervalSeconds. */
	public a_2 b (final a_2 task, float delaySeconds, final float intervalSeconds, final int repeatCount) {
		handler.postDelayed(new Runnable() {
			int left = repeatCount;

			public void run () {
				task.run();
				if (left == -1 || left-- > 0) handler.postDelayed(this, (long)(intervalSeconds * 1000));
			}
		}, (long)(delaySeconds * 1000));
		return task;
	}

	/** Timer.Task */
	public abstract static class a_2 implements Runnable {
		public abstract void run ();
	}
}
