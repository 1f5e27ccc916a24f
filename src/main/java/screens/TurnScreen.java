/*
 * Shows whose turn it is between race turns: the player number in the current car's colour, a turn
 * label, and an optional star with a sound. A tap once the screen is fully shown starts the
 * fade-out, a tap while it is fading in asks for an immediate end, and act pops the screen once
 * either happens. showBling must be set before showing to get the star and sound; it is cleared
 * when the screen closes.
 */
package screens;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.audio.Sound;
import app.editor.RaceScreen;
import app.editor.SwipeRaceGame;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.Gdx;

public final class TurnScreen extends BaseScreen {

    public static TurnScreen instance;

    public Sound blingSound;

    public Table   table;
    public Label   playerLabel;
    public Label   turnLabel;
    public Image   starImage;
    
    public boolean showBling;

    public boolean endRequested = false;

    @Override
    public final void onShow() {
        super.onShow();

        endRequested = false;
        // The star starts at zero scale, so without bling it stays invisible.
        starImage.scaleX = 0;
        starImage.scaleY = 0;
        playerLabel.setText(SwipeRaceGame.bundle.get("Player").toUpperCase() + " 1");
        if(showBling) {
            SwipeRaceGame.audio.playSoundThen(blingSound, 0.75f, null);
            // After a 0.75 s delay the star grows to full size over 0.3 s with smooth
            // interpolation.
            starImage.addAction(Actions.sequence(Actions.delay(0.75f), Actions.scaleTo(1f, 1f, 0.3f, Interpolation.smooth)));
        }
        
        // Overwrites the placeholder set above with the real player number, the current car index
        // plus one.
        playerLabel.setText(SwipeRaceGame.bundle.get("Player").toUpperCase() + " " + (RaceScreen.instance.currentCarIndex + 1));
        Label.LabelStyle style = playerLabel.getStyle();
        style.fontColor = RaceScreen.instance.currentCar().type.color;
        playerLabel.setStyle(style);
    }

    @Override
    public final void act() {
        // Pops before super.act; clearing showBling means the next show has no bling unless it is
        // set again.
        if((fadeAlpha == 0 && fadingOut) || endRequested) {
            showBling = false;
            SwipeRaceGame.instance.popScreen();
        }

        super.act();
    }

    @Override
    public final void draw() {
        // A white, half-transparent backdrop is drawn beneath the stage actors.
        drawBackdrop(1, 1, 1, 0.5f);
        super.draw();
    }

    @Override
    public final void dispose() {
        int i;
        i = 0;
        // Stops every stream still recorded for the bling sound.
        while(i < blingSound.streamIds.size) {
            blingSound.soundPool.stop(blingSound.streamIds.get(i));
            ++i;
        }
    }

    @Override
    public final void build() {
        blingSound = Gdx.audio.newSound(new FileHandle(Gdx.files.assets, "sfx/bling.ogg", 2));
        stage.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if(fadeAlpha == 1) {
                    fadingOut = true;
                } else if(fadingIn) {
                    endRequested = true;
                }
                // Returning true consumes every touch, including those that change nothing, such
                // as taps during fade-out.
                return true;
            }
        });

        table = new Table();
        table.setFillParent();
        stage.addActor(table);

        playerLabel = new Label(SwipeRaceGame.bundle.get("Player").toUpperCase() + " 1", SwipeRaceGame.skin, "huge", Color.WHITE);
        playerLabel.setName("donottranslate");
        table.row().center();
        table.add(playerLabel);

        turnLabel = new Label("YourTurn", SwipeRaceGame.skin, "medium", Color.GRAY);
        table.row().center();
        table.add(turnLabel);

        starImage = new Image(SwipeRaceGame.atlas.findRegion("ui_star_normal"));
        // Centred by its unscaled width, two thirds of the way up the stage.
        starImage.setPosition((stage.getWidth() - starImage.width) / 2, stage.getHeight() / 3 * 2);
        stage.addActor(starImage);
    }
}
