/*
 * Parses the server's JSON reply to an upload and shows a toast chosen by its response code: 100
 * is success, 200 a taken name, 999 the SVTooHigh message, and any other code a formatted server
 * error.
 */
package screens;

import app.editor.SwipeRaceGame;
import app.game.ResponseCallback;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public final class UploadResponseHandler extends ResponseCallback {
	public final TrackUploadListener listener;

	public UploadResponseHandler(TrackUploadListener listener) {
		this.listener = listener;
	}

	@Override
	public void onResponse(String result) {
		JsonReader parser = new JsonReader();
		char[] chars = result.toCharArray();
		JsonValue json = parser.parse(chars, chars.length);
		int response = json.getInt("response");

		if (response == 100) {
			// Picks the uploaded or updated message from the id before a new id is stored just
			// below.
			listener.screen.showToast(SwipeRaceGame.bundle.get(listener.track.id == 0 ? "TrackUploaded" : "TrackUpdated"));
			int id = json.getInt("id");
			// A new id and key are stored only when the reply's id is nonzero.
			if (id != 0) {
				listener.track.id = id;
				listener.track.key = json.getString("key");
			}

			// Saving keeps the new id and key, so the next upload of this track is sent as an
			// update.
			SwipeRaceGame.instance.saveTracks();
			listener.screen.firstShow = false;
			// The list is rebuilt later by TrackSelectScreen.act(), not inside this callback.
			listener.screen.pendingRebuild = true;
		} else if (response == 200) {
			listener.screen.showToast(SwipeRaceGame.bundle.get("TrackNameTaken"));
		} else if (response == 999) {
			listener.screen.showToast(SwipeRaceGame.bundle.get("SVTooHigh"));
		} else listener.screen.showToast(SwipeRaceGame.bundle.format("ServerError", response));
	}
}
