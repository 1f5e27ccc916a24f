/*
 * Handles the server's reply to a track download. On success it stores the track locally and
 * updates both the track select screen and the browser list; on failure it shows an error toast.
 */
package screens;

import app.editor.SwipeRaceGame;
import app.game.ResponseCallback;
import com.badlogic.gdx.utils.JsonReader;

public final class DownloadCallback extends ResponseCallback {
	public final TrackDownloadListener listener;

	public DownloadCallback (TrackDownloadListener listener) {
		this.listener = listener;
	}

	@Override
	public void onResponse(String response) {
		JsonReader parser = new JsonReader();
		char[] chars = response.toCharArray();
		// The reply is a JSON object whose integer "response" field holds the status code that
		// picks the branch below.
		int status = parser.parse(chars, chars.length).getInt("response");
		if (status == 100) {
			// success.
			SwipeRaceGame.instance.tracks.add(listener.track);
			SwipeRaceGame.instance.saveTracks();
			// These flags make the track select screen rebuild its list so the new track appears
			// there.
			TrackSelectScreen.instance.firstShow = false;
			TrackSelectScreen.instance.pendingRebuild = true;

			// The track is removed by identity from the browser's results, and the local ids are
			// refreshed so later searches send the new id. The browser then rebuilds its list from
			// index 0 on its next act().
			listener.browser.tracks.removeValue(listener.track, true);
			listener.browser.updateLocalIds();
			listener.browser.rebuildPending = true;
		} else if (status == 400) {
			listener.browser.showToast(SwipeRaceGame.bundle.get("NoTrackFound"));
		} else if (status == 999) listener.browser.showToast(SwipeRaceGame.bundle.get("SVTooHigh"));
		else listener.browser.showToast(SwipeRaceGame.bundle.format("ServerError", status));
	}
}
