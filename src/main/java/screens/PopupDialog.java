/*
 * Modal dialog screen: an 800x600 table centered on the stage with a nine-patch background, a
 * title with an underline, and a close button on its top-right corner, all fading with fadeAlpha
 * over a dimmed backdrop. The close button, the back key and a tap on empty stage space follow one
 * rule: when fully faded in, start the fade-out; while still fading in, set closeRequested. act()
 * then removes the screen once alpha reaches 0 or a close was requested. Subclasses supply the
 * title and can change getColspan(), drawFrame() and drawDim().
 */
package screens;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import app.editor.SwipeRaceGame;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.Gdx;

public abstract class PopupDialog extends BaseScreen {
    public NinePatch background;
    public ImageButton closeButton;
    public Sound clickSound;
    /**
     * Stage coordinates of the title label; zero means not yet resolved, and the table's draw
     * fills it in.
     */
    public Vector2 titlePosition;
    public Label titleLabel;
    public Table rootTable;
    public boolean closeRequested, firstShow, showBackground, backKeyEnabled;

    public PopupDialog() {
        closeRequested = false;
        backKeyEnabled = true;
        firstShow = true;
        showBackground = true;
    }

    @Override
    public void build() {
        clickSound = Gdx.audio.newSound(new FileHandle(Gdx.files.assets, "sfx/click3.ogg", 2));

        titlePosition = new Vector2();
        background = SwipeRaceGame.skin.getPatch("window");
        // The batch alpha is set to fadeAlpha so the nine-patch background fades with the dialog;
        // the children are then drawn by the normal Table draw.
        rootTable = new Table() {
            @Override
            public final void draw(Batch batch, float alpha) {
                batch.setColor(1, 1, 1, PopupDialog.this.fadeAlpha);

                if (showBackground) {
                    PopupDialog.this.background.draw(batch, rootTable.x, rootTable.y, rootTable.width, rootTable.height);
                }

                super.draw(batch, alpha);

                // resolve the title's stage position once
                if (PopupDialog.this.titlePosition.x == 0) {
                    PopupDialog.this.titlePosition.x = 0;
                    PopupDialog.this.titlePosition.y = 0;
                    // The title's position is only known after layout, so it is looked up here
                    // during draw rather than in build(); onShow() zeroes it to force a new lookup
                    // after the table moves.
                    titleLabel.localToStageCoordinates(PopupDialog.this.titlePosition);
                }

                drawFrame(batch);
            }

        };
        rootTable.setSize(800f, 600f);

        stage.addActor(rootTable);

        ImageButton.ImageButtonStyle imageButtonStyle = new ImageButton.ImageButtonStyle();
        imageButtonStyle.up = SwipeRaceGame.skin.getDrawable("btn_gray_circle_out");
        imageButtonStyle.down = SwipeRaceGame.skin.getDrawable("btn_gray_circle_in");
        imageButtonStyle.imageUp = SwipeRaceGame.skin.getDrawable("symb_redx");
        imageButtonStyle.pressedOffsetY = -2;

        closeButton = new ImageButton(imageButtonStyle);
        closeButton.addListener(new ClickListener() {

            @Override
            public final void clicked(InputEvent event, float x, float y) {
                SwipeRaceGame.audio.playSound(clickSound);
            }

        });
        // A close request that arrives while the dialog is neither fully shown nor fading in, such
        // as during a fade-out, is ignored.
        closeButton.addListener(new ChangeListener() {

            @Override
            public final void changed(Actor actor) {
                if (PopupDialog.this.fadeAlpha == 1) {
                    PopupDialog.this.fadingOut = true;
                } else if (PopupDialog.this.fadingIn) {
                    PopupDialog.this.closeRequested = true;
                }
            }

        });

        stage.addActor(closeButton);

        // The title text comes from the subclass during build(); translateLabels then treats it as
        // a bundle key like any other label.
        titleLabel = new Label(getTitle(), SwipeRaceGame.skin, "medium", Color.WHITE);
        // centered
        titleLabel.setAlignment(1);

        rootTable.pad(10);
        rootTable.row().growX();
        // The title spans getColspan() columns, so subclasses whose rows have more cells override
        // it to keep the title across the full width.
        rootTable.add(titleLabel).colspan(getColspan());

        if (backKeyEnabled) {
            // Added on the stage itself, so it receives key presses and the touches that reach the
            // stage's root.
            this.stage.addListener(new InputListener() {

                @Override
                public final boolean keyDown(int keycode) {
                    // 4 is the Android back key
                    if (keycode == Keys.BACK) {
                        if (PopupDialog.this.fadeAlpha == 1) {
                            PopupDialog.this.fadingOut = true;
                        } else if (PopupDialog.this.fadingIn) {
                            PopupDialog.this.closeRequested = true;
                        }

                        return true;
                    }

                    return false;
                }

                @Override
                public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // a tap outside every actor triggers the close button
                    if (PopupDialog.this.stage.hit(x, y, false) == null) {
                        // Firing a ChangeEvent runs only the close button's ChangeListener, so
                        // this path plays no click sound.
                        PopupDialog.this.closeButton.fire(new ChangeListener.ChangeEvent());
                    }

                    // Returning true consumes every touch that reaches here, whether or not it
                    // closed the dialog.
                    return true;
                }

            });
        }
    }

    @Override
    public void onShow() {
        if (this.firstShow) {
            super.onShow();
        }

        this.firstShow = true;
        this.closeRequested = false;
        // Zeroed so the next draw resolves the title position from the table's new location.
        this.titlePosition.setZero();
        // Centers the table and puts the close button's center on the table's top-right corner;
        // e.g. on a 1280x720 stage the table sits at (240, 60) and a 64-pixel button at (1008,
        // 628).
        rootTable.setPosition((this.stage.getWidth() - rootTable.width) / 2f, (this.stage.getHeight() - rootTable.height) / 2f);
        this.closeButton.setPosition(rootTable.x + rootTable.width - this.closeButton.width / 2f, rootTable.y + rootTable.height - this.closeButton.height / 2f);
    }

    @Override
    public void act() {
        super.act();

        // closeRequested makes a close made during the fade-in take effect at once, without
        // waiting for a fade-out.
        if ((fadeAlpha == 0 && this.fadingOut) || this.closeRequested) {
            SwipeRaceGame.instance.removeScreen(this);
        }
    }

    @Override
    public final void draw() {
        // The dim is drawn first so the dialog appears on top of it.
        drawDim();
        super.draw();
    }

    public abstract String getTitle();

    public int getColspan() {
        return 1;
    }

    public void drawFrame(Batch batch) {
        float lineAlpha = fadeAlpha * 0.9f;

        batch.setColor(0.2f, 0.2f, 0.2f, lineAlpha);
        batch.draw(pixel, titlePosition.x + 50, titlePosition.y - 3, titleLabel.width - 100, 2);
        batch.setColor(1, 1, 1, 1);
    }

    /**
     * Black at 40% opacity, further scaled by fadeAlpha through drawBackdrop().
     */
    public void drawDim() {
        drawBackdrop(0, 0, 0, 0.4f);
    }

}
