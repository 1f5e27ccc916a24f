package screens;

/**
 * Clears moving on the screen reached through a SecondFlagTask.
 */
public final class ClearSecondFlagTask implements Runnable {
    public final MainMenuScreen.SecondFlagTask owner;

    public ClearSecondFlagTask(MainMenuScreen.SecondFlagTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.screen.moving = false;
    }
}
