/*
 * Android entry point. onCreate hands the libGDX Android backend a new SwipeRaceGame, built around
 * a ConnectivityChecker that is bound to this activity, together with a default configuration. The
 * nested ConnectivityChecker answers the game's questions about the device: whether a connected
 * network exists, what the user type is, and whether the build is debuggable. Game code reaches it
 * through SwipeRaceGame.launcher and casts it back to ConnectivityChecker.
 */
package de.dakror.swiperace;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import app.editor.SwipeRaceGame;
import app.game.Launcher;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

/**
 * The launcher activity: starts the game on the Android backend. ConnectivityChecker.getUserType()
 * is a stand-in for the sign-in service (always an ordinary user).
 */
public class AndroidLauncher extends AndroidApplication {

	@Override protected void onCreate (Bundle savedInstanceState) {
		// Android requires super.onCreate to run before the game is initialized.
		super.onCreate(savedInstanceState);
		initialize(new SwipeRaceGame(new ConnectivityChecker(this)), new AndroidApplicationConfiguration());
	}

	/** What the game asks of the device: network state, user type and build state. */
	public static class ConnectivityChecker implements Launcher {
		/**
		 * The activity context. It is the source of both the connectivity service and the
		 * application flags.
		 */
		private final Context context;

		public ConnectivityChecker (Context context) {
			this.context = context;
		}

		/** True when a connected network exists. */
		public boolean isOnline () {
			ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// getSystemService can return null; that case is reported as offline instead of being
			// dereferenced.
			if (manager == null) return false;
			NetworkInfo info = manager.getActiveNetworkInfo();
			return info != null && info.isConnected();
		}

		/**
		 * Stands in for a sign-in: always an ordinary user (non-zero). Only 0 (a developer) may upload
		 * stock tracks, so nothing unlocks that.
		 */
		public int getUserType () {
			return 1;
		}

		/** 0 only in a debuggable build, which logs requests and shows the debug overlays. */
		public int getState () {
			// The mask keeps only the FLAG_DEBUGGABLE bit, so any other flag leaves the result at
			// 1.
			return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? 0 : 1;
		}
	}
}
