/*
 * Shows a red notice over a half-dark backdrop when a car is wrecked, and ends that car's turn.
 * build installs a stage listener that turns any touch into a close request and starts the
 * fade-out. act counts the time shown, starts the fade-out by itself after two seconds, and checks
 * every frame whether the notice may go. It goes once a close was requested or the fade has
 * reached zero alpha, but never while RaceScreen reports a pending placement; it then removes
 * itself before calling nextTurn.
 */
package screens;

import app.editor.RaceScreen;
import app.editor.SwipeRaceGame;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.Gdx;

/**
 * Overlay shown when the current car's health reaches 0. A tap or a fade-out after two seconds
 * closes it; it then removes itself and hands over to the next car, but only once a pending oil
 * spill has been placed (RaceScreen.bubblePending), so the spill does not start a second handover.
 */
public final class WreckedScreen extends BaseScreen {

    public static WreckedScreen instance;

    public Table table;
    public Label wreckedLabel;

    /** Seconds since the screen was shown */
    public float shownTime;

    /**
     * Set by a touch; it lets the screen close without waiting for the fade to reach zero.
     */
    public boolean closeRequested;

    @Override
    public final void onShow() {
        super.onShow();

        // Both are reset on every show, so a reused screen starts its two-second count from zero
        // and waits for a fresh touch.
        shownTime = 0;
        closeRequested = false;
    }

    @Override
    public final void act() {
        super.act();

        shownTime += Gdx.graphics.getDeltaTime();
        // The !fadingOut test makes this fire only once; after a tap fadingOut is already set, so
        // the timer changes nothing.
        if (shownTime >= 2 && !fadingOut) {
            fadingIn = false;
            fadingOut = true;
        }

        // nextTurn only runs while the race overlays are on top, so the screen goes first.
        if ((closeRequested || (fadingOut && fadeAlpha == 0)) && !RaceScreen.instance.bubblePending) {
            // Checked every frame: while bubblePending is set the screen stays even when fully
            // faded, and it closes on the first frame the flag clears.
            SwipeRaceGame.instance.removeScreen(this);
            RaceScreen.instance.nextTurn();
        }
    }

    @Override
    public final void draw() {
        // The backdrop is drawn first so the stage's label lands on top of it; black at 0.5 alpha
        // dims the track.
        drawBackdrop(0, 0, 0, 0.5f);
        super.draw();
    }

    @Override
    public final void build() {
        // Every touch is consumed, so no path can be drawn while the notice shows.
        stage.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                closeRequested = true;
                // The same flags act sets at two seconds, so a tap skips the rest of the wait.
                fadingIn = false;
                fadingOut = true;
                return true;
            }
        });

        table = new Table();
        table.setFillParent();
        stage.addActor(table);

        // The label text is the bundle key; BaseScreen translates it.
        wreckedLabel = new Label("Wrecked", SwipeRaceGame.skin, "huge", Color.SCARLET);
        table.add(wreckedLabel);
    }
}
