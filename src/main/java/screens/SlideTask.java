package screens;

import actions.Actions;

public final class SlideTask implements Runnable {
    public final MainMenuScreen.TransitionTask owner;

    public SlideTask(MainMenuScreen.TransitionTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Slides playButton only when at least one car is selected. It moves to 0.72 × stage.B(),
        // -0.65 × stage.w() over 0.75 s.
        if (owner.screen.selectedCars.size > 0) {
            owner.screen.playButton.m(
                    Actions.moveTo(owner.screen.stage.B() * 0.72f,
                            owner.screen.stage.w() * -0.65f,
                            0.75f));
        }
    }
}
