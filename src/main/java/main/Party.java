package main;

import unnamed.TileMap;

/**
 * A party member on the map: its box, speed and action. The leader is the
 * hero; it walks, jumps and falls against the tile map.
 */
public final class Party {
	/**
	 * The box is WIDTH x HEIGHT pixels, with (x, y) at its top-left corner.
	 */
	public static final int WIDTH = 20;
	public static final int HEIGHT = 40;
	public static Party[] members = new Party[]{new Party()};

	public int x = 0;
	public int y = 0;
	public int vy = 0;
	public boolean onGround = false;
	/** 0 stand, 1 walk, 2 attack, 3 skill, 4 jump, 5 down. */
	public int action = 0;
	/** 0 left, 1 right. */
	public int facing = 1;
	public int actionFrame = 0;

	public void setAction(int newAction, int newFacing) {
		if (action != newAction) {
			// The frame restarts only when the action changes, so setting the same action again
			// keeps its animation running.
			actionFrame = 0;
		}
		action = newAction;
		facing = newFacing;
	}

	public void jump() {
		if (onGround) {
			vy = -16;
			onGround = false;
			setAction(4, facing);
		}
	}

	/**
	 * Walk dx pixels, stopping against walls. Returns -1 when the hero has
	 * left the map on the left, 1 on the right, else 0.
	 */
	public int move(int dx) {
		int next = x + dx;
		int top = y / TileMap.tileHeight;
		int bottom = (y + HEIGHT - 1) / TileMap.tileHeight;
		if (dx > 0) {
			// The column holding the right edge after the move, e.g. with 16-pixel tiles, next 30
			// gives (30 + 19) / 16 = column 3.
			int col = (next + WIDTH - 1) / TileMap.tileWidth;
			for (int row = top; row <= bottom; row++) {
				if (isWall(col, row)) {
					// Stop with the right edge one pixel short of the wall column.
					next = col * TileMap.tileWidth - WIDTH;
					break;
				}
			}
		} else if (dx < 0) {
			// floorDiv keeps a negative x in column -1. Plain division would round it to 0, a
			// column inside the map. Cells outside the map are never walls, so the hero can walk
			// off the left edge.
			int col = floorDiv(next, TileMap.tileWidth);
			for (int row = top; row <= bottom; row++) {
				if (isWall(col, row)) {
					next = (col + 1) * TileMap.tileWidth;
					break;
				}
			}
		}
		x = next;
		if (x < 0) {
			return -1;
		}
		if (x + WIDTH > TileMap.mapWidth * TileMap.tileWidth) {
			return 1;
		}
		return 0;
	}

	/** Gravity: fall until a floor is under the feet, bump the head on blocked cells. */
	public void fall() {
		// Each call adds 2 to the fall speed, up to 12.
		vy = vy + 2 > 12 ? 12 : vy + 2;
		int next = y + vy;
		int left = floorDiv(x, TileMap.tileWidth);
		int right = floorDiv(x + WIDTH - 1, TileMap.tileWidth);
		// Cleared on every call; only a landing below sets it again.
		onGround = false;
		if (vy > 0) {
			int feet = floorDiv(next + HEIGHT - 1, TileMap.tileHeight);
			// Only a row the feet newly enter is tested. A floor cell the body already overlaps
			// does not stop it.
			if (feet > floorDiv(y + HEIGHT - 1, TileMap.tileHeight)) {
				for (int col = left; col <= right; col++) {
					if (isFloor(col, feet)) {
						next = feet * TileMap.tileHeight - HEIGHT;
						vy = 0;
						onGround = true;
						break;
					}
				}
			}
		} else {
			int head = floorDiv(next, TileMap.tileHeight);
			if (head < floorDiv(y, TileMap.tileHeight)) {
				for (int col = left; col <= right; col++) {
					if (TileMap.isBlocked(col, head)) {
						next = (head + 1) * TileMap.tileHeight;
						vy = 0;
						break;
					}
				}
			}
		}
		y = next;
		if (onGround && action == 4) {
			setAction(0, facing);
		}
	}

	private static boolean isWall(int col, int row) {
		if (col < 0 || col >= TileMap.mapWidth || row < 0 || row >= TileMap.mapHeight) {
			return false;
		}
		return TileMap.isBlocked(col, row) || TileMap.getTileType(col, row) == 1;
	}

	private static boolean isFloor(int col, int row) {
		if (col < 0 || col >= TileMap.mapWidth) {
			return false;
		}
		return TileMap.isBlocked(col, row) || TileMap.getTileType(col, row) == 3;
	}

	private static int floorDiv(int a, int b) {
		// Rounds toward minus infinity for b > 0, e.g. floorDiv(-1, 16) = (-1 - 16 + 1) / 16 = -1.
		return a >= 0 ? a / b : (a - b + 1) / b;
	}
}
