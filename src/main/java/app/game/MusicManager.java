package app.game;

import android.media.MediaPlayer;

import app.editor.SwipeRaceGame;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

public final class MusicManager {
	public Array<PlayRequest> pendingSounds = new Array<>();
	public RequestPool requestPool = new RequestPool();
	
	public Music currentMusic, pendingMusic;
	public boolean pauseAfterFade, musicWasOn, fadingOut;
	/**
	 * -1 means no fade level is set. stop() and resume() reset it to -1; fadeOut() and play()
	 * start it at 0.
	 */
	public float fadeLevel = -1;

	/**
	 * Does nothing without a current track. Also drops any pending track so nothing is queued
	 * behind the fade.
	 */
	public final void fadeOut() {
		if (currentMusic == null) return;
		
		fadingOut = true;
		pauseAfterFade = true;
		pendingMusic = null;
		
		fadeLevel = 0;
	}

	/**
	 * Fades the current track out like fadeOut(), but then stops and drops it instead of pausing.
	 */
	public final void stopMusic() {
		if (currentMusic == null) return;

		fadingOut = true;
		pauseAfterFade = false;
		pendingMusic = null;

		fadeLevel = 0;
	}
	
	public final void playSoundThen(Sound t, float range, Callback<PlayRequest> onComplete) {
		// Requests come from the pool, and reset() clears track, volume and callback before reuse.
		PlayRequest r = (PlayRequest) requestPool.obtain();
		r.sound = t;
		r.callback = onComplete;
		r.delay = range;
		pendingSounds.add(r);
	}

	public final void playMusic(Music music) {
		// With the Music setting off, the old track gets f() and the new one replaces it at once.
		// No pending track or fade level is set.
		if (!SwipeRaceGame.settings.getBoolean("Music")) {
			if (currentMusic != null) {
				((Music)currentMusic).stop();
			}
			currentMusic = music;

			MediaPlayer player = ((Music)currentMusic).player;
			if (player != null) player.setLooping(true);
			((Music)currentMusic).setVolume(0);
			((Music)currentMusic).play();
			((Music)currentMusic).pause();
			return;
		}
		

		// While a track is current, the new one is held in pendingMusic and currentMusic is left
		// as it is.
		if (currentMusic != null) {
			pendingMusic = music;
			MediaPlayer player = ((Music)pendingMusic).player;
			if (player != null) player.setLooping(true);
			((Music)pendingMusic).setVolume(0);
			((Music)pendingMusic).play();
			fadingOut = false;
		} else {
			currentMusic = music;
			MediaPlayer player = ((Music)currentMusic).player;
			if (player != null) player.setLooping(true);
			((Music)currentMusic).setVolume(0);
			((Music)currentMusic).play();
			fadingOut = false;
		}
		
		// Keeps an existing fade level and only starts from 0 when none is set.
		if (fadeLevel == -1) fadeLevel = 0;
	}

	public final void stopMusicNow() {
		if (currentMusic == null) return;
		((Music)currentMusic).stop();
		fadingOut = false;
		fadeLevel = -1;
		currentMusic = null;
	}

	public final void resume() {
		if (currentMusic == null) return;
		
		fadingOut = false;
		pauseAfterFade = false;
		fadeLevel = -1;
		((Music)currentMusic).setVolume(1);
		// If b() reports true the current track is kept. Otherwise currentMusic is cleared first
		// so play() makes this track current instead of pending.
		if (((Music)currentMusic).isPlaying()) return;
		
		Music s = currentMusic;
		currentMusic = null;
		playMusic(s);
	}

	public final void playSound(Sound t) {
		// Plays with volume 0 and no completion callback.
		playSoundThen(t, 0, null);
	}

	public static final class RequestPool extends Pool {
		@Override
		public final Object newObject() {
			return new PlayRequest();
		}
		
		public RequestPool() {
			super(10, 100);
		}
	}
	
	public static final class PlayRequest implements Pool.Poolable {
		public Sound sound;
		public float delay;
		public Callback<PlayRequest> callback;
		
 		@Override
		public final void reset() {
			sound = null;
			delay = 0;
			callback = null;
		}
	}
}
