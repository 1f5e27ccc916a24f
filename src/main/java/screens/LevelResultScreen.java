/*
 * Shows the end-of-race result on top of the race: a victory or failure title, a message that
 * depends on the car count, a completion line, a button that opens the track's high scores and a
 * Finish button. build creates the widgets and sounds; onShow fills them from the current
 * RaceScreen state and the failed flag, which it consumes. Finish sets finished and fadingOut, and
 * act waits for the fade to end before pushing the main menu and removing the race-related
 * screens.
 */
package screens;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.editor.RaceScreen;
import app.editor.SwipeRaceGame;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.Gdx;

public final class LevelResultScreen extends BaseScreen {
    public static LevelResultScreen instance;

    public Label titleLabel;
    /**
     * Set by the Finish button; act uses it only once the fade-out has completed, then clears it.
     */
    public boolean finished;
    public ImageButton trackButton;
    public TextButton finishButton;
    public Sound failureSound;
    public Table table;
    public Label messageLabel;
    /**
     * Read by onShow and reset to false there, so it must be set again before each failure
     * showing.
     */
    public boolean failed;
    public Sound clickSound;
    public Sound victorySound;
    public Label completionLabel;

    public LevelResultScreen() {
        finished = false;
    }

    @Override
    public final void onShow() {
        super.onShow();
        this.finished = false;
        // getClass on a null instance throws NullPointerException, so onShow stops here when no
        // race screen exists.
        RaceScreen.instance.getClass();
        SwipeRaceGame.instance.audio.stopMusicNow();
        this.finishButton.setColor(1.0F, 1.0F, 1.0F, 0.0F);
        // Finish starts fully transparent and fades in over half a second after a two-second
        // delay.
        this.finishButton.addAction(Actions.sequence(Actions.delay(2.0F), Actions.fadeIn(0.5F)));

        if (RaceScreen.instance.carCount == 2) {
            // With two cars the message names the other player: current index 0 gives (0 + 1) % 2
            // + 1 = 2, index 1 gives 1.
            this.messageLabel.setText(SwipeRaceGame.instance.bundle.format("Player2NoChance", ((RaceScreen.instance.currentCarIndex + 1) % RaceScreen.instance.carCount) + 1));
        } else if (RaceScreen.instance.carCount != 1) {
            this.messageLabel.setText(SwipeRaceGame.instance.bundle.get("NoChance"));
        } else {
            this.messageLabel.setText("");
        }
       this. completionLabel.setText(SwipeRaceGame.instance.bundle.format("Completion", RaceScreen.instance.currentCar().turnCount));
       // The title defaults to victory; the failure branch below overwrites its text and color.
       this. titleLabel.setText(SwipeRaceGame.instance.bundle.format("Victory").toUpperCase());
       this. finishButton.setText(this.finishButton.getText().toString().toUpperCase());
        Label.LabelStyle style = this.titleLabel.getStyle();
        // Lime is set again on every showing because the failure branch changes this same style to
        // scarlet.
        style.fontColor = Color.LIME;
        this.titleLabel.setStyle(style);
        // The high-score button is shown only after a victory.
        this.trackButton.setVisible(!this.failed);
        if (this.failed) {
            this.titleLabel.setText(SwipeRaceGame.instance.bundle.format("Failure").toUpperCase());
            Label.LabelStyle style2 = this.titleLabel.getStyle();
            style2.fontColor = Color.SCARLET;
            this.titleLabel.setStyle(style2);
            // The YouSuck text must contain a line break, since parts[1] is read; its first line
            // goes to the message and its second to the completion label.
            String[] parts = SwipeRaceGame.instance.bundle.format("YouSuck", RaceScreen.instance.carCount).split("\n");
            this.messageLabel.setText(parts[0]);
            this.completionLabel.setText(parts[1]);
            this.failed = false;
            // On failure pendingCarIndex is -1; on victory it holds the current car's index.
            RaceScreen.pendingCarIndex = -1;
            SwipeRaceGame.instance.audio.playSound(this.failureSound);
        } else {
            RaceScreen.pendingCarIndex = RaceScreen.instance.currentCarIndex;
            SwipeRaceGame.instance.audio.playSound(this.victorySound);
        }
    }

    @Override
    public final void act() {
        super.act();
        // Switching needs fadingOut, a fade that has reached fadeAlpha 0 (where draw passes 1 to
        // drawFade) and a pressed Finish, so the menu appears only after the fade.
        if (this.fadingOut && this.fadeAlpha == 0.0F && this.finished) {
            // Cleared first so the screen switch runs only once.
            this.finished = false;
            SwipeRaceGame.instance.pushScreen(MainMenuScreen.instance);
            SwipeRaceGame.instance.removeScreen(RaceScreen.instance);
            SwipeRaceGame.instance.removeScreen(PauseScreen.instance);
            SwipeRaceGame.instance.removeScreen(TurnScreen.instance);
            SwipeRaceGame.instance.removeScreen(LevelResultScreen.instance);
            SwipeRaceGame.instance.removeScreen(WreckedScreen.instance);
        }
    }

    @Override
    public final void draw() {
        // Dims whatever is behind with 85% black before the stage, then draws the fade on top
        // while fading out.
        drawBackdrop(0.0F, 0.0F, 0.0F, 0.85F);
        super.draw();
        if (this.fadingOut) {
            drawFade(1.0F - this.fadeAlpha);
        }
    }

    @Override
    public final void build() {
        // Sounds are created once here and reused by onShow and both click listeners.
        this.clickSound = Gdx.audio.newSound(new FileHandle(Gdx.files.assets, "sfx/click3.ogg", 2));
        this.victorySound = Gdx.audio.newSound(new FileHandle(Gdx.files.assets, "sfx/victory.ogg", 2));
        this.failureSound = Gdx.audio.newSound(new FileHandle(Gdx.files.assets, "sfx/failure.ogg", 2));
        this.stage.addListener(new InputBlocker());
        table = new Table();
        table.padTop(100.0F);
        table.padBottom(115.0F);
        table.setFillParent();
        this.stage.addActor(table);
        titleLabel = new Label("", SwipeRaceGame.instance.skin, "huge", Color.LIME);
        table.row().center();
        table.add(titleLabel);
        messageLabel = new Label("", SwipeRaceGame.instance.skin, "medium", Color.WHITE);
        // Alignment 1 is libGDX's Align.center.
        this.messageLabel.setAlignment(1);
        Cell messageCell = table.row();
        messageCell.top();
        // Negative top padding pulls the message up toward the title.
        messageCell.padTop(-25.0F);
        table.add(messageLabel);
        this.completionLabel = new Label("", SwipeRaceGame.instance.skin, "default-font", Color.WHITE);
        this.completionLabel.setAlignment(1);
        Cell completionCell = table.row();
        completionCell.center();
        completionCell.padTop(5.0F);
        table.add(completionLabel);
        Cell trackCell = table.row();
        trackCell.center();
        trackCell.padTop(40.0F);
        // expandY here and on the button cell lets the high-score row take leftover height,
        // leaving Finish on the last row below it.
        trackCell.expandY();

        ImageButton.ImageButtonStyle trackStyle = BaseScreen.createButtonStyle("symb_scores");
        // The icon shifts 5 left in every state and also 4 down when pressed.
        trackStyle.unpressedOffsetX = -5.0F;
        trackStyle.unpressedOffsetY = 0.0F;
        trackStyle.checkedOffsetX = -5.0F;
        trackStyle.checkedOffsetY = 0.0F;
        trackStyle.pressedOffsetX = -5.0F;
        trackStyle.pressedOffsetY = -4.0F;
        trackButton = new ImageButton(trackStyle);
        Actor trackContent = trackButton.getImage();
        trackContent.scaleX = 1.25F;
        trackContent.scaleY = 1.25F;
        trackButton.addListener(new ClickListener() {
            @Override
            public final void clicked(InputEvent event, float x, float y) {
                SwipeRaceGame.instance.audio.playSound(LevelResultScreen.this.clickSound);
                HighScoreScreen highScore = HighScoreScreen.current;
                // Throws NullPointerException here if no high score screen is current.
                highScore.getClass();
                RaceScreen race = RaceScreen.instance;
                // The high score screen gets the race's track as its track. resultCar is replaced
                // only when the current car is not saved; otherwise it keeps its previous value.
                highScore.track = race.track;
                if (!race.currentCar().saved) 
                    highScore.resultCar =  RaceScreen.instance.currentCar();
                // The same track-view setup as TrackLoadListener, except the bests button is
                // hidden here.
                highScore.bestsButton.setName("track");
                highScore.bestsButton.getStyle().imageUp = SwipeRaceGame.instance.skin.getDrawable("symb_award");
                highScore.bestsButton.setStyle(highScore.bestsButton.getStyle());
                highScore.bestsButton.setVisible(false);
                // Reading the track name needs the race to have a non-null track.
                highScore.titleLabel.setText(highScore.track.name);
                SwipeRaceGame.instance.pushScreen(highScore);
            }
        });

        Cell trackButtonCell = table.add(trackButton);
        trackButtonCell.size(120.0F);
        trackButtonCell.top();
        trackButtonCell.expandY();
        table.row().top();
        this.finishButton = new TextButton(SwipeRaceGame.instance.skin, "Finish");
        this.finishButton.addListener(new ClickListener() {
            @Override
            public final void clicked(InputEvent event, float x, float y) {
                SwipeRaceGame.instance.audio.playSound(LevelResultScreen.this.clickSound);
                SwipeRaceGame.instance.audio.stopMusicNow();
                // Setting finished alone changes nothing until act sees the fade finish.
                LevelResultScreen.this.finished = true;
                LevelResultScreen.this.fadingOut = true;
            }
        });
        table.add(finishButton);
    }
}
