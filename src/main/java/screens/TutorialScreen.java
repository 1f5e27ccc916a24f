/*
 * Tutorial screen: a panel with a title, a vertically scrolling table of tutorial text and
 * pictures, and an Ok button that starts the fade-out, after which act() removes the screen.
 * build() creates the empty panel, and buildTutorialContent() fills the scroll table from the
 * bundle string "TutorialText" or "TutorialTextEditor" split into lines. That text is laid out in
 * either a two-row game layout or a ten-line, four-row editor layout. The stage consumes every
 * touch, and the dimmed backdrop, the panel background drawn from draw() and the stage all fade
 * together with fadeAlpha.
 */
package screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import app.editor.SwipeRaceGame;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

public final class TutorialScreen extends BaseScreen{
    public static TutorialScreen instance;
    public Sound clickSound;
    public NinePatch background;

    public Table rootTable;
    public Label titleLabel;
    public Table contentTable;
    public ScrollPane scrollPane;

    public Vector2 titlePosition;

    public boolean editorMode;

    /**
     * Wrapped text at 0.75 scale. These labels get no name, so later translateLabels passes that
     * do not store keys leave their already translated text alone.
     */
    public static Label createTextLabel(String text) {
        Label label = new Label(text, SwipeRaceGame.skin);
        label.setWrap();
        label.setFontScale(0.75f);
        // top-left alignment
        label.setAlignment(10);
        return label;
    }

    @Override
    public final void onShow() {
        super.onShow();

        // Zeroing titlePosition makes the rootTable draw override resolve the title position again on
        // the next frame.
        titlePosition.setZero();
        // Scrolls back to the top each time the screen is shown.
        scrollPane.setScrollY(0f);
    }

    @Override
    public final void act() {
        super.act();

        // Removal waits until the fade-out started by the Ok button reaches alpha 0.
        if (fadingOut && fadeAlpha == 0) {
            SwipeRaceGame.instance.removeScreen(this);
        }
    }

    /**
     * Clears and rebuilds the content on each call, so it can be rerun to switch layouts;
     * editorMode also turns the separator lines in contentTable's draw on or off. The editor text
     * needs at least ten newline-separated lines and the game text at least five, or indexing into
     * lines throws ArrayIndexOutOfBoundsException.
     */
    public final void buildTutorialContent(boolean editor) {
        this.editorMode = editor;
        contentTable.clearChildren();

        String tutorialText = SwipeRaceGame.bundle.get(new StringBuilder("TutorialText").append(editor ? "Editor" : "").toString());

        String[] lines = tutorialText.split("\n");

        if (editor) {
            // align to the top, not the bottom
            contentTable.align |= 2;
            contentTable.align &= ~4;
            // Row 1: the first line, spanning all three columns of the rows below.
            Cell cell = contentTable.add(createTextLabel(lines[0]));
            cell.grow();
            cell.colspan(3);
            cell.padLeft(10);
            contentTable.row();

            Table subTable = new Table();
            subTable.pad(10);
            // The first picture depends on the language: the current language's entry in
            // SwipeRaceGame.languages is appended to "image006_".
            cell = subTable.add(new Image(SwipeRaceGame.atlas.findRegion(new StringBuilder("image006_").append(SwipeRaceGame.languages[SwipeRaceGame.settings.getLanguage()]).toString())));
            cell.top();
            cell.padRight(10);
            subTable.add(createTextLabel(lines[1])).grow();
            // Row 2 has three cells: this picture beside its text, then image002 above its text,
            // then text beside image004.
            cell = contentTable.add(subTable);
            cell.width(Value.percentWidth(contentTable));
            cell.top();
            cell.fillY();

            subTable = new Table();
            subTable.pad(10);
            subTable.add(new Image(SwipeRaceGame.atlas.findRegion("image002")));
            subTable.row();
            subTable.add(createTextLabel(lines[2])).grow();
            cell = contentTable.add(subTable);
            cell.width(Value.percentWidth(contentTable));
            cell.top();
            cell.fillY();

            subTable = new Table();
            subTable.pad(10);
            subTable.add(createTextLabel(lines[3])).grow();
            subTable.add(new Image(SwipeRaceGame.atlas.findRegion("image004"))).top();
            cell = contentTable.add(subTable);
            cell.top();
            cell.grow();

            contentTable.row();

            subTable = new Table();
            subTable.pad(10);
            subTable.add(createTextLabel(lines[4])).grow();
            subTable.row();
            subTable.add(new Image(SwipeRaceGame.atlas.findRegion("image008"))).left();
            cell = contentTable.add(subTable);
            cell.width(Value.percentWidth(contentTable));
            cell.top();

            subTable = new Table();
            subTable.pad(10);
            subTable.add(createTextLabel(lines[5])).grow();
            subTable.row();
            subTable.add(new Image(SwipeRaceGame.atlas.findRegion("image010"))).left();
            cell = contentTable.add(subTable);
            cell.width(Value.percentWidth(contentTable));
            cell.top();

            subTable = new Table();
                subTable.pad(10);
                cell = subTable.add(createTextLabel(lines[6]));
                cell.growX();
                cell.top();
                subTable.row();
                cell = subTable.add(new Image(SwipeRaceGame.atlas.findRegion("image012")));
                cell.top();
                cell.left();
                cell.expand();
            cell = contentTable.add(subTable);
            cell.top();
            cell.grow();

            contentTable.row();

            subTable = new Table();
            subTable.pad(10);
            subTable.add(createTextLabel(lines[7])).grow();
            subTable.row();
            subTable.add(new Image(SwipeRaceGame.atlas.findRegion("image016")));
            cell = contentTable.add(subTable);
            cell.width(Value.percentWidth(contentTable));
            cell.left();
            cell.top();

            subTable = new Table();
            subTable.pad(10);
            subTable.add(createTextLabel(lines[8])).grow();
            subTable.row();
            subTable.add(new Image(SwipeRaceGame.atlas.findRegion("image020"))).left();
            cell = contentTable.add(subTable);
            cell.width(Value.percentWidth(contentTable));
            cell.left();
            cell.top();

            subTable = new Table();
            subTable.pad(10);
            subTable.add(createTextLabel(lines[9])).growX();
            subTable.row();
            cell = subTable.add(new Image(SwipeRaceGame.atlas.findRegion("image022")));
            cell.left();
            cell.top();
            cell.expand();
            cell = contentTable.add(subTable);
            cell.top();
            cell.grow();
        } else {
            contentTable.align |= 2;
            contentTable.align &= ~4;
            contentTable.add(createTextLabel(lines[0] + "\n\n" + lines[1])).growX();
            Cell cell = contentTable.add(new Image(SwipeRaceGame.atlas.findRegion("swipe")));
            cell.top();
            cell.right();
            contentTable.row();

            contentTable.align |= 2;
            contentTable.align &= ~4;
            cell = contentTable.add(createTextLabel(lines[2] + "\n\n" + lines[3] + "\n\n" + lines[4]));
            cell.grow();
            cell.colspan(2);
        }
    }

    @Override
    public final void draw() {
        // The order matters: dim the screen, then draw the panel background at the table's bounds,
        // then the stage on top; each step uses fadeAlpha, so all three fade together.
        drawBackdrop(0, 0, 0, 0.4f);

        stage.getBatch().begin();
        stage.getBatch().setColor(1, 1, 1, fadeAlpha);
        background.draw(stage.getBatch(), rootTable.x, rootTable.y, rootTable.width, rootTable.height);
        stage.getBatch().end();

        super.draw();
    }

    @Override
    public final void build() {
        // Every touch on this stage is consumed, even outside the panel.
        stage.addListener(new ConsumeTouchListener());

        titlePosition = new Vector2();

        clickSound = Gdx.audio.newSound(new FileHandle(Gdx.files.assets, "sfx/click3.ogg", 2));
        background = SwipeRaceGame.atlas.createPatch();

        rootTable = new Table() {

            @Override
            public final void draw(Batch batch, float alpha) {
                // Children are drawn first, then the underline at the title label's bottom edge;
                // unlike PopupDialog, there is no 3-pixel drop.
                super.draw(batch, alpha);

                // resolve the title's stage position once
                if (titlePosition.x == 0) {
                    titlePosition.x = 0;
                    titlePosition.y = 0;
                    titleLabel.localToStageCoordinates(titlePosition);
                }

                float lineAlpha = fadeAlpha * 0.9f;

                batch.setColor(0.2f, 0.2f, 0.2f, lineAlpha);
                batch.draw(pixel, titlePosition.x + 50, titlePosition.y, titleLabel.width - 100, 2);
                batch.setColor(1, 1, 1, 1);
            }

        };
        rootTable.pad(10);

        titleLabel = new Label("Tutorial", SwipeRaceGame.skin, "medium", Color.WHITE);
        // centered
        titleLabel.setAlignment(1);

        // The title row expands horizontally and sits at the top.
        Cell cell = rootTable.row();
        cell.expandX();
        cell.top();
        rootTable.add(titleLabel).fillX();
        // The panel is sized and placed once here, from the stage size at build time: centered,
        // then moved 25 pixels lower; e.g. a 1280x720 stage gives (240, 60).
        rootTable.setSize(800, 550);
        rootTable.setPosition(
                (stage.getWidth() - rootTable.width) / 2.0f,
                ((stage.getHeight() - rootTable.height) / 2.0f) -25f
        );

        contentTable = new Table() {

            @Override
            public final void draw(Batch batch, float alpha) {
                super.draw(batch, alpha);

                // separator lines below the first rows of the editor tutorial
                if (editorMode) {
                    float lineAlpha = fadeAlpha * 0.9f;

                    batch.setColor(0.2f, 0.2f, 0.2f, lineAlpha);
                    // pos adds up row heights from the top, so a line is drawn 10 pixels below the
                    // bottom of each of rows 0, 1 and 2, half the table's width wide. For example,
                    // row heights 80 and 200 put the first two lines at y + height - 90 and y +
                    // height - 290.
                    float pos = 0;
                    for (int i = 0; i < getRows(); ++i) {
                        pos += getRowHeight(i);
                        if (i < 3) {
                            batch.draw(pixel, width / 4, y + height - pos - 10, width / 2, 2);
                        }
                    }
                    batch.setColor(1, 1, 1, 1);
                }
            }

        };
        contentTable.pad(10);

        // Only vertical scrolling is enabled, the scroll bars stay visible and flick scrolling is
        // off, so dragging the content does not scroll it.
        scrollPane = new ScrollPane(contentTable);
        scrollPane.scrollPaneStyle.background = SwipeRaceGame.skin.getDrawable("scroll");
        scrollPane.disableX = true;
        scrollPane.disableY = false;
        scrollPane.fadeScrollBars = false;
        scrollPane.invalidate();
        scrollPane.flickScroll = false;
        scrollPane.setStyle(scrollPane.scrollPaneStyle);
        scrollPane.clamp = false;

        // The scroll pane's row expands to fill the space left between the title and the Ok
        // button.
        rootTable.row().expand();
        rootTable.add(scrollPane).grow();

        Actor okButton = new TextButton(SwipeRaceGame.skin, "Ok");
        okButton.addListener(new ChangeListener() {

            @Override
            public final void changed(Actor actor) {
                SwipeRaceGame.audio.playSound(clickSound);
                // Starts the fade-out; act() removes the screen once fadeAlpha reaches 0, about
                // 0.25 s later.
                fadingOut = true;
            }

        });

        rootTable.row().expandX();
        rootTable.add(okButton);

        stage.addActor(rootTable);
    }
}
