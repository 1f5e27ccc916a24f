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
	 * -1 means no fade level is set. stopMusicNow() and resume() reset it to -1; fadeOut() and playMusic()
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
	
	public final void playSoundThen(Sound sound, float delay, Callback<PlayRequest> callback) {
		// Requests come from the pool, and reset() clears sound, delay and callback before reuse.
		PlayRequest request = (PlayRequest) requestPool.obtain();
		request.sound = sound;
		request.callback = callback;
		request.delay = delay;
		pendingSounds.add(request);
	}

	public final void playMusic(Music music) {
		// With the Music setting off, the old track gets stop() and the new one replaces it at once.
		// No pending track or fade level is set.
		if (!SwipeRaceGame.settings.getBoolean("Music")) {
			if (currentMusic != null) {
				currentMusic.stop();
			}
			currentMusic = music;

			MediaPlayer player = currentMusic.player;
			if (player != null) player.setLooping(true);
			currentMusic.setVolume(0);
			currentMusic.play();
			currentMusic.pause();
			return;
		}
		

		// While a track is current, the new one is held in pendingMusic and currentMusic is left
		// as it is.
		if (currentMusic != null) {
			pendingMusic = music;
			MediaPlayer player = pendingMusic.player;
			if (player != null) player.setLooping(true);
			pendingMusic.setVolume(0);
			pendingMusic.play();
			fadingOut = false;
		} else {
			currentMusic = music;
			MediaPlayer player = currentMusic.player;
			if (player != null) player.setLooping(true);
			currentMusic.setVolume(0);
			currentMusic.play();
			fadingOut = false;
		}
		
		// Keeps an existing fade level and only starts from 0 when none is set.
		if (fadeLevel == -1) fadeLevel = 0;
	}

	public final void stopMusicNow() {
		if (currentMusic == null) return;
		currentMusic.stop();
		fadingOut = false;
		fadeLevel = -1;
		currentMusic = null;
	}

	public final void resume() {
		if (currentMusic == null) return;
		
		fadingOut = false;
		pauseAfterFade = false;
		fadeLevel = -1;
		currentMusic.setVolume(1);
		// If isPlaying() reports true the current track is kept. Otherwise currentMusic is cleared first
		// so playMusic() makes this track current instead of pending.
		if (currentMusic.isPlaying()) return;
		
		Music music = currentMusic;
		currentMusic = null;
		playMusic(music);
	}

	public final void playSound(Sound sound) {
		// Plays with delay 0 and no completion callback.
		playSoundThen(sound, 0, null);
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
