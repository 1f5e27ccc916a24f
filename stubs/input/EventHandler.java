// Stand-in for libGDX's EventListener (com.badlogic.gdx.scenes.scene2d.EventListener), under the
// game's name input.EventHandler.
package input;

import com.badlogic.gdx.scenes.scene2d.Event;

public interface EventHandler {
	/** True when the event was handled. */
	boolean handle(Event event);
}
