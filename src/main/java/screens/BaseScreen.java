/*
 * Base class for the game's screens. Each screen owns a scene2d Stage with a screen-sized
 * viewport, a screen-wide fade, a shared toast popup and bundle-based translation of its labels.
 * The constructor first calls the subclass's build() and then runs translateLabels in storing
 * mode, which turns each label's text into its bundle key. It then centers the windows and only
 * after that adds the hidden toast window. Each frame, act() moves fadeAlpha toward 1 or 0 and
 * draw() renders the stage with that alpha; onShow() restarts the fade-in and retranslates when
 * the language setting has changed since the last show.
 */
package screens;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.actions.VisibleAction;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.HashMap;

import app.editor.SwipeRaceGame;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.Gdx;

public abstract class BaseScreen {
    /**
     * fadingIn and fadingOut choose which way act() moves fadeAlpha, which runs from 0 (hidden) to
     * 1 (opaque); the constructor starts it at 1.
     */
    public boolean fadingIn;
    public boolean fadingOut;
    public float fadeAlpha;
    /**
     * Font scales that labels had before translation, keyed by the label's hashCode; only scales
     * other than 1 are stored, so a missing entry means 1.
     */
    public HashMap<Integer, Float> originalFontScales;
    public final Stage stage;
    /**
     * Language index at the last translation; onShow() compares it with the settings to decide
     * whether to retranslate.
     */
    public int lastLanguage;
    public Window toastWindow;
    public TextureAtlas.AtlasRegion pixel;

    public BaseScreen() {
        fadeAlpha = 1;
        originalFontScales = new HashMap<>();
        pixel = SwipeRaceGame.atlas.findRegion("px");
        stage = new Stage(new ScreenViewport());
        lastLanguage = SwipeRaceGame.settings.getLanguage();

        // build() runs inside this constructor, so a subclass's field initializers and constructor
        // body have not yet run when it executes.
        build();

        // Storing pass: records each label's text as its name (the bundle key) and its non-default
        // font scale, which later passes reuse; it must follow build() so the actors exist.
        translateLabels(null, true);

        layoutWindows();

        // Created after layoutWindows(), so that pass neither packs nor moves it; showToast()
        // sizes and places it on each call.
        toastWindow = new Window("", SwipeRaceGame.skin.get("toast", Window.WindowStyle.class));
        toastWindow.setSkin(SwipeRaceGame.skin);
        toastWindow.setClip(false);
        // Removing the title table leaves only the message row that showToast() adds.
        toastWindow.removeActor(toastWindow.titleTable, true);
        toastWindow.setPosition(300, 500);
        // Tapping the toast hides it before its fade sequence ends, which also lets the next
        // showToast() call go through.
        toastWindow.addListener(new ClickListener() {

            @Override
            public final void clicked(InputEvent event, float x, float y) {
                BaseScreen.this.toastWindow.setVisible(false);
            }

        });

        stage.addActor(toastWindow);
        toastWindow.setVisible(false);
    }

    /**
     * Copies the skin's "blue-circle" style and changes only the copy, shifting the image by depth
     * pixels on both axes in every state; e.g. depth 3 puts it 3 right and 3 up whether up,
     * pressed or checked.
     */
    public static ImageButton.ImageButtonStyle createCircleButtonStyle(int depth, String imageName) {
        ImageButton.ImageButtonStyle imageButtonStyle = new ImageButton.ImageButtonStyle(SwipeRaceGame.skin.get("blue-circle", ImageButton.ImageButtonStyle.class));
        imageButtonStyle.unpressedOffsetX = depth;
        imageButtonStyle.unpressedOffsetY = depth;
        imageButtonStyle.pressedOffsetX = depth;
        imageButtonStyle.pressedOffsetY = depth;
        imageButtonStyle.checkedOffsetX = depth;
        imageButtonStyle.checkedOffsetY = depth;
        imageButtonStyle.imageUp = SwipeRaceGame.skin.getDrawable(imageName);

        return imageButtonStyle;
    }

    /**
     * Starts from depth 1 and then overrides only the vertical offsets: the image sits 2 pixels
     * down when up, 4 down when pressed and unshifted when checked, while X stays 1 in every
     * state.
     */
    public static ImageButton.ImageButtonStyle createButtonStyle(String imageName) {
        ImageButton.ImageButtonStyle imageButtonStyle = createCircleButtonStyle(1, imageName);

        imageButtonStyle.unpressedOffsetY = -2;
        imageButtonStyle.pressedOffsetY = -4;
        imageButtonStyle.checkedOffsetY = 0;

        return imageButtonStyle;
    }

    public abstract void build();

    public void onResume() {
    }

    public void onPause() {
    }

    public void dispose() {
    }

    /**
     * Packs each Window that is a direct child of the stage, centers it horizontally and puts its
     * bottom edge at three quarters of the free height; e.g. stage height 720 and window height
     * 320 give y = 400 / 4 * 3 = 300. Windows nested inside other groups are not handled.
     */
    public final void layoutWindows() {
        for (Actor actor : stage.getActors()) {
            if (actor instanceof Window) {
                Window window = (Window) actor;
                window.pack();
                window.setPosition(
                        (stage.getWidth() - window.width) / 2f,
                        (stage.getHeight() - window.height) / 4f * 3
                );
            }
        }
    }

    /**
     * The true argument re-centers the camera, so stage coordinates keep their origin at the
     * bottom-left after a resize.
     */
    public void resize(int width, int height) {
        stage.getViewport().update(width, height, true);
    }

    /**
     * Only one toast shows at a time: a call made while one is visible is dropped, not queued.
     * Each call rebuilds the window's single row with the new text and queues a 2.25 s sequence
     * (0.25 s fade-in, 1.5 s hold, 0.5 s fade-out, then hide) that advances in stage.act().
     */
    public final synchronized void showToast(String text) {
        if (toastWindow.isVisible()) {
            return;
        }

        toastWindow.toFront();
        toastWindow.clearChildren();
        Cell cell = toastWindow.row();
        cell.height(40f);
        cell.padTop(-10);
        toastWindow.add(new Label(text, SwipeRaceGame.skin));
        toastWindow.pack();
        // Fixed height 76 and 50 pixels narrower than the packed width; the bottom edge goes at
        // three quarters of the stage height, centered horizontally.
        toastWindow.setSize(toastWindow.width - 50f, 76);
        toastWindow.setPosition(
                (stage.getWidth() - toastWindow.width) / 2f,
                stage.getHeight() / 4f * 3
        );
        AlphaAction fadeIn = Actions.fadeIn(0.25f);
        DelayAction delay = Actions.delay(1.5f);
        AlphaAction fadeOut = Actions.fadeOut(0.5f);
        VisibleAction hide = Actions.visible(false);
        SequenceAction sequence = Actions.action(SequenceAction.class);
        sequence.addAction(fadeIn);
        sequence.addAction(delay);
        sequence.addAction(fadeOut);
        sequence.addAction(hide);
        toastWindow.addAction(sequence);
        // Alpha 0 makes the fade-in start from fully transparent.
        toastWindow.setColor(1, 1, 1, 0);
        toastWindow.setVisible(true);
    }

    /**
     * Retranslation and relayout happen only when the language index has changed since the last
     * show; the fade then always restarts from 0, which act() raises to 1 in about 0.25 s.
     */
    public void onShow() {
        if (lastLanguage != SwipeRaceGame.settings.getLanguage()) {
            lastLanguage = SwipeRaceGame.settings.getLanguage();
            translateLabels(null, false);
            layoutWindows();
        }

        fadingIn = true;
        fadingOut = false;
        fadeAlpha = 0;
    }

    /**
     * Unlike onShow(), this retranslates and relays out whether or not the language changed.
     */
    public void refresh() {
        translateLabels(null, false);
        layoutWindows();
    }

    /**
     * Walks all actors under parentGroup, or under the stage when it is null, depth-first, so a
     * group's children are handled before the group itself is checked as a Label. With
     * storeOriginalFontScale true, the current text becomes the actor's name and so its bundle
     * key; later passes look that stored name up again, so a label whose name is still null keeps
     * its text.
     */
    public final void translateLabels(Group parentGroup, boolean storeOriginalFontScale) {
        Array<Actor> actors = (parentGroup == null) ? this.stage.getActors() : parentGroup.children;

        for (Actor actor : actors) {
            if (actor instanceof Group) {
                translateLabels((Group) actor, storeOriginalFontScale);
            }

            // Labels named "donottranslate" are skipped, and so is empty text, so an empty string
            // never becomes a key.
            if (actor instanceof Label && (actor.getName() == null || !actor.getName().equals("donottranslate"))) {
                Label label = (Label) actor;
                CharSequence text = label.getText();

                if (text.toString().length() > 0) {
                    if (storeOriginalFontScale) {
                        // Only the first scale seen for each label is kept, and scale 1 is not
                        // stored because it is the default.
                        if (label.getFontScaleX() != 1 && !this.originalFontScales.containsKey(label.hashCode())) {
                            this.originalFontScales.put(label.hashCode(), label.getFontScaleX());
                        }

                        actor.setName(label.getText().toString());
                    }

                    if (actor.getName() != null) {
                        label.setText(SwipeRaceGame.bundle.get(actor.getName()));
                    }

                    // scale button labels down so they fit their button
                    if (label.parent instanceof TextButton) {
                        // Restores the stored scale (or 1) before fitting, so repeated passes do
                        // not shrink a label a little further each time.
                        if (label.getFontScaleX() != 1) {
                            Float scaling = this.originalFontScales.get(label.hashCode());

                            if (scaling == null) {
                                scaling = 1f;
                            }

                            label.setFontScale(scaling);
                        }

                        float maxWidth = ((TextButton) label.parent).getColumnWidth();
                        Cell cell = ((TextButton) label.parent).getLabelCell();

                        // This is the width available inside the button's label cell. It is 0 when
                        // the button has not been laid out yet, and then the label's own width is
                        // used instead.
                        maxWidth -= cell.computedPadLeft + cell.computedPadRight;

                        if (maxWidth == 0) {
                            maxWidth = label.width;
                        }

                        // The scale is capped at 1 and rounded to steps of 1/200. With maxWidth
                        // 200 and getPrefWidth() 300: round(250 / 300 * 200) / 200 = 167 / 200 =
                        // 0.835.
                        label.setFontScale(Math.min(1, Math.round((maxWidth + 50) / label.getPrefWidth() * 200) / 200f));
                    }
                }
            }

            // Text fields get the same treatment for their hint text: the storing pass keeps the
            // hint as the key, and every pass replaces the hint with the bundle string.
            if (actor instanceof TextField) {
                TextField textField = (TextField) actor;
                if (textField.getMessageText() != null) {
                    if (storeOriginalFontScale) {
                        actor.setName(textField.getMessageText());
                    }

                    textField.setMessageText(SwipeRaceGame.bundle.get(actor.getName()));
                }
            }
        }
    }

    /**
     * fadeAlpha moves 4 per second, so a full fade takes about 0.25 s. fadingIn is cleared on the
     * first frame that starts with alpha already at 1, one frame after 1 is reached; fadingOut is
     * not cleared here, and alpha stays clamped at 0.
     */
    public void act() {
        if (fadingIn) {
            if (fadeAlpha == 1) {
                fadingIn = false;
            }

            fadeAlpha = Math.min(1, fadeAlpha + Gdx.graphics.getDeltaTime() * 4);
        }

        if (fadingOut) {
            fadeAlpha = Math.max(0, fadeAlpha - Gdx.graphics.getDeltaTime() * 4);
        }

        stage.act();
    }

    /**
     * At alpha 1 the stage draws normally and at 0 nothing is drawn. In between, the root group is
     * drawn by hand with fadeAlpha as the parent alpha, which scales every child's alpha.
     */
    public void draw() {
        if (fadeAlpha == 1) {
            stage.draw();
            return;
        } else if (fadeAlpha == 0) {
            return;
        }

        OrthographicCamera camera = this.stage.getViewport().camera;
        camera.update();

        if (!this.stage.getRoot().isVisible()) {
            return;
        }

        Batch batch = this.stage.getBatch();

        if (batch != null) {
            batch.setProjectionMatrix(camera.combined);
            batch.begin();
            this.stage.getRoot().draw(batch, fadeAlpha);
            batch.end();
        }
    }

    /**
     * Fills the whole stage with the 1-pixel "px" region tinted by the given color, with opacity
     * scaled by fadeAlpha; e.g. 0.4 at half fade gives 0.2. It begins and ends the batch itself,
     * so it must not be called while the batch is drawing, and it resets the color to white for
     * later draws.
     */
    public final void drawBackdrop(float red, float green, float blue, float opacity) {
        stage.getBatch().begin();
        stage.getBatch().setColor(red, green, blue, opacity * fadeAlpha);
        stage.getBatch().draw(pixel, 0, 0, stage.getWidth(), stage.getHeight());
        stage.getBatch().setColor(1, 1, 1, 1);
        stage.getBatch().end();
    }

    /**
     * Same full-screen fill in black, but the given opacity is used as is, not scaled by
     * fadeAlpha.
     */
    public final void drawFade(float opacity) {
        stage.getBatch().begin();
        stage.getBatch().setColor(0, 0, 0, opacity);
        stage.getBatch().draw(pixel, 0, 0, stage.getWidth(), stage.getHeight());
        stage.getBatch().setColor(1, 1, 1, 1);
        stage.getBatch().end();
    }

}
