// Stand-in for libGDX's Audio (AndroidAudio): sounds share one SoundPool, music gets a MediaPlayer.
// Internal files open through AssetManager.openFd; a missing file throws a RuntimeException.
package com.badlogic.gdx;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;

import com.badlogic.gdx.audio.Music;

import java.io.File;
import java.io.IOException;

public final class Audio {
	public final SoundPool soundPool;
	private final Context context;
	/** Every music made, and those pause() stopped, as libGDX's AndroidAudio keeps them. */
	private final java.util.List<Music> musics = new java.util.ArrayList<>(), paused = new java.util.ArrayList<>();

	public Audio (Context context) {
		this.context = context;
		AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME)
			.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
		// The stream limit is fixed at 16 here; libGDX's AndroidAudio takes it from the
		// application configuration.
		soundPool = new SoundPool.Builder().setMaxStreams(16).setAudioAttributes(attributes).build();
	}

	public Sound newSound (FileHandle file) {
		if (file.type == 2) {
			AssetFileDescriptor descriptor = openFd(file);
			if (descriptor != null) {
				int id = soundPool.load(descriptor, 1);
				close(descriptor);
				return new Sound(soundPool, id);
			}
		}
		return new Sound(soundPool, soundPool.load(path(file), 1));
	}

	public Music newMusic (FileHandle file) {
		MediaPlayer player = new MediaPlayer();
		try {
			AssetFileDescriptor descriptor = file.type == 2 ? openFd(file) : null;
			if (descriptor != null) {
				player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
				close(descriptor);
			} else
				player.setDataSource(path(file));
			player.prepare();
			Music music = new Music(player);
			musics.add(music);
			return music;
		} catch (Exception e) {
			player.release();
			throw new RuntimeException("Error loading audio file: " + file, e);
		}
	}

	/** The app went to the background: playing music pauses. */
	public void pause () {
		for (Music music : musics) if (music.isPlaying()) {
			music.pause();
			paused.add(music);
		}
	}

	/** The app is back: the music pause() stopped plays again. */
	public void resume () {
		for (Music music : paused) music.play();
		paused.clear();
	}

	/** The asset's descriptor, or null when the asset is stored compressed (then path() copies it). */
	private AssetFileDescriptor openFd (FileHandle file) {
		try {
			return context.getAssets().openFd(file.path());
		} catch (IOException e) {
			if (!file.exists()) throw new RuntimeException("Error loading audio file: " + file + " (Internal)", e);
			return null;
		}
	}

	/** A file system path; internal files are copied to the cache dir first. */
	private String path (FileHandle file) {
		if (file.type != 2) {
			if (!file.file().exists()) throw new RuntimeException("Error loading audio file: " + file);
			return file.file().getPath();
		}
		// Here a compressed internal asset is copied to the cache dir and loaded by path, while
		// libGDX's AndroidAudio throws for an internal file it cannot open as a descriptor.
		File copy = new File(new File(context.getCacheDir(), "audio"), file.path());
		copy.getParentFile().mkdirs();
		try (java.io.InputStream in = file.read(); java.io.OutputStream out = new java.io.FileOutputStream(copy)) {
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;)
				out.write(buffer, 0, n);
		} catch (IOException e) {
			throw new RuntimeException("Error loading audio file: " + file, e);
		}
		return copy.getPath();
	}

	// Under Robolectric on JDK 17 closing needs --add-opens java.base/java.io; the descriptor is
	// done with either way.
	private static void close (AssetFileDescriptor descriptor) {
		try {
			descriptor.close();
		} catch (IOException | RuntimeException ignored) {}
	}
}
