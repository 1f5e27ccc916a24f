/*
 * Reads the integer "response" field from the JSON reply and turns it into feedback. On 100, the
 * captured track is marked rated, the tracks are saved, the rate window fades out and a list
 * rebuild is queued. Any other code only shows a toast.
 */
package screens;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.JsonReader;
import app.editor.SwipeRaceGame;
import app.game.ResponseCallback;
import app.track.Track;

/**
 * Handles the server reply to a rating sent from TrackSelectScreen's rate window.
 */
public final class ServerResponseListener extends ResponseCallback {
	public final TrackSelectScreen screen;
	public final Track track;

	public ServerResponseListener(TrackSelectScreen screen) {
		this.screen = screen;
		// The track is taken when the rating is sent, so a later selection cannot change it.
		this.track = screen.selectedTrack;
	}

	@Override
	public void onResponse(String result) {
		JsonReader parser = new JsonReader();
		char[] chars = result.toCharArray();
		// The whole body must be a JSON object that carries an integer "response"; any other body
		// makes this line throw.
		int response = parser.parse(chars, chars.length).getInt("response");

		if (response == 100) {
			track.rated = true;
			// Saved straight away so that the rated flag is stored with the rest of the track
			// data.
			SwipeRaceGame.instance.saveTracks();
			// The fade plays first, and visible(false) runs only after it; the stage listener's
			// isVisible() check therefore still sees the window during the fade.
			screen.rateWindow.addAction(Actions.sequence(Actions.fadeOut(0.25f), Actions.visible(false)));
			screen.showToast(SwipeRaceGame.bundle.get("TrackRated"));
			// A rated track loses its star button. The list is rebuilt by TrackSelectScreen.act()
			// without restarting the fade.
			screen.firstShow = false;
			screen.pendingRebuild = true;
		} else if (response == 400) {
			screen.showToast(SwipeRaceGame.bundle.get("NoTrackFound"));
		} else if (response == 999) {
			screen.showToast(SwipeRaceGame.bundle.get("SVTooHigh"));
		} else screen.showToast(SwipeRaceGame.bundle.format("ServerError", response));
	}
}
