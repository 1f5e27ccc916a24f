package screens;

/**
 * Clears moving on the screen reached through a FirstFlagTask.
 */
public final class ClearFirstFlagTask implements Runnable {
    public final MainMenuScreen.FirstFlagTask owner;

    public ClearFirstFlagTask(MainMenuScreen.FirstFlagTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.screen.moving = false;
    }
}
