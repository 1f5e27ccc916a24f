// Stand-in for libGDX's Music (AndroidMusic) over android.media.MediaPlayer.
package com.badlogic.gdx.audio;

import android.media.MediaPlayer;

public class Music {
	/** The player (callers call setLooping on it). */
	public MediaPlayer player;
	private boolean isPrepared = true;

	public Music (MediaPlayer player) {
		this.player = player;
	}

	/** setVolume(0..1) */
	public void setVolume (float volume) {
		if (player != null) player.setVolume(volume, volume);
	}

	/** play(): starts or resumes; prepares again after stop(). */
	public void play () {
		if (player == null || player.isPlaying()) return;
		try {
			if (!isPrepared) {
				player.prepare();
				isPrepared = true;
			}
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** pause(): keeps the position. */
	public void pause () {
		if (player != null && player.isPlaying()) player.pause();
	}

	public void stop () {
		if (player == null) return;
		try {
			player.stop();
		} catch (IllegalStateException ignored) {}
		isPrepared = false;
	}

	public boolean isPlaying () {
		return player != null && player.isPlaying();
	}
}
