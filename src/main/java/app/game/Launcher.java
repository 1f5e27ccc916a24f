package app.game;

/**
 * The platform side of the game, held in SwipeRaceGame.launcher. Callers cast it to
 * AndroidLauncher.ConnectivityChecker for its members.
 */
public interface Launcher {
}
