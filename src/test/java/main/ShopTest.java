/*
 * Covers the shop tab's rows: gold functions bought once for 20000, the lottery at 1000 a draw,
 * the item shop's amounts and weapon upgrades. Each test fixes gold first, so the spend can be
 * checked exactly. Whenever gold is short, the shop opens purchase 0 instead of charging. Bought
 * functions are kept in UnlockManager.savedValues and are expected to survive loadState.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletRunner.class)
public class ShopTest {
	@Test
	public void goldFunctionsAreBoughtOnceFor20000AndAskForGoldWhenShort() {
		Game.newGame();
		GameState.gold = 100;
		Game.shopRow(3);
		// State 1 is the function's offer. With 100 gold, short of 20000, FIRE opens purchase 0
		// instead.
		assertEquals(1, ShopDialog.state);
		Game.press(Game.FIRE);
		assertEquals("too little gold opens purchase 0", GameState.PURCHASE, GameState.screen);
		Game.answerOffer(false);
		assertTrue(Game.waitForScreen(GameState.MENU, 3));
		assertEquals(100, GameState.gold);
		// savedValues[0] stays -1 until this function is bought, when it becomes 0 like
		// savedValues[1] below.
		assertEquals(-1, UnlockManager.savedValues[0]);
		GameState.gold = 25000;
		Game.press(Game.FIRE);
		assertEquals(3, ShopDialog.state);
		// 25000 less 20000 leaves 5000, and this function lifts getCritical to 100.
		assertEquals(5000, GameState.gold);
		assertEquals(100, GameState.getCritical());
		Game.press(Game.SOFT_RIGHT);
		Game.press(Game.FIRE);
		// A second FIRE gives state 2: the function can't be bought again.
		assertEquals("bought once", 2, ShopDialog.state);
		Game.press(Game.SOFT_RIGHT);

		GameState.gold = 20000;
		Game.press(Game.DOWN);
		Game.press(Game.FIRE);
		Game.press(Game.FIRE);
		assertEquals(0, UnlockManager.savedValues[1]);
		// The second function makes every title owned; titles holds four entries per title, hence
		// the division.
		assertEquals(GameData.titles.length / 4, GameData.getTitleCount());
		// Reset in memory only, so a 0 after loadState can come only from storage.
		UnlockManager.savedValues[1] = -1;
		UnlockManager.loadState();
		assertEquals("kept by saveState", 0, UnlockManager.savedValues[1]);
	}

	@Test
	public void theLotteryTakes1000AndPaysAPrizeOfItsTable() {
		Game.newGame();
		GameState.gold = 5000;
		Game.shopRow(2);
		assertEquals(GameState.LOTTERY, GameState.screen);
		Game.press(Game.FIRE);
		// FIRE pages through the lottery's text while pagingText is set, at most six presses.
		for (int i = 0; i < 6 && GameState.pagingText; i++) {
			Game.press(Game.FIRE);
		}
		Game.frames(2);
		Game.press(Game.FIRE);
		assertEquals(4000, GameState.gold);
		// 80 frames, 5.6 seconds at 70 ms each, let the draw end before the prize is read.
		Game.frames(80);
		int prize = GameState.gold - 4000;
		assertTrue("prize " + prize, prize == 0 || prize == 500 || prize == 1000 || prize == 2000
				|| prize == 10000 || prize == 100000 || prize == 5000000);
	}

	@Test
	public void theItemShopSellsAnAmountIntoTheItems() {
		Game.newGame();
		GameState.gold = 1000;
		Game.shopRow(2);
		Game.press(Game.DOWN);
		Game.press(Game.FIRE);
		Game.press(Game.FIRE);
		assertEquals(1, GameState.confirmStep);
		Game.press(Game.DOWN, 3);
		Game.press(Game.FIRE);
		Game.press(Game.FIRE);
		assertEquals(3, GameState.confirmStep);
		// Three items at 120 each: 1000 - 360 = 640 gold left.
		assertEquals(1000 - 3 * 120, GameState.gold);
		assertEquals(3, GameState.countOf(GameState.specialItems, 0));
		Game.press(Game.FIRE);
		Game.press(Game.SOFT_RIGHT);
		Game.press(Game.SOFT_RIGHT);
		assertEquals(GameState.MENU, GameState.screen);
		Game.tab(3);
		Game.press(Game.DOWN);
		Game.press(Game.FIRE);
		assertEquals("the usable items and then the bought ones", 3, GameState.inventory.size());
	}

	@Test
	public void anUpgradeRaisesLevelAndBonusesForItsCost() {
		Game.newGame();
		GameState.gold = 1000;
		ItemTemplate sword = (ItemTemplate) GameState.weapons.elementAt(0);
		// Read before upgrading, because the gold check needs the cost at level 1.
		int cost = GameState.getUpgradeCost(sword);
		Game.shopRow(6);
		assertEquals(GameState.UPGRADE, GameState.screen);
		Game.press(Game.FIRE);
		Game.press(Game.FIRE);
		assertEquals(2, GameState.confirmStep);
		Game.press(Game.FIRE);
		assertEquals(1000 - cost, GameState.gold);
		assertEquals(2, sword.level);
		// Level 2 raises attackBonus from 40 to 44 and sets the note to +1, so attack becomes 20 +
		// 44.
		assertEquals(44, sword.attackBonus);
		assertEquals("+1", sword.note);
		assertEquals(20 + 44, GameState.getAttack());
		Game.press(Game.FIRE);
		GameState.gold = 0;
		Game.press(Game.FIRE);
		Game.press(Game.FIRE);
		// With 0 gold, the next upgrade opens purchase 0 and the level stays at 2.
		assertEquals("short of gold: purchase 0", GameState.PURCHASE, GameState.screen);
		assertEquals(2, sword.level);
	}
}
