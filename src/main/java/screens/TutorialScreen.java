package screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.a_2;

import app.editor.SwipeRaceGame;
import assets.AssetFile;
import backend.SoundEffect;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import util.Platform;
import widgets.TrackScrollPane;

/**
 * Tutorial overlay. Its rows are rebuilt on every buildTutorialContent call, and the screen
 * removes itself from the game once its fade-out has finished.
 */
public final class TutorialScreen extends BaseScreen{
    public static TutorialScreen instance;
    public SoundEffect clickSound;
    public NinePatch background;

    public Table rootTable;
    public Label titleLabel;
    public Table contentTable;
    public TrackScrollPane scrollPane;

    public Vector2 slideState;

    public boolean editorMode;

    /**
     * Shared by both tutorial variants so every text row gets the same label setup.
     */
    public static Label createTitleLabel(String text) {
        Label sponsorsLabel = new Label(text, SwipeRaceGame.skin);
        sponsorsLabel.r0();
        sponsorsLabel.o0(0.75f);
        // top-left alignment
        sponsorsLabel.l0(10);
        return sponsorsLabel;
    }

    @Override
    public final void onShow() {
        super.onShow();

        // Zeroing slideState makes the rootTable draw override resolve the title position again on
        // the next frame.
        slideState.setZero();
        scrollPane.D0(0f);
    }

    @Override
    public final void act() {
        super.act();

        // BaseScreen.act clamps fadeAlpha with Math.max(0, ...), so the exact comparison with 0 is
        // always reached after fading out.
        if (fadingOut && fadeAlpha == 0) {
            SwipeRaceGame.instance.removeScreen(this);
        }
    }

    /**
     * The editor variant reads lines[0] to lines[9] and the normal one lines[0] to lines[4]. A
     * bundle text with fewer newline-separated lines throws ArrayIndexOutOfBoundsException.
     * editorMode is kept so the contentTable draw override knows whether to draw separators.
     */
    public final void buildTutorialContent(boolean editor) {
        this.editorMode = editor;
        contentTable.k0();

        // The bundle key is "TutorialText", or "TutorialTextEditor" when editor is true.
        String tutorialText = SwipeRaceGame.bundle.b(a.a_2.b("TutorialText").append(editor ? "Editor" : "").toString());

        String[] lines = tutorialText.split("\n");

        if (editor) {
            // align to the top, not the bottom
            contentTable.align |= 2;
            contentTable.align &= ~4;
            Cell cell = contentTable.z0(createTitleLabel(lines[0]));
            cell.k();
            cell.c(3);
            cell.t(10);
            contentTable.Q0();

            Table subTable = new Table();
            subTable.M0(10);
            // The image name depends on the current language setting, so each language needs its
            // own "image006_" region.
            cell = subTable.z0(new Image(SwipeRaceGame.font.findRegion(a.a_2.b("image006_").append(SwipeRaceGame.languages[SwipeRaceGame.settings.getLanguage()]).toString())));
            cell.A();
            cell.u(10);
            subTable.z0(createTitleLabel(lines[1])).k();
            cell = contentTable.z0(subTable);
            cell.C(Value.b(contentTable));
            cell.A();
            cell.j();

            subTable = new Table();
            subTable.M0(10);
            subTable.z0(new Image(SwipeRaceGame.font.findRegion("image002")));
            subTable.Q0();
            subTable.z0(createTitleLabel(lines[2])).k();
            cell = contentTable.z0(subTable);
            cell.C(Value.b(contentTable));
            cell.A();
            cell.j();

            subTable = new Table();
            subTable.M0(10);
            subTable.z0(createTitleLabel(lines[3])).k();
            subTable.z0(new Image(SwipeRaceGame.font.findRegion("image004"))).A();
            cell = contentTable.z0(subTable);
            cell.A();
            cell.k();

            contentTable.Q0();


            subTable = new Table();
            subTable.M0(10);
            subTable.z0(createTitleLabel(lines[4])).k();
            subTable.Q0();
            subTable.z0(new Image(SwipeRaceGame.font.findRegion("image008"))).o();
            cell = contentTable.z0(subTable);
            cell.C(Value.b(contentTable));
            cell.A();

            subTable = new Table();
            subTable.M0(10);
            subTable.z0(createTitleLabel(lines[5])).k();
            subTable.Q0();
            subTable.z0(new Image(SwipeRaceGame.font.findRegion("image010"))).o();
            cell = contentTable.z0(subTable);
            cell.C(Value.b(contentTable));
            cell.A();

            subTable = new Table();
                subTable.M0(10);
                cell = subTable.z0(createTitleLabel(lines[6]));
                cell.l();
                cell.A();
                subTable.Q0();
                cell = subTable.z0(new Image(SwipeRaceGame.font.findRegion("image012")));
                cell.A();
                cell.o();
                cell.d();
            cell = contentTable.z0(subTable);
            cell.A();
            cell.k();

            contentTable.Q0();

            subTable = new Table();
            subTable.M0(10);
            subTable.z0(createTitleLabel(lines[7])).k();
            subTable.Q0();
            subTable.z0(new Image(SwipeRaceGame.font.findRegion("image016")));
            cell = contentTable.z0(subTable);
            cell.C(Value.b(contentTable));
            cell.o();
            cell.A();

            subTable = new Table();
            subTable.M0(10);
            subTable.z0(createTitleLabel(lines[8])).k();
            subTable.Q0();
            subTable.z0(new Image(SwipeRaceGame.font.findRegion("image020"))).o();
            cell = contentTable.z0(subTable);
            cell.C(Value.b(contentTable));
            cell.o();
            cell.A();

            subTable = new Table();
            subTable.M0(10);
            subTable.z0(createTitleLabel(lines[9])).l();
            subTable.Q0();
            cell = subTable.z0(new Image(SwipeRaceGame.font.findRegion("image022")));
            cell.o();
            cell.A();
            cell.d();
            cell = contentTable.z0(subTable);
            cell.A();
            cell.k();
        } else {
            // Same top alignment as the editor branch.
            contentTable.align |= 2;
            contentTable.align &= ~4;
            // Two bundle lines share one label, separated by a blank line.
            contentTable.z0(createTitleLabel(lines[0] + "\n\n" + lines[1])).l();
            Cell cell = contentTable.z0(new Image(SwipeRaceGame.font.findRegion("swipe")));
            cell.A();
            cell.w();
            contentTable.Q0();

            contentTable.align |= 2;
            contentTable.align &= ~4;
            // The last three lines are likewise joined into one label with blank lines between
            // them.
            cell = contentTable.z0(createTitleLabel(lines[2] + "\n\n" + lines[3] + "\n\n" + lines[4]));
            cell.k();
            cell.c(2);
        }
    }

    @Override
    public final void draw() {
        // Draw order matters: first the dim backdrop, then the patch behind rootTable tinted by
        // fadeAlpha, then the stage on top. drawBackdrop opens and closes its own batch, so the
        // patch needs its own begin/end.
        drawBackdrop(0, 0, 0, 0.4f);

        ((SpriteBatch) stage.t()).begin();
        ((SpriteBatch) stage.t()).setColor(1, 1, 1, fadeAlpha);
        background.draw(stage.t(), rootTable.x, rootTable.y, rootTable.width, rootTable.height);
        ((SpriteBatch) stage.t()).end();

        super.draw();
    }

    @Override
    public final void build() {
        // Swallows touches so screens underneath never receive them while the tutorial is up.
        stage.h(new ConsumeTouchListener());

        slideState = new Vector2();

        clickSound = Platform.audio.newSound(new AssetFile(Platform.files.assets, "sfx/click3.ogg", 2));
        background = SwipeRaceGame.font.createPatch();

        // After drawing its children, this override draws a 2-unit line at the title position,
        // inset 50 on each side. For a 700-wide title the line is 600 long.
        rootTable = new Table() {

            @Override
            public final void s(Batch canvas, float alpha) {
                super.s(canvas, alpha);

                // resolve the title's stage position once
                if (slideState.x == 0) {
                    slideState.x = 0;
                    slideState.y = 0;
                    titleLabel.I(slideState);
                }

                // The line follows the screen fade and never exceeds 0.9 alpha.
                float f = fadeAlpha * 0.9f;

                ((SpriteBatch) canvas).setColor(0.2f, 0.2f, 0.2f, f);
                ((SpriteBatch) canvas).draw(pixel, slideState.x + 50, slideState.y, titleLabel.width - 100, 2);
                ((SpriteBatch) canvas).setColor(1, 1, 1, 1);
            }

        };
        rootTable.M0(10);

        titleLabel = new Label("Tutorial", SwipeRaceGame.skin, "medium", Color.WHITE);
        // centered
        titleLabel.l0(1);

        Cell cell = rootTable.Q0();
        cell.f();
        cell.A();
        rootTable.z0(titleLabel).i();
        rootTable.W(800, 550);
        // The -25 moves the 800x550 table 25 units below its centred position.
        rootTable.U(
                (stage.B() - rootTable.width) / 2.0f,
                ((stage.w() - rootTable.height) / 2.0f) -25f
        );

        // Separator lines are half the table width and start at width / 4. For width 760 they run
        // from 190 and are 380 long. Each is placed 10 below the running offset pos, measured down
        // from the table's top edge.
        contentTable = new Table() {

            @Override
            public final void s(Batch canvas, float alpha) {
                super.s(canvas, alpha);

                // separator lines below the first rows of the editor tutorial
                if (editorMode) {
                    float f = fadeAlpha * 0.9f;

                    ((SpriteBatch) canvas).setColor(0.2f, 0.2f, 0.2f, f);
                    float pos = 0;
                    for (int i = 0; i < L0(); ++i) {
                        pos += K0(i);
                        // Every index adds to pos, but only the first three indices draw a line.
                        if (i < 3) {
                            ((SpriteBatch) canvas).draw(pixel, width / 4, y + height - pos - 10, width / 2, 2);
                        }
                    }
                    ((SpriteBatch) canvas).setColor(1, 1, 1, 1);
                }
            }

        };
        contentTable.M0(10);

        scrollPane = new TrackScrollPane(contentTable);
        scrollPane.a.a = SwipeRaceGame.skin.c("scroll");
        scrollPane.disableX = true;
        scrollPane.disableY = false;
        scrollPane.fadeScrollBars = false;
        scrollPane.invalidate();
        scrollPane.flickScroll = false;
        // The style object was changed in place above, so it is assigned again here.
        scrollPane.E0(scrollPane.a);
        scrollPane.clamp = false;

        rootTable.Q0().d();
        rootTable.z0(scrollPane).k();

        Actor okButton = new TextButton(SwipeRaceGame.skin, "Ok");
        // Ok only starts the fade-out. The screen is removed later in act, once fadeAlpha reaches
        // 0.
        okButton.o(new a_2() {


            @Override
            public final void b(Actor actor) {
                SwipeRaceGame.audio.playSound(clickSound);
                fadingOut = true;
            }

        });

        rootTable.Q0().f();
        rootTable.z0(okButton);

        // BaseScreen's constructor adds the toast window after build returns, so the toast is
        // always above rootTable.
        stage.e(rootTable);
    }
}
