package screens;

/**
 * Runs once the delete window has faded out. The track list is rebuilt on the next act()
 * without restarting the screen's fade.
 */
public final class ResumeBrokenTask implements Runnable {
	public final TrackSelectScreen screen;

	public ResumeBrokenTask(TrackSelectScreen screen) {
		this.screen = screen;
	}

	@Override
	public void run() {
		screen.firstShow = false;
		screen.pendingRebuild = true;
	}
}
