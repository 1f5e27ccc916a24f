package screens;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

/** Swallows every touch so nothing behind the screen receives it. */
public final class ConsumeTouchListener extends InputListener {


    /**
     * Returns true for every pointer and button, whatever the coordinates.
     */
    @Override
    public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        return true;
    }

}
