package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

/**
 * Shared helpers: the game font, the key mask table, frame tickers and
 * random numbers.
 */
public final class GameUtil {
	public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private static Random random = new Random();
	private static int counterN = 0;
	private static int counterM = 0;

	public static int fontHeight() {
		return font.getHeight();
	}

	public static int fontCharWidth() {
		// The width of one wide character is used as the cell width for text.
		return font.charWidth('\u554a');
	}

	/**
	 * Map a key code to the game's key mask: directions and fire carry one
	 * bit, the number keys that double them add a bit of their own.
	 */
	public static int keyToMask(int keyCode) {
		switch (keyCode) {
			case Canvas.KEY_NUM0: return 1;
			case Canvas.KEY_NUM1: return 2;
			// 1028 is 1024 | 4: the bit of key code -1 plus a bit of its own. Likewise 4112,
			// 16416, 8256 and 2304 add 4096, 16384, 8192 and 2048 to the bits of -3, -5, -4 and
			// -2.
			case Canvas.KEY_NUM2: return 1028;
			case Canvas.KEY_NUM3: return 8;
			case Canvas.KEY_NUM4: return 4112;
			case Canvas.KEY_NUM5: return 16416;
			case Canvas.KEY_NUM6: return 8256;
			case Canvas.KEY_NUM7: return 128;
			case Canvas.KEY_NUM8: return 2304;
			case Canvas.KEY_NUM9: return 512;
			case Canvas.KEY_STAR: return 131072;
			case Canvas.KEY_POUND: return 262144;
			case -1: return 4;
			case -2: return 256;
			case -3: return 16;
			case -4: return 64;
			case -5: return 32;
			case -6: return 32768;
			case -7: return 65536;
			default: return 0;
		}
	}

	/** A number from 0 to n - 1. */
	public static int randomBelow(int n) {
		// The shift clears the sign bit, so the remainder is never negative. n must be above 0, or
		// this throws ArithmeticException.
		return (random.nextInt() >>> 1) % n;
	}

	/** Counts calls; true on every n-th call. */
	public static boolean tickEveryN(int n) {
		// The counter is shared by every caller. For n of 1 or less, every call returns true.
		if (++counterN >= n) {
			counterN = 0;
			return true;
		}
		return false;
	}

	/** Like {@link #tickEveryN}, on a counter of its own. */
	public static boolean tickEveryM(int n) {
		if (++counterM >= n) {
			counterM = 0;
			return true;
		}
		return false;
	}
}
