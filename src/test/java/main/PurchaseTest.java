/*
 * Checks the purchase screen opened from the shop and at the trial's end, with SmsSender told
 * before the game starts whether a payment succeeds. A declined offer returns to shop tab 9 with
 * gold unchanged. An unpaid yes sends nothing and returns to the offer. A paid yes grants gold,
 * and at area 3 it lifts the trial lock; UnlockManager.loadState then restores both from storage.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.SmsSender;

@RunWith(MidletRunner.class)
public class PurchaseTest {
	@Test
	public void declinedPurchaseReturnsToTheScreenItCameFrom() {
		Game.newGame();
		int gold = GameState.gold;
		Game.shopRow(1);
		assertEquals(GameState.PURCHASE, GameState.screen);
		Game.answerOffer(false);
		assertTrue(Game.waitForScreen(GameState.MENU, 3));
		assertEquals(9, GameState.selectedIndex);
		assertEquals(gold, GameState.gold);
	}

	@Test
	public void unpaidAnswerGrantsNothing() {
		Game.newGame();
		int gold = GameState.gold;
		Game.shopRow(0);
		Game.answerOffer(true);
		Game.frames(20);
		assertFalse(SmsSender.isSending());
		assertEquals("back to the offer after 支付失败", GameState.PURCHASE, GameState.screen);
		assertEquals(0, SmsSender.sentCount);
		// Offer 1 stays in state 1 after an unpaid answer; a paid one moves its offer to 0, as
		// getState(3) shows below.
		assertEquals(1, UnlockManager.getState(1));
		assertEquals(gold, GameState.gold);
	}

	@Test
	public void paidAnswerGrantsGoldAndTheFullGameAndBothAreSaved() {
		SmsSender.answerPaid(true);
		Game.newGame();
		int gold = GameState.gold;
		Game.shopRow(1);
		Game.answerOffer(true);
		assertTrue(Game.waitFor(new Game.Check() {
			public boolean ok() {
				return GameState.gold > 0;
			}
		}, 5));
		assertEquals(gold + 20000, GameState.gold);
		assertTrue(Game.pressUntilScreen(Game.FIRE, GameState.MENU));

		Game.press(Game.SOFT_RIGHT);
		// Entering area 3 this way reaches the trial's end, which opens the full-game offer.
		GameState.sceneId = 3;
		GameState.screenState = 14;
		assertTrue("area 3 is past the trial", Game.waitForScreen(GameState.PURCHASE, 3));
		assertTrue(GameState.trialLock);
		Game.answerOffer(true);
		assertTrue(Game.waitFor(new Game.Check() {
			public boolean ok() {
				return UnlockManager.getState(3) == 0;
			}
		}, 5));
		// Shop row 1 paid 20000 and the full-game offer paid 5000 more, 25000 in all.
		assertEquals(gold + 25000, GameState.gold);
		assertTrue(Game.pressUntilScreen(Game.FIRE, GameState.WORLD));
		assertFalse(GameState.trialLock);
		assertEquals(-1, GameState.trialStage);

		GameState.gold = 0;
		// Gold is cleared and then reloaded, to show that both grants were written to storage and
		// not only kept in memory.
		UnlockManager.loadState();
		assertEquals(gold + 25000, GameState.gold);
		assertEquals(0, UnlockManager.getState(3));
	}
}
