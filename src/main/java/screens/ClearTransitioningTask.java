/*
 * A Runnable that ends the main menu screen's transitioning state. It reaches the screen through a
 * PlayButtonListener, read only when run() executes.
 */
package screens;

public final class ClearTransitioningTask implements Runnable {
    public final MainMenuScreen.PlayButtonListener owner;

    public ClearTransitioningTask(MainMenuScreen.PlayButtonListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Clears transitioning on the screen reached through a PlayButtonListener.
        owner.screen.transitioning = false;
    }
}
