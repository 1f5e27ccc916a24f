package de.dakror.swiperace;

import static org.junit.Assert.*;

import org.junit.Test;

import screens.MainMenuScreen;

public class StartTest extends GameTest {
	@Test public void startsOnTheMainMenu () {
		seconds(1);
		assertSame(MainMenuScreen.instance, top());
	}
}
