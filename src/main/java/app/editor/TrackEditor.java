/*
 * Runs the interactive track editor screen: the player picks a piece template from a palette,
 * drags a ghost copy on a 128-unit grid, and releases the drag on it to place it, either as a new
 * chain or appended to an existing one; land buttons repaint pieces instead. Stage UI, raw touch
 * callbacks and gesture callbacks share one input multiplexer, and touchDown, pan, panStop and
 * touchUp hand drag and rotation state to each other through fields such as panEnabled, dragOrigin
 * and the touch flags. Each act recomputes snapState, which sets both the ghost's tint in draw and
 * whether panStop places it. Saving joins all chains into one in saveTrack and may ask for a name
 * first. It then sets pendingSave, so the next draw renders a thumbnail, encodes the track and
 * stores it.
 */
package app.editor;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.InputMultiplexer;

import app.game.Callback;
import app.game.NameGenerator;
import app.game.NullInputHandler;
import app.game.TrackFormatException;

import app.track.Track;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import direction.Orientation;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.OrthographicCamera;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;

import com.badlogic.gdx.input.GestureDetector;

import java.util.Iterator;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.Gdx;

import screens.BaseScreen;
import screens.MainMenuScreen;
import screens.TrackDrawable;
import screens.TrackSelectScreen;
import screens.TutorialScreen;

import com.badlogic.gdx.utils.ScreenUtils;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import track.BendTrack;
import track.SkewPiece;
import track.SkewPiece2;
import track.SplitTrack;
import track.StraightPiece;
import track.TrackPiece;

/**
 * Overrides the input, gesture and screen callbacks of NullInputHandler; all editor state lives in
 * public fields that these callbacks read and write in turn.
 */
public final class TrackEditor extends NullInputHandler {
    public static TrackEditor instance;
    /**
     * Set by a pinch in zoom and cleared in touchUp; while it is set, a release does not rotate
     * the ghost piece.
     */
    public boolean zooming = false;
    /**
     * False while the ghost is being dragged, so pan moves the piece instead of the camera;
     * touchUp turns it back on.
     */
    public boolean panEnabled = true;
    /**
     * Camera zoom captured at each touchDown; zoom scales it by the pinch ratio, so a pinch acts
     * relative to where it began.
     */
    public float savedZoom;
    /**
     * Set whenever zoom or position changes; the next act clamps the camera into bounds and clears
     * it.
     */
    public boolean cameraDirty = false;
    /**
     * Marks unsaved edits; Quit asks for confirmation only while this is set.
     */
    public boolean dirty = false;
    /**
     * Tells the shared confirm window whether its yes button starts a new track or leaves the
     * editor.
     */
    public boolean newRequested = false;
    /**
     * Screen position of the previous pan event, or -1 before the first one; pan derives its own
     * deltas from it.
     */
    public float lastTouchX = -1;
    public float lastTouchY = -1;
    /**
     * Upper limit for camera zoom; onShow also makes bounds this many screens wide and high.
     */
    public float maxZoom = 10;

    /**
     * World position the dragged piece would have without grid snapping; pan accumulates drag
     * deltas here and snaps pieceCenter from it.
     */
    public final Vector2 dragOrigin = new Vector2();
    /**
     * 0 when the ghost touches nothing, 1 when it can link to a neighbouring chain, 2 when it
     * overlaps something or links where neither side can append; recomputed by each act.
     */
    public int snapState = 0;
    /**
     * World area the camera may show; act clamps the camera position into it, and pan can shift
     * it.
     */
    public Rectangle bounds;
    /**
     * The ghost piece that follows the palette choice; null when no piece is being placed.
     */
    public TrackPiece selected;
    /**
     * Most recently placed piece; the next ghost and the next palette pick are attached after it.
     */
    public TrackPiece placed;
    public TrackPiece attachTarget;
    /**
     * Land type that panStop paints onto pieces; 0 means painting is off.
     */
    public int landIndex;
    public Table pieceTable;
    public Table landTable;
    public Table menuTable;
    public Window nameWindow;
    public TextField nameField;
    public Window confirmWindow;
    public ImageButton[] pieceButtons;
    public ImageButton[] landButtons;
    public SpriteBatch batch;
    public ScreenViewport viewport;
    public OrthographicCamera camera;
    public ShapeRenderer lineShapes;
    public ShapeRenderer filledShapes;
    public TrackPiece[] pieceTypes;
    public Music music;
    public Sound placeSound;
    public Sound removeSound;
    public Sound clickSound;
    public Sound turnSound;
    /**
     * Each entry stands for a chain of linked pieces reached from it; only the entries are
     * iterated for drawing, hit tests and collision checks.
     */
    public Array<TrackPiece> pieces;
    public Texture grassTiles;
    public NinePatch borderRenderer;
    public Track track;
    /**
     * Recreated for each pending save in draw and disposed by clearTrack.
     */
    public FrameBuffer thumbnailBuffer;
    public OrthographicCamera thumbnailCamera;
    /**
     * closed is whether the joined chain links back to its head, as found by saveTrack;
     * pendingSave asks the next draw to write the track; saveAs makes that write store a new track
     * instead of overwriting track.
     */
    public boolean closed, pendingSave, saveAs;
    /**
     * Name entered for Save As; draw uses it for the thumbnail file and the new track, then clears
     * it.
     */
    public String newTrackName;
    /**
     * Set together with fadingOut; once the fade reaches zero, act swaps this screen for the main
     * menu.
     */
    public boolean exitRequested;

    /**
     * Reused scratch vectors for unprojecting screen points into world space, so input handlers
     * allocate nothing per event.
     */
    public final Vector3 touchPoint = new Vector3();
    public final Vector2 worldPoint = new Vector2();
    public Vector2 trackCenter = new Vector2();
    /**
     * Per-pointer flags forced on by a pinch and cleared per pointer in touchUp, so lifting the
     * fingers after a pinch never counts as a rotate tap.
     */
    public boolean touch0Down = false, touch1Down = false;

    @Override
    public final void onShow() {
        super.onShow();
        // Each time the screen appears, the camera returns to the origin at zoom 1 and any
        // previous track is cleared.
        exitRequested = false;
        confirmWindow.setVisible(false);
        confirmWindow.setColor(1, 1, 1, 0);
        camera.zoom = 1;
        camera.position.x = camera.position.y = camera.position.z = 0;
        viewport.apply(false);
        // Updating without centering keeps the camera at the origin set just above.
        viewport.update(Gdx.graphics.width, Gdx.graphics.height, false);
        // bounds is centered on the origin and maxZoom screens in size; with an 800x480 screen and
        // maxZoom 10 it spans x from -4000 to 4000 and y from -2400 to 2400.
        bounds = new Rectangle(-Gdx.graphics.width / 2 * maxZoom, -Gdx.graphics.height / 2 * maxZoom, Gdx.graphics.width * maxZoom, Gdx.graphics.height * maxZoom);
        SwipeRaceGame.audio.playMusic(music);
        clearTrack();
        // show the editor tutorial once
        if (!SwipeRaceGame.settings.getBoolean("EditorTutorial")) {
            // A false setting means the tutorial has already been shown.
            return;
        }
        TutorialScreen tutorial = TutorialScreen.instance;
        tutorial.buildTutorialContent(true);
        SwipeRaceGame.instance.pushScreen(tutorial);
        // Cleared and flushed at once so the tutorial does not appear again on the next visit.
        SwipeRaceGame.settings.putBoolean("EditorTutorial", false);
        SwipeRaceGame.settings.flush();
    }

    @Override
    public final void act() {
        // Converts the position into screen-sized units from the bounds corner, clamps so half a
        // screen stays inside each edge, and converts back. With bounds.x -4000, width 8000,
        // screen width 800 and zoom 1, x is held between -3600 and 3600; at zoom 2 the range
        // narrows to -3200..3200.
        if (cameraDirty) {
            final float clampedX = MathUtils.clamp(
                (camera.position.x - bounds.x) / camera.zoom,
                Gdx.graphics.width / 2,
                bounds.width / camera.zoom - Gdx.graphics.width / 2);
            final float clampedY = MathUtils.clamp(
                (camera.position.y - bounds.y) / camera.zoom,
                Gdx.graphics.height / 2,
                bounds.height / camera.zoom - Gdx.graphics.height / 2);
            camera.position.x = clampedX * camera.zoom + bounds.x;
            camera.position.y = clampedY * camera.zoom + bounds.y;
            cameraDirty = false;
        }
        // Leaves only after the fade-out has reached zero alpha, so the screen does not vanish
        // mid-fade.
        if (fadingOut && fadeAlpha == 0 && exitRequested) {
            SwipeRaceGame.instance.removeScreen(TrackEditor.this);
            SwipeRaceGame.instance.pushScreen(MainMenuScreen.instance);
        }
        // Each chain entry is checked against the ghost for a link in both directions and for
        // overlap. Once state becomes 2 it stays 2 for the rest of the loop, since all three
        // checks skip when it is 2; a later link can still overwrite an earlier state 1 together
        // with its attachTarget.
        int state = 0;
        if (selected != null) {
            for (TrackPiece piece : pieces) {
                if (piece.isLinkedTo(selected) && state != 2) {
                    if (piece.canAppend(selected)) {
                        state = 1;
                        // Setting attachTarget to the end of piece's chain makes panStop append the
                        // selected piece there. When it is null, the selected piece is added as
                        // its own entry in pieces.
                        attachTarget = piece.getLast();
                    } else if (selected.canAppend(piece)) {
                        state = 1;
                        // Here the ghost can lead into the linked piece, so it is added as its own
                        // entry rather than appended to a chain end.
                        attachTarget = null;
                    } else {
                        state = 2;
                    }
                }
                if (selected.isLinkedTo(piece) && state != 2) {
                    if (piece.canAppend(selected)) {
                        state = 1;
                        attachTarget = piece.getLast();
                    } else if (selected.canAppend(piece)) {
                        state = 1;
                        attachTarget = null;
                    } else {
                        state = 2;
                    }
                }
                // Overlap alone marks a conflict, even when no link was found.
                if (piece.collidesSat(selected) && state != 2) {
                    state = 2;
                }
            }
        }
        snapState = state;
        super.act();
    }

    /**
     * Restores a blank editor: a single straight head piece, no ghost, no bound track, no pending
     * name and every palette button unchecked. Called on each show, by the New confirmation and on
     * dispose.
     */
    public final void clearTrack() {
        // The previous thumbnail buffer is released before its reference is dropped.
        if (thumbnailBuffer != null) thumbnailBuffer.dispose();
        thumbnailBuffer = null;
        dirty = false;
        newRequested = false;
        pieces.clear();
        // Same starting piece as the one build creates.
        StraightPiece start = new StraightPiece(1);
        start.makeHead(2);
        pieces.add(start.markSlots(0, 1));
        track = null;
        for (ImageButton b : pieceButtons) {
            b.setChecked(false);
        }
        for (ImageButton b : landButtons) {
            b.setChecked(false);
        }
        selected = null;
        attachTarget = null;
        placed = null;
        newTrackName = null;
        dragOrigin.setZero();
    }


    /**
     * Places newPiece so its previous connector sits on target's next connector; connector
     * positions are offsets from each piece's center. For example, target center (0,0), target
     * next connector at (128,0) and newPiece previous connector at (-128,0) give newPiece center
     * (256,0). Overlap is tested against each entry of pieces; on a hit the piece moves to
     * target's other end, and that second placement is not tested again.
     */
    public final void attachPiece(TrackPiece newPiece, TrackPiece target) {
        // A bend takes its exit direction from the target's outgoing direction, turned one step,
        // before it is aligned.
        if (newPiece instanceof BendTrack) {
            newPiece.exitDirection = Orientation.rotate(target.nextConnector.direction);
        }
        newPiece.alignTo(target.nextConnector.direction);
        newPiece.pieceCenter.set(target.pieceCenter);
        newPiece.pieceCenter.add(target.nextConnector.position);
        newPiece.pieceCenter.sub(newPiece.prevConnector.position);
        newPiece.updateShapePosition();

        boolean hasCollisions = false;
        // check if piece causes collisions
        for (TrackPiece piece : pieces) {
            hasCollisions |= piece.collidesSat(newPiece);
            if (hasCollisions) break;
        }
        // on collision, attach the piece to the other end of the target instead
        if (hasCollisions) {
            // The mirrored placement joins newPiece's next connector to target's previous
            // connector; a bend now exits along target's outgoing direction and aligns to the
            // turned incoming one.
            if (newPiece instanceof BendTrack) {
                newPiece.exitDirection = target.nextConnector.direction;
                newPiece.alignTo(Orientation.rotate(target.prevConnector.direction));
            } else {
                newPiece.alignTo(target.nextConnector.direction);
            }
            newPiece.pieceCenter.set(target.pieceCenter);
            newPiece.pieceCenter.add(target.prevConnector.position);
            newPiece.pieceCenter.sub(newPiece.nextConnector.position);
            newPiece.updateShapePosition();
        }
    }

    /**
     * Joins all chains into one, works out whether it closes into a loop, and then either opens
     * the name window or queues the write. Nothing is written here; pendingSave makes the next
     * draw render the thumbnail and store the data.
     */
    public final void saveTrack(boolean saveAs) {
        this.saveAs = saveAs;
        // A lone piece with no successor counts as no track, so the blank starting piece cannot be
        // saved.
        if (pieces.size == 0 || (pieces.size == 1 && pieces.first().nextConnector.neighbor == null)) {
            showToast(SwipeRaceGame.bundle.get("NoTrack"));
            return;
        }
        SwipeRaceGame.audio.playSound(clickSound);

        // Finds the first chain whose start piece still has a predecessor link, cuts that link on
        // both sides and adds the start as its own entry, so joining has a definite start.
        TrackPiece head = null;
        for (TrackPiece chain : pieces) {
            TrackPiece tail = chain.findStart();
            if (tail != null && tail.prevConnector.neighbor != null) {
                tail.prevConnector.neighbor.nextConnector.neighbor = null;
                tail.prevConnector.neighbor = null;
                head = tail;
                break;
            }
        }
        if (head != null) {
            pieces.add(head);
        }

        // Joining runs in two passes. The first appends every piece that head can append. It
        // stops when the appended piece can also append head, which closes the chain. The second
        // prepends every piece that can append head and makes it the new head. Each pass is
        // limited to initialSize rounds.
        Array<TrackPiece> remaining = new Array<>(pieces);
        // remaining is a copy, so removing from it leaves pieces untouched until the outcome is
        // known.
        head = remaining.removeIndex(0);
        int initialSize = remaining.size;
        boolean cancel = false;
        // Each round takes only the first piece head can append and then rescans, so at most
        // initialSize pieces are appended.
        for (int i = 0; i < initialSize; i++) {
            for (Iterator<TrackPiece> it = remaining.iterator(); it.hasNext(); ) {
                final TrackPiece piece = it.next();
                if (head.canAppend(piece)) {
                    cancel = piece.canAppend(head);
                    head.appendPiece(piece);
                    it.remove();
                    break;
                }
            }
            if (cancel) break;
        }
        // The second pass runs only when pieces are left over and the chain has not closed.
        if (!cancel && remaining.size > 0) {
            for (int i = 0; i < initialSize; i++) {
                for (Iterator<TrackPiece> it = remaining.iterator(); it.hasNext(); ) {
                    final TrackPiece piece = it.next();
                    if (piece.canAppend(head)) {
                        // Unlike the first pass, this scan keeps going after a match, so several
                        // pieces can be prepended in one round, each becoming the new head.
                        piece.appendPiece(head);
                        it.remove();
                        head = piece;
                    }
                }
            }
        }
        // Anything left in remaining could not be joined into one chain, so nothing is saved.
        if (remaining.size > 0) {
            // The chains joined so far stay joined: pieces lists head and the chains left over.
            pieces.clear();
            pieces.add(head);
            pieces.addAll(remaining, remaining.size);
            showToast(SwipeRaceGame.bundle.get("CantAssemble"));
            return;
        }
        // closed is true when the last piece links back to head. The track stores its negation in
        // wip.
        closed = head.getLast().canAppend(head);
        // Closing a loop marks slots on the last piece, and for a split also on its predecessor,
        // with slot numbers that depend on the piece types; an open track keeps its slots as they
        // are.
        if (closed) {
            if (head.getLast() instanceof SplitTrack) {
                StraightPiece straight = (StraightPiece) head.getLast();
                straight.markSlots(0, 1);
                if (head.getLast().prevConnector.neighbor instanceof SplitTrack) {
                    // merging two splits
                    straight = (StraightPiece) head.getLast().prevConnector.neighbor;
                    straight.markSlots(0, 1);
                } else if (head.getLast().prevConnector.neighbor instanceof StraightPiece) {
                    straight = (StraightPiece) head.getLast().prevConnector.neighbor;
                    straight.markSlots(2, 3);
                }
            } else if (head.getLast() instanceof StraightPiece) {
                StraightPiece straight = (StraightPiece) head.getLast();
                straight.markSlots(0, 1, 2, 3);
            }
        }

        // On success pieces holds just the single joined chain.
        pieces.clear();
        pieces.add(head);
        trackCenter.set(head.findStart().pieceCenter);
        // A track never saved, or a Save As, needs a name first; the confirm button of nameWindow
        // carries the save on from there.
        if (track == null || saveAs == true) {
            nameField.setText("");
            nameWindow.addAction(Actions.sequence(Actions.visible(true), Actions.fadeIn(0.25f)));
        } else {
            dirty = false;
            track.wip = !closed;
            // The actual write happens in the next draw.
            pendingSave = true;
        }
        System.out.println("saving Track done");
    }

    /**
     * A release of the second pointer or the secondary mouse button outside a pinch rotates the
     * ghost one Orientation.rotate step; any other release ends a piece drag so the camera pans
     * again. Returns false so the gesture detector after this handler still sees the release.
     */
    @Override
    public final boolean touchUp(int x, int y, int pointer, int mouseButton) {
        if ((pointer == 1 || mouseButton == 1) && !zooming && !(touch0Down || touch1Down)) {
            touchPoint.set(x, y, 0);
            camera.unproject(touchPoint);
            if (selected != null) {
                int direction = Orientation.rotate(selected.nextConnector.direction);
                // These shapes rebuild their geometry and reset the hit shape's rotation before
                // being realigned.
                if (selected instanceof SkewPiece || selected instanceof SkewPiece2 || selected instanceof SplitTrack) {
                    selected.buildGeometry();
                    selected.hitShape.rotation = 0;
                    selected.hitShape.dirty = true;
                } else if (selected instanceof BendTrack) {
                    // A bend turns from its exit direction rather than its next connector, and its
                    // exit is advanced one step as well.
                    direction = selected.exitDirection;
                }
                if (selected instanceof BendTrack) {
                    selected.exitDirection = Orientation.rotate(direction);
                }
                selected.alignTo(direction);
                SwipeRaceGame.audio.playSound(clickSound);
            }
        } else {
            panEnabled = true;
            dragOrigin.setZero();
        }
        zooming = false;
        // The next drag's pan starts from its own first position.
        lastTouchX = -1;
        // Each pointer clears only its own flag; see the note on touch0Down.
        if (pointer == 0) touch0Down = false;
        if (pointer == 1) touch1Down = false;
        return false;
    }

    /**
     * A long press on the ghost swaps its connectors. Otherwise the first chain entry whose
     * detachAt reports a hit is edited, at most one edit per press: detachAt returns either a
     * split-off tail piece or an Integer code naming the follow-up needed on pieces.
     */
    @Override
    public final boolean longPress(float x, float y) {
        touchPoint.set(x, y, 0);
        camera.unproject(touchPoint);
        if (selected != null) {
            worldPoint.x = touchPoint.x;
            worldPoint.y = touchPoint.y;
            if (selected.hitShape.contains(worldPoint)) {
                selected.swapConnectors();
                SwipeRaceGame.audio.playSound(turnSound);
                return true;
            }
        }
        Object result;
        for (TrackPiece piece : pieces) {
            worldPoint.x = touchPoint.x;
            worldPoint.y = touchPoint.y;
            result = piece.detachAt(worldPoint);
            if (result instanceof TrackPiece) {
                // The tail becomes a new chain entry, so it and the pieces after it are renumbered
                // from 0.
                TrackPiece tail = (TrackPiece) result;
                tail.index = 0;
                if (tail.nextConnector.neighbor != null) {
                    tail.nextConnector.neighbor.setIndexFrom(0);
                }
                pieces.add(tail);
                SwipeRaceGame.audio.playSound(removeSound);
                dirty = true;
                return true;
            } else if (result instanceof Integer) {
                int code = (Integer) result;
                // Code 1 needs no change to pieces here, only the sound and the dirty flag.
                if (code == 1) {
                    SwipeRaceGame.audio.playSound(removeSound);
                    dirty = true;
                    return true;
                } else if (code == 2) {
                    // delete current piece and following
                    pieces.removeValue(piece, true);
                    SwipeRaceGame.audio.playSound(removeSound);
                    dirty = true;
                    return true;
                } else if (code == 3) {
                    // make following head of the track
                    pieces.removeValue(piece, true);
                    pieces.add(piece.nextConnector.neighbor);
                    TrackPiece next = piece.nextConnector.neighbor;
                    next.index = 0;
                    if (next.nextConnector.neighbor != null) {
                        next.nextConnector.neighbor.setIndexFrom(0);
                    }
                    SwipeRaceGame.audio.playSound(removeSound);
                    dirty = true;
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final void pinchStop() {
        // Resets the pan anchor so the first pan after a pinch does not jump by the distance the
        // fingers moved during it.
        lastTouchX = -1;
        lastTouchY = lastTouchX;
    }

    @Override
    public final boolean touchDown(float x, float y, int pointer, int button) {
        savedZoom = camera.zoom;
        touchPoint.set(x, y, 0);
        camera.unproject(touchPoint);
        if (selected != null) {
            worldPoint.x = touchPoint.x;
            worldPoint.y = touchPoint.y;
            if (selected.hitShape.contains(worldPoint)) {
                panEnabled = false;
                dragOrigin.set(selected.pieceCenter);
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean pan(float x, float y, float deltaX, float deltaY) {
        if (lastTouchX > -1) {
            deltaX = (lastTouchX - x) * camera.zoom;
            deltaY = (y - lastTouchY) * camera.zoom;
            if (panEnabled) {
                camera.position.set(camera.position.x + deltaX, camera.position.y + deltaY, camera.position.z + 0);
                // Near an edge of bounds the rectangle is moved relative to the camera, then held
                // to x and y of at least -10000 and a size of at most 20000; act then clamps the
                // camera into the result.
                if (camera.position.x <= bounds.x + Gdx.graphics.width / 2 * camera.zoom) {
                    bounds.setPosition(camera.position.x - Gdx.graphics.width * camera.zoom, camera.position.y);
                }
                if (camera.position.x >= bounds.x + bounds.width - Gdx.graphics.width / 2 * camera.zoom) {
                    bounds.setPosition(camera.position.x + Gdx.graphics.width * camera.zoom, camera.position.y);
                }
                if (camera.position.y <= bounds.y + Gdx.graphics.height / 2 * camera.zoom) {
                    bounds.setPosition(camera.position.x, camera.position.y - Gdx.graphics.height * camera.zoom);
                }
                if (camera.position.y >= bounds.y + bounds.height - Gdx.graphics.height / 2 * camera.zoom) {
                    bounds.setPosition(camera.position.x, camera.position.y + Gdx.graphics.height * camera.zoom);
                }
                bounds.x = Math.max(bounds.x, -10000);
                bounds.y = Math.max(bounds.y, -10000);
                bounds.width = Math.min(bounds.width, 20000);
                bounds.height = Math.min(bounds.height, 20000);
                cameraDirty = true;
            } else if (selected != null) {
                // dragOrigin moves against the camera delta, so the piece follows the finger.
                dragOrigin.add(-deltaX, -deltaY);
                // snap to the 128 unit grid, split pieces are offset by half a cell
                selected.pieceCenter.x = (int) (dragOrigin.x / 128f) * 128 - (selected instanceof SplitTrack && Orientation.sameAxis(selected.prevConnector.direction, 4) ? 64f : 0f);
                selected.pieceCenter.y = (int) (dragOrigin.y / 128f) * 128 + (selected instanceof SplitTrack && Orientation.sameAxis(selected.prevConnector.direction, 1) ? 64f : 0f);
                selected.updateShapePosition();
            }
        }
        lastTouchX = x;
        lastTouchY = y;
        return false;
    }

    @Override
    public final boolean panStop(float x, float y, int button) {
        touchPoint.set(x, y, 0);
        camera.unproject(touchPoint);
        // Button 1 is the secondary button; it rotates in touchUp instead of placing.
        if (button != 1) {
            if (selected != null) {
                worldPoint.x = touchPoint.x;
                worldPoint.y = touchPoint.y;
                if (selected.hitShape.contains(worldPoint)) {
                    if (snapState == 0) {
                        placed = selected;
                        pieces.add(placed);
                        selected = selected.clone();
                        attachPiece(selected, placed);
                        SwipeRaceGame.audio.playSound(placeSound);
                        dirty = true;
                        return true;
                    } else if (snapState == 1) {
                        placed = selected;
                        if (attachTarget != null) {
                            attachTarget.appendPiece(placed);
                        } else {
                            pieces.add(placed);
                        }
                        selected = selected.clone();
                        attachPiece(selected, placed);
                        SwipeRaceGame.audio.playSound(placeSound);
                        dirty = true;
                        return true;
                    }
                }
            }
            // Land painting runs only when nothing was placed; every chain entry is searched, so
            // each piece found under the point is repainted.
            if (landIndex != 0) {
                for (TrackPiece piece : pieces) {
                    worldPoint.x = touchPoint.x;
                    worldPoint.y = touchPoint.y;
                    TrackPiece hit = piece.findPieceAt(worldPoint);
                    if (hit != null) {
                        hit.land = landIndex;
                        // Reloaded so the newly set land shows.
                        hit.loadTextures();
                        dirty = true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public final boolean zoom(float initialDistance, float distance) {
        float zoom = (savedZoom * initialDistance / distance);
        camera.zoom = MathUtils.clamp(zoom, 0.1f, maxZoom);
        cameraDirty = true;
        zooming = true;
        touch0Down = true;
        touch1Down = true;
        return false;
    }

    @Override
    public final boolean scrolled(int amount) {
        // Each scroll step changes zoom by 0.1; a positive amount zooms out.
        camera.zoom = MathUtils.clamp(amount / 10f + camera.zoom, 0.1f, maxZoom);
        cameraDirty = true;
        return false;
    }

    @Override
    public final void draw() {
        // The clear color is green only once the screen is fully faded in, black during fades.
        if (fadeAlpha == 1) {
            Gdx.gl.glClearColor(39 / 255f, 174 / 255f, 96 / 255f, 1);
        } else {
            Gdx.gl.glClearColor(0, 0, 0, 1);
        }
        camera.update();
        batch.setProjectionMatrix(camera.combined);
        // The camera matrix is copied into both shape renderers directly and marked dirty so the
        // new matrix is applied.
        lineShapes.projectionMatrix.set(camera.combined);
        lineShapes.matrixDirty = true;
        filledShapes.projectionMatrix.set(camera.combined);
        filledShapes.matrixDirty = true;
        lineShapes.begin(2);
        filledShapes.begin(3);
        batch.begin();
        batch.setColor(1, 1, 1, fadeAlpha);
        // Grass is skipped from zoom 5 upward. Otherwise the area starts at the 1024-aligned
        // corner below the view, and its size is rounded to whole 1024-unit tiles, with texture
        // coordinates of one unit per tile. Example: camera x 0, screen width 800 and zoom 1 give
        // startX -1024 and width round(1824/1024)*1024 = 2048.
        if (camera.zoom < 5) {
            float tileWidth = Gdx.graphics.width * Math.max(1, camera.zoom);
            float tileHeight = Gdx.graphics.height * Math.max(1, camera.zoom);
            final float startX = (float) Math.floor((camera.position.x - tileWidth / 2) / 1024) * 1024;
            final float startY = (float) Math.floor((camera.position.y - tileHeight / 2) / 1024) * 1024;
            // tiled grass background
            batch.draw(
                grassTiles,
                startX, startY,
                (float) Math.round((camera.position.x - startX + tileWidth) / 1024) * 1024, (float) Math.round((camera.position.y - startY + tileHeight) / 1024) * 1024,
                0, (float) Math.round((camera.position.y - startY + tileHeight) / 1024),
                (float) Math.round((camera.position.x - startX + tileWidth) / 1024), 0);
        }
        for (TrackPiece piece : pieces) {
            piece.drawAll(batch);
            piece.drawDockB(batch);
        }
        // Dock A is drawn in a second pass so it lies over every piece from the first pass.
        for (TrackPiece piece : pieces) {
            piece.drawDockA(batch);
        }
        batch.setColor(1, 1, 1, fadeAlpha);
        // The ghost is tinted by snapState, bluish for free placement, greenish for a valid link
        // and reddish for a conflict, at three quarters of the fade alpha.
        if (selected != null) {
            if (snapState == 0) {
                batch.setColor(0.5f, 1, 1, fadeAlpha * 0.75f);
            }
            if (snapState == 1) {
                batch.setColor(0.75f, 1, 0.5f, fadeAlpha * 0.75f);
            }
            if (snapState == 2) {
                batch.setColor(1, 0.5f, 0.5f, fadeAlpha * 0.75f);
            }
            selected.drawAll(batch);
            selected.drawDockB(batch);
            selected.drawDockA(batch);
            batch.setColor(1, 1, 1, 1);
        }
        batch.end();
        lineShapes.end();
        filledShapes.end();
        // draw border
        stage.getBatch().begin();
        stage.getBatch().setColor(1, 1, 1, fadeAlpha);
        // Frames around the land palette, the piece palette and the menu, drawn with the stage
        // batch.
        borderRenderer.draw(stage.getBatch(), landTable.x, landTable.y, landTable.width, landTable.height);
        borderRenderer.draw(stage.getBatch(), pieceTable.x, pieceTable.y, pieceTable.width, pieceTable.height);
        borderRenderer.draw(stage.getBatch(), -20, -20, menuTable.width + 45, menuTable.height + 45);
        stage.getBatch().end();
        // Carries out the save that saveTrack queued, inside the render pass: it renders all
        // chains into an offscreen buffer, writes that image as the track's thumbnail file, then
        // encodes and stores the track data.
        if (pendingSave) {
            if (thumbnailBuffer != null) thumbnailBuffer.dispose();
            thumbnailBuffer = new FrameBuffer();
            if (thumbnailCamera == null) {
                thumbnailCamera = new OrthographicCamera(thumbnailBuffer.colorTexture.getWidth(), thumbnailBuffer.colorTexture.getHeight());
            }
            Rectangle trackBounds = pieces.first().getBounds();
            // The larger ratio fits the whole track: a 2048x1024 track in a 256x256 buffer gives
            // max(4, 8) = 8, so the view spans 2048 units across.
            thumbnailCamera.zoom = Math.max(trackBounds.height / thumbnailBuffer.colorTexture.getHeight(), trackBounds.width / thumbnailBuffer.colorTexture.getWidth());
            thumbnailCamera.position.set(trackBounds.x + trackBounds.width / 2, trackBounds.y + trackBounds.height / 2, 0);
            // render into the thumbnail framebuffer (GL_FRAMEBUFFER, GL_COLOR_BUFFER_BIT)
            Gdx.gl20.glBindFramebuffer(36160, thumbnailBuffer.framebufferHandle);
            Gdx.gl20.glViewport(0, 0, thumbnailBuffer.colorTexture.getWidth(), thumbnailBuffer.colorTexture.getHeight());
            Gdx.gl.glClear(16384);
            thumbnailCamera.update();
            batch.setProjectionMatrix(thumbnailCamera.combined);
            batch.begin();
            batch.setColor(1, 1, 1, 1);
            for (TrackPiece piece : pieces) {
                piece.drawAll(batch);
            }
            batch.end();
            // Pixels are read back while the thumbnail buffer is still bound.
            byte[] pixels = ScreenUtils.getFrameBufferPixels(thumbnailBuffer.colorTexture.getWidth(), thumbnailBuffer.colorTexture.getHeight());
            Pixmap thumbnail = new Pixmap(thumbnailBuffer.colorTexture.getWidth(), thumbnailBuffer.colorTexture.getHeight(), Pixmap.Format.RGBA8888);
            thumbnail.getPixels().put(pixels);
            PixmapIO.writeCIM(Gdx.files.local(new StringBuilder("tracks/")
                .append(saveAs ? newTrackName : track.name)
                .append(".cim")
                .toString()), thumbnail);
            thumbnail.dispose();
            // Rebinding the default framebuffer and the full-screen viewport before super.draw
            // keeps the rest of the frame on screen.
            Gdx.gl20.glBindFramebuffer(36160, 0);
            Gdx.gl20.glViewport(0, 0, Gdx.graphics.width, Gdx.graphics.height);

            // appendCode writes the text form of the whole chain; the loop below compresses runs
            // of digits in it.
            StringBuilder code = new StringBuilder();
            pieces.first().appendCode(code);
            String trackData = code.toString();
            code = new StringBuilder();
            // run-length encode repeated digits: a letter before a digit gives its repeat count
            int lastCount = 0;
            char lastChar = ' ';
            for (int pos = 0; pos < trackData.length(); pos++) {
                char c = trackData.charAt(pos);
                if (c >= '0' && c <= '9') {
                    if (lastChar == ' ') {
                        lastChar = c;
                        lastCount = 1;
                        continue;
                    }
                    // The letter is 64 plus the count, so 2 gives B, and runs are capped at 26 so
                    // the letter never passes Z. For example 1112 becomes C12, and 27 fives become
                    // Z55.
                    if (lastChar == c && lastCount != 26) {
                        lastCount++;
                    } else {
                        if (lastCount > 1) {
                            code.append((char) (64 + lastCount));
                        }
                        code.append(lastChar);
                        lastChar = c;
                        lastCount = 1;
                    }
                } else {
                    // Any non-digit flushes the pending run and is copied unchanged.
                    if (lastChar != ' ') {
                        if (lastCount > 1) {
                            code.append((char) (64 + lastCount));
                        }
                        code.append(lastChar);
                        lastChar = ' ';
                        lastCount = 0;
                    }
                    code.append(c);
                }
            }
            // Flushes a run still pending at the end of the text.
            if (lastChar != ' ') {
                if (lastCount > 1) {
                    code.append((char) (64 + lastCount));
                }
                code.append(lastChar);
            }
            trackData = "SR1-" + code.toString();
            // store as a new track
            if (saveAs) {
                Track t = new Track(newTrackName, trackData);
                // A Save As builds a separate Track and leaves the track bound to the editor
                // unchanged.
                t.slots = pieces.first().countSlots();
                t.wip = !closed;
                SwipeRaceGame.instance.tracks.add(t);
                SwipeRaceGame.instance.saveTracks();
                SwipeRaceGame.instance.saveTracks();
                showToast(SwipeRaceGame.bundle.get("TrackSaved"));
            } else if (track != null) {
                // save built track
                track.version = 1;
                track.slots = pieces.first().countSlots();
                track.data = trackData;
                track.thumbnail = null;
                SwipeRaceGame.instance.saveTracks();
                showToast(SwipeRaceGame.bundle.get("TrackSaved"));
            }
            // Clearing these ends the save, so it runs once per request.
            pendingSave = false;
            saveAs = false;
            newTrackName = null;
        }
        super.draw();
    }

    @Override
    public final void dispose() {
        // Releases the thumbnail buffer through clearTrack and resets the clear color to black.
        clearTrack();
        Gdx.gl.glClearColor(0, 0, 0, 1);
    }

    @Override
    public final void build() {
        music = Gdx.audio.newMusic(new FileHandle(Gdx.files.assets, "music/Chill Wave.ogg", 2));
        placeSound = Gdx.audio.newSound(new FileHandle(Gdx.files.assets, "sfx/place.ogg", 2));
        removeSound = Gdx.audio.newSound(new FileHandle(Gdx.files.assets, "sfx/remove.ogg", 2));
        clickSound = Gdx.audio.newSound(new FileHandle(Gdx.files.assets, "sfx/click3.ogg", 2));
        turnSound = Gdx.audio.newSound(new FileHandle(Gdx.files.assets, "sfx/turn.ogg", 2));

        camera = new OrthographicCamera();
        viewport = new ScreenViewport(camera);
        batch = new SpriteBatch();
        lineShapes = new ShapeRenderer();
        filledShapes = new ShapeRenderer();
        grassTiles = new Texture(new FileHandle(Gdx.files.assets, "grass.png", 2), 0, true);
        grassTiles.setWrap(3, 3);
        grassTiles.setFilter(7, 2);
        GestureDetector detector = new GestureDetector(this, 0);
        detector.longPressSeconds = 0.5f;
        // The stage gets events first, then this handler's raw callbacks, then the gesture
        // detector; InputMultiplexer stops at the first processor that returns true, so handlers
        // here return false when later ones must also see an event.
        inputProcessor = new InputMultiplexer(new InputProcessor[]{stage, this, detector});
        pieces = new Array<>();
        StraightPiece start = new StraightPiece(1);
        start.makeHead(2);
        pieces.add(start.markSlots(0, 1));
        borderRenderer = SwipeRaceGame.atlas.createPatch();
        pieceTable = new Table();
        pieceTable.pad(10);
        pieceTable.setSize(500, 170);
        pieceTable.row();
        // Templates only: in this class placing always clones one, so these instances are never
        // added to the track.
        pieceTypes = new TrackPiece[]{
            new StraightPiece(1),
            new SplitTrack(1),
            new SkewPiece(1),
            new SkewPiece2(1),
            new BendTrack(1, 1)
        };
        pieceButtons = new ImageButton[pieceTypes.length];
        for (int i = 0; i < pieceTypes.length; i++) {
            final TrackPiece piece = pieceTypes[i];
            ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
            TrackPiece newPiece = piece.clone();
            TrackDrawable drawable = new TrackDrawable(newPiece);
            style.imageUp = drawable;
            style.pressedOffsetY = -4;
            style.pressedOffsetX = 2;
            ImageButton button = new ImageButton(style);
            // The index is stored as the button name and parsed back in the click listener to pick
            // the template.
            button.setName(i + "");
            pieceButtons[i] = button;
            drawable.toggleButton = button;
            button.addListener(new ClickListener() {
                @Override
                public final void clicked(InputEvent event, float x, float y) {
                    SwipeRaceGame.audio.playSound(clickSound);
                    for (Button b : pieceButtons) {
                        if (b != event.getListenerActor()) {
                            b.setChecked(false);
                        }
                    }
                    // Checking a piece button turns off land painting and every land button; the
                    // new ghost is attached after the last placed piece, or after the end of the
                    // last chain if nothing has been placed yet.
                    if (((ImageButton) event.getListenerActor()).isChecked) {
                        landIndex = 0;
                        for (Button b : landButtons) {
                            if (b != event.getListenerActor()) {
                                b.setChecked(false);
                            }
                        }
                        final TrackPiece newTrackPiece = pieceTypes[Integer.parseInt(event.getListenerActor().getName())].clone();
                        attachPiece(newTrackPiece, placed == null ? pieces.peek().getLast() : placed);
                        selected = newTrackPiece;
                    } else {
                        selected = null;
                    }
                }
            });
            pieceTable.add(button).pad(-15, 15, 0, 15);
        }
        pieceTable.setPosition((stage.getWidth() - pieceTable.width) / 2, -20);

        landTable = new Table();
        landTable.pad(10);
        landTable.padBottom(25);
        landTable.setSize(140, 220);
        landTable.setPosition(stage.getWidth() - landTable.width + 30, -20);
        landButtons = new ImageButton[Orientation.indices(3).length];
        int i = 0;
        for (int land : Orientation.indices(3)) {
            landTable.row().expand();
            ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
            final TextureAtlas.AtlasRegion region = SwipeRaceGame.atlas.findRegion(new StringBuilder("land_").append(Orientation.landName(land)).toString());
            TrackDrawable drawable = new TrackDrawable(region);
            style.imageUp = drawable;
            style.pressedOffsetY = -4;
            style.pressedOffsetX = 2;
            ImageButton button = new ImageButton(style);
            // The land name serves as the button name and is mapped back to the land index on
            // click.
            button.setName(Orientation.landName(land));
            landButtons[i] = button;
            drawable.toggleButton = button;
            button.addListener(new ClickListener() {
                @Override
                public final void clicked(InputEvent event, float x, float y) {
                    SwipeRaceGame.audio.playSound(clickSound);
                    for (Button b : landButtons) {
                        if (b != event.getListenerActor()) {
                            b.setChecked(false);
                        }
                    }
                    // Choosing a land drops the ghost and unchecks every piece button, so placing
                    // and painting do not compete.
                    if (((ImageButton) event.getListenerActor()).isChecked) {
                        selected = null;
                        for (Button b : pieceButtons) {
                            if (b != event.getListenerActor()) {
                                b.setChecked(false);
                            }
                        }
                        landIndex = Orientation.indexOfLabel(event.getListenerActor().getName());
                    } else {
                        landIndex = 0;
                    }
                }
            });
            Cell cell = landTable.add(button);
            cell.size(50);
            cell.padBottom(5);
            cell.padRight(25);
            i++;
        }
        stage.addActor(landTable);

        // One confirm window serves both New and Quit; newRequested, set by whichever button
        // opened it, picks the action.
        confirmWindow = new Window(SwipeRaceGame.skin, "Sure");
        confirmWindow.isMovable = false;
        confirmWindow.isModal = true;
        confirmWindow.isResizable = false;
        confirmWindow.titleTable.padTop(10);
        confirmWindow.titleLabel.setAlignment(1);
        confirmWindow.row().expandX();
        Label info = new Label("UnsavedChanges", SwipeRaceGame.skin);
        info.setWrap();
        info.setAlignment(1);
        Cell infoCell = confirmWindow.add(info);
        infoCell.width(300);
        infoCell.colspan(2);
        infoCell.fillX();
        Cell spacerCell = confirmWindow.row();
        spacerCell.padTop(10);
        spacerCell.expandX();

        ImageButton.ImageButtonStyle style = BaseScreen.createButtonStyle("symb_bigx");
        final Actor actionNo = new ImageButton(style);
        actionNo.addListener(new ChangeListener() {
            @Override
            public final void changed(Actor actor) {
                SwipeRaceGame.audio.playSound(clickSound);
                confirmWindow.addAction(Actions.sequence(Actions.fadeOut(0.25f), Actions.visible(false)));
            }
        });

        style = BaseScreen.createButtonStyle("symb_check");
        final Actor actionYes = new ImageButton(style);
        actionYes.addListener(new ChangeListener() {
            @Override
            public final void changed(Actor actor) {
                SwipeRaceGame.audio.playSound(clickSound);
                // Yes after New clears the editor; otherwise it starts the exit fade, which act
                // completes.
                if (newRequested) {
                    confirmWindow.addAction(Actions.sequence(Actions.fadeOut(0.25f), Actions.visible(false)));
                    clearTrack();
                    newRequested = false;
                } else {
                    confirmWindow.addAction(Actions.sequence(Actions.fadeOut(0.25f), Actions.visible(false)));
                    SwipeRaceGame.audio.stopMusic();
                    exitRequested = true;
                    fadingOut = true;
                }
            }
        });
        confirmWindow.add(actionNo).size(80);
        confirmWindow.add(actionYes).size(80);
        stage.addActor(confirmWindow);

        nameWindow = new Window(SwipeRaceGame.skin, "NameTrack");
        nameWindow.isMovable = false;
        nameWindow.isModal = true;
        nameWindow.isResizable = false;
        nameWindow.titleTable.padTop(10);
        nameWindow.titleLabel.setAlignment(1);
        Cell titleCell = nameWindow.row();
        titleCell.padTop(5);
        titleCell.growX();
        nameField = new TextField(SwipeRaceGame.skin);
        nameField.onlyFontChars = true;
        nameField.filter = SwipeRaceGame.nameFilter;
        nameField.setMaxLength();
        Cell fieldCell = nameWindow.add(nameField);
        fieldCell.width(350);
        fieldCell.fillX();
        fieldCell.colspan(3);
        nameWindow.row().padTop(20);

        style = BaseScreen.createButtonStyle("symb_bigx");
        final Actor cancelNameButton = new ImageButton(style);
        cancelNameButton.addListener(new ChangeListener() {
            @Override
            public final void changed(Actor actor) {
                SwipeRaceGame.audio.playSound(clickSound);
                nameWindow.addAction(Actions.sequence(Actions.fadeOut(0.25f), Actions.visible(false)));
            }
        });
        style = BaseScreen.createButtonStyle("symb_random");
        final Actor randomNameButton = new ImageButton(style);
        randomNameButton.addListener(new ChangeListener() {
            @Override
            public final void changed(Actor actor) {
                SwipeRaceGame.audio.playSound(clickSound);
                nameField.setText(NameGenerator.generateTrackName());
            }
        });
        style = BaseScreen.createButtonStyle("symb_check");
        final Actor confirmNameButton = new ImageButton(style);
        confirmNameButton.addListener(new ChangeListener() {
            @Override
            public final void changed(Actor actor) {
                SwipeRaceGame.audio.playSound(clickSound);
                final String name = nameField.text.trim();
                if (name.length() > 0) {
                    if (SwipeRaceGame.instance.hasTrackNamed(name)) {
                        showToast(SwipeRaceGame.bundle.get("TrackNameTaken"));
                        return;
                    }
                    if (!name.matches("[A-Za-z\u00c0-\u00ff0-9. ]+")) {
                        showToast(SwipeRaceGame.bundle.get("InvalidName"));
                        return;
                    }
                    dirty = false;
                    // Save As only remembers the name for draw; a first plain save creates and
                    // registers the Track now with empty data, while an already bound track keeps
                    // its name.
                    if (saveAs == true) newTrackName = name;
                    else if (track == null) {
                        track = new Track(name, "");
                        track.wip = !closed;
                        SwipeRaceGame.instance.tracks.add(track);
                        SwipeRaceGame.instance.saveTracks();
                    }
                    // SaveAfterRename runs only after the fade-out has finished.
                    nameWindow.addAction(Actions.sequence(Actions.fadeOut(0.25f), Actions.visible(false), Actions.run(new SaveAfterRename(TrackEditor.this))));
                }
            }
        });
        nameWindow.add(cancelNameButton).size(80);
        nameWindow.add(randomNameButton).size(80);
        nameWindow.add(confirmNameButton).size(80);
        nameWindow.setVisible(false);
        nameWindow.setColor(1, 1, 1, 0);
        stage.addActor(nameWindow);

        final Actor actionNewTrack = new TextButton(SwipeRaceGame.skin, "New");
        actionNewTrack.addListener(new ClickListener() {
            @Override
            public final void clicked(InputEvent event, float x, float y) {
                SwipeRaceGame.audio.playSound(clickSound);
                newRequested = true;
                confirmWindow.addAction(Actions.sequence(Actions.visible(true), Actions.fadeIn(0.25f)));
            }
        });
        final Actor actionLoadTrack = new TextButton(SwipeRaceGame.skin, "Load");
        actionLoadTrack.addListener(new ClickListener() {
            @Override
            public final void clicked(InputEvent event, float x, float y) {
                SwipeRaceGame.audio.playSound(clickSound);
                TrackSelectScreen selectScreen = TrackSelectScreen.instance;
                selectScreen.titleLabel.setText(SwipeRaceGame.bundle.get("Loading"));
                selectScreen.titleLabel.setName("Loading");
                // The callback replaces the editor contents with the parsed track and binds it as
                // the track to overwrite; a parse failure keeps the current pieces and shows a
                // toast.
                selectScreen.selectListener = new Callback<Track>() {
                    @Override
                    public final void call(Track t) {
                        try {
                            TrackPiece first = TrackPiece.parseTrack(t);
                            pieces.clear();
                            pieces.add(first);
                            track = t;
                            placed = null;
                        } catch (TrackFormatException e) {
                            e.printStackTrace();
                            showToast(SwipeRaceGame.bundle.get("CouldntLoad"));
                        }
                    }
                };
                SwipeRaceGame.instance.pushScreen(selectScreen);
            }
        });
        final Actor actionSaveTrack = new TextButton(SwipeRaceGame.skin, "Save");
        actionSaveTrack.addListener(new ClickListener() {
            @Override
            public final void clicked(InputEvent event, float x, float y) {
                saveTrack(false);
            }
        });
        final Actor actionSaveTrackAs = new TextButton(SwipeRaceGame.skin, "SaveAs");
        actionSaveTrackAs.addListener(new ClickListener() {
            @Override
            public final void clicked(InputEvent event, float x, float y) {
                saveTrack(true);
            }
        });

        // Quit has two listeners: the click listener only plays the sound, and the change listener
        // decides whether to confirm. The back key fires a ChangeEvent directly, so it takes the
        // same decision without the sound.
        final TextButton actionExit = new TextButton(SwipeRaceGame.skin, "Quit");
        actionExit.addListener(new ClickListener() {
            @Override
            public final void clicked(InputEvent event, float x, float y) {
                SwipeRaceGame.audio.playSound(clickSound);
            }
        });
        actionExit.addListener(new ChangeListener() {
            @Override
            public final void changed(Actor actor) {
                if (dirty == true) {
                    newRequested = false;
                    confirmWindow.addAction(Actions.sequence(Actions.visible(true), Actions.fadeIn(0.25f)));
                } else {
                    SwipeRaceGame.audio.stopMusic();
                    exitRequested = true;
                    fadingOut = true;
                }
            }
        });

        menuTable = new Table();
        menuTable.padLeft(20);
        // Defaults give every menu button the same 230x64 cell, and each later row gets 5 pixels
        // of top padding.
        Cell defaults = menuTable.defaults();
        defaults.width(230);
        defaults.height(64);
        menuTable.row().expand();
        Cell newCell = menuTable.add(actionNewTrack);
        newCell.bottom();
        newCell.fillX();
        Cell rowCell = menuTable.row();
        rowCell.expand();
        rowCell.padTop(5);
        Cell loadCell = menuTable.add(actionLoadTrack);
        loadCell.bottom();
        loadCell.fillX();
        rowCell = menuTable.row();
        rowCell.expand();
        rowCell.padTop(5);
        Cell saveCell = menuTable.add(actionSaveTrack);
        saveCell.bottom();
        saveCell.fillX();
        rowCell = menuTable.row();
        rowCell.expand();
        rowCell.padTop(5);
        Cell saveAsCell = menuTable.add(actionSaveTrackAs);
        saveAsCell.bottom();
        saveAsCell.fillX();
        rowCell = menuTable.row();
        rowCell.expand();
        rowCell.pad(5, 0, 20, 0);
        Cell exitCell = menuTable.add(actionExit);
        exitCell.bottom();
        exitCell.fillX();
        // pack sizes menuTable so draw can frame it with its width and height.
        menuTable.pack();
        stage.addActor(menuTable);

        stage.addActor(pieceTable);

        ImageButton.ImageButtonStyle helpStyle = BaseScreen.createCircleButtonStyle(15, "symb_help");
        helpStyle.unpressedOffsetY = -15;
        helpStyle.checkedOffsetY = helpStyle.pressedOffsetY = -19;
        final ImageButton button = new ImageButton(helpStyle);
        button.addListener(new ClickListener() {
            @Override
            public final void clicked(InputEvent event, float x, float y) {
                SwipeRaceGame.audio.playSound(clickSound);
                TutorialScreen tutorial = TutorialScreen.instance;
                tutorial.buildTutorialContent(true);
                SwipeRaceGame.instance.pushScreen(tutorial);
            }
        });
        // Places the help button near the top-left corner of the stage.
        button.setPosition(90 - button.width, stage.getHeight() - 90);
        stage.addActor(button);
        stage.addListener(new InputListener() {
            @Override
            public final boolean keyDown(int keycode) {
                // back key
                if (keycode == Keys.BACK) {
                    // Back acts only once the screen is fully faded in, but the key is consumed
                    // either way.
                    if (fadeAlpha == 1) {
                        actionExit.fire(new ChangeListener.ChangeEvent());
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public final void onPause() {
    }

    @Override
    public final void onResume() {
    }
}
