package main;

import javax.microedition.lcdui.Canvas;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/** What a player does to the running game: keys through the display's event queue, and waiting. */
final class Game {
	/**
	 * Negative codes for the arrow, fire and soft keys as given to DisplayAccess; digits and star
	 * use the MIDP Canvas constants.
	 */
	static final int UP = -1;
	static final int DOWN = -2;
	static final int LEFT = -3;
	static final int RIGHT = -4;
	static final int FIRE = -5;
	static final int SOFT_LEFT = -6;
	static final int SOFT_RIGHT = -7;
	static final int NUM0 = Canvas.KEY_NUM0;
	static final int NUM1 = Canvas.KEY_NUM1;
	static final int NUM2 = Canvas.KEY_NUM2;
	static final int NUM3 = Canvas.KEY_NUM3;
	static final int NUM5 = Canvas.KEY_NUM5;
	static final int NUM9 = Canvas.KEY_NUM9;
	static final int STAR = Canvas.KEY_STAR;

	interface Check {
		boolean ok();
	}

	private static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	/** Press and release a key, then let two frames pass. */
	static void press(int keyCode) {
		display().keyPressed(keyCode);
		display().keyReleased(keyCode);
		frames(2);
	}

	static void hold(int keyCode) {
		display().keyPressed(keyCode);
	}

	static void release(int keyCode) {
		display().keyReleased(keyCode);
	}

	static void frames(int n) {
		try {
			// One frame is taken as 70 ms of wall-clock time, so a slow host may need longer
			// waits.
			Thread.sleep(70L * n);
		} catch (InterruptedException e) {
			// Made unchecked so no test method needs a throws clause.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Polls once a frame; false when the time runs out, and the caller decides whether that is a
	 * failure.
	 */
	static boolean waitFor(Check check, int seconds) {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!check.ok()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			frames(1);
		}
		return true;
	}

	static boolean waitForScreen(final int screen, int seconds) {
		return waitFor(new Check() {
			public boolean ok() {
				return GameState.screen == screen;
			}
		}, seconds);
	}

	/** From a fresh start: past the logos and the music prompt to the title menu. */
	static void toTitle() {
		if (!waitForScreen(GameState.MUSIC_PROMPT, 10)) {
			throw new AssertionError("no music prompt");
		}
		press(SOFT_RIGHT);
		if (!waitForScreen(GameState.TITLE, 5)) {
			throw new AssertionError("no title menu");
		}
	}

	/** In the in-game menu: slide the tab strip right until the tab is shown. */
	static void tab(int tab) {
		// Never returns if the tab index is not reached. Each press waits for the slide to end so
		// the index is read only after the slide.
		while (GameState.selectedIndex != tab) {
			press(RIGHT);
			waitFor(new Check() {
				public boolean ok() {
					return GameState.slideDirection == 0;
				}
			}, 5);
		}
	}

	/** Press a key n times. */
	static void press(int keyCode, int times) {
		for (int i = 0; i < times; i++) {
			press(keyCode);
		}
	}

	/** On the purchase screen: show the whole offer page by page, then answer 是 (yes) or 否. */
	static void answerOffer(boolean yes) {
		// Four FIRE presses page through the offer text before a soft key answers.
		press(FIRE, 4);
		press(yes ? SOFT_LEFT : SOFT_RIGHT);
	}

	/** Press a key until the screen shows (a dialog's text is revealed by the first presses). */
	static boolean pressUntilScreen(int keyCode, int screen) {
		// At most 8 presses; the result says whether the screen was reached.
		for (int i = 0; i < 8 && GameState.screen != screen; i++) {
			press(keyCode);
		}
		return GameState.screen == screen;
	}

	/** From the world: the menu, a tab, then one of its rows opened. */
	static void menuRow(int tab, int row) {
		press(SOFT_LEFT);
		tab(tab);
		press(DOWN, row);
		press(FIRE);
	}

	static void shopRow(int row) {
		menuRow(9, row);
	}

	/** From the world: the menu, tab 6, its last row, back to the title menu. */
	static void backToTitle() {
		press(SOFT_LEFT);
		tab(6);
		// Row 4 of tab 6 returns to the title.
		press(DOWN, 4);
		press(FIRE);
		if (!waitForScreen(GameState.TITLE, 5)) {
			throw new AssertionError("no title menu");
		}
	}

	/** From a fresh start: a new game, the skill demo skipped, playing in area 1 room 1. */
	static void newGame() {
		toTitle();
		press(FIRE);
		// The demo screen may be missed without failing; SOFT_RIGHT is pressed anyway.
		waitForScreen(GameState.DEMO, 5);
		press(SOFT_RIGHT);
		if (!waitForScreen(GameState.WORLD, 5)) {
			throw new AssertionError("no world");
		}
	}
}
