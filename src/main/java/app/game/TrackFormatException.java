/*
 * Messages are looked up in SwipeRaceGame.bundle by key, defaulting to "InvalidTrackFormat".
 */
package app.game;

import app.editor.SwipeRaceGame;

public final class TrackFormatException extends Exception {
	public TrackFormatException() {
		this("InvalidTrackFormat");
	}
	
	public TrackFormatException(String message) {
		super(SwipeRaceGame.bundle.get(message));
	}

	public TrackFormatException(String msg, RuntimeException ex) {
		super(SwipeRaceGame.bundle.get(msg), ex);
	}

}
