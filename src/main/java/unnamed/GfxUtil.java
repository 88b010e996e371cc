package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Drawing helpers on the 320x240 screen. Image regions are drawn through a
 * clip, so no source rectangle is ever read outside its image.
 */
public final class GfxUtil {
	public static Image loadImage(String path) {
		try {
			return Image.createImage(path);
		} catch (Exception e) {
			System.out.println("image " + path + " " + e);
			return null;
		}
	}

	public static void resetClip(Graphics g) {
		g.setClip(0, 0, 320, 240);
	}

	public static void setClipRect(Graphics g, int x, int y, int w, int h) {
		g.setClip(x, y, w, h);
	}

	public static void clearScreen(Graphics g, int color) {
		resetClip(g);
		g.setColor(color);
		g.fillRect(0, 0, 320, 240);
	}

	public static void fillRectColor(Graphics g, int color, int x, int y, int w, int h) {
		g.setColor(color);
		g.fillRect(x, y, w, h);
	}

	public static void fillRoundedRect(Graphics g, int x, int y, int w, int h, int arcW, int arcH, int color) {
		g.setColor(color);
		g.fillRoundRect(x, y, w, h, arcW, arcH);
	}

	public static void drawLine(Graphics g, int x1, int y1, int x2, int y2, int color) {
		g.setColor(color);
		g.drawLine(x1, y1, x2, y2);
	}

	public static void drawOutlineRect(Graphics g, int x, int y, int w, int h, int color) {
		g.setColor(color);
		g.drawRect(x, y, w, h);
	}

	/** A filled ellipse with a border. */
	public static void drawDot(Graphics g, int x, int y, int w, int h, int fill, int border) {
		g.setColor(fill);
		g.fillArc(x, y, w, h, 0, 360);
		g.setColor(border);
		g.drawArc(x, y, w, h, 0, 360);
	}

	/** A filled box with a border; x == -1 centres it. */
	public static void drawPanel(Graphics g, int x, int y, int w, int h, int border, int fill) {
		if (x == -1) {
			// Centred on the 320-pixel width, e.g. w 200 gives x 60.
			x = (320 - w) / 2;
		}
		g.setColor(fill);
		g.fillRect(x, y, w, h);
		g.setColor(border);
		// drawRect covers w + 1 pixels, so w - 1 keeps the border inside the filled box.
		g.drawRect(x, y, w - 1, h - 1);
	}

	/** A box with a border, light top-left and dark bottom-right edges, and a fill. */
	public static void drawBevelBox(Graphics g, int x, int y, int w, int h, int border, int light, int dark, int fill) {
		g.setColor(fill);
		g.fillRect(x, y, w, h);
		g.setColor(light);
		g.drawLine(x + 1, y + 1, x + w - 2, y + 1);
		g.drawLine(x + 1, y + 1, x + 1, y + h - 2);
		g.setColor(dark);
		g.drawLine(x + 1, y + h - 2, x + w - 2, y + h - 2);
		g.drawLine(x + w - 2, y + 1, x + w - 2, y + h - 2);
		g.setColor(border);
		g.drawRect(x, y, w - 1, h - 1);
	}

	/** Two nested rectangles, the outer one {@code inset} pixels outside the inner. */
	public static void drawFrame(Graphics g, int x, int y, int w, int h, int inset, int outer, int inner) {
		g.setColor(outer);
		// With inset 2 and w 100, the outer rectangle spans x + 2 to x + 97 and the inner one
		// spans x + 3 to x + 96, one pixel inside it.
		g.drawRect(x + inset, y + inset, w - 1 - (inset << 1), h - 1 - (inset << 1));
		g.setColor(inner);
		g.drawRect(x + inset + 1, y + inset + 1, w - 3 - (inset << 1), h - 3 - (inset << 1));
	}

	public static void drawImageAt(Graphics g, Image img, int x, int y) {
		if (img != null) {
			g.drawImage(img, x, y, Graphics.TOP | Graphics.LEFT);
		}
	}

	/** Draw the w x h region at (srcX, srcY) of img with its top-left at (x, y). */
	public static void drawImageOffset(Graphics g, Image img, int x, int y, int w, int h, int srcX, int srcY) {
		if (img == null) {
			return;
		}
		// The clip is saved because clipRect can only narrow it, and it must be restored after the
		// draw.
		int cx = g.getClipX();
		int cy = g.getClipY();
		int cw = g.getClipWidth();
		int ch = g.getClipHeight();
		// This is intersected with the caller's clip, so the region never draws outside that clip
		// either.
		g.clipRect(x, y, w, h);
		// The whole image is shifted so that (srcX, srcY) lands at (x, y), and only the clipped w
		// x h window shows.
		g.drawImage(img, x - srcX, y - srcY, Graphics.TOP | Graphics.LEFT);
		g.setClip(cx, cy, cw, ch);
	}

	public static void drawImageBottomCenter(Graphics g, Image img, int x, int y, int srcX, int srcY, int w, int h, int anchor) {
		// Both helpers behave alike; the anchor alone decides the placement.
		drawRegionAnchored(g, img, x, y, srcX, srcY, w, h, anchor);
	}

	public static void drawImageBottomLeft(Graphics g, Image img, int x, int y, int srcX, int srcY, int w, int h, int anchor) {
		drawRegionAnchored(g, img, x, y, srcX, srcY, w, h, anchor);
	}

	private static void drawRegionAnchored(Graphics g, Image img, int x, int y, int srcX, int srcY, int w, int h, int anchor) {
		// drawImageOffset always draws from the top-left, so the anchor is applied here by hand,
		// e.g. HCENTER with w 20 moves x left 10.
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= w >> 1;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= w;
		}
		if ((anchor & Graphics.VCENTER) != 0) {
			y -= h >> 1;
		} else if ((anchor & Graphics.BOTTOM) != 0) {
			y -= h;
		}
		drawImageOffset(g, img, x, y, w, h, srcX, srcY);
	}

	/** Draw a number from a strip of w x h digit cells (0 to 9, then '/'). */
	public static void drawNumber(Graphics g, Image digits, int value, int x, int y, int w, int h, int spacing) {
		String text = String.valueOf(value);
		for (int i = 0; i < text.length(); i++) {
			// A minus sign is not drawn but still takes up a cell, so -12 leaves a gap before the
			// 1.
			int digit = text.charAt(i) - '0';
			if (digit >= 0 && digit <= 9) {
				drawImageOffset(g, digits, x + i * (w + spacing), y, w, h, digit * w, 0);
			}
		}
	}
}
