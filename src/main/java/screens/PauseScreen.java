/*
 * Runs the in-race pause overlay on one scene2d stage. A pause button toggles menuOpen, which
 * fades the sound and music toggles, the main menu button and the help button in or out. The two
 * toggles store their checked state inverted in the "Sound" and "Music" settings. The main menu
 * button opens a modal confirm window whose yes button leaves the race. refreshHud() needs
 * onShow() to have sized healthBars first, because it fills one bar per car in turn order,
 * starting from the current car.
 */
package screens;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.editor.Car;
import app.editor.RaceScreen;
import app.editor.SwipeRaceGame;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import app.game.NameGenerator;
import com.badlogic.gdx.Gdx;

/**
 * Pause overlay drawn above the race. build() creates the confirm window and the sound and music
 * menu once. onShow() rebuilds the health bars, the pause button and the help button every time it
 * is shown.
 */
public final class PauseScreen extends BaseScreen {
    public static PauseScreen instance;

    public NinePatch background;
    public Table layout;
    public Table menuTable;
    /**
     * Created only on shows with a single car, and draw() reads it only in that case.
     */
    public Label turnLabel;
    public Window confirmWindow;

    /**
     * Reset to false on each show and flipped by the pause button's change listener.
     */
    public boolean menuOpen = false;

    /**
     * Sized to carCount on each show; entry 0 is the current car, followed by the next cars in
     * turn order.
     */
    public HealthBar[] healthBars;
    public ImageButton pauseButton, musicButton, soundButton, helpButton;

    public Sound clickSound;

    public TextureAtlas.AtlasRegion barTexture;

    @Override
    public final void build() {
        barTexture = SwipeRaceGame.atlas.findRegion("etcBar");

        clickSound = Gdx.audio.newSound(new FileHandle(Gdx.files.assets, "sfx/click3.ogg", 2));

        confirmWindow = new Window(SwipeRaceGame.skin, "Sure");
        confirmWindow.isMovable = false;
        confirmWindow.isModal = true;
        confirmWindow.isResizable = false;
        confirmWindow.titleTable.padTop(10);
        confirmWindow.row().expandX();

        ImageButton noButton = new ImageButton(createButtonStyle("symb_bigx"));
        noButton.addListener(new ChangeListener() {
            @Override
            public void changed(Actor actor) {
                SwipeRaceGame.audio.playSound(clickSound);

                // Only hides the window after 0.25 s and leaves its alpha as it is; onShow()
                // resets it to transparent.
                confirmWindow.addAction(Actions.sequence(Actions.delay(0.25f), Actions.visible(false)));
            }
        });
        ImageButton yesButton = new ImageButton(createButtonStyle("symb_check"));
        yesButton.addListener(new ChangeListener() {
            @Override
            public void changed(Actor actor) {
                SwipeRaceGame.audio.playSound(clickSound);

                SwipeRaceGame.audio.stopMusicNow();

                helpButton.setVisible(false);

                // The main menu is pushed first, then every race-related screen is removed, this
                // one included; fadingOut then makes draw() overlay drawFade(1 - fadeAlpha).
                SwipeRaceGame.instance.pushScreen(MainMenuScreen.instance);
                SwipeRaceGame.instance.removeScreen(RaceScreen.instance);
                SwipeRaceGame.instance.removeScreen(PauseScreen.instance);
                SwipeRaceGame.instance.removeScreen(TurnScreen.instance);
                SwipeRaceGame.instance.removeScreen(LevelResultScreen.instance);
                SwipeRaceGame.instance.removeScreen(WreckedScreen.instance);

                PauseScreen.this.fadingOut = true;
            }
        });
        confirmWindow.add(noButton).size(80);
        confirmWindow.add(yesButton).size(80);

        stage.addActor(confirmWindow);

        background = SwipeRaceGame.atlas.createPatch();

        menuTable = new Table();
        menuTable.pad(10);

        ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle(SwipeRaceGame.skin.get("black-square", ImageButton.ImageButtonStyle.class));
        // Checked reuses the up background, so only the icon changes: imageUp while on,
        // imageChecked while muted.
        style.checked = style.up;
        style.imageUp = SwipeRaceGame.skin.getDrawable("symb_volume");
        style.imageChecked = SwipeRaceGame.skin.getDrawable("symb_mute");
        style.unpressedOffsetX = 7;
        style.unpressedOffsetY = 5;
        style.checkedOffsetX = 7;
        style.checkedOffsetY = 5;
        style.pressedOffsetX = 7;
        // The pressed Y offset is 4 against 5 unpressed, so the icon sinks one pixel while held.
        style.pressedOffsetY = 4;

        soundButton = new ImageButton(style);
        soundButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Clicks while the menu is hidden play no click sound.
                if (!menuTable.isVisible()) return;

                SwipeRaceGame.audio.playSound(clickSound);
            }
        });
        soundButton.addListener(new ChangeListener() {
            @Override
            public void changed(Actor actor) {
                if (!menuTable.isVisible()) return;

                // Stored inverted, so a checked (muted) button saves "Sound" as false; flush()
                // writes it straight away.
                SwipeRaceGame.settings.putBoolean("Sound", !soundButton.isChecked);
                SwipeRaceGame.settings.flush();
            }
        });

        Actor soundIcon = soundButton.getImage();
        // Shrinks the icon to three quarters of its size inside the button.
        soundIcon.scaleX = soundIcon.scaleY = 0.75f;

        style = new ImageButton.ImageButtonStyle(SwipeRaceGame.skin.get("black-square", ImageButton.ImageButtonStyle.class));
        style.checked = style.up;
        style.imageUp = SwipeRaceGame.skin.getDrawable("symb_music");
        style.imageChecked = SwipeRaceGame.skin.getDrawable("symb_music_mute");
        style.unpressedOffsetX = 7;
        style.unpressedOffsetY = 5;
        style.checkedOffsetX = 7;
        style.checkedOffsetY = 5;
        style.pressedOffsetX = 7;
        style.pressedOffsetY = 4;

        musicButton = new ImageButton(style);
        musicButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!menuTable.isVisible()) return;

                SwipeRaceGame.audio.playSound(clickSound);
            }
        });
        musicButton.addListener(new ChangeListener() {
            @Override
            public void changed(Actor actor) {
                if (!menuTable.isVisible()) return;

                // Same inverted rule as the sound toggle, applied to "Music".
                SwipeRaceGame.settings.putBoolean("Music", !musicButton.isChecked);
                SwipeRaceGame.settings.flush();
            }
        });

        Actor musicIcon = musicButton.getImage();
        musicIcon.scaleX = musicIcon.scaleY = 0.75f;

        // While menuOpen is true, every event that bubbles up to the stage root is reported as
        // handled.
        stage.addListener(new EventListener() {
            @Override
            public boolean handle(Event event) {
                // The result follows menuOpen, so it changes with the menu open or closed.
                return menuOpen;
            }
        });

        stage.addListener(new InputListener() {
            @Override
            public boolean keyDown(int keycode) {
                // 4 is the Android back key
                if(keycode == Keys.BACK) {
                    // Firing a ChangeEvent runs the pause toggle directly and skips the
                    // ClickListener, so the back key opens or closes the menu without the click
                    // sound.
                    pauseButton.fire(new ChangeListener.ChangeEvent());

                    return true;
                }

                // Any other key is left unhandled.
                return false;
            }
        });

        // The first row expands and aligns to the top, holding the sound and music toggles side by
        // side.
        Cell cell = menuTable.row();
        cell.expand();
        cell.top();
        menuTable.add(soundButton).center();
        menuTable.add(musicButton).center();

        menuTable.row();

        TextButton mainMenuButton = new TextButton(SwipeRaceGame.skin, "MainMenu");
        mainMenuButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SwipeRaceGame.audio.playSound(clickSound);

                confirmWindow.addAction(Actions.sequence(Actions.visible(true), Actions.fadeIn(0.25f)));
            }
        });
        cell = menuTable.add(mainMenuButton);
        cell.padTop(20);
        // Spans both toggle columns, so the button centres under the pair.
        cell.colspan(2);
        cell.center();

        layout = new Table();
        layout.setFillParent();
        // layout fills the stage and is added before menuTable, so the menu draws above the health
        // bars.
        stage.addActor(layout);

        stage.addActor(menuTable);
    }

    @Override
    public final void onShow() {
        super.onShow();

        fadingIn = false;
        fadingOut = false;
        // Restarts BaseScreen's fade state at full alpha with neither fade running.
        fadeAlpha = 1;

        layout.clear();

        menuOpen = false;
        confirmWindow.setVisible(false);
        // Alpha 0, so the main menu button's fadeIn starts from transparent.
        confirmWindow.setColor(1, 1, 1, 0);

        healthBars = new HealthBar[RaceScreen.instance.carCount];

        ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle(SwipeRaceGame.skin.get("blue-circle", ImageButton.ImageButtonStyle.class));
        style.imageUp = SwipeRaceGame.skin.getDrawable("symb_pause");
        // Checked shows the down look, so the button looks pressed while checked; the -19 Y offset
        // for pressed and checked sinks the icon 4 pixels below the unpressed -15.
        style.checked = style.down;
        style.unpressedOffsetX = -15;
        style.unpressedOffsetY = -15;
        style.checkedOffsetX = -15;
        style.checkedOffsetY = -19;
        style.pressedOffsetX = -15;
        style.pressedOffsetY = -19;

        // Recreated on each show. The back-key listener in build() reaches it through this field.
        pauseButton = new ImageButton(style);
        pauseButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SwipeRaceGame.audio.playSound(clickSound);
            }
        });
        pauseButton.addListener(new ChangeListener() {
            @Override
            public void changed(Actor actor) {
                // menuOpen drives the menu, the help button and the event handler in build()
                // together.
                if(menuOpen) {
                    menuOpen = false;

                    // Closing hides the menu and help button after 0.125 s without touching alpha;
                    // opening shows them and fades alpha to 1 over 0.125 s.
                    menuTable.addAction(Actions.sequence(Actions.delay(0.125f), Actions.visible(false)));
                    helpButton.addAction(Actions.sequence(Actions.delay(0.125f), Actions.visible(false)));
                }
                else {
                    menuOpen = true;

                    menuTable.addAction(Actions.sequence(Actions.visible(true), Actions.fadeIn(0.125f)));
                    helpButton.addAction(Actions.sequence(Actions.visible(true), Actions.fadeIn(0.125f)));
                }
            }
        });
        pauseButton.setChecked(false);

        layout.clear();

        Cell cell = layout.row();

        // Bar 0 always shows the current car (see refreshHud) and is drawn larger: 0.8
        // versus 0.4. The pause button goes in the same row, right after bar 0.
        for(int i = 0; i < RaceScreen.instance.carCount; i++) {
            HealthBar bar = new HealthBar();

            healthBars[i] = bar;

            float scale = 0.4f;
            if(i == 0) scale = 0.8f;
            bar.scaleX = bar.scaleY = scale;

            // With three cars, row 0 holds bar 0 and the pause button, row 1 holds bar 1, and row
            // 2 is marked expand and holds bar 2. The spare space goes to that last row, so the
            // bars stay stacked at the top.
            if(i > 0) cell = layout.row();
            if(i == RaceScreen.instance.carCount - 1 && RaceScreen.instance.carCount > 1) cell.expand();

            cell = layout.add(bar);
            cell.top();
            cell.left();

            if(i == 0) {
                cell.padLeft(20);

                cell = layout.add(pauseButton);
                cell.top();
                cell.right();
                // Negative pads push the pause button 40 past the cell's top and right edges.
                cell.padRight(-40);
                cell.padTop(-40);
            }
            if (i > 0) {
                // The smaller bars get a fixed row height of 60.
                cell.height(60);
                cell.padLeft(5);
            }
        }

        // With one car the loop expands no row, so the turn label row takes the expand instead.
        if(RaceScreen.instance.carCount == 1) {
            cell = layout.row();
            cell.expand();

            // Placeholder text; refreshHud() below writes the real turn number.
            turnLabel = new Label(NameGenerator.ordinal(1) + " " + SwipeRaceGame.bundle.get("Turn"), SwipeRaceGame.skin);
            // right alignment
            turnLabel.setAlignment(16);

            cell = layout.add(turnLabel);
            cell.top();
            cell.left();
            cell.height(60);
            cell.padLeft(25);
            cell.padTop(10);
            // The fixed width of 217 also sets the size of the bar texture that draw() paints
            // behind the label.
            cell.width(217);
        }

        ImageButton.ImageButtonStyle buttonStyle = new ImageButton.ImageButtonStyle(SwipeRaceGame.skin.get("blue-circle", ImageButton.ImageButtonStyle.class));
        buttonStyle.imageUp = SwipeRaceGame.skin.getDrawable("symb_help");
        buttonStyle.unpressedOffsetX = 15;
        buttonStyle.unpressedOffsetY = 19;
        buttonStyle.checkedOffsetX = 15;
        buttonStyle.checkedOffsetY = 15;
        buttonStyle.pressedOffsetX = 15;
        buttonStyle.pressedOffsetY = 15;

        // Removes the previous show's help button from the stage before replacing it, so only one
        // stays attached.
        if (helpButton != null) helpButton.remove();
        helpButton = new ImageButton(buttonStyle);
        helpButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SwipeRaceGame.audio.playSound(clickSound);

                TutorialScreen.instance.buildTutorialContent(false);
                SwipeRaceGame.instance.pushScreen(TutorialScreen.instance);
            }
        });

        // Positions the button by its bottom-left corner so its top-right sits at 90, 90; a 60 by
        // 60 button lands at 30, 30.
        helpButton.setPosition(90 - helpButton.width, 90 - helpButton.height);
        helpButton.setColor(1, 1, 1, 0);
        // Starts hidden and transparent; only opening the pause menu shows it.
        helpButton.setVisible(false);

        stage.addActor(helpButton);

        // Checked is the inverse of the stored setting, matching how the change listeners save it.
        soundButton.setChecked(!SwipeRaceGame.settings.getBoolean("Sound"));
        musicButton.setChecked(!SwipeRaceGame.settings.getBoolean("Music"));

        menuTable.setColor(1, 1, 1, 0);
        menuTable.setVisible(false);

        // Must run after the loop, because it reads every entry of healthBars.
        refreshHud();

        // pack() sizes the table to its preferred size, so the width and height used for centring
        // are current.
        menuTable.pack();
        // Centring: (stage.getWidth() - width) / 2, e.g. 800 and 300 give 250. Same for Y.
        menuTable.setPosition((stage.getWidth() - menuTable.width) / 2, (stage.getHeight() - menuTable.height) / 2);
    }

    public final void refreshHud() {
        for(int i = 0; i < RaceScreen.instance.carCount; i++) {
            HealthBar bar = healthBars[i];
            // Rotates from the current car: with three cars and currentCarIndex 2, bars 0, 1 and 2
            // show cars 2, 0 and 1.
            int index = (RaceScreen.instance.currentCarIndex + i) % RaceScreen.instance.carCount;
            Car car = RaceScreen.instance.cars[index];

            bar.previousValue = bar.value = car.health;
            // The region name is car_, then the enum name of the car's type, then _3_up.
            bar.carRegion = SwipeRaceGame.atlas.findRegion(new StringBuilder("car_").append(car.type.name()).append("_3_up").toString());
        }

        // Stays null until a show with a single car has created it.
        if (turnLabel != null) {
            // turnCount is zero-based, so the first turn is shown as the 1st.
            turnLabel.setText(NameGenerator.ordinal(RaceScreen.instance.currentCar().turnCount + 1) + " " + SwipeRaceGame.bundle.get("Turn"));
        }
    }

    @Override
    public final void draw() {
        // The dim scales with menuTable's alpha: 0 gives no dim and full alpha gives 0.4 black.
        drawBackdrop(0, 0, 0, 0.4f * menuTable.color.a);

        stage.getBatch().begin();

        if(RaceScreen.instance.carCount == 1) {
            stage.getBatch().setColor(1, 1, 1, fadeAlpha);
            // The bar reaches 15 past each side of the label, hence x - 15 and width + 30.
            stage.getBatch().draw(barTexture, turnLabel.x - 15, turnLabel.y, 30 + turnLabel.width, turnLabel.height);
        }

        stage.getBatch().setColor(menuTable.color);

        // Tinted with menuTable's colour, so the panel fades in together with the table.
        background.draw(stage.getBatch(), menuTable.x, menuTable.y, menuTable.width, menuTable.height);

        stage.getBatch().end();

        // Stage actors draw after the batch pass, so they appear on top of the bar and
        // background.
        super.draw();

        // Drawn after the stage, so the fade covers every actor.
        if (fadingOut) drawFade(1 - fadeAlpha);
    }
}
