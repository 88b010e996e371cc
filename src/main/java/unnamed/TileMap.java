package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Stores a 2-layer tile map packed into one byte array: two bytes per
 * cell, indexed by {@code (row * mapWidth + col) << 1}, with the second
 * layer starting at {@code secondLayerOffset}.
 *
 * The first byte per cell encodes:
 *   bit7..6   flip flags (0x40, 0x80); bit6 also marks a blocked cell
 *   bit5..1   tile type
 *   bit0      high bit of the 9-bit tileset index
 *
 * The second byte per cell is the low 8 bits of the tileset index.
 *
 * {@link #loadBackground} maps several (map, sub-map) pairs onto shared
 * background images.
 */
public final class TileMap {
	private static byte[] mapData;
	public static int mapWidth, mapHeight;
	private static int secondLayerOffset;

	private static int[] tilesPerRow = new int[2];
	public static int tileWidth = 24;
	public static int tileHeight = 24;

	public static boolean initialized = false;

	/** Tileset images of the two layers; {@link #loadTileSheet} loads one sheet for both. */
	private static Image[] tileImages = new Image[2];
	private static Image[] backgroundImage = null;

	/** Source offset of the tile being drawn inside its tileset; set by
	    drawMap and adjusted by computeFlipMode for flipped tiles. */
	private static int flipOffsetX, flipOffsetY;

	// ---- background ----------------------------------------------------

	public static void loadBackground(int mapId, int subMapId) {
		// The image is picked only once. Later calls keep it until releaseImages clears the array.
		if (backgroundImage == null) {
			backgroundImage = new Image[1];
			// These map and sub-map pairs share map4's image. Other ids fall through to the
			// grouped or per-id folders below.
			if (mapId == 4
					|| mapId == 8
					|| (mapId == 5 && subMapId == 6)
					|| (mapId == 10 && subMapId == 2)
					|| (mapId == 1 && subMapId == 4)
					|| (mapId == 2 && (subMapId == 2 || subMapId == 4))
					|| (mapId == 3 && subMapId == 7)
					|| (mapId == 6 && subMapId == 4)
					|| (mapId == 9 && subMapId == 6)
					|| (mapId == 7 && subMapId == 7)) {
				backgroundImage[0] = GfxUtil.loadImage("/map4/map.png");
			} else if (mapId == 1 || mapId == 6 || mapId == 10) {
				backgroundImage[0] = GfxUtil.loadImage("/map1/map.png");
			} else if (mapId == 2 || mapId == 5) {
				backgroundImage[0] = GfxUtil.loadImage("/map2/map.png");
			} else if (mapId == 7 || mapId == 9) {
				backgroundImage[0] = GfxUtil.loadImage("/map7/map.png");
			} else {
				backgroundImage[0] = GfxUtil.loadImage("/map" + mapId + "/map.png");
			}
		}
	}

	public static void drawBackground(Graphics g) {
		GfxUtil.resetClip(g);
		if (backgroundImage != null) {
			g.drawImage(backgroundImage[0], 0, 0, Graphics.TOP | Graphics.LEFT);
		}
	}

	// ---- tileset & map data -------------------------------------------

	public static void loadTileSheet(String path) {
		try {
			tileImages[0] = Image.createImage(path);
			// Uses the current tileWidth, so loadMapData must run first when the map header
			// changes the tile size.
			tilesPerRow[0] = tileImages[0].getWidth() / tileWidth;
			tileImages[1] = tileImages[0];
			tilesPerRow[1] = tilesPerRow[0];
		} catch (IOException ioe) {
			// Ignored: drawMap draws nothing while the tile sheet is missing.
		}
	}

	public static void releaseImages() {
		tileImages[0] = null;
		tileImages[1] = null;
		backgroundImage = null;
		System.gc();
	}

	public static void loadMapData(String name) {
		InputStream in = null;
		try {
			in = "a".getClass().getResourceAsStream(name);
			mapWidth = StreamUtil.readInt(in);
			mapHeight = StreamUtil.readInt(in);
			tileWidth = StreamUtil.readInt(in);
			tileHeight = StreamUtil.readInt(in);
			// Two bytes per cell per layer. A 20 x 15 map gives 600 bytes per layer and 1200 in
			// total, after a four-int header.
			int layerLen = mapWidth * mapHeight << 1;
			int total = layerLen << 1;
			secondLayerOffset = layerLen;
			mapData = new byte[total];
			StreamUtil.readFully(in, mapData, 0, total);
			in.close();
		} catch (Exception e) {
			System.out.println("Map_err" + e);
			try {
				in.close();
			} catch (Exception ignored) {
			}
		}
	}

	// ---- transform / collision helpers --------------------------------

	/**
	 * Map the flip flags to a drawRegion transform and mirror the tile's
	 * source offset inside the transformed sheet (of size w x h) so the
	 * wanted tile still lands in the clipped cell.
	 */
	private static int computeFlipMode(int flags, int w, int h) {
		int transform = Sprite.TRANS_NONE;
		if ((flags & 0x40) != 0) {
			if ((flags & 0x80) != 0) {
				transform = Sprite.TRANS_ROT180;
				// The whole sheet is transformed, so the tile's source offset is mirrored. With a
				// 240 px sheet and 24 px tiles, x 48 becomes 240 - 48 - 24 = 168.
				flipOffsetX = w - flipOffsetX - tileWidth;
				flipOffsetY = h - flipOffsetY - tileHeight;
			} else {
				transform = Sprite.TRANS_MIRROR;
				flipOffsetX = w - flipOffsetX - tileWidth;
			}
		} else if ((flags & 0x80) != 0) {
			// With only 0x80 set, this gives a vertical flip, so only the y offset is mirrored.
			transform = Sprite.TRANS_MIRROR_ROT180;
			flipOffsetY = h - flipOffsetY - tileHeight;
		}
		return transform;
	}

	public static boolean isBlocked(int col, int row) {
		// Cells outside the map are never blocked.
		if (tileIndex(col, row) < 0) return false;
		// Reads the half at offset 0, which drawMap paints as layer 1.
		return (mapData[tileIndex(col, row)] & 0x40) != 0;
	}

	private static int tileIndex(int col, int row) {
		if (col >= 0 && col < mapWidth && row >= 0 && row < mapHeight) {
			return (mapWidth * row + col) << 1;
		}
		return -1;
	}

	/**
	 * Read the 5-bit type field of the first layer (bits 5..1). Type 2 is
	 * returned as 1, types 1 and 3 as 3. A column outside the map yields 1,
	 * a row outside the map yields 3.
	 */
	public static byte getTileType(int col, int row) {
		if (col < 0 || col >= mapWidth) return 1;
		if (row < 0 || row >= mapHeight) return 3;
		// Mask 62 keeps bits 5..1. The shift applies to the whole sum row * mapWidth + col.
		byte raw = (byte) ((mapData[row * mapWidth + col << 1] & 62) >> 1);
		if (raw == 2) return 1;
		if (raw == 1 || raw == 3) return 3;
		return raw;
	}

	// ---- render --------------------------------------------------------

	public static void drawMap(Graphics g, int mapX, int mapY) {
		if (tileImages[0] == null) return;
		int startCol = mapX / tileWidth;
		// The loops are inclusive, so one extra column and row cover partly scrolled edges. With
		// 24 px tiles, 320 / 24 = 13 gives 14 columns.
		int endCol = startCol + 320 / tileWidth;
		int startRow = mapY / tileHeight;
		int endRow = startRow + 240 / tileHeight;

		for (int row = startRow; row <= endRow; row++) {
			for (int col = startCol; col <= endCol; col++) {
				int base = tileIndex(col, row);
				if (base == -1) continue;
				int screenX = col * tileWidth - mapX;
				int screenY = row * tileHeight - mapY;
				// The whole sheet is drawn for each cell, and this clip lets only the wanted tile
				// show.
				g.setClip(screenX, screenY, tileWidth, tileHeight);
				for (byte layer = 0; layer <= 1; layer++) {
					int layerOffset = 0;
					// Layer 0 reads the half at secondLayerOffset, so the half at offset 0 is
					// painted on top.
					if (layer < 1) layerOffset = secondLayerOffset;
					// An index byte of 0xFF, or a flag byte of 0xFF, marks an empty cell on that
					// layer.
					if (mapData[base + layerOffset + 1] == -1) continue;
					byte flags = mapData[base + layerOffset];
					if (flags == -1) continue;
					int cols = (layer == 1) ? tilesPerRow[0] : tilesPerRow[1];
					// Bit 0 of the flag byte extends the index to 9 bits, up to 511.
					int tileIdx = (mapData[base + layerOffset + 1] & 0xff) +
							((flags & 0x01) << 8);
					// The tile's position in the sheet. Drawing the sheet at minus this offset
					// puts the tile at screenX and screenY.
					flipOffsetX = tileIdx % cols * tileWidth;
					flipOffsetY = tileIdx / cols * tileHeight;
					if (layer > 0) {
						if ((flags & 0xc0) == 0) {
							g.drawImage(tileImages[0],
									screenX - flipOffsetX, screenY - flipOffsetY,
									Graphics.TOP | Graphics.LEFT);
						} else {
							int transform = computeFlipMode(flags,
									tileImages[0].getWidth(), tileImages[0].getHeight());
							g.drawRegion(tileImages[0], 0, 0,
									tileImages[0].getWidth(), tileImages[0].getHeight(),
									transform,
									screenX - flipOffsetX, screenY - flipOffsetY,
									Graphics.TOP | Graphics.LEFT);
						}
					} else {
						if ((flags & 0xc0) == 0) {
							g.drawImage(tileImages[1],
									screenX - flipOffsetX, screenY - flipOffsetY,
									Graphics.TOP | Graphics.LEFT);
						} else {
							int transform = computeFlipMode(flags,
									tileImages[1].getWidth(), tileImages[1].getHeight());
							g.drawRegion(tileImages[1], 0, 0,
									tileImages[1].getWidth(), tileImages[1].getHeight(),
									transform,
									screenX - flipOffsetX, screenY - flipOffsetY,
									Graphics.TOP | Graphics.LEFT);
						}
					}
				}
			}
		}
	}
}
