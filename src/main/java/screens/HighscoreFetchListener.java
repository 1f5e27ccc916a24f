package screens;

import app.editor.SwipeRaceGame;
import app.track.ScoreEntry;

public final class HighscoreFetchListener extends q.i_2 {
    public final HighScoreScreen.Fetcher owner;

    public HighscoreFetchListener(HighScoreScreen.Fetcher e) {
        this.owner = e;
    }

    @Override
    public final void o(String body) {
        q.n_2 parser = new q.n_2();
        char[] chars = body.toCharArray();
        q.JsonValue response = parser.d(chars, chars.length);
        int code = response.n("response");
        // 100 carries a data list and 400 means the track was not uploaded. Any other code is
        // shown with its number in a server-error toast.
        if (code == 100) {
            q.JsonValue data = response.k("data");
            // Runs before clear so it still sees the previous entries.
            q.Pools.b(owner.screen.rankEntries, true);
            owner.screen.rankEntries.clear();
            for (int i = 0; i < data.size; i++) {
                q.JsonValue row = data.get(i);
                ScoreEntry entry = (ScoreEntry) ScoreEntry.pool.d();
                entry.name = row.getString("user");
                entry.score = row.n("score");
                entry.date = row.getLong("date");
                // Entries are marked reversed only when the screen has no track.
                entry.reversed = owner.screen.track == null;
                entry.flagged = SwipeRaceGame.instance.hasPair(row.getString("user"), row.getString("key"));
                owner.screen.rankEntries.add(entry);
            }
            HighScoreScreen screen = owner.screen;
            // Rows are rebuilt only when at least one entry arrived; an empty list shows a toast
            // instead.
            if (screen.rankEntries.size > 0)
                screen.rowsDirty = true;
            else
                screen.showToast(SwipeRaceGame.instance.bundle.b("NoHighscores"));
        } else if (code == 400)
            owner.screen.showToast(SwipeRaceGame.instance.bundle.b("TrackNotUploaded"));
        else
            owner.screen.showToast(SwipeRaceGame.instance.bundle.a("ServerError", code));
        // The spinner stops on every response code and, below, on failure.
        owner.screen.spinnerFrame = -1;
    }

    @Override
    public final void h(Exception e) {
        super.h(e);
        owner.screen.spinnerFrame = -1;
    }
}
