package screens;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public final class PulseMoveTask implements Runnable {
    public final MainMenuScreen.SelectionTask owner;

    public PulseMoveTask(MainMenuScreen.SelectionTask owner) {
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
