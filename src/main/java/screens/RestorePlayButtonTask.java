/*
 * Moves the main menu's play button back to its saved coordinates over 0.75 seconds. savedX and
 * savedY are read from the screen when the task runs, not when it is created.
 */
package screens;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public final class RestorePlayButtonTask implements Runnable {
    public final MainMenuScreen.UpButtonListener owner;

    public RestorePlayButtonTask(MainMenuScreen.UpButtonListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // savedX == 0 is treated as "no saved position", and then no move is queued.
        if (owner.screen.savedX != 0) {
            owner.screen.playButton.addAction(
                    Actions.moveTo(owner.screen.savedX,
                            owner.screen.savedY,
                            0.75f));
        }
    }
}
