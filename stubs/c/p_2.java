// Stand-in for libGDX's Music (AndroidMusic) over android.media.MediaPlayer; the members keep the
// letters the game calls.
package c;

import android.media.MediaPlayer;

public class p_2 {
	/** The player (callers call setLooping on it). */
	public MediaPlayer b;
	private boolean prepared = true;

	public p_2 (MediaPlayer player) {
		b = player;
	}

	/** setVolume(0..1) */
	public void e (float volume) {
		if (b != null) b.setVolume(volume, volume);
	}

	/** play(): starts or resumes; prepares again after stop(). */
	public void d () {
		if (b == null || b.isPlaying()) return;
		try {
			if (!prepared) {
				b.prepare();
				prepared = true;
			}
			b.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** pause(): keeps the position. */
	public void c () {
		if (b != null && b.isPlaying()) b.pause();
	}

	/** stop() */
	public void f () {
		if (b == null) return;
		try {
			b.stop();
		} catch (IllegalStateException ignored) {}
		prepared = false;
	}

	/** isPlaying() */
	public boolean b () {
		return b != null && b.isPlaying();
	}
}
