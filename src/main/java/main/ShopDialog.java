package main;

import unnamed.GameUtil;
import unnamed.MenuUi;
import unnamed.TextPager;

/**
 * The shop tab's dialogs: SMS purchases through UnlockManager, and the
 * three gold functions bought once for 20000 gold each (state 1 confirm,
 * 2 already bought, 3 bought).
 */
public final class ShopDialog {
	public static int state = 0;
	private static final int FUNCTION_PRICE = 20000;

	/** Start purchase i on the purchase screen; the screen it came from is kept in lastScreen. */
	public static void open(int index) {
		GameState.lastScreen = GameState.screen;
		GameState.screen = GameState.PURCHASE;
		UnlockManager.begin(index);
	}

	/** A lottery draw starts: its timer runs from zero. */
	public static void startLottery() {
		// With n = 0 the increment always reaches 0, so this only resets counterM.
		GameUtil.tickEveryM(0);
	}

	/** Open the dialog of gold function 0 (杀气无限), 1 (荣誉无限) or 2 (福星高照). */
	public static void openFunction(int function) {
		GameState.dialogOpen = true;
		// buyFunction writes 0 on purchase, so 0 means already bought (state 2).
		state = UnlockManager.savedValues[function] == 0 ? 2 : 1;
	}

	/** 确定 in state 1: pay 20000 gold, or open purchase 0 when it is short. */
	public static void buyFunction(int function) {
		if (GameState.gold < FUNCTION_PRICE) {
			// Short of gold, purchase 0 opens instead, and gold and state stay as they were.
			open(0);
			return;
		}
		GameState.gold -= FUNCTION_PRICE;
		UnlockManager.savedValues[function] = 0;
		if (function == 1) {
			for (int i = 0; i < PlayerData.titlesUnlocked.length; i++) {
				PlayerData.titlesUnlocked[i] = true;
			}
			// Titles are saved through the menu options as well as through saveState.
			MenuUi.saveTitleOptions();
		}
		UnlockManager.saveState();
		state = 3;
		TextPager.reset(false);
	}
}
