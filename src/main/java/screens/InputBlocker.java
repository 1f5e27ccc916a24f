package screens;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

/**
 * Swallows every touch, like ConsumeTouchListener, so the race below gets none.
 */
public final class InputBlocker extends InputListener {
    public InputBlocker() {
    }

    @Override
    public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        return true;
    }
}
