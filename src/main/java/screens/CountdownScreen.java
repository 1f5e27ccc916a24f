/*
 * Runs a start-light countdown as an overlay. onShow() resets the timers and starts the countdown
 * sound. act() turns elapsed time into a lamp stage and a fade level, and draw() paints a
 * darkening backdrop and six lamps at the same eased alpha. Late in the sequence it swaps the main
 * menu for the race screen underneath, then fades out and removes itself.
 */
package screens;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.audio.Sound;
import app.editor.RaceScreen;
import app.editor.SwipeRaceGame;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.Gdx;

public final class CountdownScreen extends BaseScreen {
    public static CountdownScreen instance;

    public float elapsed;
    public float overlayAlpha;
    public float fadeLevel;
    public int signalStage;
    /**
     * Lead-in in seconds, shared by the sound call and every threshold in act(); with 0.5 the
     * first lamp lights at 0.55 s and the screen swap comes at 4.7 s.
     */
    public float delay = 0.5f;
    public boolean raceShown;

    public Sound countdownSound;

    public TextureAtlas.AtlasRegion redSignal, greenSignal, blackSignal;

    @Override
    public final void build() {
        redSignal = SwipeRaceGame.atlas.findRegion("signal_red");
        greenSignal = SwipeRaceGame.atlas.findRegion("signal_green");
        blackSignal = SwipeRaceGame.atlas.findRegion("signal_black");

        countdownSound = Gdx.audio.newSound(new FileHandle(Gdx.files.assets, "sfx/countdown.ogg", 2));
    }

    @Override
    public final void onShow() {
        elapsed = 0;

        overlayAlpha = 0;
        signalStage = 0;
        fadeLevel = 0;
        raceShown = false;

        SwipeRaceGame.audio.stopMusicNow();

        SwipeRaceGame.audio.playSoundThen(countdownSound, delay, null);
    }

    @Override
    public final void act() {
        elapsed += Gdx.graphics.getDeltaTime();

        // Interpolation.fade eases fadeLevel, so the backdrop and the lamps share one smoothed
        // alpha.
        overlayAlpha = Interpolation.fade.apply(fadeLevel);

        if(elapsed >= delay + 0.050f) signalStage = 1;
        if(elapsed >= delay + 1.140f) signalStage = 2;
        if(elapsed >= delay + 2.240f) signalStage = 3;
        // Jumps to 6 rather than 4 so that signalStage > lamp holds for all three bottom lamps
        // (lamp 3 to 5). The top row then turns black because the stage is above 3.
        if(elapsed >= delay + 3.340f) signalStage = 6;

        // raceShown makes the screen swap happen once, on the first frame past delay + 4.2 s.
        if(elapsed >= delay + 4.200f) {
            // Fade-out runs at 1 per second, so a full overlay clears in about 1 s.
            fadeLevel -= Gdx.graphics.getDeltaTime();

            if (!raceShown) {
                SwipeRaceGame.instance.removeScreen(MainMenuScreen.instance);
                SwipeRaceGame.instance.insertScreenBelow(RaceScreen.instance);

                raceShown = true;
            }

            if(fadeLevel <= 0) {
                fadeLevel = 0;

                SwipeRaceGame.instance.removeScreen(this);
            }
        }
        else {
            // Fade-in rises at 2 per second and reaches 1 in about 0.5 s; because the check comes
            // before the add, fadeLevel can pass 1 by one frame's step until the next frame clamps
            // it.
            if(fadeLevel <= 1) {
                fadeLevel += 2 * Gdx.graphics.getDeltaTime();
            }
            else {
                fadeLevel = 1;
            }
        }
    }

    @Override
    public final void draw() {
        stage.getBatch().begin();

        stage.getBatch().setColor(0, 0, 0, overlayAlpha);
        stage.getBatch().draw(pixel, 0, 0, stage.getWidth(), stage.getHeight());

        stage.getBatch().setColor(1, 1, 1, overlayAlpha);

        float imageScale = 1;

        // Six lamps in a 3 by 2 grid: column lamp % 3, row lamp / 3. The second row is placed
        // lower.
        for(int lamp = 0; lamp < 6; lamp++) {
            TextureRegion signal = blackSignal;
            // At stage 2, lamps 0 and 1 are red and the rest black; at stage 6, lamps 0 to 2 are
            // black and 3 to 5 green.
            if(signalStage > lamp) {
                if(lamp > 2) signal = greenSignal;
                else if(signalStage <= 3) signal = redSignal;
                else signal = blackSignal;
            }
            else signal = blackSignal;

            // With an 800 wide stage and a 100 wide region, the offset is 165, so columns 0, 1 and
            // 2 land at 235, 355 and 475.
            float signalX = stage.getWidth() / 2 + (signal.regionWidth * imageScale + 20) * (lamp % 3) - (signal.regionWidth * imageScale + 10) * 1.5f;
            // With a 480 high stage and a 100 high region, row 0 sits at 240 and row 1 at 120.
            float signalY = stage.getHeight() / 2 + (signal.regionHeight * imageScale + 20) * -(lamp / 3);

            stage.getBatch().draw(signal, signalX, signalY, signal.regionWidth * imageScale, signal.regionHeight * imageScale);
        }

        // The batch ends before super.draw(), so the stage's own drawing lands on top.
        stage.getBatch().end();

        super.draw();
    }
}
