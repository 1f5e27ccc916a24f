/*
 * Handles a high-score server reply for the high score screen: parses the JSON body and, on
 * response code 100, refills rankEntries with pooled ScoreEntry objects built from the data array.
 * Code 400 and any other code show a localized toast instead. onResponse after any code, and
 * onFailure, set spinnerFrame to -1.
 */
package screens;

import app.editor.SwipeRaceGame;
import app.game.ResponseCallback;
import app.track.ScoreEntry;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Pools;

public final class HighscoreFetchListener extends ResponseCallback {
    public final HighScoreScreen.Fetcher owner;

    public HighscoreFetchListener(HighScoreScreen.Fetcher owner) {
        this.owner = owner;
    }

    @Override
    public final void onResponse(String body) {
        JsonReader parser = new JsonReader();
        char[] chars = body.toCharArray();
        JsonValue response = parser.parse(chars, chars.length);
        int code = response.getInt("response");
        if (code == 100) {
            JsonValue data = response.get("data");
            // Old entries go back to their pool before the list is cleared, so obtain below may
            // hand them out again.
            Pools.freeAll(owner.screen.rankEntries, true);
            owner.screen.rankEntries.clear();
            for (int i = 0; i < data.size; i++) {
                JsonValue row = data.get(i);
                ScoreEntry entry = ScoreEntry.pool.obtain();
                entry.name = row.getString("user");
                entry.score = row.getInt("score");
                entry.date = row.getLong("date");
                // Entries are marked reversed when the screen has no track loaded.
                entry.reversed = owner.screen.track == null;
                entry.flagged = SwipeRaceGame.instance.hasPair(row.getString("user"), row.getString("key"));
                owner.screen.rankEntries.add(entry);
            }
            HighScoreScreen screen = owner.screen;
            // An empty data array shows NoHighscores instead of marking the ranking for rebuild.
            if (screen.rankEntries.size > 0)
                screen.rankingDirty = true;
            else
                screen.showToast(SwipeRaceGame.instance.bundle.get("NoHighscores"));
        } else if (code == 400)
            owner.screen.showToast(SwipeRaceGame.instance.bundle.get("TrackNotUploaded"));
        else
            owner.screen.showToast(SwipeRaceGame.instance.bundle.format("ServerError", code));
        // Runs after every response code, so each handled reply leaves spinnerFrame at -1.
        owner.screen.spinnerFrame = -1;
    }

    @Override
    public final void onFailure(Exception e) {
        super.onFailure(e);
        owner.screen.spinnerFrame = -1;
    }
}
