// Stand-in for libGDX's Sound (AndroidSound) over android.media.SoundPool. The game inlines play,
// loop, volume, pitch and stop on these fields.
package com.badlogic.gdx.audio;

import android.media.SoundPool;

import com.badlogic.gdx.utils.IntArray;

public final class Sound {
	public final SoundPool soundPool;
	public final int soundId;
	/** Stream ids of recent plays, newest first; callers keep at most 8. */
	public final IntArray streamIds = new IntArray();

	public Sound (SoundPool pool, int soundId) {
		this.soundPool = pool;
		this.soundId = soundId;
	}
}
