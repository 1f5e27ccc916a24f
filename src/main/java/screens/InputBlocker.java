package screens;

import com.badlogic.gdx.scenes.scene2d.InputListener;

/**
 * Overrides nothing, so every event gets InputListener's default handling.
 */
public final class InputBlocker extends InputListener {
    public InputBlocker() {
    }
}
