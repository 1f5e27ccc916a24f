// Stand-in for libGDX's AndroidApplicationConfiguration: the game passes a default one, and the
// stand-in backend reads nothing from it.
package com.badlogic.gdx.backends.android;

/**
 * Has none of libGDX's settings fields.
 */
public class AndroidApplicationConfiguration {
}
