/*
 * Only sets two flags on the screen. The list itself is rebuilt later by TrackSelectScreen.act(),
 * never inside the action that runs this task.
 */
package screens;

/**
 * Runs once the rename or delete window has faded out. The track list is rebuilt on the next
 * act() without restarting the screen's fade.
 */
public final class RebuildTrackListTask implements Runnable {
	public final TrackSelectScreen screen;

	public RebuildTrackListTask(TrackSelectScreen screen) {
		this.screen = screen;
	}

	@Override
	public void run() {
		screen.firstShow = false;
		screen.pendingRebuild = true;
	}
}
