/*
 * Shows a four-frame spinner in the lower left while the screen is up and swallows all input.
 */
package screens;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.Gdx;

public final class LoadingScreen extends BaseScreen {

    public static LoadingScreen instance;

    public static Texture loadingTexture;

    /**
     * -1 means no animation yet; onShow starts it at 0, and until then act and draw leave the
     * spinner alone.
     */
    public int      frame = -1;
    public int      frameTick;
    public long     lastFrameTime;

    public float    posX    = 24;
    public float    posY    = 24;

    @Override
    public final void onShow() {
        frame = 0;
        frameTick = 0;
    }

    @Override
    public final void act() {
        super.act();
        // 1000 / 60 is integer division, 16 ms; every fourth such step advances the frame, cycling
        // 0 to 3.
        if((System.currentTimeMillis() - lastFrameTime) >= (1000 / 60)) {
            if(frame > -1) {
                frameTick++;
                if(frameTick >= 4) {
                    frameTick = 0;
                    frame++;
                    frame %= 4;
                }
                lastFrameTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    public final void draw() {
        super.draw();

        if(frame > -1) {
            final Batch batch = stage.getBatch();
            batch.begin();

            // Picks one quarter of the texture strip per frame: frame 2 uses u from 0.5 to 0.75,
            // drawn at 48 by 48 pixels.
            batch.draw(loadingTexture, posX, posY, 48, 48, (float)frame / 4, 0, ((float)frame / 4) + 0.25f, 1);

            batch.end();
        }
    }

    @Override
    public final void build() {
        // Loaded once into a static field and kept across builds; dispose leaves it in place.
        if(loadingTexture == null) {
            loadingTexture = new Texture(new FileHandle(Gdx.files.assets, "loading.png", 2), 0, false);
        }

        // Swallow all events while loading
        stage.addCaptureListener(new EventListener() {
            @Override
            public final boolean handle(Event event) {
                return true;
            }
        });
    }

    @Override
    public final void dispose() {
    }
}
