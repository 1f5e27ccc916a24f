/*
 * Launches the game and, after one second, checks that the main menu is on top with its play
 * button, the random track label and the menu music looping at full volume.
 */
package de.dakror.swiperace;

import static org.junit.Assert.*;

import org.junit.Test;
import org.robolectric.Shadows;

import screens.MainMenuScreen;

public class StartTest extends GameTest {
	@Test public void startsOnTheMainMenu () {
		seconds(1);
		MainMenuScreen menu = MainMenuScreen.instance;
		assertSame(menu, top());
		// the title screen: play button, track label and the menu music, looping, faded in
		assertTrue(menu.playButton.isVisible());
		find(menu, "Track: Random");
		assertTrue(menu.menuMusic.isPlaying() && menu.menuMusic.player.isLooping());
		assertEquals(1, Shadows.shadowOf(menu.menuMusic.player).getLeftVolume(), 0);
	}
}
