/*
 * Runs the whole game as one set of static state driven by a screen code: update advances the
 * logo, demo and world each frame, paint draws the current screen, and keyPressed and keyReleased
 * route key masks to a handler per screen. Scene loading is deferred: setting screenState to 14
 * makes the next update call loadScene, which reads sceneId and sceneEntry, places the hero and
 * may open a purchase dialog. The hero's stats, items, equipment slots, skills, tasks and visited
 * rooms live in static fields shared with the menu, save and purchase code. The equipment views
 * must be rebuilt through rebuildEquipLists whenever equipItems changes, so the slot indices keep
 * pointing at the right pieces.
 */
package main;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import unnamed.GameUtil;
import unnamed.GfxUtil;
import unnamed.MenuUi;
import unnamed.TextPager;
import unnamed.TileMap;

/**
 * The game: its screens, the hero's state and items, and the dispatch of
 * frames and keys to the menus, the world and the purchase screen.
 */
public final class GameState {
	// ---- screens --------------------------------------------------------
	static final int LOGO = 0;
	static final int MUSIC_PROMPT = 1;
	static final int TITLE = 2;
	static final int SLOTS = 3;
	static final int MUSIC = 4;
	static final int HELP = 5;
	static final int ABOUT = 6;
	static final int MORE_GAMES = 7;
	static final int EXIT = 8;
	static final int DEMO = 9;
	static final int WORLD = 10;
	static final int MINIMAP = 11;
	static final int PURCHASE = 12;
	static final int PROLOGUE = 13;
	static final int CREDITS = 14;
	static final int CRAFT = 15;
	static final int LOTTERY = 16;
	static final int UPGRADE = 17;
	static final int GUIDE = 18;
	/**
	 * Codes 29 to 32 are the weapon, clothes, hat and treasure lists and 35 to 38 the four
	 * inventory pages; the dispatch below uses them as literals.
	 */
	static final int MENU = 22;
	static final int TITLES = 23;

	/**
	 * Indexed by titleCursor; onKeyTitle treats any index past 5 as the exit entry.
	 */
	private static final String[] titleMenu = {"开始游戏", "继续游戏", "游戏设置", "游戏帮助", "关于", "更多游戏", "退出游戏"};
	/** Rooms in areas 1 to 10, and the optional room of each area (0: none). */
	private static final int[] roomCounts = {0, 4, 4, 8, 4, 6, 4, 7, 5, 7, 2};
	/**
	 * Both tables are indexed by area number, so entry 0 is a placeholder; for area 3 the optional
	 * room is room 7 of 8.
	 */
	private static final int[] optionalRooms = {0, 4, 4, 7, 3, 6, 4, 7, 5, 7, 0};
	/** The key masks of the shortcut keys 1, 3, 7 and 9. */
	private static final int[] shortcutKeys = {2, 8, 128, 512};

	public static Graphics graphics;
	public static int screen = LOGO;
	/**
	 * A per-screen step value; 14 is a request, valid on any screen, to load a scene on the next
	 * update.
	 */
	public static int screenState = 0;
	/**
	 * The screen restored when the purchase flow ends while the screen is still PURCHASE.
	 */
	public static int lastScreen = LOGO;
	public static int frameCounter = 0;
	static boolean paused = false;
	/**
	 * Where the music settings return: TITLE when opened from the title menu, MENU when opened
	 * from the system tab.
	 */
	private static int returnScreen = TITLE;
	private static int titleCursor = 0;
	/**
	 * Set by openSlots: true writes the selected slot, false loads or deletes it.
	 */
	private static boolean savingMode = false;
	/**
	 * A press on the EXIT screen only arms this, so that the following release is what reaches the
	 * exit dialog.
	 */
	private static boolean exitKeyArmed = false;
	private static ExitDialog exitDialog;

	// ---- menu state -----------------------------------------------------
	public static int selectedIndex = 0;
	public static int rowIndex = 0;
	/**
	 * Nonzero while a tab change is sliding (1 for left, 2 for right); menu keys are ignored until
	 * it is 0 again.
	 */
	public static int slideDirection = 0;
	public static int slideOffset = 0;
	public static boolean dialogOpen = false;
	/**
	 * Crafting dialog step: 0 choose, 1 or 2 confirm materials or gold, 3 or 6 final confirm, 4
	 * done, 5 failed.
	 */
	public static int confirmStep = 0;
	/**
	 * Reused per screen: the crafting category tab, the equipment or inventory dialog step, or the
	 * shortcut step.
	 */
	public static int subMode = 0;
	public static int amount = 0;
	public static int dialogCursor = 0;
	public static int scrollDirection = 0;
	public static boolean lastSuccess = false;
	public static boolean pagingText = false;
	public static boolean paymentEnabled = true;
	public static int slotDialogState = 0;
	public static boolean musicEnabled = true;

	public static Image digitImage;
	public static Image[] menuImages;
	public static Image[] portraits;
	public static Image[] heroImages;

	// ---- items ----------------------------------------------------------
	public static Vector equipItems = new Vector();
	public static Vector useItems = new Vector();
	public static Vector keyItems = new Vector();
	public static Vector materialItems = new Vector();
	public static Vector specialItems = new Vector();
	public static Vector craftItems = new Vector();
	/**
	 * Views of equipItems split by equipType; weaponSlot, helmetSlot, armorSlot and accessorySlot
	 * index into these, not into equipItems.
	 */
	public static Vector weapons = new Vector();
	public static Vector hats = new Vector();
	public static Vector clothes = new Vector();
	public static Vector treasures = new Vector();
	/**
	 * Rows of the open inventory page, rebuilt by openInventory from one or two source lists.
	 */
	public static Vector inventory = new Vector();
	/**
	 * Filled with the priced loadItem ids 0 to 15 when the lottery screen opens.
	 */
	public static Vector shopItems = new Vector();
	public static Vector tasks = new Vector();
	public static int[][] craftTableSizes = new int[8][3];
	public static int equipCount;
	public static int useCount;
	public static int keyItemCount;
	public static int materialCount;
	public static int craftCount;
	public static int specialCount;

	// ---- the hero -------------------------------------------------------
	public static int heroLevel;
	public static int heroExp;
	public static int heroHp;
	public static int heroMaxHp;
	public static int heroMp;
	public static int heroMaxMp;
	public static int heroAttack;
	public static int heroDefense;
	public static int heroAgility;
	public static int heroLuck;
	public static int heroCritRate;
	public static int heroDodgeRate;
	public static int gold = 0;
	public static int skillPoints;
	public static int statPoints;
	public static int heroRage;
	/**
	 * -1 means nothing worn; equipped returns null for any index outside its view.
	 */
	public static int weaponSlot = -1;
	public static int armorSlot = -1;
	public static int helmetSlot = -1;
	public static int bootsSlot = -1;
	public static int accessorySlot = -1;
	public static boolean transformUnlocked;
	public static boolean shopUnlocked;
	public static boolean transformed;
	public static boolean mapUnlocked;
	public static int heroX;
	public static int heroY;
	public static boolean hasRageBar = true;
	/**
	 * Using item 8 fills heroRage up to this value.
	 */
	public static int maxRage = 100;
	/**
	 * An index into the titles table, chosen on the TITLES screen; it is not a position in the
	 * owned list.
	 */
	public static int titleIndex = 0;
	/**
	 * Index into Party.members of the hero that the world code moves and draws.
	 */
	public static int leader = 0;

	public static String[] skillNames = {"剑气斩", "旋风剑", "雷霆一击", "烈焰诀", "冰封术", "御剑术", "天罡剑阵", "情剑天涯"};
	public static String[] skillDescriptions = {
			"挥剑发出剑气，消耗10点法力。", "旋身舞剑，消耗15点法力。", "引天雷击敌，消耗20点法力。", "烈焰焚身，消耗25点法力。",
			"寒冰封冻敌人，消耗30点法力。", "御剑飞行斩敌，消耗35点法力。", "布下剑阵，消耗40点法力。", "人剑合一，消耗50点法力。"};
	/**
	 * Mana spent by each skill index when a shortcut fires it; the values match the amounts in
	 * skillDescriptions.
	 */
	private static int[] skillCosts = {10, 15, 20, 25, 30, 35, 40, 50};
	public static int skillCount = 0;
	/**
	 * One level per skill; a nonzero level means learned, and skillCount is recounted from these
	 * after loading.
	 */
	public static int[][] skillLevels = new int[8][1];
	/** Per shortcut key 1, 3, 7, 9: -1 empty, a skill index, or 100 + a usable item's id. */
	public static int[] shortcutSkills = {-1, -1, -1, -1};

	// ---- story and world ------------------------------------------------
	public static byte[] storyProgress = new byte[2];
	/** Per task: [0] 1 when taken, [1] 1 when done. */
	public static byte[][] questStates = new byte[4][2];
	public static String[] questTexts = {"", "", "", ""};
	public static byte[] chestFlags = new byte[16];
	public static byte[] npcFlags = new byte[16];
	public static byte[] bossFlags = new byte[10];
	/** Per area and room: 1 once visited. */
	public static int[][] sceneStates = new int[11][8];
	/** Per area: where the hero entered it. */
	public static int[] waypointX = new int[11];
	public static int[] waypointY = new int[11];
	public static int sceneId = 1;
	/**
	 * sceneId is the area (1 to 10) and sceneEntry the room in it, counting from 1; mapIndex keeps
	 * the last loaded area so loadScene can tell when a new area is entered.
	 */
	public static int sceneEntry = 1;
	public static int mapIndex = 0;
	/** Per area and room: the room's number when it is open, -1 when closed. */
	public static int[][] mapLinks = new int[11][8];
	/**
	 * Tells loadScene where to place the hero: 0 at the saved heroX and heroY, positive at the
	 * left edge, negative at the right edge.
	 */
	private static int entryDirection = 0;
	/**
	 * -1 standing, 0 walking left, 1 walking right; cleared by the matching key release.
	 */
	private static int moveDirection = -1;
	/**
	 * Frames left to show the area name; set to 90 on entering a new area or leaving the demo.
	 */
	private static int areaNameTimer = 0;

	/**
	 * The area and room where purchase 3 was requested; trialLock stops world updates and keys
	 * while it is set, and goTitle clears all three.
	 */
	public static int trialStage = -1;
	public static int trialMap = -1;
	public static boolean trialLock = false;
	public static boolean gameOver = false;
	public static boolean running = false;

	public GameState(GameCanvas canvas) {
		exitDialog = new ExitDialog(this);
		digitImage = GfxUtil.loadImage("/menu/num.png");
		UnlockManager.loadState();
		MenuUi.loadTitleOptions();
	}

	// ---- frame ------------------------------------------------------------

	public void update() {
		// Nothing advances while paused; keyPressed clears the pause on mask 65536.
		if (paused) {
			return;
		}
		// A pending scene load runs before the screen switch, so the world update in the same
		// frame already sees the new room.
		if (screenState == 14) {
			loadScene();
		}
		switch (screen) {
			case LOGO:
				MenuUi.updateLogo();
				// The logo screen moves on once its state reaches 2; until then frameCounter
				// counts its frames.
				if (screenState == 2) {
					screen = MUSIC_PROMPT;
					screenState = 0;
				} else {
					frameCounter++;
				}
				break;
			case TITLE:
				frameCounter++;
				MenuUi.loadGameMenuImage();
				break;
			case MORE_GAMES:
			case EXIT:
				// State 3 on either screen returns to the title menu.
				if (screenState == 3) {
					screen = TITLE;
					screenState = 0;
				}
				break;
			case DEMO:
				// The demo lets the hero fall and alternates actions 2 and 3 every 20 frames;
				// after 100 frames, or on mask 65536, endDemo hands over to the world.
				Party hero = Party.members[leader];
				hero.fall();
				hero.setAction(2 + frameCounter / 20 % 2, hero.facing);
				if (++frameCounter > 100) {
					endDemo();
				}
				break;
			case WORLD:
				updateWorld();
				break;
			default:
				break;
		}
	}

	public void paint(Graphics g) {
		// Kept so that drawDescription can draw outside paint's own call.
		graphics = g;
		GfxUtil.resetClip(g);
		if (paused) {
			GfxUtil.clearScreen(g, 0);
			MenuUi.drawPause();
			return;
		}
		switch (screen) {
			case LOGO:
				MenuUi.drawLogo();
				break;
			case MUSIC_PROMPT:
				GfxUtil.clearScreen(g, 0);
				MenuUi.drawMusicPrompt();
				break;
			case TITLE:
				MenuUi.drawLogo();
				for (int i = 0; i < titleMenu.length; i++) {
					// Rows start at y 62 and are 24 apart, so the seventh row sits at 206; the row
					// under titleCursor gets the first colour.
					TextPager.drawOutlinedText(g, titleMenu[i], -1, 62 + i * 24, i == titleCursor ? 16711680 : 16770143, 0, 20);
				}
				break;
			case SLOTS:
				MenuUi.drawSaveSlots();
				break;
			case MUSIC:
				MenuUi.drawMusicOptions();
				break;
			case HELP:
				MenuUi.drawHelpPage();
				break;
			case ABOUT:
				MenuUi.drawAboutPage();
				break;
			case MORE_GAMES:
				exitDialog.paintExitPrompt();
				break;
			case EXIT:
				exitDialog.paintExitChoice();
				break;
			case DEMO:
				drawWorld(g);
				MenuUi.drawSkillDemo();
				break;
			case WORLD:
				drawWorld(g);
				break;
			case MINIMAP:
				MenuRenderer.drawPlayerPosition(g, sceneEntry);
				break;
			case PURCHASE:
				// The purchase flow is advanced from paint; when updateFlow returns false and
				// nothing else has changed the screen, the previous screen comes back.
				if (!UnlockManager.updateFlow() && screen == PURCHASE) {
					screen = lastScreen;
				}
				break;
			case PROLOGUE:
				GfxUtil.clearScreen(g, 0);
				MenuUi.drawStoryPrologue();
				break;
			case CREDITS:
				MenuUi.drawEndingCredits();
				break;
			case CRAFT:
				MenuRenderer.drawCraftPanel(MenuUi.listOffset, 3);
				break;
			case LOTTERY:
				MenuRenderer.drawLottery();
				break;
			case UPGRADE:
				MenuRenderer.drawUpgrade();
				break;
			case GUIDE:
				MenuRenderer.drawGuide();
				break;
			case MENU:
				MenuRenderer.drawMenu();
				break;
			case TITLES:
				// The title list has one row per owned title, recounted every frame.
				MenuRenderer.drawEquipment(MenuUi.listOffset, 3, GameData.getTitleCount());
				break;
			case 29:
			case 30:
			case 31:
			case 32:
				// The four equipment screens share one list drawer, and equipList picks the
				// vector.
				MenuRenderer.drawEquipment(MenuUi.listOffset, 3, equipList(screen).size());
				break;
			case 35:
			case 36:
			case 37:
			case 38:
				MenuRenderer.drawInventory(MenuUi.listOffset, 3, inventory.size());
				break;
			default:
				break;
		}
	}

	public static void pause() {
		paused = true;
	}

	public static void onHide() {
		paused = true;
	}

	public static void exitGame() {
		// Exits only when a MIDlet is attached.
		if (GameCanvas.midlet != null) {
			GameCanvas.exitApp();
		}
	}

	/** Purchase 3 declined on the trial's limit: back to the title menu. */
	public static void onUnlockDeclined() {
		goTitle();
	}

	/**
	 * Resets the run flags and the trial fields so no trial lock or game-over state carries into
	 * the next game, and releases the map and menu images.
	 */
	private static void goTitle() {
		screen = TITLE;
		screenState = 0;
		frameCounter = 0;
		titleCursor = 0;
		gameOver = false;
		running = false;
		trialStage = -1;
		trialMap = -1;
		trialLock = false;
		dialogOpen = false;
		moveDirection = -1;
		TileMap.releaseImages();
		MenuRenderer.releaseImages();
	}

	// ---- keys -------------------------------------------------------------

	public void keyPressed(int mask) {
		// While paused, only mask 65536 resumes and every other key is swallowed.
		if (paused) {
			if (mask == 65536) {
				paused = false;
			}
			return;
		}
		switch (screen) {
			case MUSIC_PROMPT:
				// Mask 32768 turns music on and mask 65536 turns it off; other keys keep the
				// prompt waiting.
				if (mask == 32768 || mask == 65536) {
					musicEnabled = mask == 32768;
					screen = TITLE;
					frameCounter = 0;
				}
				break;
			case TITLE:
				onKeyTitle(mask);
				break;
			case SLOTS:
				onKeySlots(mask);
				break;
			case MUSIC:
				// Up or down toggles music; mask 65536 returns to whichever screen opened the
				// settings.
				if (isUp(mask) || isDown(mask)) {
					musicEnabled = !musicEnabled;
				} else if (mask == 65536) {
					screen = returnScreen;
				}
				break;
			case HELP:
			case ABOUT:
				if (isLeft(mask)) {
					TextPager.prevListPage();
				} else if (isRight(mask)) {
					TextPager.nextListPage();
				} else if (mask == 65536) {
					screen = TITLE;
				}
				break;
			case MORE_GAMES:
				exitDialog.handleKeyPress(mask);
				break;
			case EXIT:
				// The press only arms the dialog; the choice is made on release in keyReleased.
				exitKeyArmed = true;
				break;
			case DEMO:
				if (mask == 65536) {
					endDemo();
				}
				break;
			case WORLD:
				onKeyWorld(mask);
				break;
			case MINIMAP:
				// Any key closes the minimap.
				screen = WORLD;
				break;
			case PURCHASE:
				UnlockManager.handleKey(mask);
				break;
			case CREDITS:
				if (mask == 65536) {
					exitGame();
				}
				break;
			case CRAFT:
				onKeyCraft(mask);
				break;
			case LOTTERY:
				MenuRenderer.onKeyLottery(mask);
				break;
			case UPGRADE:
				MenuRenderer.onKeyUpgrade(mask);
				break;
			case GUIDE:
				onKeyGuide(mask);
				break;
			case MENU:
				onKeyMenuTabs(mask);
				break;
			case TITLES:
			case 29:
			case 30:
			case 31:
			case 32:
				onKeyEquipment(mask);
				break;
			case 35:
			case 36:
			case 37:
			case 38:
				onKeyInventory(mask);
				break;
			default:
				break;
		}
	}

	/**
	 * Releasing the key of the current walking direction stops the walk, and releasing the other
	 * direction leaves it running, so releasing left while walking right keeps the hero moving.
	 */
	public static void keyReleased(int mask) {
		if (screen == EXIT && exitKeyArmed) {
			exitKeyArmed = false;
			exitDialog.handleKeyRelease(mask);
		}
		if ((isLeft(mask) && moveDirection == 0) || (isRight(mask) && moveDirection == 1)) {
			moveDirection = -1;
		}
	}

	/**
	 * Each direction accepts two masks so a key and its alternate mapping act the same; isFire
	 * also accepts 32768.
	 */
	private static boolean isUp(int mask) {
		return mask == 4 || mask == 1028;
	}

	private static boolean isDown(int mask) {
		return mask == 256 || mask == 2304;
	}

	private static boolean isLeft(int mask) {
		return mask == 16 || mask == 4112;
	}

	private static boolean isRight(int mask) {
		return mask == 64 || mask == 8256;
	}

	private static boolean isFire(int mask) {
		return mask == 32 || mask == 16416 || mask == 32768;
	}

	/** Move a cursor one step up or down through count rows, wrapping. */
	private static int stepRow(int mask, int row, int count) {
		// An empty list keeps the cursor at 0 and avoids a modulo by zero.
		if (count <= 0) {
			return 0;
		}
		if (isUp(mask)) {
			// Adding count - 1 instead of subtracting 1 keeps the result non-negative: row 0 of 7
			// goes to 6.
			return (row + count - 1) % count;
		}
		if (isDown(mask)) {
			return (row + 1) % count;
		}
		return row;
	}

	private static void onKeyTitle(int mask) {
		// The cursor moves on every key first, and fire then acts on the row it points at.
		titleCursor = stepRow(mask, titleCursor, titleMenu.length);
		if (!isFire(mask)) {
			return;
		}
		switch (titleCursor) {
			case 0:
				MenuUi.clearLogo();
				newGame();
				break;
			case 1:
				openSlots(false);
				break;
			case 2:
				returnScreen = TITLE;
				screen = MUSIC;
				break;
			case 3:
				TextPager.resetListPage();
				screen = HELP;
				break;
			case 4:
				TextPager.resetListPage();
				screen = ABOUT;
				break;
			case 5:
				screenState = 0;
				screen = MORE_GAMES;
				break;
			default:
				// Index 6 and any later index fall to the exit screen, with the release latch
				// cleared.
				screenState = 0;
				exitKeyArmed = false;
				screen = EXIT;
				break;
		}
	}

	// ---- save slots ---------------------------------------------------------

	private static void openSlots(boolean saving) {
		// Rereads which slots hold saves before showing them; the cursor starts at slot 0 with the
		// slot dialog closed.
		savingMode = saving;
		for (int i = 0; i < MenuUi.slotUsed.length; i++) {
			MenuUi.slotUsed[i] = MenuUi.slotExists(i);
		}
		MenuUi.selectedSlot = 0;
		slotDialogState = 0;
		screen = SLOTS;
	}

	private static void onKeySlots(int mask) {
		int slot = MenuUi.selectedSlot;
		// slotDialogState 0 browses the slots; 1 asks to load the chosen save (32768 loads it,
		// 65536 moves to 2); 2 asks to delete it (32768 deletes it, 65536 cancels).
		if (slotDialogState == 0) {
			if (isUp(mask) && slot > 0) {
				MenuUi.selectedSlot--;
			} else if (isDown(mask) && slot < MenuUi.slotUsed.length - 1) {
				MenuUi.selectedSlot++;
			} else if (isFire(mask)) {
				if (savingMode) {
					// Saving marks the slot as used only when both the game record and the
					// inventory record were written.
					MenuUi.slotUsed[slot] = MenuUi.saveGame(slot) && MenuUi.saveInventory(slot);
				} else if (MenuUi.slotUsed[slot]) {
					slotDialogState = 1;
				}
			} else if (mask == 65536) {
				// Backing out of saving returns to the system tab; backing out of loading returns
				// to the title.
				if (savingMode) {
					openMenu(6);
					rowIndex = 0;
				} else {
					screen = TITLE;
				}
			}
		} else if (slotDialogState == 1) {
			if (mask == 32768) {
				slotDialogState = 0;
				loadSlot(slot);
			} else if (mask == 65536) {
				slotDialogState = 2;
			}
		} else if (mask == 32768) {
			// Deletes both the main and the backup record store; a failure is printed, and the
			// slot's state is read again from storage either way.
			try {
				RecordStore.deleteRecordStore(MenuUi.saveNamePrefix + slot);
				RecordStore.deleteRecordStore(MenuUi.backupSavePrefix + slot);
			} catch (Exception e) {
				System.out.println("delete save " + e);
			}
			MenuUi.slotUsed[slot] = MenuUi.slotExists(slot);
			slotDialogState = 0;
		} else if (mask == 65536) {
			slotDialogState = 0;
		}
	}

	/**
	 * Resets the hero first. Only when both records load does it rebuild the equipment views,
	 * recount learned skills and tasks, and request a scene load at the saved position; otherwise
	 * the screen stays on the slots.
	 */
	private static void loadSlot(int slot) {
		resetHero();
		if (MenuUi.loadGame(slot) && MenuUi.loadInventory(slot)) {
			MenuUi.clearLogo();
			rebuildEquipLists();
			skillCount = 0;
			for (int i = 0; i < skillLevels.length; i++) {
				if (skillLevels[i][0] > 0) {
					skillCount++;
				}
			}
			refreshTasks();
			entryDirection = 0;
			// mapIndex 0 differs from every area, so loadScene treats the loaded area as newly
			// entered.
			mapIndex = 0;
			screenState = 14;
		}
	}

	// ---- new game and the world -------------------------------------------

	private static void resetHero() {
		// Empties the item lists and restores level 1 values: 200 hp, 100 mp, 20 attack, 10
		// defense and 5 for the other rates, with all flags cleared.
		equipItems.removeAllElements();
		useItems.removeAllElements();
		keyItems.removeAllElements();
		materialItems.removeAllElements();
		specialItems.removeAllElements();
		craftItems.removeAllElements();
		heroLevel = 1;
		heroExp = 0;
		heroMaxHp = 200;
		heroHp = 200;
		heroMaxMp = 100;
		heroMp = 100;
		heroAttack = 20;
		heroDefense = 10;
		heroAgility = 5;
		heroLuck = 5;
		heroCritRate = 5;
		heroDodgeRate = 5;
		heroRage = 0;
		weaponSlot = -1;
		armorSlot = -1;
		helmetSlot = -1;
		accessorySlot = -1;
		titleIndex = 0;
		mapIndex = 0;
		skillCount = 0;
		for (int i = 0; i < skillLevels.length; i++) {
			skillLevels[i][0] = 0;
		}
		for (int i = 0; i < shortcutSkills.length; i++) {
			shortcutSkills[i] = -1;
		}
		for (int i = 0; i < questStates.length; i++) {
			questStates[i][0] = 0;
			questStates[i][1] = 0;
		}
		for (int i = 0; i < sceneStates.length; i++) {
			for (int j = 0; j < sceneStates[i].length; j++) {
				sceneStates[i][j] = 0;
			}
		}
		storyProgress[0] = 0;
		storyProgress[1] = 0;
		for (int i = 0; i < chestFlags.length; i++) {
			chestFlags[i] = 0;
		}
		for (int i = 0; i < npcFlags.length; i++) {
			npcFlags[i] = 0;
		}
		for (int i = 0; i < bossFlags.length; i++) {
			bossFlags[i] = 0;
		}
		// Rebuilding after equipItems is emptied also empties the four equipment views.
		rebuildEquipLists();
		gameOver = false;
	}

	private static void newGame() {
		resetHero();
		// Ids 100, 200 and 300 decode in addItem to category 0, 1 and 2 with id 0, giving the
		// first weapon, hat and clothes; the slots are then set to 0, the first entry of each
		// view.
		addItem(0, 100, "", 0);
		addItem(0, 200, "", 0);
		addItem(0, 300, "", 0);
		weaponSlot = 0;
		helmetSlot = 0;
		armorSlot = 0;
		// The stock starts with five of usable item 0 and three of item 1; task 0 is taken and
		// skills 0 and 1 are learned.
		addItem(1, 0, "", 5);
		addItem(1, 1, "", 3);
		learnSkill(0);
		learnSkill(1);
		questStates[0][0] = 1;
		refreshTasks();
		sceneId = 1;
		sceneEntry = 1;
		entryDirection = 1;
		frameCounter = 0;
		// The demo starts with a scene load pending, so the first update loads area 1, room 1 with
		// the hero at the left edge.
		screen = DEMO;
		screenState = 14;
	}

	/**
	 * Frees the menu images, puts the hero in action 0 facing direction 1, and shows the area name
	 * for 90 frames.
	 */
	private static void endDemo() {
		MenuUi.releaseImages();
		Party.members[leader].setAction(0, 1);
		areaNameTimer = 90;
		screen = WORLD;
	}

	/** Load room sceneEntry of area sceneId and put the hero in it. */
	private static void loadScene() {
		// Compared before mapIndex is updated, so this is true for the first room of a different
		// area.
		boolean newArea = mapIndex != sceneId;
		TileMap.releaseImages();
		TileMap.loadBackground(sceneId, sceneEntry);
		TileMap.loadTileSheet("/map/tile.png");
		TileMap.loadMapData("/map/" + sceneId + "_" + sceneEntry + ".map");
		mapIndex = sceneId;
		// Marking the room visited before openRooms lets the optional room that follows it open at
		// once.
		sceneStates[sceneId][sceneEntry - 1] = 1;
		openRooms(sceneId);
		Party hero = Party.members[leader];
		hero.vy = 0;
		if (entryDirection == 0) {
			hero.x = heroX;
			hero.y = heroY;
		} else if (entryDirection > 0) {
			// Entering from the left puts the hero one tile plus 6 pixels in; entering from the
			// right leaves the same margin from the far edge, less the hero's width.
			hero.x = TileMap.tileWidth + 6;
			hero.setAction(0, 1);
		} else {
			hero.x = TileMap.mapWidth * TileMap.tileWidth - TileMap.tileWidth - 6 - Party.WIDTH;
			hero.setAction(0, 0);
		}
		if (entryDirection != 0) {
			// On a side entry the hero stands on the last tile row: with mapHeight 10 and
			// tileHeight 16 the hero's top is at 144 - HEIGHT.
			hero.y = (TileMap.mapHeight - 1) * TileMap.tileHeight - Party.HEIGHT;
		}
		heroX = hero.x;
		heroY = hero.y;
		screenState = 0;
		running = true;
		gameOver = false;
		// The demo keeps its own screen while its scene loads.
		if (screen != DEMO) {
			screen = WORLD;
		}
		ScreenTransition.startTransition(GameUtil.randomBelow(8));
		if (newArea) {
			areaNameTimer = 90;
			waypointX[sceneId] = hero.x;
			waypointY[sceneId] = hero.y;
			completeTasks();
			// From area 3 on, when unlock state 3 is nonzero, the world locks at this room and
			// purchase dialog 3 opens; a decline goes back to the title through onUnlockDeclined.
			if (sceneId > 2 && UnlockManager.getState(3) != 0) {
				trialStage = sceneId;
				trialMap = sceneEntry;
				trialLock = true;
				ShopDialog.open(3);
			}
		}
	}

	/** A room is open unless it is its area's optional room and the room before it is unvisited. */
	private static void openRooms(int area) {
		// For area 3 (8 rooms, optional room 7), rooms 1 to 6 and room 8 get their numbers, and
		// room 7 stays -1 until room 6 is visited; entries past roomCounts are -1.
		for (int i = 0; i < mapLinks[area].length; i++) {
			boolean open = i < roomCounts[area] && (i + 1 != optionalRooms[area] || sceneStates[area][i - 1] != 0);
			mapLinks[area][i] = open ? i + 1 : -1;
		}
	}

	private static void enterScene(int area, int room, int direction) {
		sceneId = area;
		sceneEntry = room;
		entryDirection = direction;
		screenState = 14;
	}

	/** The hero walked off the room's left (-1) or right (1) edge. */
	private static void leaveRoom(int direction) {
		// Either edge of area 10 ends the game in the credits.
		if (sceneId == 10) {
			screen = CREDITS;
			return;
		}
		// Searches from the next room in the direction of travel, skipping closed rooms, and
		// enters the first open one; leaving room 6 of area 3 rightwards with room 7 closed enters
		// room 8.
		for (int room = sceneEntry + direction; room >= 1 && room <= roomCounts[sceneId]; room += direction) {
			if (mapLinks[sceneId][room - 1] != -1) {
				enterScene(sceneId, room, direction);
				return;
			}
		}
		// Past the first room the hero is held at x 0; past the last room of area 9 the prologue
		// follows; otherwise room 1 of the next area loads.
		if (direction < 0) {
			Party.members[leader].x = 0;
		} else if (sceneId == 9) {
			TextPager.resetFade();
			screen = PROLOGUE;
		} else {
			enterScene(sceneId + 1, 1, 1);
		}
	}

	private static void updateWorld() {
		// Nothing moves while the world is not running, during a trial lock, or while a scene load
		// is pending.
		if (!running || trialLock || screenState == 14) {
			return;
		}
		Party hero = Party.members[leader];
		int edge = 0;
		if (moveDirection >= 0) {
			// Speed doubles to 8 when a double tap was registered in the same direction as the
			// walk.
			int speed = MenuUi.doubleTapped && MenuUi.keyDirection == moveDirection ? 8 : 4;
			hero.setAction(hero.onGround ? 1 : 4, moveDirection);
			// move returns a nonzero edge when the hero crosses a side of the room; the edge is
			// acted on only after falling, clamping and the death check.
			edge = hero.move(moveDirection == 0 ? -speed : speed);
		} else if (hero.action == 1) {
			hero.setAction(0, hero.facing);
		}
		hero.fall();
		// Actions 2 and 3 end once their frame counter passes 8.
		if ((hero.action == 2 || hero.action == 3) && ++hero.actionFrame > 8) {
			hero.setAction(0, hero.facing);
		}
		heroX = hero.x;
		heroY = hero.y;
		if (areaNameTimer > 0) {
			areaNameTimer--;
		}
		// Hp and mp are clamped every frame because the maxima include worn equipment, which can
		// change.
		if (heroMp > getMaxMp()) {
			heroMp = getMaxMp();
		}
		if (heroHp > getMaxHp()) {
			heroHp = getMaxHp();
		}
		if (heroHp <= 0) {
			// With unlock state 1 at 0 the hero cannot die and stays at 1 hp; otherwise the run
			// stops, action 5 is shown, purchase dialog 2 opens and the room change is skipped.
			if (UnlockManager.getState(1) == 0) {
				heroHp = 1;
			} else {
				gameOver = true;
				running = false;
				hero.setAction(5, hero.facing);
				ShopDialog.open(2);
				return;
			}
		}
		if (edge != 0) {
			leaveRoom(edge);
		}
	}

	private static void drawWorld(Graphics g) {
		Party hero = Party.members[leader];
		// Centres the hero in a 320 pixel view clamped to the map; on a map narrower than 320 the
		// lower clamp wins and the camera stays at 0.
		int camX = hero.x + (Party.WIDTH >> 1) - 160;
		int maxCam = TileMap.mapWidth * TileMap.tileWidth - 320;
		if (camX > maxCam) {
			camX = maxCam;
		}
		if (camX < 0) {
			camX = 0;
		}
		GfxUtil.clearScreen(g, 0);
		TileMap.drawBackground(g);
		TileMap.drawMap(g, camX, 0);
		GfxUtil.resetClip(g);
		// The hero is a filled rectangle in a different colour during action 5, with a small mark
		// on the facing side and a 16 pixel bar in front during actions 2 and 3.
		GfxUtil.fillRectColor(g, hero.action == 5 ? 8421504 : 3166400, hero.x - camX, hero.y, Party.WIDTH, Party.HEIGHT);
		GfxUtil.fillRectColor(g, 16777215, hero.x - camX + (hero.facing == 1 ? Party.WIDTH - 6 : 2), hero.y + 8, 4, 4);
		if (hero.action == 2 || hero.action == 3) {
			GfxUtil.fillRectColor(g, hero.action == 2 ? 16776960 : 65535, hero.x - camX + (hero.facing == 1 ? Party.WIDTH : -16), hero.y + 16, 16, 4);
		}
		if (getMaxHp() > 0) {
			// Bars are 80 pixels at full value; 150 of 200 hp gives 60.
			GfxUtil.fillRectColor(g, 16711680, 4, 4, heroHp * 80 / getMaxHp(), 4);
		}
		if (getMaxMp() > 0) {
			GfxUtil.fillRectColor(g, 2033915, 4, 10, heroMp * 80 / getMaxMp(), 4);
		}
		if (areaNameTimer > 0) {
			// sceneId counts from 1, so the name table is read at sceneId - 1.
			MenuUi.drawScrollingText(GameData.mapNames[sceneId - 1]);
		}
		if (ScreenTransition.running) {
			ScreenTransition.renderTransition(g);
		}
	}

	private static void onKeyWorld(int mask) {
		// After game over, any key returns to the title.
		if (gameOver) {
			goTitle();
			return;
		}
		if (!running || trialLock) {
			return;
		}
		Party hero = Party.members[leader];
		MenuUi.updateKeyState(mask);
		if (isLeft(mask)) {
			moveDirection = 0;
			MenuUi.keyDirection = 0;
		} else if (isRight(mask)) {
			moveDirection = 1;
			MenuUi.keyDirection = 1;
		} else if (isUp(mask)) {
			MenuUi.keyDirection = 2;
			hero.jump();
		} else if (isDown(mask)) {
			MenuUi.keyDirection = 3;
		} else if (mask == 32 || mask == 16416) {
			hero.setAction(2, hero.facing);
		} else if (mask == 32768) {
			openMenu(1);
		} else if (mask == 65536) {
			moveDirection = -1;
		} else if (mask == 1) {
			screen = MINIMAP;
		} else if (mask == 131072) {
			openMenu(5);
		} else {
			// Masks 2, 8, 128 and 512 fire shortcut slots 0 to 3.
			for (int i = 0; i < shortcutKeys.length; i++) {
				if (mask == shortcutKeys[i]) {
					useShortcut(shortcutSkills[i]);
				}
			}
		}
	}

	private static void useShortcut(int shortcut) {
		// Values of 100 and up name a usable item, looked up in useItems and then in specialItems.
		// Values 0 to 99 name a skill, used only when mp covers its cost: skill 2 takes 20 mp and
		// starts action 3. A value of -1 does nothing.
		if (shortcut >= 100) {
			ItemTemplate item = findItem(useItems, shortcut - 100);
			if (item == null) {
				item = findItem(specialItems, shortcut - 100);
			}
			if (item != null) {
				useItem(item);
			}
		} else if (shortcut >= 0 && heroMp >= skillCosts[shortcut]) {
			heroMp -= skillCosts[shortcut];
			Party.members[leader].setAction(3, Party.members[leader].facing);
		}
	}

	// ---- tasks, levels, skills --------------------------------------------

	/** Tasks come from questStates: taken ones are listed, done ones marked. */
	private static void refreshTasks() {
		// Each task row keeps its task number in typeId and its done flag in status; the list is
		// rebuilt from scratch on each call.
		tasks.removeAllElements();
		for (int i = 0; i < questStates.length; i++) {
			if (questStates[i][0] != 0) {
				ItemTemplate task = new ItemTemplate(null);
				task.typeId = i;
				task.status = questStates[i][1];
				tasks.addElement(task);
			}
		}
	}

	/** Entering a task's area completes it, counts a companion found and takes the next task. */
	private static void completeTasks() {
		// Completing task i marks it done, raises storyProgress[0], and unlocks title i + 4 and
		// saves the title options when that index is below the last flag; it then takes task i +
		// 1. Entering area 4 completes task 1 and takes task 2.
		for (int i = 0; i < questStates.length; i++) {
			if (questStates[i][0] != 0 && questStates[i][1] == 0 && GameData.taskAreas[i] == sceneId) {
				questStates[i][1] = 1;
				storyProgress[0]++;
				if (i + 4 < PlayerData.titlesUnlocked.length - 1) {
					PlayerData.titlesUnlocked[i + 4] = true;
					MenuUi.saveTitleOptions();
				}
				// Task 3 is the last, so it takes no next task.
				if (i + 1 < questStates.length) {
					questStates[i + 1][0] = 1;
				}
			}
		}
		refreshTasks();
	}

	/**
	 * row is a position in tasks and is mapped to its task number.
	 */
	public static String getTaskDescription(int row) {
		return GameData.taskDescriptions[((ItemTemplate) tasks.elementAt(row)).typeId];
	}

	private static void learnSkill(int skill) {
		// A skill already learned, or one past the table, is not counted again.
		if (skill < skillLevels.length && skillLevels[skill][0] == 0) {
			skillLevels[skill][0] = 1;
			skillCount++;
		}
	}

	/**
	 * Each level adds 20 max hp, 10 max mp, 3 attack and 2 defense, and tries to learn skill level
	 * / 3 + 1: reaching level 6 learns skill 3, while levels 21 and up ask for skills past 7 and
	 * learn nothing.
	 */
	private static void levelUp() {
		heroLevel++;
		heroMaxHp += 20;
		heroMaxMp += 10;
		heroAttack += 3;
		heroDefense += 2;
		learnSkill(heroLevel / 3 + 1);
	}

	public static int getMaxExperience() {
		// Level 3 needs 300 experience.
		return heroLevel * 100;
	}

	// ---- stats ------------------------------------------------------------

	private static ItemTemplate equipped(Vector list, int slot) {
		// Null for -1 or for a slot past the end of the view.
		return slot >= 0 && slot < list.size() ? (ItemTemplate) list.elementAt(slot) : null;
	}

	/** The sum of a stat over the equipped pieces: 0 hp, 1 attack, 2 defense, 3 mp, 4 critical, 5 dodge. */
	private static int equippedBonus(int stat) {
		// Only the weapon, hat, clothes and treasure slots count.
		ItemTemplate[] pieces = {equipped(weapons, weaponSlot), equipped(hats, helmetSlot),
				equipped(clothes, armorSlot), equipped(treasures, accessorySlot)};
		int sum = 0;
		for (int i = 0; i < pieces.length; i++) {
			if (pieces[i] != null) {
				sum += bonus(pieces[i], stat);
			}
		}
		return sum;
	}

	private static int bonus(ItemTemplate item, int stat) {
		switch (stat) {
			case 0:
				return item.maxHpBonus;
			case 1:
				return item.attackBonus;
			case 2:
				return item.defenseBonus;
			case 3:
				return item.maxManaBonus;
			case 4:
				return item.criticalBonus;
			default:
				return item.dodgeBonus;
		}
	}

	public static int getHp() {
		return heroHp;
	}

	public static int getMaxHp() {
		return heroMaxHp + equippedBonus(0);
	}

	public static int getMaxMp() {
		return heroMaxMp + equippedBonus(3);
	}

	public static int getAttack() {
		return heroAttack + equippedBonus(1);
	}

	public static int getDefense() {
		return heroDefense + equippedBonus(2);
	}

	/** 杀气无限 (UnlockManager.savedValues[0] == 0) makes it 100. */
	public static int getCritical() {
		if (UnlockManager.savedValues[0] == 0) {
			return 100;
		}
		return heroCritRate + equippedBonus(4);
	}

	public static int getDodge() {
		return heroDodgeRate + equippedBonus(5);
	}

	// ---- items ------------------------------------------------------------

	private static Vector listOfKind(int kind) {
		// Kind 4 and any other value map to specialItems.
		switch (kind) {
			case 0:
				return equipItems;
			case 1:
				return useItems;
			case 2:
				return keyItems;
			case 3:
				return materialItems;
			default:
				return specialItems;
		}
	}

	/**
	 * Add an item of a kind (0 equipment, 1 usable, 2 key item, 3 material,
	 * 4 bought in the shop). An equipment id is 100 * its category (1 weapon,
	 * 2 hat, 3 clothes, 4 treasure) + its id there; other ids are loadItem's.
	 * A positive amount adds to a stack of the same item.
	 */
	public static void addItem(int kind, int id, String note, int count) {
		Vector list = listOfKind(kind);
		// Non-equipment with a positive count stacks onto an entry with the same id by raising its
		// level, which holds the count; adding 2 of id 5 while 3 are held leaves one entry at
		// level 5. Equipment always gets a new entry.
		if (kind != 0 && count > 0) {
			ItemTemplate stack = findItem(list, id);
			if (stack != null) {
				stack.level += count;
				return;
			}
		}
		// Equipment loads with count 0; every other kind loads the usable-item template with the
		// given count.
		ItemTemplate item = kind == 0 ? newItem(id / 100 - 1, id % 100, 0) : newItem(4, id, count);
		item.note = note;
		list.addElement(item);
		if (kind == 0) {
			// Only equipment has views that need rebuilding.
			rebuildEquipLists();
		}
	}

	/**
	 * A new item from its loader: category 0 weapon, 1 hat, 2 clothes,
	 * 3 treasure, 4 loadItem's (count of it); any other category a blank one.
	 */
	static ItemTemplate newItem(int category, int id, int count) {
		ItemTemplate item = new ItemTemplate(null);
		switch (category) {
			case 0:
				item.loadSword(id);
				break;
			case 1:
				item.loadHelmet(id);
				break;
			case 2:
				item.loadArmor(id);
				break;
			case 3:
				item.loadTreasure(id);
				break;
			case 4:
				item.loadItem(id, count);
				break;
			default:
				break;
		}
		return item;
	}

	/** Record a crafted piece: its category, id, recipe, how it was paid (0 materials, 1 gold). */
	public static void addCraftItem(int category, int id, int recipe, int paidWith, int[][] table, int count) {
		// The count is kept in the weight field and the table in attributeTable.
		ItemTemplate item = new ItemTemplate(null);
		item.craftCategory = category;
		item.typeId = id;
		item.craftRecipe = recipe;
		item.craftPaidWith = paidWith;
		item.attributeTable = table;
		item.weight = count;
		craftItems.addElement(item);
	}

	public static void countItems() {
		// Copies the list sizes into the count fields; these go stale until this runs again.
		equipCount = equipItems.size();
		useCount = useItems.size();
		keyItemCount = keyItems.size();
		materialCount = materialItems.size();
		craftCount = craftItems.size();
		specialCount = specialItems.size();
	}

	static ItemTemplate findItem(Vector list, int id) {
		// Returns the first entry with the id, so a list holding two entries of one id exposes
		// only the first.
		for (int i = 0; i < list.size(); i++) {
			ItemTemplate item = (ItemTemplate) list.elementAt(i);
			if (item.typeId == id) {
				return item;
			}
		}
		return null;
	}

	static int countOf(Vector list, int id) {
		ItemTemplate item = findItem(list, id);
		// The level field is the stack count for stacked kinds.
		return item == null ? 0 : item.level;
	}

	/** Take count of a stacked item; a stack reaching 0 is removed. */
	static void takeItem(Vector list, int id, int count) {
		ItemTemplate item = findItem(list, id);
		if (item != null) {
			// A count at or above the stack removes the whole entry.
			item.level -= count;
			if (item.level <= 0) {
				list.removeElement(item);
			}
		}
	}

	/** Sort the equipment into weapons, hats, clothes and treasures (ItemTemplate.equipType 1 to 4). */
	private static void rebuildEquipLists() {
		// The views are emptied and refilled in equipItems order, so slot indices must be
		// recomputed whenever equipItems changes, as discardEquipment does.
		Vector[] lists = {weapons, hats, clothes, treasures};
		for (int i = 0; i < lists.length; i++) {
			lists[i].removeAllElements();
		}
		for (int i = 0; i < equipItems.size(); i++) {
			ItemTemplate item = (ItemTemplate) equipItems.elementAt(i);
			if (item.equipType >= 1 && item.equipType <= 4) {
				lists[item.equipType - 1].addElement(item);
			}
		}
	}

	private static Vector equipList(int scr) {
		// Screen 30 is clothes and 31 is hats, which is why openMenuRow maps equipment rows 0 to 3
		// through {29, 31, 30, 32}; any other screen gives treasures.
		switch (scr) {
			case 29:
				return weapons;
			case 30:
				return clothes;
			case 31:
				return hats;
			default:
				return treasures;
		}
	}

	private static boolean isEquipped(ItemTemplate item) {
		// Compares references, so a separate item with the same id does not count as equipped.
		return item == equipped(weapons, weaponSlot) || item == equipped(hats, helmetSlot)
				|| item == equipped(clothes, armorSlot) || item == equipped(treasures, accessorySlot);
	}

	private static void equip(ItemTemplate item) {
		// The slot becomes the item's index in its view, and an item missing from the view gives
		// -1, which leaves the slot empty; any equipType outside 1 to 3 goes to the treasure slot.
		switch (item.equipType) {
			case 1:
				weaponSlot = weapons.indexOf(item);
				break;
			case 2:
				helmetSlot = hats.indexOf(item);
				break;
			case 3:
				armorSlot = clothes.indexOf(item);
				break;
			default:
				accessorySlot = treasures.indexOf(item);
				break;
		}
	}

	/** Remove a piece of equipment that is not worn; the worn ones keep their slots. */
	private static void discardEquipment(ItemTemplate item) {
		// Worn pieces are captured before the removal and looked up again after the rebuild,
		// because removing an earlier item shifts their indices.
		ItemTemplate weapon = equipped(weapons, weaponSlot);
		ItemTemplate hat = equipped(hats, helmetSlot);
		ItemTemplate cloth = equipped(clothes, armorSlot);
		ItemTemplate treasure = equipped(treasures, accessorySlot);
		equipItems.removeElement(item);
		rebuildEquipLists();
		weaponSlot = weapons.indexOf(weapon);
		helmetSlot = hats.indexOf(hat);
		armorSlot = clothes.indexOf(cloth);
		accessorySlot = treasures.indexOf(treasure);
	}

	/** Use a usable item as its text says; returns false when it stays unused. */
	static boolean useItem(ItemTemplate item) {
		// typeIds 0, 1 and 3 heal fixed amounts, 2 heals a share of max hp, 4 to 7 raise base
		// stats, 8 fills rage, 9 gives two levels, 10 returns to the current area's first room,
		// and 11 to 15 are seeds.
		switch (item.typeId) {
			case 0:
			case 1:
			case 3:
				heroHp += item.healHp;
				heroMp += item.healMana;
				break;
			case 2:
				// healHp acts as a divisor here: a value of 4 with 400 max hp heals 100.
				heroHp += getMaxHp() / item.healHp;
				break;
			case 4:
			case 5:
			case 6:
			case 7:
				heroMaxHp += item.maxHpBonus;
				heroMaxMp += item.maxManaBonus;
				heroAttack += item.attackBonus;
				heroDefense += item.defenseBonus;
				break;
			case 8:
				heroRage = maxRage;
				break;
			case 9:
				levelUp();
				levelUp();
				break;
			case 10:
				// Goes back to room 1 of the current area through a pending scene load.
				enterScene(sceneId, 1, 1);
				break;
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
				// A seed works only when its description names the last loaded area; seed 11 then
				// gives material 37 and seed 15 gives material 41.
				if (mapIndex < 1 || item.description.indexOf(GameData.mapNames[mapIndex - 1]) < 0) {
					return false;
				}
				addItem(3, 37 + item.typeId - 11, "", 1);
				break;
			default:
				return false;
		}
		// Clamping after every use keeps heals within the equipment-adjusted maxima.
		if (heroHp > getMaxHp()) {
			heroHp = getMaxHp();
		}
		if (heroMp > getMaxMp()) {
			heroMp = getMaxMp();
		}
		// One unit is spent, and an emptied stack is dropped from whichever of the two lists holds
		// it.
		item.level--;
		if (item.level <= 0) {
			useItems.removeElement(item);
			specialItems.removeElement(item);
		}
		return true;
	}

	// ---- item texts and upgrades ------------------------------------------

	private static final String[] statNames = {"生命", "攻击", "防御", "法力", "暴击", "闪避"};

	/**
	 * Zero bonuses are left out; positive ones get a plus sign and negative ones keep their minus.
	 */
	private static void appendStats(StringBuffer sb, ItemTemplate item, String separator) {
		for (int stat = 0; stat < statNames.length; stat++) {
			int value = bonus(item, stat);
			if (value != 0) {
				sb.append(separator).append(statNames[stat]).append(value > 0 ? "+" : "").append(value);
			}
		}
	}

	/** The step one upgrade adds to a bonus. */
	private static int upgradeStep(int value) {
		// A tenth of the bonus's size, at least 1: 35 steps by 3, 8 by 1, and -25 by 2, to -23.
		int step = Math.abs(value) / 10;
		return step > 0 ? step : 1;
	}

	/**
	 * An item's text. upgrade 1 speaks of the next level; with apply 1 the
	 * upgrade is made: level + 1, each bonus up, note shows the level. kind
	 * 1 adds the count of a stacked item.
	 */
	public static String describeItem(ItemTemplate item, int upgrade, int apply, int kind) {
		StringBuffer sb = new StringBuffer();
		// Preview and apply share one computation: zero bonuses stay zero and the others grow by
		// upgradeStep, so attack 35 becomes 38.
		if (upgrade == 1) {
			ItemTemplate next = new ItemTemplate(null);
			int[] values = new int[statNames.length];
			for (int stat = 0; stat < values.length; stat++) {
				int value = bonus(item, stat);
				values[stat] = value == 0 ? 0 : value + upgradeStep(value);
			}
			// Without apply, the values go to a scratch template that only feeds the text.
			ItemTemplate target = apply == 1 ? item : next;
			target.maxHpBonus = values[0];
			target.attackBonus = values[1];
			target.defenseBonus = values[2];
			target.maxManaBonus = values[3];
			target.criticalBonus = values[4];
			target.dodgeBonus = values[5];
			if (apply == 1) {
				item.level++;
				// After the first upgrade from level 1 the level is 2 and the note reads +1.
				item.note = "+" + (item.level - 1);
				return item.name + item.note;
			}
			sb.append("升级到").append(item.level + 1).append("级：");
			appendStats(sb, next, "\n");
			return sb.toString();
		}
		sb.append(item.description);
		appendStats(sb, item, "  ");
		// Items with equipType 1 to 4 never show a count.
		if (kind == 1 && item.equipType != 1 && item.equipType != 2 && item.equipType != 3 && item.equipType != 4) {
			sb.append("  数量：").append(item.level);
		}
		return sb.toString();
	}

	public static String[] getItemStats(Vector list, int index) {
		ItemTemplate item = (ItemTemplate) list.elementAt(index);
		StringBuffer sb = new StringBuffer(item.name).append(item.note);
		appendStats(sb, item, "\n");
		// Wrapped to 300 pixels in the game font.
		return TextPager.wrapText(sb.toString(), GameUtil.font, 300);
	}

	public static int getUpgradeCost(ItemTemplate item) {
		// The cost is durability (100 when not positive) times level times 10, so durability 50 at
		// level 3 costs 1500.
		return (item.durability > 0 ? item.durability : 100) * item.level * 10;
	}

	public static void drawDescription(String text, int width, int height, int y) {
		// Relies on graphics having been set by paint.
		TextPager.drawWrappedText(graphics, text, 30, y, width, height, false, 2829099);
	}

	// ---- the in-game menu ---------------------------------------------------

	private static void openMenu(int tab) {
		// Opens the menu on a tab with row 0, dialogs closed and no slide, and stops the walk so
		// the hero is not still moving when the menu closes.
		screen = MENU;
		selectedIndex = tab;
		rowIndex = 0;
		dialogOpen = false;
		subMode = 0;
		slideDirection = 0;
		slideOffset = 0;
		moveDirection = -1;
		TextPager.reset(false);
	}

	/**
	 * Tabs 2, 3 and 7 have 4 rows, skills and tasks follow their counts, the system tab has 5 and
	 * the shop 7; any other tab has none.
	 */
	private static int tabRows(int tab) {
		switch (tab) {
			case 2:
			case 3:
			case 7:
				return 4;
			case 4:
				return skillCount;
			case 5:
				return tasks.size();
			case 6:
				return 5;
			case 9:
				return 7;
			default:
				return 0;
		}
	}

	private static void onKeyMenuTabs(int mask) {
		// Keys wait while a tab slide runs, and an open dialog takes them before the tabs do.
		if (slideDirection != 0) {
			return;
		}
		if (dialogOpen) {
			onKeyMenuDialog(mask);
			return;
		}
		if (isLeft(mask)) {
			slideDirection = 1;
			rowIndex = 0;
		} else if (isRight(mask)) {
			slideDirection = 2;
			rowIndex = 0;
		} else if (isUp(mask) || isDown(mask)) {
			rowIndex = stepRow(mask, rowIndex, tabRows(selectedIndex));
			TextPager.reset(false);
		} else if (isFire(mask)) {
			openMenuRow();
		} else if (mask == 65536) {
			screen = WORLD;
		}
	}

	private static void openMenuRow() {
		switch (selectedIndex) {
			case 1:
				openList(TITLES);
				break;
			case 2:
				// Maps rows 0 to 3 to the weapon, hat, clothes and treasure lists.
				openList(new int[]{29, 31, 30, 32}[rowIndex]);
				break;
			case 3:
				// rowIndex is reset before openInventory so the inventory cursor starts at the
				// top.
				int scr = 35 + rowIndex;
				rowIndex = 0;
				openInventory(scr);
				break;
			case 4:
			case 5:
				if (tabRows(selectedIndex) > 0) {
					dialogOpen = true;
					subMode = 0;
					dialogCursor = 0;
					TextPager.reset(false);
				}
				break;
			case 6:
				openSystemRow();
				break;
			case 8:
				// Tab 8 pages through text: fire advances once a page is fully shown, and after
				// the last page the pager is reset.
				if (TextPager.isPageRevealed() && !TextPager.nextPage()) {
					TextPager.reset(false);
				}
				break;
			case 9:
				openShopRow();
				break;
			default:
				break;
		}
	}

	private static void openSystemRow() {
		// Rows: 0 save, 1 crafting, 2 guide, 3 music; any other row returns to the title.
		switch (rowIndex) {
			case 0:
				openSlots(true);
				break;
			case 1:
				subMode = 0;
				rowIndex = 0;
				dialogOpen = false;
				confirmStep = 0;
				screen = CRAFT;
				break;
			case 2:
				MenuUi.menuState = 0;
				selectedIndex = 0;
				screen = GUIDE;
				break;
			case 3:
				returnScreen = MENU;
				screen = MUSIC;
				break;
			default:
				goTitle();
				break;
		}
	}

	private static void openShopRow() {
		// Rows 0 and 1 open shop dialogs 1 and 0, row 2 fills the lottery list, row 6 opens
		// upgrades, and rows 3 to 5 open shop functions 0 to 2.
		switch (rowIndex) {
			case 0:
				ShopDialog.open(1);
				break;
			case 1:
				ShopDialog.open(0);
				break;
			case 2:
				shopItems.removeAllElements();
				for (int id = 0; id < 16; id++) {
					ItemTemplate item = newItem(4, id, 1);
					if (item.price > 0) {
						shopItems.addElement(item);
					}
				}
				enterShopScreen(LOTTERY);
				break;
			case 6:
				enterShopScreen(UPGRADE);
				break;
			default:
				ShopDialog.openFunction(rowIndex - 3);
				break;
		}
	}

	private static void enterShopScreen(int scr) {
		dialogOpen = false;
		screenState = 0;
		confirmStep = 0;
		subMode = 0;
		amount = 0;
		rowIndex = 0;
		selectedIndex = 0;
		TextPager.reset(false);
		screen = scr;
	}

	private static void onKeyMenuDialog(int mask) {
		switch (selectedIndex) {
			case 4:
				onKeyShortcut(mask, rowIndex);
				break;
			case 9:
				// In the shop tab, fire while ShopDialog.state is 1 buys function rowIndex - 3;
				// otherwise fire or mask 65536 closes the dialog and resets its state.
				if (ShopDialog.state == 1 && isFire(mask)) {
					ShopDialog.buyFunction(rowIndex - 3);
				} else if (mask == 65536 || isFire(mask)) {
					dialogOpen = false;
					ShopDialog.state = 0;
				}
				break;
			default:
				if (mask == 65536 || isFire(mask)) {
					dialogOpen = false;
				}
				break;
		}
	}

	/**
	 * The shortcut dialog: first a key (dialogCursor, 1/3/7/9), then the
	 * confirmation; subMode counts the step from firstStep.
	 */
	private static void onKeyShortcut(int mask, int shortcut) {
		// The steps start at 0 from the skill tab and at 2 from the inventory, where subMode
		// values 0 and 1 are already taken.
		int firstStep = screen == MENU ? 0 : 2;
		if (subMode == firstStep) {
			if (isLeft(mask)) {
				dialogCursor = (dialogCursor + 3) % 4;
			} else if (isRight(mask)) {
				dialogCursor = (dialogCursor + 1) % 4;
			} else if (isFire(mask)) {
				subMode++;
			} else if (mask == 65536) {
				dialogOpen = false;
			}
		} else if (mask == 32768 || mask == 32 || mask == 16416) {
			// Confirming stores the skill index, or 100 + the item id, in the chosen key's slot
			// and replaces whatever was there.
			shortcutSkills[dialogCursor] = shortcut;
			dialogOpen = false;
		} else if (mask == 65536) {
			subMode--;
		}
	}

	private static void openList(int scr) {
		rowIndex = 0;
		dialogOpen = false;
		subMode = 0;
		TextPager.reset(false);
		screen = scr;
	}

	private static void onKeyEquipment(int mask) {
		// The titles screen lists owned titles only, so its rows are positions in getOwnedTitles.
		int count = screen == TITLES ? GameData.getTitleCount() : equipList(screen).size();
		if (!dialogOpen) {
			if (isUp(mask) || isDown(mask)) {
				rowIndex = stepRow(mask, rowIndex, count);
				TextPager.reset(false);
			} else if (isFire(mask) && count > 0) {
				dialogOpen = true;
				if (screen == TITLES) {
					// Choosing a title sets it at once and jumps to the closing step.
					titleIndex = GameData.getOwnedTitles(count)[rowIndex];
					subMode = 1;
				} else {
					subMode = 0;
				}
			} else if (mask == 65536) {
				// Going back reselects the row that opened the list: screen 30 (clothes) returns
				// to row 2 and screen 31 (hats) to row 1.
				int row = screen == TITLES ? 0 : new int[]{0, 2, 1, 3}[screen - 29];
				openMenu(screen == TITLES ? 1 : 2);
				rowIndex = row;
			}
		} else if (subMode == 0 && isFire(mask)) {
			equip((ItemTemplate) equipList(screen).elementAt(rowIndex));
			subMode = 1;
		} else if (mask == 65536 || isFire(mask)) {
			dialogOpen = false;
			subMode = 0;
		}
	}

	private static void openInventory(int scr) {
		// The usable page joins useItems and specialItems in that order; the cursor is pulled back
		// to the last row when the list has shrunk.
		inventory.removeAllElements();
		Vector[] sources;
		switch (scr) {
			case 35:
				sources = new Vector[]{equipItems};
				break;
			case 36:
				sources = new Vector[]{useItems, specialItems};
				break;
			case 37:
				sources = new Vector[]{materialItems};
				break;
			default:
				sources = new Vector[]{keyItems};
				break;
		}
		for (int i = 0; i < sources.length; i++) {
			for (int j = 0; j < sources[i].size(); j++) {
				inventory.addElement(sources[i].elementAt(j));
			}
		}
		if (rowIndex >= inventory.size()) {
			rowIndex = inventory.size() > 0 ? inventory.size() - 1 : 0;
		}
		screen = scr;
	}

	private static void onKeyInventory(int mask) {
		if (!dialogOpen) {
			if (isUp(mask) || isDown(mask)) {
				rowIndex = stepRow(mask, rowIndex, inventory.size());
				TextPager.reset(false);
			} else if (isFire(mask) && inventory.size() > 0 && screen != 38) {
				dialogOpen = true;
				subMode = 1;
				selectedIndex = 0;
			} else if (mask == 65536) {
				int row = screen - 35;
				openMenu(3);
				rowIndex = row;
			}
			return;
		}
		ItemTemplate item = (ItemTemplate) inventory.elementAt(rowIndex);
		if (subMode == 1) {
			// Option sets for the equipment, usable and material pages, indexed by screen - 35.
			String[][] options = {{"装备", "丢弃", "取消"}, {"使用", "快捷", "丢弃", "取消"}, {"丢弃", "取消"}};
			String[] menu = options[screen - 35];
			if (isLeft(mask)) {
				selectedIndex = (selectedIndex + menu.length - 1) % menu.length;
			} else if (isRight(mask)) {
				selectedIndex = (selectedIndex + 1) % menu.length;
			} else if (isFire(mask)) {
				String option = menu[selectedIndex];
				if (option.equals("装备")) {
					subMode = 2;
				} else if (option.equals("使用")) {
					useItem(item);
					dialogOpen = false;
					openInventory(screen);
				} else if (option.equals("快捷")) {
					dialogCursor = 0;
					subMode = 2;
				} else if (option.equals("丢弃")) {
					// Worn equipment cannot be dropped and shows step 4; anything else is removed
					// and shows step 5, which rebuilds the page when it closes.
					if (isEquipped(item)) {
						subMode = 4;
					} else {
						if (screen == 35) {
							discardEquipment(item);
						} else {
							// The item is removed from all three stack lists, since the usable
							// page mixes two of them and the material page has its own.
							useItems.removeElement(item);
							specialItems.removeElement(item);
							materialItems.removeElement(item);
						}
						subMode = 5;
					}
				} else {
					dialogOpen = false;
				}
			} else if (mask == 65536) {
				dialogOpen = false;
			}
		} else if (screen == 36 && (subMode == 2 || subMode == 3)) {
			onKeyShortcut(mask, 100 + item.typeId);
		} else if (subMode == 2 && isFire(mask)) {
			// In the equip step, fire equips the chosen piece and moves on to step 3.
			equip(item);
			subMode = 3;
		} else if (mask == 65536 || isFire(mask)) {
			dialogOpen = false;
			if (subMode == 5) {
				openInventory(screen);
			}
		}
	}

	// ---- guide and crafting -------------------------------------------------

	private static void onKeyGuide(int mask) {
		// menuState 0 picks one of two entries, 1 browses the titles table, and any other state
		// pages through text.
		switch (MenuUi.menuState) {
			case 0:
				selectedIndex = stepRow(mask, selectedIndex, 2);
				if (isFire(mask)) {
					MenuUi.menuState = (byte) (selectedIndex + 1);
					selectedIndex = 0;
					TextPager.reset(false);
				} else if (mask == 65536) {
					openMenu(6);
					rowIndex = 2;
				}
				break;
			case 1:
				if (isUp(mask) || isDown(mask)) {
					selectedIndex = stepRow(mask, selectedIndex, GameData.titles.length / 4);
					TextPager.reset(false);
				} else if (mask == 65536) {
					MenuUi.menuState = 0;
				}
				break;
			default:
				if (isFire(mask) && TextPager.isPageRevealed() && !TextPager.nextPage()) {
					TextPager.reset(false);
				} else if (mask == 65536) {
					MenuUi.menuState = 0;
					selectedIndex = 1;
					TextPager.reset(false);
				}
				break;
		}
	}

	private static int craftCategory() {
		// Tab 0 is items (category 4); tabs 1 to 4 give categories 0 to 3.
		return subMode == 0 ? 4 : subMode - 1;
	}

	private static void onKeyCraft(int mask) {
		int count = GameData.getRecipeCount(craftCategory());
		if (!dialogOpen) {
			if (isLeft(mask) || isRight(mask)) {
				// Left adds 4 modulo 5 to step back one tab without going negative, so tab 0 goes
				// to 4.
				subMode = (subMode + (isLeft(mask) ? 4 : 1)) % 5;
				rowIndex = 0;
				TextPager.reset(false);
			} else if (isUp(mask) || isDown(mask)) {
				rowIndex = stepRow(mask, rowIndex, count);
				TextPager.reset(false);
			} else if (isFire(mask) && count > 0) {
				// Only a recipe with at least one of its materials held opens the dialog.
				if (GameData.getRecipeLock(currentRecipe()) == 0) {
					dialogOpen = true;
					confirmStep = 0;
					selectedIndex = 0;
				}
			} else if (mask == 65536) {
				openMenu(6);
				rowIndex = 1;
			}
			return;
		}
		switch (confirmStep) {
			case 0:
				if (isLeft(mask)) {
					// Three choices: 0 crafts from materials, 1 crafts for gold, 2 cancels.
					selectedIndex = (selectedIndex + 2) % 3;
				} else if (isRight(mask)) {
					selectedIndex = (selectedIndex + 1) % 3;
				} else if (isFire(mask)) {
					if (selectedIndex == 2) {
						dialogOpen = false;
					} else {
						confirmStep = selectedIndex + 1;
						TextPager.reset(false);
					}
				} else if (mask == 65536) {
					dialogOpen = false;
				}
				break;
			case 1:
			case 2:
				if (isFire(mask)) {
					// The material path runs 1 then 3 and the gold path 2 then 6; back steps
					// return along the same path.
					confirmStep = confirmStep == 1 ? 3 : 6;
				} else if (mask == 65536) {
					confirmStep = 0;
				}
				break;
			case 3:
			case 6:
				if (isFire(mask)) {
					craft(currentRecipe(), confirmStep == 6);
				} else if (mask == 65536) {
					confirmStep = confirmStep == 3 ? 1 : 2;
				}
				break;
			default:
				if (isFire(mask) || mask == 65536) {
					confirmStep = 0;
					dialogOpen = false;
				}
				break;
		}
	}

	private static int currentRecipe() {
		// Maps the cursor row to a table row of the current category on every call.
		int count = GameData.getRecipeCount(craftCategory());
		return GameData.getRecipeIds(craftCategory(), count)[rowIndex];
	}

	/** Craft a recipe from its materials or for 20000 gold: 4 done, 5 failed. */
	private static void craft(int recipe, boolean withGold) {
		// On failure nothing is spent and step 5 is shown.
		if (withGold ? gold < 20000 : !GameData.hasMaterials(recipe)) {
			confirmStep = 5;
			return;
		}
		if (withGold) {
			gold -= 20000;
		} else {
			GameData.useMaterials(recipe);
		}
		ItemTemplate result = GameData.getRecipeResult(recipe);
		int category = GameData.getRecipeCategory(recipe);
		// Category 4 results become usable items; the others are added as equipment with id
		// equipType * 100 + typeId, which addItem turns back into loader category equipType - 1.
		if (category == 4) {
			addItem(1, result.typeId, "", 1);
		} else {
			addItem(0, result.equipType * 100 + result.typeId, "", 0);
		}
		addCraftItem(category, result.typeId, recipe, withGold ? 1 : 0, null, 1);
		confirmStep = 4;
	}
}
