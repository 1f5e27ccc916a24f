// Stand-in for libGDX's Sound (AndroidSound) over android.media.SoundPool. The game inlines play,
// loop, volume, pitch and stop on these fields.
package backend;

import android.media.SoundPool;

import q.IntArray;

public final class SoundEffect {
	public final SoundPool pool;
	public final int soundId;
	/** Stream ids of recent plays, newest first; callers keep at most 8. */
	public final IntArray streamIds = new IntArray();

	public SoundEffect (SoundPool pool, int soundId) {
		this.pool = pool;
		this.soundId = soundId;
	}
}
