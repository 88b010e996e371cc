/*
 * Plays the world on a new game: collision with walls and platforms, double-tap running, room and
 * area changes through map links, the trial's end at area 3, death's revive offer and the ending
 * through area 10 to the credits. Tests move the hero by setting Party fields and holding keys,
 * then wait on GameState fields with waitFor. enter changes rooms the way the game does, through
 * screenState 14. Positions use 24-pixel tiles, so expected coordinates are written as column or
 * row times 24, less the hero's size.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.GfxUtil;
import unnamed.MenuUi;
import unnamed.SmsSender;
import unnamed.TileMap;

@RunWith(MidletRunner.class)
public class WorldTest {
	private static Party hero() {
		return Party.members[GameState.leader];
	}

	/**
	 * sceneId and sceneEntry name the target room, and screenState 14 starts the change, which
	 * three frames let finish.
	 */
	private static void enter(int area, int room) {
		GameState.sceneId = area;
		GameState.sceneEntry = room;
		GameState.screenState = 14;
		Game.frames(3);
	}

	@Test
	public void wallsStopTheHeroAndFallsLandOnTheFloor() {
		Game.newGame();
		Game.hold(Game.LEFT);
		Game.frames(10);
		Game.release(Game.LEFT);
		// With 24-pixel tiles, x 24 is the right edge of the wall in column 0.
		assertEquals("the wall at the left end of the area's first room", 24, hero().x);
		hero().x = 400;
		Game.hold(Game.RIGHT);
		Game.frames(40);
		Game.release(Game.RIGHT);
		// Walking right from x 400 stops with the hero's right side at column 22's left edge: 528
		// - WIDTH.
		assertEquals("the pillar", 22 * 24 - Party.WIDTH, hero().x);
		hero().x = 100;
		hero().y = 0;
		Game.frames(30);
		// Dropped from y 0 at x 100, the hero lands on the floor at row 9: 216 - HEIGHT.
		assertEquals(9 * 24 - Party.HEIGHT, hero().y);
		assertTrue(hero().onGround);
		Game.press(Game.NUM2);
		assertTrue("2 jumps", hero().y < 9 * 24 - Party.HEIGHT);
		Game.frames(20);
		hero().x = 8 * 24;
		hero().y = 40;
		Game.frames(20);
		// At x 192, the platform top at row 6 stops the fall: 144 - HEIGHT.
		assertEquals("lands on a platform", 6 * 24 - Party.HEIGHT, hero().y);
	}

	@Test
	public void aTileOfTheFirstDrawnLayerIsDrawnFromTheTileSheet() {
		// Calls TileMap directly without newGame: the map's top-left tile is drawn into a 24x24
		// image, and its first pixel must equal the tile sheet's first pixel.
		Image cell = Image.createImage(24, 24);
		TileMap.loadTileSheet("/map/tile.png");
		TileMap.loadMapData("/map/layers.map");
		TileMap.drawMap(cell.getGraphics(), 0, 0);
		int[] tile = new int[1];
		int[] drawn = new int[1];
		GfxUtil.loadImage("/map/tile.png").getRGB(tile, 0, 1, 0, 0, 1, 1);
		cell.getRGB(drawn, 0, 1, 0, 0, 1, 1);
		assertEquals(tile[0], drawn[0]);
	}

	@Test
	public void aDoubleTappedDirectionRuns() {
		Game.newGame();
		Game.hold(Game.RIGHT);
		Game.release(Game.RIGHT);
		// Pressing, releasing and pressing RIGHT again counts as a double tap, and the next 5
		// frames must cover more than 24 pixels.
		Game.hold(Game.RIGHT);
		Game.frames(1);
		assertTrue(MenuUi.doubleTapped);
		int x = hero().x;
		Game.frames(5);
		Game.release(Game.RIGHT);
		assertTrue(hero().x - x > 5 * 4 + 4);
	}

	@Test
	public void walkingOffTheEdgeEntersTheNextRoomThenTheNextArea() {
		Game.newGame();
		// x 23*24 is the last column, so holding RIGHT walks off the room's edge into entry 2.
		hero().x = 23 * 24;
		Game.hold(Game.RIGHT);
		assertTrue(Game.waitFor(new Game.Check() {
			public boolean ok() {
				return GameState.sceneEntry == 2;
			}
		}, 10));
		Game.release(Game.RIGHT);
		// mapLinks[1][3] stays -1 until room 3 of area 1 is visited, when it becomes 4.
		assertEquals(-1, GameState.mapLinks[1][3]);
		enter(1, 3);
		assertEquals("visiting room 3 opens the optional room 4", 4, GameState.mapLinks[1][3]);
		Game.press(Game.NUM0);
		assertEquals(GameState.MINIMAP, GameState.screen);
		Game.press(Game.NUM5);
		assertEquals(GameState.WORLD, GameState.screen);
		enter(1, 4);
		hero().x = 23 * 24;
		Game.hold(Game.RIGHT);
		assertTrue(Game.waitFor(new Game.Check() {
			public boolean ok() {
				return GameState.mapIndex == 2;
			}
		}, 10));
		Game.release(Game.RIGHT);
		assertEquals(1, GameState.sceneEntry);
		// Room 4's right edge leads into area 2 at room 1.
		assertEquals(2, GameState.mapIndex);
		assertEquals("entering area 2 completes the first task", 1, ((ItemTemplate) GameState.tasks.elementAt(0)).status);
	}

	@Test
	public void areaThreeWithoutTheFullGameAsksAndDecliningGoesToTheTitle() {
		Game.newGame();
		enter(3, 1);
		assertTrue(Game.waitForScreen(GameState.PURCHASE, 3));
		assertTrue(GameState.trialLock);
		assertEquals(3, GameState.trialStage);
		Game.answerOffer(false);
		assertTrue(Game.waitForScreen(GameState.TITLE, 3));
		assertFalse(GameState.trialLock);
	}

	@Test
	public void deathOpensTheReviveOfferAndDecliningLeadsToTheTitle() {
		Game.newGame();
		GameState.addItem(0, 415, "", 0);
		GameState.heroMaxHp = 150;
		// Wearing treasure 415 with max HP set to 150 leads to death without a fight, as the
		// gameOver check shows.
		GameState.accessorySlot = GameState.treasures.size() - 1;
		assertTrue(Game.waitForScreen(GameState.PURCHASE, 3));
		assertTrue(GameState.gameOver);
		assertFalse(GameState.running);
		Game.answerOffer(false);
		// Declining returns to a world that is no longer running, and the next key goes to the
		// title.
		assertTrue(Game.waitForScreen(GameState.WORLD, 3));
		Game.press(Game.RIGHT);
		assertEquals(GameState.TITLE, GameState.screen);
	}

	@Test
	public void theEndPlaysTheClosingTextAreaTenAndTheCreditsThenExits() {
		SmsSender.answerPaid(true);
		Game.newGame();
		// The full game is bought first at area 3, since later areas need it.
		enter(3, 1);
		assertTrue(Game.waitForScreen(GameState.PURCHASE, 3));
		Game.answerOffer(true);
		assertTrue(Game.pressUntilScreen(Game.FIRE, GameState.WORLD));
		// Sets the flag that the ending in area 9 checks, so walking off room 7 starts the closing
		// text.
		GameState.sceneStates[9][5] = 1;
		enter(9, 7);
		hero().x = 23 * 24;
		Game.hold(Game.RIGHT);
		assertTrue(Game.waitForScreen(GameState.PROLOGUE, 10));
		Game.release(Game.RIGHT);
		// The closing text may take up to 20 seconds before area 10 shows in the world.
		assertTrue(Game.waitForScreen(GameState.WORLD, 20));
		assertEquals(10, GameState.sceneId);
		hero().x = 23 * 24;
		Game.hold(Game.RIGHT);
		assertTrue(Game.waitForScreen(GameState.CREDITS, 10));
		Game.release(Game.RIGHT);
		assertTrue(Game.waitFor(new Game.Check() {
			public boolean ok() {
				return GameCanvas.midlet == null;
			}
		}, 15));
		assertNull(GameCanvas.midlet);
	}
}
