package screens;

public final class ClearTimerFlagTask implements Runnable {
    public final MainMenuScreen.TransitionTask owner;

    public ClearTimerFlagTask(MainMenuScreen.TransitionTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Clears transitioning on the screen reached through a TransitionTask.
        owner.screen.transitioning = false;
    }
}
