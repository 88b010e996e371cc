package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Static text rendering helpers:
 *
 *   - {@link #drawPagedText} wraps the input, splits it into pages of
 *     at most {@code height/fontHeight} lines and reveals them one
 *     character per call.
 *   - {@link #revealCurrentPage()} shows the whole current page at once;
 *     {@link #nextPage()} moves on to the next one.
 *   - Outlined labels, footer labels and a paginated list.
 *
 * The pager keeps state in static fields. {@link #reset(boolean)} drops
 * the page list so the next call rebuilds it.
 */
public final class TextPager {
	/** Flag set by {@link #setReady()}. */
	public static int ready = 0;

	/** Page-fade-out shutter state (see {@link #drawFadeOut}). */
	private static boolean fadeDone = false;
	/**
	 * Shared by the fade shutter and drawScrollText, which uses it as its scroll offset. resetFade
	 * clears it for both.
	 */
	public static int fadeOffset = 0;

	// ---- auto-scroll reveal state ----
	/** Characters revealed so far on the line currently being typed. */
	private static int charPos;
	/** Number of fully-revealed lines on the current page. */
	private static byte visibleLines;
	/** 0-based index of the page currently displayed. */
	private static byte pageIndex;
	/** When set, the page list built next is revealed at once. */
	private static boolean pendingReveal;

	/** Wrapped pages. Each element is one page worth of lines. */
	private static String[][] pages;

	// ---- list-page state ----
	private static int listPage = 0;
	private static int listPageCount;

	/**
	 * Close the screen with a top/bottom shutter that grows inward by 2 px
	 * per call. Returns true once the shutter height exceeds 80 px.
	 */
	public static boolean drawFadeOut(Graphics g) {
		// Both bars are drawn before the check, so the final call still paints them. From 0 in 2
		// px steps, the call at 82 returns true, which is the 42nd call.
		g.setColor(0);
		g.fillRect(0, 0, 320, fadeOffset);
		g.fillRect(0, 240 - fadeOffset, 320, fadeOffset);
		if (fadeOffset > 80) {
			fadeDone = true;
			return true;
		}
		fadeOffset += 2;
		return false;
	}

	public static void resetFade() { fadeOffset = 0; }
	public static void clearFadeDone() { fadeDone = false; }
	public static boolean isFadeDone() { return fadeDone; }

	public static void setReady() { ready = 1; }

	// ---- auto-scroll helpers ------------------------------------------

	/**
	 * Draw a stack of one-line text entries scrolling upward by 2 px per
	 * call. Returns true once all lines have scrolled above {@code clipBottom}.
	 */
	public static boolean drawScrollText(Graphics g, String[] lines, String footer, int clipBottom, boolean showFooter) {
		g.setColor(0xffffff);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		// Only the band from clipBottom down is visible, so lines vanish as they scroll above it.
		g.setClip(0, clipBottom, 320, 240);
		// Keeps scrolling while the last line's top is still below clipBottom. With 3 lines and
		// clipBottom 40, 220 + 60 - fadeOffset > 40 holds until fadeOffset reaches 240.
		if (220 - fadeOffset + lines.length * 20 > clipBottom) {
			for (int i = 0; i < lines.length; i++) {
				g.setColor(0xffffff);
				g.drawString(lines[i], 160, 220 - fadeOffset + i * 20, Graphics.TOP | Graphics.HCENTER);
			}
			fadeOffset += 2;
			if (showFooter) {
				GfxUtil.drawFrame(g, 0, 0, 320, 240, 0, 0xC89830, 0x8C8000);
			}
			// drawOutlinedText resets the clip to the full screen, so the footer is not cut by the
			// band above.
			drawFooterLabels(g, null, footer);
			return false;
		}
		return true;
	}

	// ---- paged reveal (auto-scroll) -----------------------------------

	/**
	 * Render one call of the auto-scroll text reveal. The first call after
	 * {@link #reset(boolean)} builds the page list, using the 下一页 marker
	 * emitted by {@link #wrapText} as a forced page break.
	 */
	public static void drawPagedText(Graphics g, String text, int color, int x, int y, int width, int height) {
		if (pages == null) {
			String[] lines = wrapText(text, GameUtil.font, width);
			// height must be at least one font height, or the modulo below divides by zero.
			int linesPerPage = height / GameUtil.fontHeight();
			int lineCount = 0, pageCount = 0;
			// The first pass only counts pages so the array can be sized. Its break rules must
			// match the second pass exactly.
			for (int i = 0; i < lines.length; i++) {
				if (lines[i].equals("下一页")) {
					// A marker at the start or right after a full page closes nothing, so no empty
					// page is made.
					if (lineCount != 0) { pageCount++; lineCount = 0; }
					continue;
				}
				if (++lineCount % linesPerPage == 0 || i == lines.length - 1) {
					pageCount++; lineCount = 0;
				}
			}
			if (pageCount == 0) pageCount = 1;
			Vector pageBuf = new Vector();
			String[][] pages2 = new String[pageCount][];
			int pi = 0, lc = 0;
			for (int i = 0; i < lines.length; i++) {
				if (lines[i].equals("下一页")) {
					if (lc != 0) {
						pages2[pi] = new String[pageBuf.size()];
						pageBuf.copyInto(pages2[pi++]); pageBuf.removeAllElements();
						lc = 0;
					}
					continue;
				}
				lc++;
				pageBuf.addElement(lines[i]);
				if (lc % linesPerPage == 0 || i == lines.length - 1) {
					pages2[pi] = new String[pageBuf.size()];
					pageBuf.copyInto(pages2[pi++]); pageBuf.removeAllElements();
					lc = 0;
				}
			}
			pages = pages2;
			pageIndex = 0;
			visibleLines = 0;
			charPos = 0;
			if (pendingReveal) revealCurrentPage();
			pendingReveal = false;
		}
		// The partial line shows the characters counted before this call, so the reveal lags one
		// call behind charPos.
		int next = charPos;
		g.setFont(GameUtil.font);
		g.setColor(color);
		for (int i = 0; i < pages[pageIndex].length; i++) {
			if (i < visibleLines) {
				g.drawString(pages[pageIndex][i], x, y + GameUtil.fontHeight() * i, Graphics.TOP | Graphics.LEFT);
			}
		}
		if (visibleLines < pages[pageIndex].length) {
			if (next > 0) g.drawSubstring(pages[pageIndex][visibleLines], 0, next,
					x, y + GameUtil.fontHeight() * visibleLines, Graphics.TOP | Graphics.LEFT);
			// Once the whole line is shown, it becomes a full line and is drawn by the loop above
			// from the next call on. An empty line still costs one call.
			if (next < pages[pageIndex][visibleLines].length()) {
				charPos++;
			} else {
				charPos = 0;
				visibleLines++;
			}
		}
	}

	/**
	 * Wrapper around {@link #drawPagedText} that centres the text block
	 * horizontally and narrows it by one character plus a margin.
	 * Errors are printed and swallowed.
	 */
	public static void drawWrappedText(Graphics g, String text, int x, int y,
			int width, int height, boolean autoNextPage, int color) {
		try {
			// Addition binds tighter than >>. With width 300 and a 16 px glyph, left is (320 - 282
			// + 6) >> 1 = 22, and the text width is 278.
			int left = 320 - (width - 2 - GameUtil.font.stringWidth("进")) + 6 >> 1;
			drawPagedText(g, text, color, left, y, width - GameUtil.font.stringWidth("进") - 6, height);
		} catch (Exception e) {
			System.out.println("drawPrint 出错= " + e);
		}
	}

	/** Instantly show every line of the current page. */
	public static void revealCurrentPage() {
		if (pages == null) return;
		// charPos is left as is. isPageRevealed is true from here until the page changes.
		visibleLines = (byte) pages[pageIndex].length;
	}

	/** True when the current page is fully visible (auto-draw finished). */
	public static boolean isPageRevealed() {
		return pages != null && visibleLines >= pages[pageIndex].length;
	}

	/** Advance to the next page. Returns false if no more pages. */
	public static boolean nextPage() {
		// Only valid after drawPagedText has built the page list; pages is null before that.
		if (pageIndex < pages.length - 1) {
			pageIndex++;
			charPos = 0;
			visibleLines = 0;
			return true;
		}
		return false;
	}

	public static boolean hasNextPage() {
		return pageIndex < pages.length - 1;
	}

	/** Reset state so the next drawPagedText() call rebuilds pages. */
	public static void reset(boolean keepPageIndex) {
		pages = null;
		pendingReveal = false;
	}

	// ---- wrapping / labels / list ---------------------------------------

	/**
	 * Greedy character wrap. Returns one line per array entry. Handles
	 * embedded control characters:
	 *   \b, \r: removed
	 *   \t: replaced by two ideographic spaces
	 *   \n: hard break
	 *   \f: page break, emits a "下一页" marker the pager interprets
	 */
	public static final String[] wrapText(String text, Font f, int width) {
		if (text == null) return null;
		// Keeps at least one ordinary wide glyph per line. A width narrower than any glyph would
		// emit empty lines without ever consuming text.
		if (width < f.charWidth('哈')) width = f.charWidth('哈');
		int i = 0, lineW = 0;
		Vector lines = new Vector();
		StringBuffer buf = null;
		while (text.length() > i) {
			switch (text.charAt(i)) {
			// The control-character cases edit text in place and do not advance i, so the
			// character now at i is examined next. Inserted spaces are measured like normal text.
			case '\f':
				buf = new StringBuffer(text);
				buf.deleteCharAt(i);
				text = buf.toString();
				lines.addElement("下一页");
				continue;
			case '\r':
				buf = new StringBuffer(text);
				buf.deleteCharAt(i);
				text = buf.toString();
				continue;
			case '\b':
				buf = new StringBuffer(text);
				buf.deleteCharAt(i);
				text = buf.toString();
				continue;
			case '\t':
				buf = new StringBuffer(text);
				buf.deleteCharAt(i);
				buf.insert(i, "\u3000\u3000");
				text = buf.toString();
				continue;
			case '\n':
				// The text before the break is emitted even when empty, and wrapping restarts on
				// the remainder.
				lines.addElement(text.substring(0, i));
				text = text.substring(i + 1);
				lineW = 0;
				i = 0;
				continue;
			default:
				if (lineW + f.charWidth(text.charAt(i)) <= width) {
					lineW += f.charWidth(text.charAt(i));
					i++;
				} else {
					// The line breaks before the character that would overflow, measured by the
					// sum of charWidth values.
					lines.addElement(text.substring(0, i));
					text = text.substring(i);
					lineW = 0;
					i = 0;
				}
			}
		}
		// The remainder is always appended, so the result is never empty. A trailing \n yields a
		// final empty line.
		lines.addElement(text);
		String[] records = new String[lines.size()];
		lines.copyInto(records);
		return records;
	}

	/**
	 * Outlined text: the border colour is drawn at four 1-px offsets
	 * (skipped when borderRgb is negative), then the fill on top.
	 * x == -1 centres the text horizontally.
	 */
	public static void drawOutlinedText(Graphics g, String str, int x, int y,
			int fillRgb, int borderRgb, int anchor) {
		// The centring computes a left edge, so it only lines up with a LEFT anchor.
		if (x == -1) x = (320 - GameUtil.font.stringWidth(str)) / 2;
		g.setFont(GameUtil.font);
		// Any clip set by the caller is replaced by the full screen.
		g.setClip(0, 0, 320, 240);
		if (borderRgb >= 0) {
			g.setColor(borderRgb);
			g.drawString(str, x + 1, y, anchor);
			g.drawString(str, x - 1, y, anchor);
			g.drawString(str, x, y + 1, anchor);
			g.drawString(str, x, y - 1, anchor);
		}
		g.setColor(fillRgb);
		g.drawString(str, x, y, anchor);
	}

	public static void drawPlainText(Graphics g, String str, int x, int y, int fillRgb, int borderRgb, int anchor) {
		if (x == -1) x = (320 - GameUtil.font.stringWidth(str)) / 2;
		g.setFont(GameUtil.font);
		g.setColor(fillRgb);
		g.drawString(str, x, y, anchor);
	}

	/**
	 * Footer labels with a 2 px side margin: the left one at the
	 * bottom-left, 5 px higher than the right one at the bottom-right.
	 */
	public static void drawFooterLabels(Graphics g, String left, String right) {
		if (left != null) drawOutlinedText(g, left, 2,
				240 - GameUtil.fontHeight() - 5, 0x381D15, 0xBB9555, Graphics.TOP | Graphics.LEFT);
		if (right != null) drawOutlinedText(g, right,
				320 - GameUtil.font.stringWidth(right) - 2, 240 - GameUtil.fontHeight(),
				0x381D15, 0xBB9555, Graphics.TOP | Graphics.LEFT);
	}

	/** Two outlined labels at explicit positions and anchors. */
	public static void drawFooterLabelsAt(Graphics g, String left, String right,
			int xLeft, int xRight, int y, int leftAlign, int rightAlign, int fillRgb, int borderRgb) {
		if (left != null) {
			drawOutlinedText(g, left, xLeft, y, fillRgb, borderRgb, leftAlign);
		}
		if (right != null) {
			drawOutlinedText(g, right, xRight, y, fillRgb, borderRgb, rightAlign);
		}
	}

	/**
	 * Render one page of an entry list, centred horizontally from y=50,
	 * with a "page/count" label at the bottom centre. The page size is
	 * derived from a 140 px high band. The image parameters are not used.
	 */
	public static void drawListPage(Graphics g, String[] entries, int x,
			int y, Image bgImg, Image dividerImg) {
		int lineHeight = GameUtil.fontHeight() + 2;
		// One line of the 140 px band is kept free. With fontHeight 16: 140 / 18 - 1 = 6 entries.
		// A line height above 70 gives 0 and divides by zero below.
		int pageSize = 140 / lineHeight - 1;
		listPageCount = entries.length % pageSize == 0 ? entries.length / pageSize
				: entries.length / pageSize + 1;
		// The last page shows the remainder. With 14 entries, pageSize 6 and listPage 2: 18 >= 14,
		// so 14 - 12 = 2 entries.
		int toShow = (listPage + 1) * pageSize >= entries.length
				? entries.length - pageSize * listPage : pageSize;
		g.setFont(GameUtil.font);
		for (int i = 0; i < toShow; i++) {
			g.setColor(0x381D15);
			g.drawString(entries[i + listPage * pageSize], 160, 50 + i * (GameUtil.fontHeight() + 2),
					Graphics.TOP | Graphics.HCENTER);
		}
		drawFooterLabelsAt(g, (listPage + 1) + "/" + listPageCount, null,
				160, 0, 240 - 2, Graphics.HCENTER | Graphics.BOTTOM, 0,
				0x381D15, 0xBB9555);
	}

	public static void prevListPage() { if (listPage > 0) listPage--; }
	/**
	 * listPageCount is only set by drawListPage. Until that has run it is 0 and this does nothing.
	 */
	public static void nextListPage() { if (listPage < listPageCount - 1) listPage++; }
	public static void resetListPage() { listPage = 0; }
}
