/*
 * A Runnable that resets MainMenuScreen.moving. The listener's screen field is read only when
 * run() executes, not at construction.
 */
package screens;

/**
 * Clears moving on the screen reached through a SelectCarListener.
 */
public final class ClearMovingAfterSelectTask implements Runnable {
    public final MainMenuScreen.SelectCarListener owner;

    public ClearMovingAfterSelectTask(MainMenuScreen.SelectCarListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.screen.moving = false;
    }
}
