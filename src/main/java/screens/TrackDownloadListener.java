/*
 * Handles a touch on a browser row's download button. After the click sound it refuses with a
 * toast if a local track already has the same name or the device is offline. Otherwise it sends a
 * download request with the track's id and URL-encoded name, and a DownloadCallback built with
 * this listener handles the reply.
 */
package screens;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import de.dakror.swiperace.AndroidLauncher;

import app.editor.SwipeRaceGame;
import app.track.Track;
import app.game.NameGenerator;

public final class TrackDownloadListener extends InputListener {
	/**
	 * The browser is kept so DownloadCallback can show toasts and update the browser's list after
	 * the reply.
	 */
	public final TrackBrowser browser;
	public final Track track;

	public TrackDownloadListener (TrackBrowser browser, Track track) {
		this.browser = browser;
		this.track = track;
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		SwipeRaceGame.audio.playSound(browser.clickSound);

		// check for name clash
		if (SwipeRaceGame.instance.hasTrackNamed(track.name))
			browser.showToast(SwipeRaceGame.bundle.get("TrackNameTaken"));
		else if (!((AndroidLauncher.ConnectivityChecker) SwipeRaceGame.launcher).isOnline()) {
			browser.showToast(SwipeRaceGame.bundle.get("NoInternet"));
		} else SwipeRaceGame.sendRequest("action=download&id=" + track.id + "&name=" + NameGenerator.urlEncode(track.name), true, new DownloadCallback(this));

		// The touch is reported as handled in every case, including when the request was refused.
		return true;
	}
}
