/*
 * On touch, plays a click sound and refuses the upload with a toast in three cases: when offline,
 * when the track is a work in progress, or when the ownership check fails. Otherwise it builds a
 * URL-encoded form body and sends it with an UploadResponseHandler that holds this listener. A
 * track with a server id and key is sent with action=update, and any other track with action=add.
 * If a local .cim file exists for the track, its Base64 text is added as the thumb parameter.
 */
package screens;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import de.dakror.swiperace.AndroidLauncher.ConnectivityChecker;

import app.editor.SwipeRaceGame;
import app.track.Track;
import app.game.NameGenerator;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Base64Coder;

public final class TrackUploadListener extends InputListener {
	public final TrackSelectScreen screen;
	public final Track track;

	public TrackUploadListener(TrackSelectScreen screen, Track track) {
		this.screen = screen;
		this.track = track;
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		SwipeRaceGame.audio.playSound(screen.clickSound);
		
		if (!((ConnectivityChecker) SwipeRaceGame.launcher).isOnline()) {
			screen.showToast(SwipeRaceGame.bundle.get("NoInternet"));
			return true;
		} else if (track.wip) {
			screen.showToast(SwipeRaceGame.bundle.get("Wip"));
			return true;
		} else if (track.id != 0 && track.key == null || track.stock && ((ConnectivityChecker) SwipeRaceGame.launcher).getUserType() != 0) {
			screen.showToast(SwipeRaceGame.bundle.get("NotYourTrack"));
			return true;
		}

		// Stays empty when no thumbnail file exists, so no thumb parameter is sent.
		String thumb = "";
		FileHandle f = Gdx.files.local("tracks/" + track.name + ".cim");
		
		if (f.exists()) {
			byte[] bytes = Gdx.files.local("tracks/" + track.name + ".cim").readBytes();
			
			// Base64 encoding of the file contents, padded with '='
			char[] map = Base64Coder.regularMap.encodingMap;
			int length = bytes.length;
			// Counts the output chars that carry data before padding; for 4 bytes it gives
			// (16+2)/3 = 6, so the last two of the 8 chars become '='.
			int dataLength = (length * 4 + 2) / 3;
			// Each group of 3 input bytes, with the last group rounded up, becomes 4 chars.
			char[] encoded = new char[(length + 2) / 3 * 4];
			int in = 0;
			int out = 0;
			while (in < length) {
				int b0 = bytes[in++] & 0xff;
				// Bytes missing from the last group read as 0, and their output chars are replaced
				// by '=' below.
				int b1 = in < length ? bytes[in++] & 0xff : 0;
				int b2 = in < length ? bytes[in++] & 0xff : 0;
				// Splits the 24 bits of the group into four 6-bit indices into the encoding map.
				int o1 = (b0 & 3) << 4 | b1 >>> 4;
				int o2 = (b1 & 0xf) << 2 | b2 >>> 6;
				int o3 = b2 & 0x3f;
				encoded[out++] = map[b0 >>> 2];
				encoded[out++] = map[o1];
				encoded[out] = out < dataLength ? map[o2] : '=';
				out++;
				encoded[out] = out < dataLength ? map[o3] : '=';
				out++;
			}
			
	    	// The Base64 text is URL-encoded because the encoding map can produce '+', '/' and
	    	// '=', which have their own meaning in a form body.
	    	thumb = new StringBuilder("&thumb=")
    			.append(NameGenerator.urlEncode(new String(encoded)))
	    		.toString();
		}
		
		final String data;
		// An update needs both the stored id and the key; any other track is added as new.
		if (track.id != 0 && track.key != null) {
			data = new StringBuilder("action=update&id=")
				.append(track.id)
				.append("&key=")
				.append(track.key)
				.append("&name=")
				.append(NameGenerator.urlEncode(track.name))
				.append("&players=")
				.append(track.slots)
				.append("&data=")
				.append(track.data)
                .append(thumb)
      			.append("&version=")
      			.append(track.version)
      		.toString();
		} else {
			data = new StringBuilder("action=add&name=")
				.append(NameGenerator.urlEncode(track.name))
				.append("&players=")
				.append(track.slots)
				.append("&data=")
				.append(track.data)
                .append(thumb)
      		    .append("&version=")
      			.append(track.version)
      			.append(track.stock ? "&stock=1" : "")
      		.toString();
		}
		
		// The handler reaches the screen and track through this listener when the reply arrives.
		SwipeRaceGame.sendRequest(data, true, new UploadResponseHandler(this));
		return true;
	}
}
