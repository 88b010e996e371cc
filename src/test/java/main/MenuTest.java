/*
 * Exercises the in-game menu tabs (status and titles, equipment, items, skills, tasks, party,
 * manual, system rows and saving) by pressing keys on a new game and reading the shared GameState,
 * MenuUi and TextPager fields. Expected values come from the new game's starting gear and items,
 * so the tests also pin those starting numbers. Most tests set fields directly before opening a
 * row, so that the result can only come from the menu action. The save test then reloads from the
 * title menu and compares the restored state field by field.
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
public class MenuTest {
	@Test
	public void statusAddsTheEquippedPiecesAndTitlesAreChosenFromTheOwnedOnes() {
		Game.newGame();
		// Each sum is written as a base plus equipped-piece bonuses; for example, attack is 20
		// from the hero plus 40 from the starting sword (ShopTest's upgrade gives 20 + 44).
		assertEquals(20 + 40, GameState.getAttack());
		assertEquals(10 + 5 + 8, GameState.getDefense());
		assertEquals(5 + 2, GameState.getCritical());
		assertEquals(5 + 2 + 4, GameState.getDodge());
		assertEquals(200, GameState.getMaxHp());
		// With reachedLevel5 at 5, a second title counts as owned, so getTitleCount is 2 and DOWN
		// can reach row 1.
		GameData.reachedLevel5 = 5;
		Game.menuRow(1, 0);
		assertEquals(GameState.TITLES, GameState.screen);
		assertEquals(2, GameData.getTitleCount());
		Game.press(Game.DOWN);
		Game.press(Game.FIRE);
		assertEquals(1, GameState.titleIndex);
		assertTrue(GameState.dialogOpen);
		Game.press(Game.FIRE);
		Game.press(Game.SOFT_RIGHT);
		assertEquals(GameState.MENU, GameState.screen);
	}

	@Test
	public void equipmentListEquipsTheChosenPiece() {
		Game.newGame();
		// Kind 0, id 101 adds a second weapon whose bonus is 80, as attack 20 + 80 after equipping
		// shows.
		GameState.addItem(0, 101, "", 0);
		Game.menuRow(2, 0);
		assertEquals(29, GameState.screen);
		Game.press(Game.DOWN);
		Game.press(Game.FIRE);
		// Opening a row shows its stats dialog (subMode 0). SOFT_LEFT then equips it, setting
		// weaponSlot to its index 1 in weapons.
		assertEquals("the stats dialog", 0, GameState.subMode);
		Game.press(Game.SOFT_LEFT);
		assertEquals(1, GameState.weaponSlot);
		assertEquals(20 + 80, GameState.getAttack());
	}

	@Test
	public void itemsAreUsedSetOnShortcutsAndDiscardedButNotWhenWorn() {
		Game.newGame();
		// At 50 HP, one use of item 0 brings HP to 130, a heal of 80, and its count, held in
		// level, drops from the starting 5 to 4.
		GameState.heroHp = 50;
		Game.menuRow(3, 1);
		assertEquals(36, GameState.screen);
		Game.press(Game.FIRE);
		Game.press(Game.FIRE);
		assertEquals(130, GameState.heroHp);
		assertEquals(4, GameState.findItem(GameState.useItems, 0).level);
		Game.press(Game.FIRE);
		Game.press(Game.RIGHT);
		Game.press(Game.FIRE);
		Game.press(Game.RIGHT);
		Game.press(Game.FIRE);
		Game.press(Game.SOFT_LEFT);
		// The item set on the second shortcut is stored as 100 in shortcutSkills[1], and NUM3 in
		// the world then uses it.
		assertEquals(100, GameState.shortcutSkills[1]);
		Game.press(Game.SOFT_RIGHT);
		Game.press(Game.SOFT_RIGHT);
		// A count of 1 makes this the last use, so the item leaves useItems when its count reaches
		// 0.
		GameState.findItem(GameState.useItems, 0).level = 1;
		GameState.heroHp = 50;
		Game.press(Game.NUM3);
		assertEquals(130, GameState.heroHp);
		assertNull("a count reaching 0 removes the item", GameState.findItem(GameState.useItems, 0));

		Game.menuRow(3, 0);
		assertEquals(35, GameState.screen);
		Game.press(Game.FIRE);
		Game.press(Game.RIGHT);
		Game.press(Game.FIRE);
		// Discarding the worn weapon ends in subMode 4, and the equipment list keeps all 3
		// entries.
		assertEquals("the worn weapon stays", 4, GameState.subMode);
		assertEquals(3, GameState.equipItems.size());
	}

	@Test
	public void potionsPillsAndSeedsDoWhatTheirTextsSay() {
		Game.newGame();
		// Seeded kind 1 items: id 4 adds 20 max HP, id 9 sets heroLevel to 3, id 2 heals half of
		// getMaxHp, and two of id 11 are seeds that work in only one place.
		int maxHp = GameState.heroMaxHp;
		GameState.addItem(1, 4, "", 1);
		GameState.addItem(1, 9, "", 1);
		GameState.addItem(1, 2, "", 1);
		GameState.addItem(1, 11, "", 2);
		assertTrue(GameState.useItem(GameState.findItem(GameState.useItems, 4)));
		assertEquals(maxHp + 20, GameState.heroMaxHp);
		GameState.useItem(GameState.findItem(GameState.useItems, 9));
		assertEquals(3, GameState.heroLevel);
		GameState.heroHp = 10;
		GameState.useItem(GameState.findItem(GameState.useItems, 2));
		assertEquals(10 + GameState.getMaxHp() / 2, GameState.heroHp);
		// Outside its place, useItem returns false and keeps the count at 2. After entering area
		// 2, room 1, the same seed works and adds one of material 37.
		assertFalse("a seed stays outside the place its text names", GameState.useItem(GameState.findItem(GameState.useItems, 11)));
		assertEquals(2, GameState.findItem(GameState.useItems, 11).level);
		GameState.sceneId = 2;
		GameState.sceneEntry = 1;
		// sceneId and sceneEntry name the target, and screenState 14 starts the move; three frames
		// let it finish.
		GameState.screenState = 14;
		Game.frames(3);
		assertTrue(GameState.useItem(GameState.findItem(GameState.useItems, 11)));
		assertEquals(1, GameState.countOf(GameState.materialItems, 37));
	}

	@Test
	public void skillsGoOnShortcutsAndSpendMp() {
		Game.newGame();
		Game.menuRow(4, 0);
		assertTrue(GameState.dialogOpen);
		Game.press(Game.LEFT);
		Game.press(Game.FIRE);
		Game.press(Game.SOFT_LEFT);
		// LEFT, FIRE and SOFT_LEFT put skill 0 on shortcut 3, and NUM9 in the world then casts it
		// for 10 MP.
		assertEquals(0, GameState.shortcutSkills[3]);
		Game.press(Game.SOFT_RIGHT);
		int mp = GameState.heroMp;
		Game.press(Game.NUM9);
		assertEquals(mp - 10, GameState.heroMp);
	}

	@Test
	public void tasksPartyAndManualShowTheirTexts() {
		Game.newGame();
		// STAR opens the menu directly on tab 5, where the one starting task is listed.
		Game.press(Game.STAR);
		assertEquals(5, GameState.selectedIndex);
		assertEquals(1, GameState.tasks.size());
		Game.press(Game.FIRE);
		assertTrue(GameState.dialogOpen);
		Game.press(Game.FIRE);
		assertFalse(GameState.dialogOpen);
		Game.tab(7);
		Game.press(Game.UP);
		assertEquals(3, GameState.rowIndex);
		Game.tab(8);
		Game.frames(2);
		// Tab 8's text takes more than one page, so hasNextPage is true until FIRE turns to the
		// final one.
		assertTrue(TextPager.hasNextPage());
		Game.press(Game.FIRE);
		assertFalse(TextPager.hasNextPage());
	}

	@Test
	public void systemRowsGuideAndMusic() {
		Game.newGame();
		Game.menuRow(6, 2);
		assertEquals(GameState.GUIDE, GameState.screen);
		Game.press(Game.FIRE);
		// Guide rows 0 and 1 set menuState to 1 and 2, and SOFT_RIGHT closes each.
		assertEquals(1, MenuUi.menuState);
		Game.press(Game.SOFT_RIGHT);
		Game.press(Game.DOWN);
		Game.press(Game.FIRE);
		assertEquals(2, MenuUi.menuState);
		Game.press(Game.SOFT_RIGHT);
		Game.press(Game.SOFT_RIGHT);
		assertEquals(GameState.MENU, GameState.screen);
		Game.press(Game.DOWN);
		Game.press(Game.FIRE);
		assertEquals(GameState.MUSIC, GameState.screen);
		boolean music = GameState.musicEnabled;
		Game.press(Game.DOWN);
		// On the music screen, DOWN flips musicEnabled whichever way it started.
		assertEquals(!music, GameState.musicEnabled);
		Game.press(Game.SOFT_RIGHT);
		assertEquals(GameState.MENU, GameState.screen);
	}

	@Test
	public void aGameSavedFromTheMenuLoadsBackTheSame() {
		Game.newGame();
		GameState.gold = 1234;
		GameState.heroDefense = 33;
		// The save holds a second, equipped weapon and three of material 30, so the load can be
		// checked for list size, worn slot and counts.
		GameState.addItem(0, 101, "", 0);
		GameState.weaponSlot = 1;
		GameState.addItem(3, 30, "", 3);
		Game.menuRow(6, 0);
		assertEquals(GameState.SLOTS, GameState.screen);
		Game.press(Game.FIRE);
		assertTrue(MenuUi.slotUsed[0]);
		Game.press(Game.SOFT_RIGHT);
		Game.press(Game.SOFT_RIGHT);
		// Gold is cleared after saving, so 1234 after loading can only come from the slot.
		GameState.gold = 0;
		Game.backToTitle();
		Game.press(Game.DOWN);
		Game.press(Game.FIRE);
		Game.press(Game.FIRE);
		Game.press(Game.SOFT_LEFT);
		assertTrue(Game.waitForScreen(GameState.WORLD, 5));
		assertEquals(1234, GameState.gold);
		assertEquals(33, GameState.heroDefense);
		// 4 entries are the 3 a new game starts with plus the added weapon.
		assertEquals(4, GameState.equipItems.size());
		assertEquals("斩妖剑", ((ItemTemplate) GameState.weapons.elementAt(GameState.weaponSlot)).name);
		assertEquals(20 + 80, GameState.getAttack());
		assertEquals(3, GameState.countOf(GameState.materialItems, 30));
		assertEquals(5, GameState.countOf(GameState.useItems, 0));
		assertEquals(2, GameState.skillCount);
	}
}
