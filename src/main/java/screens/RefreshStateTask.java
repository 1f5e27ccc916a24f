/*
 * A Runnable that calls resetSelection() on the screen held by its UpButtonListener owner.
 */
package screens;

public final class RefreshStateTask implements Runnable {
    public final MainMenuScreen.UpButtonListener owner;

    public RefreshStateTask(MainMenuScreen.UpButtonListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.screen.resetSelection();
    }
}
