/*
 * A Runnable that resets MainMenuScreen.moving. The screen is read through the listener only when
 * run() executes, not when the task is built.
 */
package screens;

/**
 * Clears moving on the screen reached through a PreviousButtonListener.
 */
public final class ClearMovingAfterPreviousTask implements Runnable {
    public final MainMenuScreen.PreviousButtonListener owner;

    public ClearMovingAfterPreviousTask(MainMenuScreen.PreviousButtonListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.screen.moving = false;
    }
}
