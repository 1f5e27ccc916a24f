/*
 * Receives a loaded Track, which must be a Track or the cast fails, stores it on the high score
 * screen and fills the rows from its scores. It then switches the screen to the track view: bests
 * button named track with the award icon, the track name as title and a visible back button.
 */
package screens;

import app.editor.SwipeRaceGame;
import app.game.Callback;
import app.track.Track;

public final class TrackLoadListener implements Callback {
    public final HighScoreScreen.Loader owner;

    public TrackLoadListener(HighScoreScreen.Loader owner) {
        this.owner = owner;
    }

    @Override
    public final void call(Object result) {
        Track track = (Track) result;
        this.owner.screen.track = track;
        HighScoreScreen screen = this.owner.screen;
        screen.populateRows(screen.track.scores, true, true);
        screen.bestsButton.setName("track");
        screen.bestsButton.getStyle().imageUp = SwipeRaceGame.instance.skin.getDrawable("symb_award");
        screen.bestsButton.setStyle(screen.bestsButton.getStyle());
        screen.titleLabel.setText(screen.track.name);
        // Remembers the track select screen's selected row.
        screen.savedSelection = TrackSelectScreen.instance.selectedRow;
        screen.backButton.setVisible(true);
    }
}
