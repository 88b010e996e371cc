/*
 * Plays one full-screen wipe at a time as a frame-by-frame animation held in static fields.
 * startTransition picks a wipe type and its geometry and calls setupTransition, which fills the
 * shared state array and sets running. After that, renderTransition must be called once per
 * painted frame: it draws the current frame over whatever g already holds and advances frame. When
 * the wipe ends it clears running and resets frame. Bar, grid and tile types draw through
 * fillRect, and drawTiles handles the two tile types.
 */
package main;

import javax.microedition.lcdui.Graphics;

public final class ScreenTransition {
	private static final int TYPE_BOX_OUT = 0;
	private static final int TYPE_COLUMNS_OUT = 1;
	private static final int TYPE_TWO_WAY_V = 2;
	private static final int TYPE_TWO_WAY_H = 3;
	private static final int TYPE_DIAGONAL = 4;
	private static final int TYPE_COLS_ROWS_H = 5;
	private static final int TYPE_ROWS_COLS_V = 6;
	private static final int TYPE_FADE = 7;
	private static final int TYPE_CIRCLES = 8;
	private static final int INDEX_X = 1;
	private static final int INDEX_Y = 2;
	private static final int INDEX_WIDTH = 3;
	private static final int INDEX_HEIGHT = 4;
	private static final int INDEX_STEP = 6;
	private static final int INDEX_BLOCK = 7;
	/**
	 * Set true by setupTransition and kept until the active type's end test fails;
	 * renderTransition draws nothing while it is false.
	 */
	static boolean running = false;
	/**
	 * Chooses the direction: true starts shapes at full size and shrinks them away, false grows
	 * them from nothing. startTransition always passes true.
	 */
	private static boolean pending = true;
	// type, x, y, width, height, color, per-frame step, block size / segment count
	private static int[] state = { 0, 0, 0, 240, 320, 0, 1, 20 };
	/**
	 * Frame counter shared by every type. It is reset to 0 only when a wipe ends, not by
	 * setupTransition, so a wipe restarted mid-run continues from the old count.
	 */
	private static int frame = 0;
	
	/**
	 * Requests 0 to 3, 5 and 6 map to the type of the same number with step 2 and block 17, and 4
	 * uses step 1. Request 7 maps to the circle type 8 with six segments, so no request reaches
	 * the fade type. Any other value leaves state untouched.
	 */
	public static void startTransition(int t) {
		switch (t) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 5:
			case 6:
				setupTransition(true, t, 0, 0, 320, 240, 0, 2, 17);
				break;
			case 4:
				setupTransition(true, TYPE_DIAGONAL, 0, 0, 320, 240, 0, 1, 17);
				break;
			case 7:
				setupTransition(true, TYPE_CIRCLES, 0, 0, 320, 240, 0, 3, 6);
				break;
		}
		
	}
	
	/**
	 * Writes all eight slots of state in the order given by the comment on state. frame keeps its
	 * current value.
	 */
	private static void setupTransition(boolean show, int type, int x, int y, int w,
			int h, int color, int step, int blockSize) {
		running = true;
		pending = show;
		state[0] = type;
		state[INDEX_X] = x;
		state[INDEX_Y] = y;
		state[INDEX_WIDTH] = w;
		state[INDEX_HEIGHT] = h;
		state[5] = color;
		state[INDEX_STEP] = step;
		state[INDEX_BLOCK] = blockSize;
	}
	
	public static void renderTransition(Graphics g) {
		switch (state[0]) {
			default:{
				break;
			}
			case TYPE_BOX_OUT: {
				if (running) {
					// With request 0 (height 240, block 17) there are 240 / 17 = 14 bars. When
					// showing, each bar is 17 - 2 * frame tall: 17, 15, ..., 1 at frame 8, then -1
					// at frame 9. The end test then checks 18 < 17, which fails, so the wipe
					// stops.
					int bars = state[INDEX_HEIGHT] / state[INDEX_BLOCK];
					int bar = 0;
					int barSize;
					if (pending) {
						barSize = state[INDEX_BLOCK] - frame * state[INDEX_STEP];
					}
					else {
						barSize = frame * state[INDEX_STEP];
					}
					
					g.setClip(state[INDEX_X], state[INDEX_Y], state[INDEX_WIDTH],
						state[INDEX_HEIGHT]);
						
					for (bar = 0; bar < bars; ++bar) {
						fillRect(g, state[INDEX_X], (state[INDEX_Y] + bar * state[INDEX_BLOCK]),
							state[INDEX_WIDTH], barSize, state[5]);
					}
					
					if (frame * state[INDEX_STEP] < state[INDEX_BLOCK]) {
						++frame;
					}
					else {
						frame = 0;
						running = false;
					}
				}
				break;
			}
			case TYPE_COLUMNS_OUT: {
				if (running) {
					// Same as the row case but with vertical bars; request 1 gives 320 / 17 = 18
					// columns.
					int bars = state[INDEX_WIDTH] / state[INDEX_BLOCK];
					int bar = 0;
					int barSize;
					if (pending) {
						barSize = state[INDEX_BLOCK] - frame * state[INDEX_STEP];
					}
					else {
						barSize = frame * state[INDEX_STEP];
					}
					
					g.setClip(state[INDEX_X], state[INDEX_Y], state[INDEX_WIDTH],
						state[INDEX_HEIGHT]);
						
					for (bar = 0; bar < bars; ++bar) {
						fillRect(g, (state[INDEX_X] + bar * state[INDEX_BLOCK]), state[INDEX_Y], barSize,
							state[INDEX_HEIGHT], state[5]);
					}
					
					if (frame * state[INDEX_STEP] < state[INDEX_BLOCK]) {
						++frame;
					}
					else {
						frame = 0;
						running = false;
					}
				}
				break;
			}
			case TYPE_TWO_WAY_V: {
				if (running) {
					int bars = state[INDEX_HEIGHT] / state[INDEX_BLOCK];
					int offset = 0;
					int bar = 0;
					g.setClip(state[INDEX_X], state[INDEX_Y], state[INDEX_WIDTH],
						state[INDEX_HEIGHT]);
					if (pending) {
						offset = state[INDEX_BLOCK] / 2;
						for (bar = 0; bar < bars; ++bar) {
							// Each bar lags the one above it by one frame: at frame 0, bar 3 is 17
							// + 3 * 2 = 23 tall. So the bars shrink one after another down the
							// screen, each centred on the middle of its block.
							int barSize = (state[INDEX_BLOCK] - (frame - bar) * state[INDEX_STEP]);
							fillRect(g, 0, (offset + bar * state[INDEX_BLOCK]) - barSize / 2,
								state[INDEX_WIDTH], barSize, state[5]);
						}
					}
					else {
						// Hiding starts from the centre of the bottom block and works upward. A
						// bar's size is zero or negative until its turn, and fillRect then draws
						// nothing for it.
						offset = state[INDEX_HEIGHT] - state[INDEX_BLOCK] / 2;
						for (bar = 0; bar < bars; ++bar) {
							int barSize = ((frame - bar) * state[INDEX_STEP]);
							fillRect(g, 0, offset - bar * state[INDEX_BLOCK] - barSize / 2,
								state[INDEX_WIDTH], barSize, state[5]);
						}
					}
					
					// The end test waits for the last bar's lag: with 14 bars, step 2 and block 17
					// it stops after frame 23, since (23 - 14) * 2 = 18.
					if ((frame - bars) * state[INDEX_STEP] < state[INDEX_BLOCK]) {
						++frame;
					}
					else {
						frame = 0;
						running = false;
					}
				}
				break;
			}
			case TYPE_TWO_WAY_H: {
				if (running) {
					// Horizontal counterpart: request 3 gives 18 columns, which shrink left to
					// right or, when hiding, grow from the right.
					int bars = state[INDEX_WIDTH] / state[INDEX_BLOCK];
					int offset = 0;
					int bar = 0;
					g.setClip(state[INDEX_X], state[INDEX_Y], state[INDEX_WIDTH],
						state[INDEX_HEIGHT]);
					if (pending) {
						offset = state[INDEX_BLOCK] / 2;
						for (bar = 0; bar < bars; ++bar) {
							int barSize = (state[INDEX_BLOCK] - (frame - bar) * state[INDEX_STEP]);
							fillRect(g, (state[INDEX_X] + offset + bar * state[INDEX_BLOCK]) - barSize / 2,
								state[INDEX_Y], barSize, state[INDEX_HEIGHT], state[5]);
						}
					}
					else {
						offset = state[INDEX_WIDTH] - state[INDEX_BLOCK] / 2;
						for (bar = 0; bar < bars; ++bar) {
							int barSize = ((frame - bar) * state[INDEX_STEP]);
							fillRect(g, (state[INDEX_X] + offset - bar * state[INDEX_BLOCK]) - barSize / 2,
								state[INDEX_Y], barSize, state[INDEX_HEIGHT], state[5]);
						}
					}
					
					if ((frame - bars) * state[INDEX_STEP] < state[INDEX_BLOCK]) {
						++frame;
					}
					else {
						frame = 0;
						running = false;
					}
				}
				break;
			}
			case TYPE_DIAGONAL: {
				if (running) {
					int columns = state[INDEX_WIDTH] / state[INDEX_BLOCK];
					int rows = state[INDEX_HEIGHT] / state[INDEX_BLOCK];
					int offsetY = 0;
					int offsetX = 0;
					// Centres the grid. For request 4, 18 columns span 306 pixels, so offsetX = 14
					// / 2 = 7; 14 rows span 238 pixels, so offsetY = 1.
					offsetX = -(columns * state[INDEX_BLOCK] - state[INDEX_WIDTH]) / 2;
					offsetY = -(rows * state[INDEX_BLOCK] - state[INDEX_HEIGHT]) / 2;
					int lineSize = 0;
					if (pending) {
						lineSize = state[INDEX_BLOCK] - frame * state[INDEX_STEP];
						// Odd sizes are bumped to even so lineSize / 2 centres each line exactly:
						// frame 0 gives 17, which is drawn as 18. Negative odd values give
						// remainder -1 and are left as they are.
						if (lineSize % 2 == 1) {
							++lineSize;
						}
					}
					else {
						// Rounds the growing size down to an even number.
						lineSize = frame * state[INDEX_STEP] / 2 << 1;
					}
					
					g.setClip(state[INDEX_X], state[INDEX_Y], state[INDEX_WIDTH],
						state[INDEX_HEIGHT]);
					int line;
					// Draws columns + 1 vertical lines and rows + 1 horizontal lines, so both
					// outer edges of the grid get a line.
					for (line = 0; line < columns + 1; ++line) {
						fillRect(g, (state[INDEX_X] + offsetX + line * state[INDEX_BLOCK])
							- lineSize / 2, state[INDEX_Y], lineSize, state[INDEX_HEIGHT],
							state[5]);
					}
					
					for (line = 0; line < rows + 1; ++line) {
						fillRect(g, state[INDEX_X], (state[INDEX_Y] + offsetY + line * state[INDEX_BLOCK])
							- lineSize / 2, state[INDEX_WIDTH], lineSize, state[5]);
					}
					
					// For request 4 (step 1, block 17, 18 columns) this runs through frame 35,
					// while the lines reach zero width at frame 17.
					if ((frame - columns) * state[INDEX_STEP] < state[INDEX_BLOCK]) {
						++frame;
					}
					else {
						frame = 0;
						running = false;
					}
				}
				break;
			}
			case TYPE_COLS_ROWS_H: {
				running = drawTiles(g, state[INDEX_X], state[INDEX_Y], state[INDEX_WIDTH],
					state[INDEX_HEIGHT], 0, state[INDEX_BLOCK], state[INDEX_STEP],
					state[5], pending, running);
				break;
			}
			case TYPE_ROWS_COLS_V: {
				running = drawTiles(g, state[INDEX_X], state[INDEX_Y], state[INDEX_WIDTH],
					state[INDEX_HEIGHT], 1, state[INDEX_BLOCK], state[INDEX_STEP],
					state[5], pending, running);
				break;
			}
			case TYPE_FADE: {
				if (running) {
					int alpha = 0;
					// With step 3 the factor is 85: showing gives alpha 255, 170, 85, 0 and stops
					// at 0. Hiding with step 2 gives 0, 127, 254, then 381 clamped to 255, and
					// stops there.
					if (pending) {
						alpha = (state[INDEX_STEP] - frame)
							* (255 / state[INDEX_STEP]);
					}
					else {
						alpha = frame * (255 / state[INDEX_STEP]);
					}
					
					if (alpha < 0) {
						alpha = 0;
					}
					
					if (alpha > 255) {
						alpha = 255;
					}
					
					g.setClip(state[INDEX_X], state[INDEX_Y], state[INDEX_WIDTH],
						state[INDEX_HEIGHT]);
					int argb = alpha << 24 | state[5];
					// A fully opaque colour goes through fillRect, where setColor drops the top
					// byte. Partial alpha needs a width * height ARGB buffer blended by drawRGB,
					// and alpha 0 draws nothing.
					if ((argb & 0xff000000) == 0xff000000) {
						fillRect(g, state[INDEX_X], state[INDEX_Y], state[INDEX_WIDTH],
							state[INDEX_HEIGHT], argb);
					}
					else if ((argb & 0xff000000) != 0) {
						int[] pixels = new int[state[INDEX_WIDTH] * state[INDEX_HEIGHT]];
						for (int p = 0; p < pixels.length; ++p) {
							pixels[p] = argb;
						}
						
						g.drawRGB(pixels, 0, state[INDEX_WIDTH], state[INDEX_X],
							state[INDEX_Y], state[INDEX_WIDTH], state[INDEX_HEIGHT], true);
					}
					
					if (pending ? alpha <= 0 : alpha >= 255) {
						frame = 0;
						running = false;
					}
					else {
						++frame;
					}
				}
				break;
			}
			case TYPE_CIRCLES: {
				if (running) {
					g.setClip(state[INDEX_X], state[INDEX_Y], state[INDEX_WIDTH],
						state[INDEX_HEIGHT]);
					g.setColor(state[5]);
					// Half the width plus half the height is at least the distance from the centre
					// to a corner, so the disc covers the whole clip; for 320 by 240 the radius is
					// 280.
					int radius = state[INDEX_WIDTH] / 2 + state[INDEX_HEIGHT] / 2;
					int segment = 0;
					int sweep = frame * state[INDEX_STEP];

					// Each wedge spans 360 / blockSize degrees from a base of 90 + segment times
					// that angle. When showing, a wedge covers base to base + span - sweep and
					// shrinks toward its base. When hiding, it covers base - sweep to base,
					// growing from the base.
					for (segment = 0; segment < state[INDEX_BLOCK]; ++segment) {
						if (pending) {
							g.fillArc(state[INDEX_X]
								+ (state[INDEX_WIDTH] / 2 - radius), state[INDEX_Y]
								+ (state[INDEX_HEIGHT] / 2 - radius), 2 * radius, 2 * radius,
								90 + segment * (360 / state[INDEX_BLOCK]),  360 / state[INDEX_BLOCK] - sweep);
						}
						else {
							g.fillArc(state[INDEX_X]
								+ (state[INDEX_WIDTH] / 2 - radius), state[INDEX_Y]
								+ (state[INDEX_HEIGHT] / 2 - radius), 2 * radius, 2 * radius,
								90 + segment * (360 / state[INDEX_BLOCK]) - sweep,  sweep);
						}
					}
					
					// Runs until the sweep reaches one wedge angle plus the leftover degrees.
					// Request 7 has 6 wedges of 60 degrees with remainder 0, so it stops after
					// frame 20, since 3 * 20 = 60.
					if (frame * state[INDEX_STEP] < 360 / state[INDEX_BLOCK] + 360 % state[INDEX_BLOCK]) {
						++frame;
					}
					else {
						frame = 0;
						running = false;
					}
				}
				break;
			}
		}
		
	}
	
	/**
	 * Draws the two tile types: xAxis 0 spreads the lag along x, 1 along y. It takes and returns
	 * the busy flag so the caller stores the result in running, and it shares frame with
	 * renderTransition.
	 */
	private static boolean drawTiles(Graphics g, int x, int y, int w, int h, int xAxis, int blockSize,
			int steps, int color, boolean show, boolean busy) {
		if (busy) {
			int px = 0;
			int py = 0;
			int cols = 0;
			// One extra tile per axis covers the remainder: request 5 gives 320 / 17 + 1 = 19
			// columns and 240 / 17 + 1 = 15 rows.
			cols = w / blockSize + 1;
			int rows = h / blockSize + 1;
			if (xAxis == 0) {
				cols = w / blockSize + 1;
				rows = h / blockSize + 1;
			}
			else if (xAxis == 1) {
				rows = w / blockSize + 1;
				cols = h / blockSize + 1;
			}
			
			px = 0;
			g.setClip(x, y, w, h);
			if (show) {
				int offset = blockSize / 2;
				for (int col = 0; col < cols; ++col) {
					for (int row = 0; row < rows; ++row) {
						// Tiles in column col lag col frames behind the first column and shrink
						// toward their block centres.
						int size = blockSize - (frame - col) * steps;
						if (xAxis == 0) {
							px = x + offset + col * blockSize - size / 2;
							py = y + offset + row * blockSize - size / 2;
							fillRect(g, px, py, size, size, color);
						}
						else if (xAxis == 1) {
							px = x + offset + row * blockSize - size / 2;
							py = y + offset + col * blockSize - size / 2;
							fillRect(g, px, py, size, size, color);
						}
					}
				}
			}
			else {
				int startX = w - blockSize / 2;
				int startY = h - blockSize / 2;

				for (int col = 0; col < cols; ++col) {
					int size = (frame - col) * steps;
					for (int row = 0; row < rows; ++row) {
						if (xAxis == 0) {
							px = x + startX - col * blockSize - size / 2;
							py = y + startY - row * blockSize - size / 2;
							fillRect(g, px, py, size, size, color);
						}
						else if (xAxis == 1) {
							px = x + startX - row * blockSize - size / 2;
							py = y + startY - col * blockSize - size / 2;
							fillRect(g, px, py, size, size, color);
						}
					}
				}
			}
			
			// Continues while either axis still has a lagging tile, so the larger count sets the
			// length. With 19 columns, step 2 and block 17 it stops after frame 28, since (28 -
			// 19) * 2 = 18.
			if ((frame - cols) * steps < blockSize || (frame - rows) * steps < blockSize) {
				++frame;
			}
			else {
				frame = 0;
				busy = false;
			}
		}
		return busy;
	}
	
	private static void fillRect(Graphics g, int x, int y, int w, int t, int color) {
		g.setColor(color);
		g.fillRect(x, y, w, t);
	}
}
