/*
 * act() adds up frame time and pushes each frame's time into the first debug graph. Once at least
 * a second has passed, it shows the rate and resets both counters. framesCounted is a static
 * counter raised from outside, so each reading covers exactly the frames counted since the last
 * reset. build() places the label in the top-left corner.
 */
package screens;

import app.editor.SwipeRaceGame;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.Gdx;

/**
 * Debug overlay that shows the frames drawn per second. SwipeRaceGame.render counts the frames;
 * about once a second the rate is shown and the count reset. Each frame's time goes to the first
 * graph of DebugScreen.
 */
public final class FpsScreen extends BaseScreen {

    /** Frames drawn since the last reading */
    public static int framesCounted;

    public Label fpsLabel;

    /** Seconds since the last reading */
    public float elapsed;

    @Override
    public final void act() {
        super.act();

        elapsed += Gdx.graphics.getDeltaTime();
        // The graph spans -1.1 (bottom) to 0.9 (top): 0 to 50 ms a frame.
        synchronized (DebugScreen.graphQueues) {
            // For example, a 16.7 ms frame gives 0.0167 * 40 - 1.1, about -0.43.
            DebugScreen.graphQueues[0].addLast(Gdx.graphics.getDeltaTime() * 40 - 1.1f);
        }
        if (elapsed >= 1) {
            // Dividing by elapsed rather than by 1 corrects for overshoot: 61 frames over 1.02 s
            // gives 59.8, shown as "60 FPS".
            fpsLabel.setText(Math.round(framesCounted / elapsed) + " FPS");
            fpsLabel.pack();
            framesCounted = 0;
            elapsed = 0;
        }
    }

    @Override
    public final void build() {
        fpsLabel = new Label("0 FPS", SwipeRaceGame.skin, "default-font", Color.WHITE);
        fpsLabel.setName("donottranslate");
        fpsLabel.pack();
        // Stage y runs upward from the bottom, so this leaves a 10-unit margin below the top edge.
        fpsLabel.setPosition(10, stage.getHeight() - fpsLabel.height - 10);
        stage.addActor(fpsLabel);
    }
}
