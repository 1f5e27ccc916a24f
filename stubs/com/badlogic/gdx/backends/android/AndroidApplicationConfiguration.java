// Stand-in for libGDX's AndroidApplicationConfiguration. The stand-in backend reads none of these.
package com.badlogic.gdx.backends.android;

public class AndroidApplicationConfiguration {
	public boolean useAccelerometer = true, useCompass = true, useWakelock, useImmersiveMode;
}
