/*
 * Draws up to ten live line graphs over the screen from the shared graphQueues, one palette colour
 * per queue, with buttons to hide the graphs and to freeze them. act trims each queue back to its
 * newest 500 samples unless frozen. draw blends a translucent black backdrop and a 2-pixel line
 * through each non-empty queue, then draws the stage UI on top. The Freeze button records
 * per-queue sample counts, and releasing it trims away samples added meanwhile. Every read and
 * trim here holds a lock on the graphQueues array, and build must run first because it creates the
 * renderer and the queues.
 */
package screens;

import com.badlogic.gdx.utils.Queue;
import app.editor.SwipeRaceGame;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.Gdx;

import java.util.NoSuchElementException;

public final class DebugScreen extends BaseScreen {

    private static final int NUM_GRAPHS = 10;

    /**
     * draw indexes this by queue position, so it must hold at least NUM_GRAPHS colours; the ten
     * here match NUM_GRAPHS.
     */
    public static final Color[] palette = new Color[]{ Color.WHITE, Color.RED, Color.BLUE,
                                               Color.GREEN, Color.CYAN, Color.MAGENTA,
                                               Color.ORANGE, Color.PURPLE, Color.YELLOW, Color.SCARLET};

    /**
     * Shared static array whose entries build replaces with new empty queues; the array object
     * itself is the lock used around every read and trim in this class.
     */
    public static final Queue<Float>[] graphQueues = new Queue[NUM_GRAPHS];

    public ShapeRenderer graph;

    public boolean graphVisible;

    public boolean frozen;
    /**
     * Per queue, the sample count minus one taken when freezing, which is the number of line
     * segments to draw; an empty queue records -1.
     */
    public int[] frozenCounts = new int[NUM_GRAPHS];

    @Override
    public final void act() {
        super.act();

        // While frozen no trimming happens, so queues may grow past 500 until unfreezing cuts them
        // back.
        if(frozen) {
            return;
        }

        synchronized (graphQueues) {
            for(int k = 0; k < graphQueues.length; ++k) {
                final Queue<Float> queue = graphQueues[k];

                // Drop the oldest samples so that at most 500 remain
                while(queue.size > 500) {
                    if(queue.size == 0) {
                        throw new NoSuchElementException("Queue is empty.");
                    }
                    // Removes the head sample by hand: clears its slot, advances head with
                    // wrap-around to 0 at the array end, and shrinks size.
                    final Object[] values = queue.values;
                    final int head = queue.head;
                    values[head] = null;
                    queue.head = head + 1;
                    if(queue.head == values.length) {
                        queue.head = 0;
                    }
                    queue.size--;
                }
            }
        }
    }

    @Override
    public final void draw() {
        if(!graphVisible) {
            super.draw();
            return;
        }

        // Spreads 500 samples across Gdx.graphics.width: for 1000, each sample is 2 apart.
        final float pixelsPerSample = Gdx.graphics.width / 500f;
        // Two thirds of the screen height: a 900-pixel screen gives 600, and the backdrop below
        // spans 1.1 times that, 660 pixels.
        final float graphHeight = (Gdx.graphics.height / 3f) * 2;

        // GL_BLEND
        Gdx.gl.glEnable(3042);
        // The backdrop and lines are drawn with alpha, so blending has to be on until graph.end()
        // finishes.
        graph.begin(3);
        // Sets the renderer colour in place to half-transparent black for the backdrop, before the
        // per-queue colours replace it.
        final Color backColor = graph.color;
        backColor.r = 0;
        backColor.g = 0;
        backColor.b = 0;
        backColor.a = 0.5f;
        backColor.clamp();
        graph.rect(0, 0, Gdx.graphics.width, graphHeight * 1.1f);

        int paletteId = -1;
        synchronized (graphQueues) {
            for(int j = 0; j < graphQueues.length; ++j) {
                final Queue<Float> queue = graphQueues[j];
                // Advanced before the empty check so paletteId always equals j and each queue
                // keeps its own colour even when earlier queues are empty.
                paletteId++;
                if(queue.size == 0) {
                    continue;
                }
                graph.setColor(palette[paletteId]);

                // Each segment joins sample k to k+1, so n samples give n-1 segments; when frozen,
                // the count taken at freeze time limits drawing to the first samples present then.
                int size = frozen ? frozenCounts[paletteId] : queue.size - 1;
                for(int k = 0; k < size; k++) {
                    final float curX = k * pixelsPerSample;
                    final float curS = queue.get(k);
                    // Sample s maps to (0.55 + 0.5·s)·graphHeight: 0 sits at 0.55, 0.9 at the top
                    // of graphHeight, and -1.1 at the bottom.
                    final float curY = (0.55f + (curS * 0.5f)) * graphHeight;
                    final float nextX = (k + 1) * pixelsPerSample;
                    final float nextS = queue.get(k + 1);
                    final float nextY = (0.55f + (nextS * 0.5f)) * graphHeight;
                    graph.rectLine(curX, curY, nextX, nextY, 2f);
                }
            }
        }
        // Blending is turned off only after the renderer has flushed.
        graph.end();
        Gdx.gl.glDisable(3042);

        super.draw();
    }

    @Override
    public final void build() {
        // Button at y=70 that only flips graphVisible; when it is off, draw skips all graph work.
        Actor toggleBtn = new TextButton(SwipeRaceGame.skin, "Toggle");
        toggleBtn.setName("donottranslate");
        toggleBtn.addListener(new ChangeListener() {
            @Override
            public void changed(Actor actor) {
                graphVisible = !graphVisible;
            }
        });
        toggleBtn.setPosition(0, 70);
        stage.addActor(toggleBtn);

        Actor freezeBtn = new TextButton(SwipeRaceGame.skin, "Freeze");
        freezeBtn.setName("donottranslate");
        freezeBtn.addListener(new ChangeListener() {
            @Override
            public void changed(Actor actor) {
                // Assigns the toggled value and branches on it: turning on records counts, turning
                // off trims.
                if(frozen = !frozen) {
                    synchronized (graphQueues) {
                        for(int j = 0, frozenId = 0; j < graphQueues.length; j++, frozenId++) {
                            final Queue<Float> queue = graphQueues[j];
                            // Stores size - 1 to match the segment count draw uses.
                            frozenCounts[frozenId] = queue.size - 1;
                        }
                    }
                } else {
                    // Trimming runs only when the first queue had at least two samples at freeze
                    // time; otherwise every queue is left as it is.
                    if(frozenCounts[0] > 0) {
                        synchronized (graphQueues) {
                            for(int j = 0, frozenId = 0; j < graphQueues.length; j++) {
                                final Queue<Float> queue = graphQueues[j];
                                // Empty queues are skipped, but frozenId still advances to stay
                                // aligned with j.
                                if(queue.size == 0) {
                                    frozenId++;
                                    continue;
                                }
                                // Drop the samples added since freezing
                                while(queue.size > 0 && queue.size > frozenCounts[frozenId] + 1) {
                                    if(queue.size == 0) {
                                        throw new NoSuchElementException("Queue is empty.");
                                    }
                                    // Removes the newest sample by stepping tail back one slot,
                                    // wrapping from -1 to the last index, clearing that slot and
                                    // shrinking size, until frozenCounts + 1 samples remain: a
                                    // count of 299 leaves 300.
                                    final Object[] values = queue.values;
                                    int tail = queue.tail - 1;
                                    if(tail == -1) {
                                        tail = values.length - 1;
                                    }
                                    values[tail] = null;
                                    queue.tail = tail;
                                    queue.size--;
                                }
                                frozenId++;
                            }
                        }
                    }
                }
            }
        });
        freezeBtn.setPosition(0, 0);
        stage.addActor(freezeBtn);

        graph = new ShapeRenderer();

        // Replaces every shared queue with a new empty one, dropping samples recorded before
        // build.
        for(int i = 0; i < NUM_GRAPHS; ++i) {
            graphQueues[i] = new Queue<>();
        }

        graphVisible = true;
    }
}
