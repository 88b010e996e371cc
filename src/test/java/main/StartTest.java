/*
 * Checks a fresh start: the logo screen first, the music prompt within 10 seconds, SOFT_RIGHT
 * there declining music and reaching the title, and drawing that spans the device's 320-pixel
 * width.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletRunner.class)
public class StartTest {
	@Test
	public void logosThenMusicPromptThenTitleMenu() {
		assertEquals(GameState.LOGO, GameState.screen);
		assertTrue(Game.waitForScreen(GameState.MUSIC_PROMPT, 10));
		Game.press(Game.SOFT_RIGHT);
		assertTrue(Game.waitForScreen(GameState.TITLE, 5));
		assertFalse(GameState.musicEnabled);
		assertEquals(320, GameState.graphics.getClipWidth() + GameState.graphics.getClipX());
	}
}
