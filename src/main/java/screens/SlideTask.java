package screens;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public final class SlideTask implements Runnable {
    public final MainMenuScreen.PlayButtonListener owner;

    public SlideTask(MainMenuScreen.PlayButtonListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Slides playButton only when at least one car is selected. It moves to 0.72 × stage.getWidth(),
        // -0.65 × stage.getHeight() over 0.75 s.
        if (owner.screen.selectedCars.size > 0) {
            owner.screen.playButton.addAction(
                    Actions.moveTo(owner.screen.stage.getWidth() * 0.72f,
                            owner.screen.stage.getHeight() * -0.65f,
                            0.75f));
        }
    }
}
