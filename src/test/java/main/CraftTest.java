/*
 * Drives the crafting screen by key presses on a freshly started game and checks the GameState
 * fields after each step. Each test starts a new game, seeds materials with addItem and reaches
 * the weapons' recipes through openWeaponRecipes. It then reads confirmStep, material counts, gold
 * and the weapon list. The order of presses matters: each FIRE moves the dialog one step, and
 * confirmStep is 4 after a craft that succeeds and 5 after one that fails.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletRunner.class)
public class CraftTest {
	/** From the world: the crafting screen on the weapons' recipes. */
	private static void openWeaponRecipes() {
		// Row 1 of tab 6 opens crafting, and the assertion stops the test early if that row no
		// longer leads there.
		Game.menuRow(6, 1);
		assertEquals(GameState.CRAFT, GameState.screen);
		Game.press(Game.RIGHT);
	}

	@Test
	public void craftingFromHeldMaterialsUsesThemAndAddsTheResult() {
		Game.newGame();
		// Two of material 27 and one of 31 are exactly what the first weapon recipe takes, as the
		// zero counts after crafting show.
		GameState.addItem(3, 27, "", 2);
		GameState.addItem(3, 31, "", 1);
		openWeaponRecipes();
		Game.press(Game.FIRE);
		Game.press(Game.FIRE);
		assertEquals(1, GameState.confirmStep);
		Game.press(Game.FIRE);
		Game.press(Game.SOFT_LEFT);
		assertEquals(4, GameState.confirmStep);
		assertEquals(0, GameState.countOf(GameState.materialItems, 27));
		assertEquals(0, GameState.countOf(GameState.materialItems, 31));
		assertEquals("傲世剑", ((ItemTemplate) GameState.weapons.lastElement()).name);
		assertEquals(1, GameState.craftItems.size());
	}

	@Test
	public void tooFewMaterialsOrTooLittleGoldFailAndChangeNothing() {
		Game.newGame();
		// Only one of material 27 is held, one short of the two the recipe needs, but holding it
		// is enough to unlock the recipe.
		GameState.addItem(3, 27, "", 1);
		// 19999 is one short of 20000, the gold that the later successful craft spends to reach 0.
		GameState.gold = 19999;
		openWeaponRecipes();
		Game.press(Game.FIRE);
		Game.press(Game.FIRE);
		Game.press(Game.FIRE);
		Game.press(Game.FIRE);
		assertEquals(5, GameState.confirmStep);
		Game.press(Game.FIRE);
		Game.press(Game.FIRE);
		Game.press(Game.RIGHT);
		Game.press(Game.FIRE);
		assertEquals(2, GameState.confirmStep);
		Game.press(Game.FIRE);
		Game.press(Game.FIRE);
		assertEquals(5, GameState.confirmStep);
		// Neither failure took materials or gold, and weapons still holds only the starting
		// weapon.
		assertEquals(1, GameState.countOf(GameState.materialItems, 27));
		assertEquals(19999, GameState.gold);
		assertEquals(1, GameState.weapons.size());
		Game.press(Game.FIRE);
		GameState.gold = 20000;
		Game.press(Game.FIRE);
		Game.press(Game.RIGHT);
		Game.press(Game.FIRE);
		Game.press(Game.FIRE);
		Game.press(Game.FIRE);
		assertEquals(4, GameState.confirmStep);
		assertEquals(0, GameState.gold);
		assertEquals(2, GameState.weapons.size());
	}

	@Test
	public void aRecipeStaysLockedUntilOneOfItsMaterialsIsHeld() {
		Game.newGame();
		openWeaponRecipes();
		// getRecipeLock(0) is 1 while no material of recipe 0 is held, and FIRE on a locked recipe
		// opens no dialog.
		assertEquals(1, GameData.getRecipeLock(0));
		Game.press(Game.FIRE);
		assertFalse(GameState.dialogOpen);
		GameState.addItem(3, 31, "", 1);
		assertEquals(0, GameData.getRecipeLock(0));
		Game.press(Game.FIRE);
		assertTrue(GameState.dialogOpen);
	}
}
