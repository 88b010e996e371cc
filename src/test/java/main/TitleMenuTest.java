/*
 * Walks the title menu's rows: continue with save slots, load and delete, a new game, settings,
 * help and about pages, exit, more games, and pausing from the platform. Saves are written
 * straight through MenuUi, and fields are then changed, so restored values can only come from
 * storage. Most tests reach the title with toTitle; those needing a saved or played game start
 * with newGame and return with backToTitle. Ending the MIDlet shows as GameCanvas.midlet becoming
 * null.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.MenuUi;
import unnamed.TextPager;

@RunWith(MidletRunner.class)
public class TitleMenuTest {
	@Test
	public void continueLoadsASavedSlotDeleteEmptiesItAndANewGameStartsAfresh() {
		Game.newGame();
		GameState.gold = 4321;
		GameState.heroAttack = 77;
		GameState.chestFlags[3] = 1;
		GameState.npcFlags[15] = 1;
		GameState.bossFlags[9] = 1;
		GameState.storyProgress[1] = 2;
		// Only slot 1 is written, with saveGame and saveInventory, so the list shows slot 0 free
		// and slot 1 used.
		MenuUi.saveGame(1);
		MenuUi.saveInventory(1);
		// Gold is cleared after saving, so 4321 after loading must come from slot 1.
		GameState.gold = 0;
		Game.backToTitle();
		Game.press(Game.DOWN);
		Game.press(Game.FIRE);
		assertEquals(GameState.SLOTS, GameState.screen);
		assertFalse(MenuUi.slotUsed[0]);
		assertTrue(MenuUi.slotUsed[1]);
		Game.press(Game.FIRE);
		// On a used slot, FIRE sets slotDialogState to 1, and SOFT_LEFT there loads it.
		assertEquals("an empty slot opens nothing", 0, GameState.slotDialogState);
		Game.press(Game.DOWN);
		Game.press(Game.FIRE);
		assertEquals(1, GameState.slotDialogState);
		Game.press(Game.SOFT_LEFT);
		assertTrue(Game.waitForScreen(GameState.WORLD, 5));
		assertEquals(4321, GameState.gold);
		assertEquals(77, GameState.heroAttack);
		// sceneId 1 is the area the game was saved in.
		assertEquals(1, GameState.sceneId);

		Game.backToTitle();
		Game.press(Game.DOWN);
		Game.press(Game.FIRE);
		Game.press(Game.DOWN);
		Game.press(Game.FIRE);
		Game.press(Game.SOFT_RIGHT);
		// SOFT_RIGHT in the load dialog turns it into the delete question (state 2). SOFT_LEFT
		// there empties the slot both in slotUsed and in storage.
		assertEquals(2, GameState.slotDialogState);
		Game.press(Game.SOFT_LEFT);
		assertFalse(MenuUi.slotUsed[1]);
		assertFalse(MenuUi.slotExists(1));
		Game.press(Game.SOFT_RIGHT);
		assertEquals(GameState.TITLE, GameState.screen);

		// UP from continue goes to new game, which must clear the flags set before the save.
		Game.press(Game.UP);
		Game.press(Game.FIRE);
		assertTrue(Game.waitForScreen(GameState.DEMO, 5));
		assertEquals("a new game keeps nothing of the loaded one", 0,
				GameState.chestFlags[3] + GameState.npcFlags[15] + GameState.bossFlags[9] + GameState.storyProgress[1]);
	}

	@Test
	public void settingsToggleMusic() {
		Game.toTitle();
		Game.press(Game.DOWN, 2);
		Game.press(Game.FIRE);
		assertEquals(GameState.MUSIC, GameState.screen);
		// Music starts off because toTitle declined the prompt. DOWN turns it on and UP turns it
		// off.
		assertFalse(GameState.musicEnabled);
		Game.press(Game.DOWN);
		assertTrue(GameState.musicEnabled);
		Game.press(Game.UP);
		assertFalse(GameState.musicEnabled);
		Game.press(Game.SOFT_RIGHT);
		assertEquals(GameState.TITLE, GameState.screen);
	}

	@Test
	public void helpPagesTurnAndStartAtTheFirstOnEntry() throws Exception {
		// listPage is private in TextPager, so reflection reads it; it is static, hence
		// getInt(null).
		java.lang.reflect.Field page = TextPager.class.getDeclaredField("listPage");
		page.setAccessible(true);
		Game.toTitle();
		Game.press(Game.DOWN, 3);
		Game.press(Game.FIRE);
		assertEquals(GameState.HELP, GameState.screen);
		Game.press(Game.RIGHT);
		Game.press(Game.RIGHT);
		assertEquals(2, page.getInt(null));
		Game.press(Game.LEFT);
		assertEquals(1, page.getInt(null));
		Game.press(Game.SOFT_RIGHT);
		Game.press(Game.DOWN);
		Game.press(Game.FIRE);
		assertEquals(GameState.ABOUT, GameState.screen);
		// About opens at page 0 after Help was left on page 1, so entering a text screen resets
		// listPage.
		assertEquals(0, page.getInt(null));
	}

	@Test
	public void exitAsksTwiceThenEndsTheMidlet() {
		Game.toTitle();
		Game.press(Game.UP);
		Game.press(Game.FIRE);
		assertEquals(GameState.EXIT, GameState.screen);
		// SOFT_RIGHT at the first question goes back to the title with the cursor still on exit.
		// FIRE and SOFT_LEFT then reach the second question, and its SOFT_LEFT ends the MIDlet.
		Game.press(Game.SOFT_RIGHT);
		assertTrue(Game.waitForScreen(GameState.TITLE, 3));
		Game.press(Game.FIRE);
		Game.press(Game.SOFT_LEFT);
		assertEquals(GameState.EXIT, GameState.screen);
		Game.press(Game.SOFT_LEFT);
		assertNull(GameCanvas.midlet);
	}

	@Test
	public void moreGamesGoesBackOrEnds() {
		Game.toTitle();
		Game.press(Game.UP, 2);
		Game.press(Game.FIRE);
		assertEquals(GameState.MORE_GAMES, GameState.screen);
		Game.press(Game.SOFT_RIGHT);
		assertTrue(Game.waitForScreen(GameState.TITLE, 3));
		Game.press(Game.FIRE);
		Game.press(Game.SOFT_LEFT);
		assertNull(GameCanvas.midlet);
	}

	@Test
	public void pauseResumesTheSameScreen() throws Exception {
		Game.newGame();
		// Pauses through the emulator's MIDlet access as the platform would. While paused RIGHT
		// doesn't move the hero, and SOFT_RIGHT resumes the world.
		org.microemu.MIDletBridge.getMIDletAccess().pauseApp();
		Game.frames(2);
		assertTrue(GameState.paused);
		int x = GameState.heroX;
		Game.press(Game.RIGHT);
		assertEquals("keys wait while paused", x, GameState.heroX);
		Game.press(Game.SOFT_RIGHT);
		assertFalse(GameState.paused);
		assertEquals(GameState.WORLD, GameState.screen);
	}
}
