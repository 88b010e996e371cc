/*
 * Draws menu screens, dialogs, the logo sequence and story texts onto GameState.graphics, and
 * saves and restores progress in MIDP record stores. Images load lazily into static fields, and
 * releaseImages drops them. drawFrame's tiled border underlies the dialogs and drawMenuBackground.
 * Each slot has two stores: saveGame/loadGame hold a timestamp, stats, item counts and progress
 * arrays under saveNamePrefix, while saveInventory/loadInventory hold item and craft details under
 * backupSavePrefix. loadInventory sizes its lists from counts that loadGame restores, so loadGame
 * must run first, and every reader expects its writer's exact field order. updateKeyState flags a
 * quick repeated key press.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.TimeZone;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import main.GameState;
import main.ItemTemplate;
import main.PlayerData;

/**
 * Holds only static state and static methods, so every caller shares one set of image caches, slot
 * data and key-timing fields. Drawing goes through GameState.graphics and assumes a 320×240 area,
 * as the centres at 160 and footers at x 318–320 show.
 */
public final class MenuUi {
    /**
     * Top y of the inner fill that drawFrame draws when fillInner is true, and the base of the tab
     * strip in drawMenuBackground, which uses listOffset - 5. With 45, the inner fill starts at y
     * 45 and the tabs are placed at y 40.
     */
    public static byte listOffset = 45;
    public static byte menuState = 0;
    /**
     * Animation counter shared by drawSpinningIcon, which wraps it after 16, and drawBanner, which
     * cycles it through 1, 2, 0. When both run in the same frame, each sees the other's
     * increments.
     */
    private static int frameTick = 0;
    public static boolean busy = false;
    /**
     * Image caches filled on first use by the drawing methods below; releaseImages sets every one
     * of them back to null.
     */
    private static Image[] barImages = null;
    private static Image logoImage = null;
    private static Image[] fontImages = null;
    private static Image frameImage0 = null;
    private static Image frameImage1 = null;
    private static Image frameImage2 = null;
    private static Image frameImage3 = null;
    private static Image bannerImage = null;
    private static Image scrollbarImage = null;
    private static Image iconImage = null;
    /**
     * Distance in pixels that drawScrollingText has moved its text left from the right screen
     * edge; reset to 0 once the whole string has passed.
     */
    private static int scrollX = 0;
    /**
     * Source rectangles {x, y, width, height} within GameState.menuImages[1]. drawMenuBackground
     * draws row 0 for the two side tabs and row 1 for the middle tab.
     */
    public static int[][] tabRects = {{0, 0, 50, 30}, {90, 0, 64, 30}, {0, 0, 25, 30}, {25, 0, 25, 30}, {50, 0, 40, 30}};
    /**
     * Per-slot flags read by drawSaveSlots: a true entry makes it try to read and show that slot's
     * timestamp, and a false one shows the empty-slot label.
     */
    public static boolean[] slotUsed = new boolean[3];
    /**
     * Index 0–2 of the highlighted slot in drawSaveSlots; its dialogs show this value plus one.
     */
    public static int selectedSlot = 0;
    /**
     * Per-slot permission for loadSlotInfo to open the record store. A failed read clears it and
     * only saveGame sets it back, so a slot that failed once is not reopened on every frame.
     */
    private static boolean[] recordsReadable = {true, true, true};
    /**
     * Each slot's main save store is named with the slot index appended, e.g. slot 1 uses
     * saveNamePrefix + "1". saveGame, loadGame, slotExists and loadSlotInfo all build the name
     * this way.
     */
    public static String saveNamePrefix = "QingJian_II";
    /**
     * Name prefix of the second store per slot. saveInventory writes it and loadInventory reads
     * it; it holds quest texts, item lists, craft data and counters.
     */
    public static String backupSavePrefix = "Q_II";
    private static TimeZone timeZone = TimeZone.getDefault();
    private static Calendar calendar = Calendar.getInstance(timeZone);
    /**
     * Six strings per slot in the order year, month, day, hour, minute, second, as loadSlotInfo
     * reads them from the front of the main record. All six become null after a failed read.
     */
    private static String[][] savedSlotInfo = {{"", "", "", "", "", ""}, {"", "", "", "", "", ""}, {"", "", "", "", "", ""}};
    /**
     * Ten values stored at the end of the inventory record and restored by loadInventory; they
     * stay at 1 until a load replaces them.
     */
    private static int[] counters = {1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
    /**
     * Times in milliseconds of the previous and latest key press seen by updateKeyState.
     * prevKeyTime starting at 0 makes the very first press count as a fresh one.
     */
    private static long prevKeyTime = 0L;
    private static long keyTime = 0L;
    /**
     * Set by updateKeyState when a recognised key arrives within 300 ms of the previous press and
     * matches keyDirection; a slower press clears it.
     */
    public static boolean doubleTapped = false;
    /**
     * Compared against 0–3 in updateKeyState but never assigned there. -1 matches none of the four
     * cases, so no press counts as a double tap until another caller sets it.
     */
    public static byte keyDirection = -1;

    /**
     * Drops every image field of this class plus the shared GameState.menuImages, then asks the VM
     * to collect. Each lazy loader below reloads its image the next time it draws, so the next
     * screen pays for reading its files again.
     */
    public static void releaseImages() {
        barImages = null;
        logoImage = null;
        fontImages = null;
        frameImage0 = null;
        frameImage1 = null;
        frameImage2 = null;
        frameImage3 = null;
        bannerImage = null;
        scrollbarImage = null;
        iconImage = null;
        // menuImages is shared with drawMenuBackground and drawSkillDemo, which recreate it with
        // two and one entries respectively. Whichever of them runs first after this reset decides
        // its size.
        GameState.menuImages = null;
        System.gc();
    }

    /**
     * Draws the shortcut-key dialog inside a style-2 frame at (-10, 60) sized 340×120, overhanging
     * both screen sides by 10 pixels. Step 0 shows four key icons with an outline on the selected
     * one, and step 1 asks to confirm binding itemName. Any other step draws only the frame.
     */
    public static void drawShortcutDialog(Image keyImage, int selected, int step, String itemName) {
        drawFrame(2, -10, 60, 340, 120, false);
        if(step == 0) {
            TextPager.drawOutlinedText(GameState.graphics, "设置快捷键", -1, 65, 5057083, -1, 20);

            for(int key = 0; key < 4; ++key) {
                // keyImage is a strip of 9×12 icons; icon k is cut from source x k*9 and placed at
                // x 100 + k*40, so the four sit at 100, 140, 180 and 220.
                GfxUtil.drawImageOffset(GameState.graphics, keyImage, 100 + key * 40, 120, 9, 12, key * 9, 0);
            }

            // The 28×30 outline starts 10 pixels left of and 10 above its icon. For selected 2 it
            // spans x 170–198 around the icon at 180, so selected must be 0–3 to land on an icon.
            GfxUtil.drawOutlineRect(GameState.graphics, 90 + selected * 40, 110, 28, 30, 0);
        } else if(step == 1) {
            TextPager.drawOutlinedText(GameState.graphics, "是否将" + itemName, -1, 65, 5057083, -1, 20);
            TextPager.drawOutlinedText(GameState.graphics, "设置为此快捷键？", -1, 95, 5057083, -1, 20);
            // Confirm and cancel labels along the dialog's lower part at y 175, just inside the
            // frame that ends at y 180.
            TextPager.drawFooterLabelsAt(GameState.graphics, "确定", "取消", 2, 318, 175, 36, 40, 0, 14075555);
        }

    }

    /**
     * Draws a popup row of two-character options inside a style-2 frame, spaced evenly across the
     * 320-pixel width, with the selected index coloured differently. menuType 0–3 picks the option
     * set; a selected value outside the option range highlights nothing.
     */
    public static void drawItemMenu(int menuType, int selected) {
        String[] options;
        switch(menuType) {
            case 0:
                options = new String[3];
                options[0] = "装备";
                options[1] = "丢弃";
                options[2] = "取消";
                break;
            case 1:
                options = new String[4];
                options[0] = "使用";
                options[1] = "快捷";
                options[2] = "丢弃";
                options[3] = "取消";
                break;
            case 2:
                options = new String[2];
                options[0] = "丢弃";
                options[1] = "取消";
                break;
            case 3:
                options = new String[3];
                options[0] = "材料";
                options[1] = "金币";
                options[2] = "取消";
                break;
            default:
                options = null;
        }

        // Every option is two characters wide, so n options take 2n character widths and the rest
        // of the width splits into n+1 equal gaps. With a 16-pixel character and three options,
        // gap = (320 - 96) / 4 = 56 and step = 56 + 32 = 88, placing the options at x 56, 144 and
        // 232.
        int gap = (320 - (options.length << 1) * GameUtil.font.charWidth('啊')) / (options.length + 1);
        int step = gap + (GameUtil.font.charWidth('啊') << 1);
        drawFrame(2, -10, 90, 340, 60, false);

        for(int index = 0; index < options.length; ++index) {
            int color;
            if(index == selected) {
                color = 16711680;
            } else {
                color = 3278869;
            }

            // Type 3 adds a heading at y 95 and moves its options down to y 140 to make room. The
            // heading is redrawn on every pass of the loop, always at the same spot.
            if(menuType == 3) {
                TextPager.drawOutlinedText(GameState.graphics, "合成方式", -1, 95, 3278869, -1, 20);
                TextPager.drawOutlinedText(GameState.graphics, options[index], gap + index * step, 140, color, -1, 36);
            } else {
                TextPager.drawOutlinedText(GameState.graphics, options[index], gap + index * step, 130, color, -1, 36);
            }
        }

    }

    /**
     * Moves the text 4 pixels left per call, since scrollX carries the offset between calls.
     * Anchor 36 (BOTTOM|LEFT) puts the text's lower-left corner at (320 - scrollX, 90), so it
     * enters from the right screen edge.
     */
    public static void drawScrollingText(String text) {
        scrollX += 4;
        // Wraps once the text has travelled its own width plus the screen width, i.e. its right
        // end has left the screen on the left. For 10 characters of width 16 the limit is 480:
        // after the 121st call scrollX is 484 and resets to 0.
        if(scrollX > text.length() * GameUtil.fontCharWidth() + 320) {
            scrollX = 0;
        }

        GameState.graphics.setColor(16711680);
        GameState.graphics.drawString(text, 320 - scrollX, 90, 36);
    }

    /**
     * Draws a bordered box from 32×32 tiles cut out of one of four frame images: a background
     * fill, edge tiles repeated along each side, then four corner tiles. style 0–3 picks the image
     * and colours, and any other value draws nothing. fillInner adds a second fill inside the box.
     */
    public static void drawFrame(int style, int x, int y, int width, int height, boolean fillInner) {
        int fillColor = 0;
        int innerColor = 0;
        Image[] images = null;
        int[][] rects = null;
        switch(style) {
            case 0:
                fillColor = 15519926;
                innerColor = 14794654;
                if(frameImage0 == null) {
                    frameImage0 = GfxUtil.loadImage("/menu/990.png");
                }

                // The array has four entries, but only the one at index style is set, so
                // images[style] below picks this style's image. All four styles use the same tile
                // layout within their images.
                images = new Image[4];
                images[0] = frameImage0;
                rects = new int[8][];
                // Tile rectangles {srcX, srcY, w, h}, as the drawing code uses them: 0 top edge, 1
                // bottom edge, 2 left edge, 3 right edge, 4 bottom-right corner, 5 top-right
                // corner, 6 bottom-left corner, 7 top-left corner.
                rects[0] = new int[]{32, 0, 32, 32};
                rects[1] = new int[]{32, 64, 32, 32};
                rects[2] = new int[]{0, 32, 32, 32};
                rects[3] = new int[]{64, 32, 32, 32};
                rects[4] = new int[]{64, 64, 32, 32};
                rects[5] = new int[]{64, 0, 32, 32};
                rects[6] = new int[]{0, 64, 32, 32};
                rects[7] = new int[]{0, 0, 32, 32};
                break;
            case 1:
                fillColor = 16707534;
                innerColor = 16707534;
                if(frameImage1 == null) {
                    frameImage1 = GfxUtil.loadImage("/menu/991.png");
                }

                images = new Image[4];
                images[1] = frameImage1;
                rects = new int[8][];
                rects[0] = new int[]{32, 0, 32, 32};
                rects[1] = new int[]{32, 64, 32, 32};
                rects[2] = new int[]{0, 32, 32, 32};
                rects[3] = new int[]{64, 32, 32, 32};
                rects[4] = new int[]{64, 64, 32, 32};
                rects[5] = new int[]{64, 0, 32, 32};
                rects[6] = new int[]{0, 64, 32, 32};
                rects[7] = new int[]{0, 0, 32, 32};
                break;
            case 2:
                fillColor = 16577503;
                innerColor = 16577503;
                if(frameImage2 == null) {
                    frameImage2 = GfxUtil.loadImage("/menu/992.png");
                }

                images = new Image[4];
                images[2] = frameImage2;
                rects = new int[8][];
                rects[0] = new int[]{32, 0, 32, 32};
                rects[1] = new int[]{32, 64, 32, 32};
                rects[2] = new int[]{0, 32, 32, 32};
                rects[3] = new int[]{64, 32, 32, 32};
                rects[4] = new int[]{64, 64, 32, 32};
                rects[5] = new int[]{64, 0, 32, 32};
                rects[6] = new int[]{0, 64, 32, 32};
                rects[7] = new int[]{0, 0, 32, 32};
                break;
            case 3:
                fillColor = 5057083;
                innerColor = 5057083;
                if(frameImage3 == null) {
                    frameImage3 = GfxUtil.loadImage("/menu/995.png");
                }

                images = new Image[4];
                images[3] = frameImage3;
                rects = new int[8][];
                rects[0] = new int[]{32, 0, 32, 32};
                rects[1] = new int[]{32, 64, 32, 32};
                rects[2] = new int[]{0, 32, 32, 32};
                rects[3] = new int[]{64, 32, 32, 32};
                rects[4] = new int[]{64, 64, 32, 32};
                rects[5] = new int[]{64, 0, 32, 32};
                rects[6] = new int[]{0, 64, 32, 32};
                rects[7] = new int[]{0, 0, 32, 32};
                break;
            default:
                break;
        }

        // images stays null for an unknown style, so that case draws nothing at all.
        if(images != null) {
            // The background fill is inset by 3 pixels on each side for style 3, by 8 for styles 1
            // and 2, and not at all for style 0. A 340-wide style-2 box therefore fills 324 pixels
            // starting at x + 8.
            if(style == 3) {
                GfxUtil.fillRectColor(GameState.graphics, fillColor, x + 3, y + 3, width - 6, height - 6);
            } else if(style != 1 && style != 2) {
                GfxUtil.fillRectColor(GameState.graphics, fillColor, x, y, width, height);
            } else {
                GfxUtil.fillRectColor(GameState.graphics, fillColor, x + 8, y + 8, width - 16, height - 16);
            }

            Image image = images[style];

            // top and bottom edges
            for(int tile = 1; tile < width / rects[0][2]; ++tile) {
                // Tiles are positioned by their lower edge: the top row passes y + 32, the bottom
                // row y + height. Tile indices run 1 to width/32 - 1, leaving the ends to the
                // corners. For width 340 that gives 9 tiles at x+32 through x+288, and the
                // top-right corner at x+308 overlaps the last one, so no gap remains.
                GfxUtil.drawImageBottomLeft(GameState.graphics, image, x + tile * rects[0][2], y + rects[0][3], rects[0][0], rects[0][1], rects[0][2], rects[0][3], 36);
                GfxUtil.drawImageBottomLeft(GameState.graphics, image, x + tile * rects[1][2], y + height, rects[1][0], rects[1][1], rects[1][2], rects[1][3], 36);
            }

            // left and right edges
            for(int tile = 1; tile < height / rects[2][3]; ++tile) {
                // Side tiles start one tile below the top: tile t has its lower edge at y + 32 +
                // 32t. For height 120, tiles 1 and 2 end at y+64 and y+96, and the bottom corners
                // cover y+88 to y+120.
                GfxUtil.drawImageBottomLeft(GameState.graphics, image, x, y + rects[2][3] + tile * rects[2][3], rects[2][0], rects[2][1], rects[2][2], rects[2][3], 36);
                GfxUtil.drawImageBottomLeft(GameState.graphics, image, x + width - rects[3][2], y + rects[2][3] + tile * rects[2][3], rects[3][0], rects[3][1], rects[3][2], rects[3][3], 36);
            }

            // corners
            GfxUtil.drawImageBottomLeft(GameState.graphics, image, x, y + rects[7][3], rects[7][0], rects[7][1], rects[7][2], rects[7][3], 36);
            // Together with the top-left tile just above, the corners come after all edge tiles,
            // so they overlap the ends of the edge rows rather than being covered by them.
            GfxUtil.drawImageBottomLeft(GameState.graphics, image, x, y + height, rects[6][0], rects[6][1], rects[6][2], rects[6][3], 36);
            GfxUtil.drawImageBottomLeft(GameState.graphics, image, x + width - rects[5][2], y + rects[5][3], rects[5][0], rects[5][1], rects[5][2], rects[5][3], 36);
            GfxUtil.drawImageBottomLeft(GameState.graphics, image, x + width - rects[4][2], y + height, rects[4][0], rects[4][1], rects[4][2], rects[4][3], 36);
            if(fillInner) {
                // The inner fill always starts at (20, listOffset) and is width - 40 wide and
                // height - listOffset - 25 tall. drawMenuBackground's 320×240 frame gives a
                // 280×170 area from (20, 45).
                GfxUtil.fillRectColor(GameState.graphics, innerColor, 20, listOffset, width - 40, height - listOffset - 25);
            }

        }
    }

    /**
     * Switches to screen state 12 and drops the logo image; frameCounter is left as it is.
     */
    public static void clearLogo() {
        GameState.screenState = 12;
        if(logoImage != null) {
            logoImage = null;
        }

    }

    /**
     * Steps the start-up logo sequence from GameState.frameCounter, which this method reads but
     * does not advance. Frames 0–19 show the first image, 20–39 the second and 40–59 the third.
     * From 60 on, it moves to screen state 2, resets the counter to 0 and frees the image.
     */
    public static void updateLogo() {
        if(GameState.frameCounter < 20) {
            // Each image loads only on the first frame of its window, and clearing first forces
            // the load even while the earlier image is held. If frameCounter skips that exact
            // frame, the window keeps showing the previous image.
            if(GameState.frameCounter == 0) {
                if(logoImage != null) {
                    logoImage = null;
                }

                if(logoImage == null) {
                    logoImage = GfxUtil.loadImage("/logo.png");
                }
            }
        } else if(GameState.frameCounter < 40) {
            if(GameState.frameCounter == 20) {
                if(logoImage != null) {
                    logoImage = null;
                }

                if(logoImage == null) {
                    logoImage = GfxUtil.loadImage("/logo1.png");
                }
            }
        } else if(GameState.frameCounter < 60) {
            if(GameState.frameCounter == 40) {
                if(logoImage != null) {
                    logoImage = null;
                }

                if(logoImage == null) {
                    logoImage = GfxUtil.loadImage("/king86.png");
                }
            }
        } else {
            GameState.screenState = 2;
            GameState.frameCounter = 0;
            logoImage = null;
            System.gc();
        }

    }

    /**
     * Clears to a fixed colour and centres logoImage on (160, 120), anchor 3 being
     * HCENTER|VCENTER. updateLogo or loadGameMenuImage must have loaded the image, because
     * Graphics.drawImage throws on null.
     */
    public static void drawLogo() {
        GfxUtil.clearScreen(GameState.graphics, 16777215);
        GameState.graphics.drawImage(logoImage, 160, 120, 3);
    }

    /**
     * Reuses logoImage to hold the title menu picture. It loads only when frameCounter is exactly
     * 1, freeing and collecting any previous image first so the two are not held together.
     */
    public static void loadGameMenuImage() {
        if(GameState.frameCounter == 1) {
            if(logoImage != null) {
                logoImage = null;
                System.gc();
            }

            if(logoImage == null) {
                logoImage = GfxUtil.loadImage("/GameMenu.png");
            }
        }

    }

    public static void drawMusicPrompt() {
        TextPager.drawOutlinedText(GameState.graphics, "关闭音乐游戏更加流畅", -1, 120 - GameUtil.fontHeight() - 40, 16770143, 0, 20);
        TextPager.drawOutlinedText(GameState.graphics, "是否开启音乐？", -1, 120 - GameUtil.fontHeight() - 20, 16770143, 0, 20);
        TextPager.drawFooterLabelsAt(GameState.graphics, "是", "否", 2, 318, 238, 36, 40, 16770143, -1);
    }

    /**
     * Draws the pause text with anchor 17 (TOP|HCENTER) at (160, 120) and the back label in the
     * bottom-right corner with anchor 40 (BOTTOM|RIGHT).
     */
    public static void drawPause() {
        GameState.graphics.setColor(65535);
        GameState.graphics.drawString("暂停", 160, 120, 17);
        GameState.graphics.drawString("返回", 320, 238, 40);
    }

    /**
     * Draws one title graphic cut from a font sheet, horizontally centred at y 15. index selects a
     * rectangle from the table for the mode: 0–6 in mode 0 and 0–12 in mode 1.
     */
    public static void drawFontTitle(int index, int x, int y, int mode) {
        int[][] rects = null;
        if(mode == 0) {
            rects = new int[7][];
            rects[0] = new int[]{0, 0, 32, 16};
            rects[1] = new int[]{0, 16, 32, 17};
            rects[2] = new int[]{0, 33, 32, 17};
            rects[3] = new int[]{32, 0, 32, 16};
            rects[4] = new int[]{32, 16, 32, 17};
            rects[5] = new int[]{32, 33, 32, 17};
            rects[6] = new int[]{0, 50, 64, 18};
            // One sheet in fontImages serves both modes. Mode 0 loads /menu/f2.png and mode 1
            // loads /menu/font2.png, but whichever mode loads first keeps its sheet until
            // releaseImages, so later calls in the other mode cut from that same sheet.
            if(fontImages == null) {
                fontImages = new Image[1];

                for(int imageIndex = 0; imageIndex < fontImages.length; ++imageIndex) {
                    fontImages[imageIndex] = GfxUtil.loadImage("/menu/f" + (imageIndex + 2) + ".png");
                }
            }
        } else if(mode == 1) {
            rects = new int[13][];
            rects[0] = new int[]{0, 0, 51, 17};
            rects[1] = new int[]{0, 17, 51, 17};
            rects[2] = new int[]{0, 34, 51, 17};
            rects[3] = new int[]{0, 51, 51, 17};
            rects[4] = new int[]{0, 68, 51, 17};
            rects[5] = new int[]{0, 85, 51, 17};
            rects[6] = new int[]{0, 102, 51, 17};
            rects[7] = new int[]{0, 119, 34, 17};
            rects[8] = new int[]{34, 119, 34, 17};
            rects[9] = new int[]{0, 136, 34, 17};
            rects[10] = new int[]{0, 136, 68, 17};
            rects[11] = new int[]{0, 153, 68, 17};
            rects[12] = new int[]{0, 170, 68, 17};
            if(fontImages == null) {
                fontImages = new Image[1];

                for(int imageIndex = 0; imageIndex < fontImages.length; ++imageIndex) {
                    fontImages[imageIndex] = GfxUtil.loadImage("/menu/font2.png");
                }
            }
        }

        if(fontImages != null) {
            // Centres by subtracting half the rectangle width from 160: mode 0 index 3 is 32 wide,
            // so it is drawn from x 144.
            GfxUtil.drawImageOffset(GameState.graphics, fontImages[0], 160 - (rects[index][2] >> 1), 15, rects[index][2], rects[index][3], rects[index][0], rects[index][1]);
        }

    }

    /**
     * Draws the standard menu screen: a full-screen style-0 frame with inner fill and a bar along
     * the top. mode 0 then adds the title image and mode 1 a three-tab strip, and both finish with
     * the confirm/back footer. The frame always covers the whole 320×240 screen.
     */
    public static void drawMenuBackground(int x, int y, int width, int height, int mode) {
        // Loads /menu/m0.png and /menu/m1.png into the shared array only when it is null, so an
        // array already created by drawSkillDemo is reused as it is.
        if(GameState.menuImages == null) {
            GameState.menuImages = new Image[2];
            for(int imageIndex = 0; imageIndex < GameState.menuImages.length; ++imageIndex) {
                GameState.menuImages[imageIndex] = GfxUtil.loadImage("/menu/m" + imageIndex + ".png");
            }
        }

        if(GameState.menuImages != null) {
            drawFrame(0, 0, 0, 320, 240, true);
            drawHorizontalBar(0, 16, 320);
            if(mode == 0) {
                GameState.graphics.drawImage(GameState.menuImages[0], 160, 12, 17);
            } else if(mode == 1) {
                // Draws the tab strip just above listOffset; with 45, the rounded bar starts at y
                // 35 and the tabs are placed at y 40. The 64-wide middle tab is centred at x 160
                // and the 50-wide side tabs at 145 - 32 - 25 = 88 and 175 + 32 + 25 = 232, leaving
                // 15 pixels between each side tab and the middle one.
                int top = listOffset - 5;
                GfxUtil.fillRoundedRect(GameState.graphics, 20, top - 5, 280, 7, 4, 4, 11837052);
                GfxUtil.drawImageBottomCenter(GameState.graphics, GameState.menuImages[1], 145 - (tabRects[1][2] >> 1) - (tabRects[0][2] >> 1), top, tabRects[0][0], tabRects[0][1], tabRects[0][2], tabRects[0][3], 33);
                GfxUtil.drawImageBottomCenter(GameState.graphics, GameState.menuImages[1], 160, top, tabRects[1][0], tabRects[1][1], tabRects[1][2], tabRects[1][3], 33);
                GfxUtil.drawImageBottomCenter(GameState.graphics, GameState.menuImages[1], 175 + (tabRects[1][2] >> 1) + (tabRects[0][2] >> 1), top, tabRects[0][0], tabRects[0][1], tabRects[0][2], tabRects[0][3], 33);
            }

            TextPager.drawFooterLabelsAt(GameState.graphics, "确定", "返回", 2, 318, 238, 36, 40, 1188872, 16310115);
        }
    }

    /**
     * Shows the controls and background text as a 25-line list through TextPager.drawListPage on
     * the mode-0 menu screen, then draws title graphic 3 over the top bar. The list array is
     * rebuilt on every call.
     */
    public static void drawHelpPage() {
        drawMenuBackground(0, 0, 320, 240, 0);
        String[] lines = new String[25];
        lines[0] = "游戏概述：";
        lines[1] = "人有意，身经百战";
        lines[2] = "斩不断似水柔情；";
        lines[3] = "剑无情，日屠千魔";
        lines[4] = "誓杀绝鬼怪魔精！";
        lines[5] = "十年间的时空穿梭";
        lines[6] = "仍未停止，千年前";
        lines[7] = "的人魔混战依旧继";
        lines[8] = "续。情剑天涯2邀";
        lines[9] = "您一同再续前缘！";
        lines[10] = "操作说明：";
        lines[11] = "左软键：确定。";
        lines[12] = "右软键：返回。";
        lines[13] = "4键：向左移动。";
        lines[14] = "6键：向右移动。";
        lines[15] = "5键：攻击。";
        lines[16] = "2键：跳跃；仙化";
        lines[17] = "时向上移动。";
        lines[18] = "1、3、7、9键：";
        lines[19] = "技能快捷键。";
        lines[20] = "8键：仙化时向下";
        lines[21] = "移动。";
        lines[22] = "0键：查看小地图。";
        lines[23] = "＊键：快速查看任务。";
        lines[24] = "＃键：仙化技能后集气。";
        TextPager.drawListPage(GameState.graphics, lines, 160, 50, null, null);
        drawFontTitle(3, 320, 15, 0);
    }

    /**
     * Same layout as drawHelpPage, with a seven-line list and title graphic 1.
     */
    public static void drawAboutPage() {
        drawMenuBackground(0, 0, 320, 240, 0);
        String[] lines = new String[7];
        lines[0] = "应用名称：";
        lines[1] = "情剑天涯2-魔界情";
        lines[2] = "缘";
        lines[3] = "开发商：示例工作室";
        lines[4] = "（EXAMPLE）";
        lines[5] = "客服电话：000-";
        lines[6] = "12345678";
        TextPager.drawListPage(GameState.graphics, lines, 160, 50, null, null);
        drawFontTitle(1, 320, 15, 0);
    }

    /**
     * Chooses one of two closing texts by storyProgress[0], with a value of at least 3 giving the
     * first, and scrolls it with TextPager.drawScrollText. When that call returns true, it moves
     * to scene 10 and screen state 14 and resets TextPager.fadeOffset. The same storyProgress test
     * picks scene entry 1 or 2, so the entry always pairs with the text shown.
     */
    public static void drawStoryPrologue() {
        String[] lines;
        if(GameState.storyProgress[0] >= 3) {
            lines = new String[]{"苍羽、凌晰、瑶洛", "将魔王被封印的消", "息带回人间，普天", "同庆。枫想借机将", "王位禅让与苍羽，", "但苍羽考虑到凌晰", "乃蚩尤之女怕引起", "非议，婉言拒绝。", "之后苍羽、凌晰、", "瑶洛一同隐居仙山", "不问世事。"};
        } else {
            lines = new String[]{"苍羽、凌晰、瑶洛", "将魔王被封印的消", "息带回人间，普天", "同庆。枫借机将王", "位禅让与苍羽，自", "己引退山林。凌晰", "祝福苍羽与瑶洛后", "黯然离开……"};
        }

        if(TextPager.drawScrollText(GameState.graphics, lines, null, 30, true)) {
            GameState.sceneId = 10;
            if(GameState.storyProgress[0] >= 3) {
                GameState.sceneEntry = 1;
            } else {
                GameState.sceneEntry = 2;
            }

            GameState.screenState = 14;
            TextPager.fadeOffset = 0;
        }

    }

    /**
     * Draws a short closing text on a cleared screen, centred as a block, with an exit label
     * bottom right. Once GameUtil.tickEveryN(100) returns true, it calls GameState.exitGame.
     */
    public static void drawEndingCredits() {
        String[] lines = new String[]{"情剑天涯２魔界情", "缘到此结束，感谢", "您的的支持。欲知", "后事如何，且看下", "回分解。"};
        GfxUtil.clearScreen(GameState.graphics, 0);
        GameState.graphics.setColor(16777215);

        for(int line = 0; line < lines.length; ++line) {
            // The block's top is (240 - n*(h+2)) >> 1, since the shift binds looser than the
            // minus, and each line sits h + 2 below the last. For five lines of a 16-pixel font,
            // (240 - 90) >> 1 = 75, so the lines start at y 75, 93, 111, 129 and 147, each centred
            // on x 160 by anchor 17.
            GameState.graphics.drawString(lines[line], 160, (240 - lines.length * (GameUtil.fontHeight() + 2) >> 1) + line * (GameUtil.fontHeight() + 2), 17);
        }

        GameState.graphics.drawString("退出", 320, 238, 40);
        if(GameUtil.tickEveryN(100)) {
            GameState.exitGame();
        }

    }

    /**
     * Draws the three save slots as stacked panels, highlights selectedSlot, and shows the save
     * time for used slots or an empty-slot label otherwise. GameState.slotDialogState 1 adds a
     * read/delete dialog for the selected slot and 2 a delete confirmation; other values draw no
     * dialog.
     */
    public static void drawSaveSlots() {
        if(GameState.heroImages == null) {
            GameState.heroImages = new Image[1];
            GameState.heroImages[0] = GfxUtil.loadImage("/menu/hero.png");
        }

        drawMenuBackground(0, 0, 320, 240, 0);
        TextPager.drawOutlinedText(GameState.graphics, "存档记录", 160, 35, 3546132, 15581547, 33);

        // Slot s's outer panel starts at y 41 + 60s (41, 101, 161); its inner panel starts 2
        // pixels lower and is 4 narrower and 4 shorter.
        for(int slot = 0; slot < 3; ++slot) {
            GfxUtil.drawPanel(GameState.graphics, -1, 41 + slot * 60, 272, 52, 6907220, 14593146);
            if(selectedSlot == slot) {
                GfxUtil.drawPanel(GameState.graphics, -1, 43 + slot * 60, 268, 48, 14593146, 16708041);
            } else {
                GfxUtil.drawPanel(GameState.graphics, -1, 43 + slot * 60, 268, 48, 14593146, 13549230);
            }

            if(slotUsed[slot]) {
                // loadSlotInfo opens the record store on every draw while the slot is readable.
                // Once a read has failed it returns false at once, and the slot then shows neither
                // a time nor the empty label.
                if(loadSlotInfo(slot)) {
                    GameState.graphics.setColor(43263);
                    // The first string is null only after a failed read, which already made
                    // loadSlotInfo return false, so this check passes whenever the read succeeded.
                    if(savedSlotInfo[slot][0] != null) {
                        TextPager.drawOutlinedText(GameState.graphics, "存档 " + (slot + 1), 140, 31 + (52 - GameUtil.fontHeight() >> 1) + slot * 60, 3278869, -1, 20);
                        // Joins the six stored strings as year/month/day, then hour:minute:second,
                        // all unpadded because saveGame stores them that way.
                        TextPager.drawOutlinedText(GameState.graphics, " " + savedSlotInfo[slot][0] + "/" + savedSlotInfo[slot][1] + "/" + savedSlotInfo[slot][2] + "，" + savedSlotInfo[slot][3] + ":" + savedSlotInfo[slot][4] + ":" + savedSlotInfo[slot][5] + "。", -1, 51 + (52 - GameUtil.fontHeight() >> 1) + slot * 60, 3278869, -1, 20);
                    }
                }
            } else {
                TextPager.drawOutlinedText(GameState.graphics, "无存档记录", -1, 41 + (52 - GameUtil.fontHeight() >> 1) + slot * 60, 0, 10395294, 20);
            }
        }

        // The dialogs use the same style-2 frame; 1 offers read or delete and 2 confirms a delete,
        // both numbering the slot as selectedSlot + 1.
        if(GameState.slotDialogState == 1) {
            drawFrame(2, -10, 80, 340, 80, false);
            TextPager.drawOutlinedText(GameState.graphics, "游戏存档" + (selectedSlot + 1), -1, 105, 3546132, -1, 20);
            TextPager.drawFooterLabelsAt(GameState.graphics, "读取", "删除", 2, 318, 155, 36, 40, 3546132, -1);
        } else if(GameState.slotDialogState == 2) {
            drawFrame(2, -10, 80, 340, 80, false);
            TextPager.drawOutlinedText(GameState.graphics, "是否删除游戏存档" + (selectedSlot + 1), -1, 105, 3546132, -1, 20);
            TextPager.drawFooterLabelsAt(GameState.graphics, "确定", "返回", 2, 318, 155, 36, 40, 3546132, -1);
        }

    }

    /**
     * Reads the six timestamp strings from record 1 of the slot's main store into savedSlotInfo
     * and reports success. It does nothing and returns false while recordsReadable[slot] is false.
     * Any failure nulls the six strings and clears that flag, so later calls stop touching the
     * store.
     */
    private static boolean loadSlotInfo(int slot) {
        if(recordsReadable[slot]) {
            RecordStore store = null;
            try {
                // Opening with create set to false makes a missing store throw instead of creating
                // an empty one, which lands in the catch below.
                store = RecordStore.openRecordStore(saveNamePrefix + slot, false);
                ByteArrayInputStream bytes = new ByteArrayInputStream(store.getRecord(1));
                DataInputStream input = new DataInputStream(bytes);
                savedSlotInfo[slot][0] = input.readUTF();
                savedSlotInfo[slot][1] = input.readUTF();
                savedSlotInfo[slot][2] = input.readUTF();
                savedSlotInfo[slot][3] = input.readUTF();
                savedSlotInfo[slot][4] = input.readUTF();
                savedSlotInfo[slot][5] = input.readUTF();
                store.closeRecordStore();
                bytes.close();
                input.close();
                return true;
            } catch (Exception e) {
                savedSlotInfo[slot][0] = null;
                savedSlotInfo[slot][1] = null;
                savedSlotInfo[slot][2] = null;
                savedSlotInfo[slot][3] = null;
                savedSlotInfo[slot][4] = null;
                savedSlotInfo[slot][5] = null;
                recordsReadable[slot] = false;
                // store is still null if opening failed; closeStore then swallows the resulting
                // exception.
                closeStore(store);
                System.out.println("ffffffffffff" + e);
            }
        }

        // Reached only when the flag was already false or the read just failed; either way the
        // slot stays marked unreadable.
        recordsReadable[slot] = false;
        return false;
    }

    /**
     * Reports whether the slot's main store holds at least one record. Opening with create set to
     * true means a call for a slot that was never saved leaves an empty store behind. Any
     * exception gives false.
     */
    public static boolean slotExists(int slot) {
        try {
            RecordStore store = RecordStore.openRecordStore(saveNamePrefix + slot, true);
            if (store.getNumRecords() > 0) {
                store.closeRecordStore();
                return true;
            }

            store.closeRecordStore();
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Writes the main save record for a slot: the current time as six strings, then scene, hero
     * stats, equipped slots, item counts, flags, transformed-form stats, position and the progress
     * arrays. loadGame reads the fields back in exactly this order and loadSlotInfo reads the
     * first six, so adding, removing or reordering a field here must change both. If building the
     * bytes fails, nothing is written and false is returned.
     */
    public static boolean saveGame(int slot) {
        // A fresh Calendar instance carries the current time, so the stored fields record the
        // moment of saving.
        calendar = Calendar.getInstance(timeZone);
        String year = String.valueOf(calendar.get(Calendar.YEAR));
        // Calendar.MONTH counts from 0, hence the + 1. The parts are stored without zero padding,
        // so 09:05:03 shows as 9:5:3 in the slot list.
        String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        String hour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
        String minute = String.valueOf(calendar.get(Calendar.MINUTE));
        String second = String.valueOf(calendar.get(Calendar.SECOND));
        byte[] data = null;

        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream output = new DataOutputStream(bytes);
            output.writeUTF(year);
            output.writeUTF(month);
            output.writeUTF(day);
            output.writeUTF(hour);
            output.writeUTF(minute);
            output.writeUTF(second);
            // writeByte keeps only the low 8 bits, so sceneId and sceneEntry must fit in a byte;
            // loadGame reads them back as signed bytes, turning anything above 127 negative.
            output.writeByte(GameState.sceneId);
            output.writeByte(GameState.sceneEntry);
            output.writeInt(GameState.heroLevel);
            output.writeInt(GameState.heroExp);
            output.writeInt(GameState.heroHp);
            output.writeInt(GameState.heroMaxHp);
            output.writeInt(GameState.heroMp);
            output.writeInt(GameState.heroMaxMp);
            output.writeInt(GameState.heroAttack);
            output.writeInt(GameState.heroDefense);
            output.writeInt(GameState.heroAgility);
            output.writeInt(GameState.heroLuck);
            output.writeInt(GameState.heroCritRate);
            output.writeInt(GameState.heroDodgeRate);
            output.writeInt(GameState.gold);
            output.writeInt(GameState.skillPoints);
            output.writeInt(GameState.statPoints);
            output.writeInt(GameState.heroRage);
            output.writeInt(GameState.weaponSlot);
            output.writeInt(GameState.armorSlot);
            output.writeInt(GameState.helmetSlot);
            output.writeInt(GameState.bootsSlot);
            output.writeInt(GameState.accessorySlot);
            // countItems runs right before the six list counts are written. loadInventory later
            // creates exactly that many placeholder items per list, so these counts must match
            // what saveInventory writes for the same slot.
            GameState.countItems();
            output.writeInt(GameState.equipCount);
            output.writeInt(GameState.useCount);
            output.writeInt(GameState.keyItemCount);
            output.writeInt(GameState.materialCount);
            output.writeInt(GameState.craftCount);
            output.writeInt(GameState.specialCount);
            output.writeBoolean(GameState.transformUnlocked);
            output.writeBoolean(GameState.shopUnlocked);
            output.writeBoolean(GameState.transformed);
            output.writeBoolean(GameState.mapUnlocked);
            output.writeInt(PlayerData.formLevel);
            output.writeInt(PlayerData.formExp);
            output.writeInt(PlayerData.formHp);
            output.writeInt(PlayerData.formMaxHp);
            output.writeInt(PlayerData.formMp);
            output.writeInt(PlayerData.formMaxMp);
            output.writeInt(PlayerData.formAttack);
            output.writeInt(PlayerData.formDefense);
            output.writeInt(GameState.heroX);
            output.writeInt(GameState.heroY);
            output.writeByte(GameState.storyProgress[0]);
            output.writeByte(GameState.storyProgress[1]);

            // Arrays are written element by element with no length prefix. loadGame reads as many
            // values as the arrays' current lengths, so changing any array's size makes older
            // saves misread from that point on.
            for(int i = 0; i < PlayerData.skillSlots[1].length; ++i) {
                output.writeByte(PlayerData.skillSlots[1][i]);
            }

            for(int i = 0; i < GameState.questStates.length; ++i) {
                for(int j = 0; j < GameState.questStates[i].length; ++j) {
                    output.writeByte(GameState.questStates[i][j]);
                }
            }

            for(int i = 0; i < GameState.chestFlags.length; ++i) {
                output.writeByte(GameState.chestFlags[i]);
            }

            for(int i = 0; i < GameState.npcFlags.length; ++i) {
                output.writeByte(GameState.npcFlags[i]);
            }

            // Only column 0 of each skillLevels row is saved here, and below only column 1 of each
            // skillStates row; their other columns are not stored.
            for(int i = 0; i < GameState.skillLevels.length; ++i) {
                output.writeInt(GameState.skillLevels[i][0]);
            }

            for(int i = 0; i < GameState.shortcutSkills.length; ++i) {
                output.writeInt(GameState.shortcutSkills[i]);
            }

            for(int i = 0; i < GameState.sceneStates.length; ++i) {
                for(int j = 0; j < GameState.sceneStates[i].length; ++j) {
                    output.writeInt(GameState.sceneStates[i][j]);
                }
            }

            for(int i = 0; i < GameState.waypointX.length; ++i) {
                output.writeInt(GameState.waypointX[i]);
                output.writeInt(GameState.waypointY[i]);
            }

            for(int i = 0; i < GameState.bossFlags.length; ++i) {
                output.writeByte(GameState.bossFlags[i]);
            }

            for(int i = 0; i < PlayerData.skillStates.length; ++i) {
                output.writeByte(PlayerData.skillStates[i][1]);
            }

            for(int i = 0; i < PlayerData.skillCooldowns.length; ++i) {
                output.writeInt(PlayerData.skillCooldowns[i][0]);
                output.writeInt(PlayerData.skillCooldowns[i][1]);
            }

            data = bytes.toByteArray();
            bytes.close();
            output.close();
        } catch (Exception e) {
            System.out.println("save game  error" + e);
            return false;
        }

        try {
            // In a new store, the first added record gets ID 1, the ID every reader here asks for;
            // later saves overwrite record 1 in place.
            RecordStore store = RecordStore.openRecordStore(saveNamePrefix + slot, true);
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }

            store.closeRecordStore();
        } catch (Exception e) {
            return false;
        }

        // Re-enables loadSlotInfo for this slot, even after an earlier read failure, so the slot
        // list picks up the new timestamp.
        recordsReadable[slot] = true;
        return true;
    }

    /**
     * Writes the slot's second record: quest texts, the five item lists, a table describing the
     * craft items' attribute tables, the craft items, then counters. No list sizes are stored;
     * loadInventory takes them from the counts saved by saveGame, so a slot needs both saves
     * together. A null string anywhere makes writeUTF throw, and the method then returns false
     * with nothing written.
     */
    public static boolean saveInventory(int slot) {
        byte[] data = null;

        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream output = new DataOutputStream(bytes);

            for(int i = 0; i < GameState.questTexts.length; ++i) {
                output.writeUTF(GameState.questTexts[i]);
            }

            // Each item is three strings (name, note, description) followed by sixteen ints. The
            // same block repeats for the use, key and material lists, and loadInventory reads it
            // field for field in this order. A null list contributes nothing.
            if(GameState.equipItems != null) {
                for(int i = 0; i < GameState.equipItems.size(); ++i) {
                    ItemTemplate item = (ItemTemplate)GameState.equipItems.elementAt(i);
                    output.writeUTF(item.name);
                    output.writeUTF(item.note);
                    output.writeUTF(item.description);
                    output.writeInt(item.typeId);
                    output.writeInt(item.maxHpBonus);
                    output.writeInt(item.attackBonus);
                    output.writeInt(item.defenseBonus);
                    output.writeInt(item.maxManaBonus);
                    output.writeInt(item.criticalBonus);
                    output.writeInt(item.dodgeBonus);
                    output.writeInt(item.healHp);
                    output.writeInt(item.healMana);
                    output.writeInt(item.equipType);
                    output.writeInt(item.quality);
                    output.writeInt(item.price);
                    output.writeInt(item.durability);
                    output.writeInt(item.weight);
                    output.writeInt(item.level);
                    output.writeInt(item.category);
                }
            }

            if(GameState.useItems != null) {
                for(int i = 0; i < GameState.useItems.size(); ++i) {
                    ItemTemplate item = (ItemTemplate)GameState.useItems.elementAt(i);
                    output.writeUTF(item.name);
                    output.writeUTF(item.note);
                    output.writeUTF(item.description);
                    output.writeInt(item.typeId);
                    output.writeInt(item.maxHpBonus);
                    output.writeInt(item.attackBonus);
                    output.writeInt(item.defenseBonus);
                    output.writeInt(item.maxManaBonus);
                    output.writeInt(item.criticalBonus);
                    output.writeInt(item.dodgeBonus);
                    output.writeInt(item.healHp);
                    output.writeInt(item.healMana);
                    output.writeInt(item.equipType);
                    output.writeInt(item.quality);
                    output.writeInt(item.price);
                    output.writeInt(item.durability);
                    output.writeInt(item.weight);
                    output.writeInt(item.level);
                    output.writeInt(item.category);
                }
            }

            if(GameState.keyItems != null) {
                for(int i = 0; i < GameState.keyItems.size(); ++i) {
                    ItemTemplate item = (ItemTemplate)GameState.keyItems.elementAt(i);
                    output.writeUTF(item.name);
                    output.writeUTF(item.note);
                    output.writeUTF(item.description);
                    output.writeInt(item.typeId);
                    output.writeInt(item.maxHpBonus);
                    output.writeInt(item.attackBonus);
                    output.writeInt(item.defenseBonus);
                    output.writeInt(item.maxManaBonus);
                    output.writeInt(item.criticalBonus);
                    output.writeInt(item.dodgeBonus);
                    output.writeInt(item.healHp);
                    output.writeInt(item.healMana);
                    output.writeInt(item.equipType);
                    output.writeInt(item.quality);
                    output.writeInt(item.price);
                    output.writeInt(item.durability);
                    output.writeInt(item.weight);
                    output.writeInt(item.level);
                    output.writeInt(item.category);
                }
            }

            if(GameState.materialItems != null) {
                for(int i = 0; i < GameState.materialItems.size(); ++i) {
                    ItemTemplate item = (ItemTemplate)GameState.materialItems.elementAt(i);
                    output.writeUTF(item.name);
                    output.writeUTF(item.note);
                    output.writeUTF(item.description);
                    output.writeInt(item.typeId);
                    output.writeInt(item.maxHpBonus);
                    output.writeInt(item.attackBonus);
                    output.writeInt(item.defenseBonus);
                    output.writeInt(item.maxManaBonus);
                    output.writeInt(item.criticalBonus);
                    output.writeInt(item.dodgeBonus);
                    output.writeInt(item.healHp);
                    output.writeInt(item.healMana);
                    output.writeInt(item.equipType);
                    output.writeInt(item.quality);
                    output.writeInt(item.price);
                    output.writeInt(item.durability);
                    output.writeInt(item.weight);
                    output.writeInt(item.level);
                    output.writeInt(item.category);
                }
            }

            // Special items leave out the note field, so each is two strings and sixteen ints;
            // loadInventory reads them the same way.
            if(GameState.specialItems != null) {
                for(int i = 0; i < GameState.specialItems.size(); ++i) {
                    ItemTemplate item = (ItemTemplate)GameState.specialItems.elementAt(i);
                    output.writeUTF(item.name);
                    output.writeUTF(item.description);
                    output.writeInt(item.typeId);
                    output.writeInt(item.maxHpBonus);
                    output.writeInt(item.attackBonus);
                    output.writeInt(item.defenseBonus);
                    output.writeInt(item.maxManaBonus);
                    output.writeInt(item.criticalBonus);
                    output.writeInt(item.dodgeBonus);
                    output.writeInt(item.healHp);
                    output.writeInt(item.healMana);
                    output.writeInt(item.equipType);
                    output.writeInt(item.quality);
                    output.writeInt(item.price);
                    output.writeInt(item.durability);
                    output.writeInt(item.weight);
                    output.writeInt(item.level);
                    output.writeInt(item.category);
                }
            }

            // Clears every row to -1 before refilling, so rows left over from an earlier save do
            // not survive into this one.
            for(int i = 0; i < GameState.craftTableSizes.length; ++i) {
                GameState.craftTableSizes[i][0] = -1;
                GameState.craftTableSizes[i][1] = -1;
                GameState.craftTableSizes[i][2] = -1;
            }

            // remember which craft items carry an attribute table and its size
            if(GameState.craftItems != null) {
                // Each craft item with an attribute table takes the first free row as {list index,
                // rows, columns}. If items 2 and 5 carry 3×4 tables, the rows become {2, 3, 4} and
                // {5, 3, 4}, and the rest stay {-1, -1, -1}. The column count comes from row 0, so
                // every row is taken to have that length.
                for(int i = 0; i < GameState.craftItems.size(); ++i) {
                    ItemTemplate item = (ItemTemplate)GameState.craftItems.elementAt(i);
                    if(item.attributeTable != null) {
                        for(int j = 0; j < GameState.craftTableSizes.length; ++j) {
                            if(GameState.craftTableSizes[j][0] == -1) {
                                GameState.craftTableSizes[j][0] = i;
                                GameState.craftTableSizes[j][1] = item.attributeTable.length;
                                GameState.craftTableSizes[j][2] = item.attributeTable[0].length;
                                break;
                            }
                        }
                    }
                }
            }

            // The whole size table is written, unused rows included, using row 0's length for
            // every row. loadInventory reads it before the craft items so it knows which items
            // have a table and how big it is.
            for(int i = 0; i < GameState.craftTableSizes.length; ++i) {
                for(int j = 0; j < GameState.craftTableSizes[0].length; ++j) {
                    output.writeInt(GameState.craftTableSizes[i][j]);
                }
            }

            // Each craft item is written as category, type, recipe and payment, then its attribute
            // table row by row if it has one, then weight. An item without a table writes nothing
            // between payment and weight, which loadInventory mirrors by allocating tables only
            // for indices listed in the size table.
            if(GameState.craftItems != null) {
                for(int i = 0; i < GameState.craftItems.size(); ++i) {
                    ItemTemplate item = (ItemTemplate)GameState.craftItems.elementAt(i);
                    output.writeInt(item.craftCategory);
                    output.writeInt(item.typeId);
                    output.writeInt(item.craftRecipe);
                    output.writeInt(item.craftPaidWith);
                    if(item.attributeTable != null) {
                        for(int row = 0; row < item.attributeTable.length; ++row) {
                            for(int column = 0; column < item.attributeTable[0].length; ++column) {
                                output.writeInt(item.attributeTable[row][column]);
                            }
                        }
                    }

                    output.writeInt(item.weight);
                }
            }

            // The ten counters close the record; loadInventory reads them last.
            for(int i = 0; i < counters.length; ++i) {
                output.writeInt(counters[i]);
            }

            data = bytes.toByteArray();
            bytes.close();
            output.close();
        } catch (Exception e) {
            System.out.println("save game  error" + e);
            return false;
        }

        try {
            // Same create-or-overwrite pattern as saveGame, but in the backupSavePrefix store.
            // recordsReadable is not touched, because the slot list reads only the main store.
            RecordStore store = RecordStore.openRecordStore(backupSavePrefix + slot, true);
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }

            store.closeRecordStore();
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * Restores the main save record for a slot into GameState and PlayerData, in saveGame's field
     * order. Returns true only when a record was read to the end. It must run before
     * loadInventory, which relies on the six item counts restored here. A slot with no record
     * returns false, and the store is created if it was missing.
     */
    public static boolean loadGame(int slot) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(saveNamePrefix + slot, true);
            if (store.getNumRecords() > 0) {
                byte[] record = store.getRecord(1);
                ByteArrayInputStream bytes = new ByteArrayInputStream(record);
                DataInputStream input = new DataInputStream(bytes);
                // skip the save timestamp
                input.readUTF();
                input.readUTF();
                input.readUTF();
                input.readUTF();
                input.readUTF();
                input.readUTF();
                GameState.sceneId = input.readByte();
                GameState.sceneEntry = input.readByte();
                GameState.heroLevel = input.readInt();
                GameState.heroExp = input.readInt();
                GameState.heroHp = input.readInt();
                GameState.heroMaxHp = input.readInt();
                GameState.heroMp = input.readInt();
                GameState.heroMaxMp = input.readInt();
                GameState.heroAttack = input.readInt();
                GameState.heroDefense = input.readInt();
                GameState.heroAgility = input.readInt();
                GameState.heroLuck = input.readInt();
                GameState.heroCritRate = input.readInt();
                GameState.heroDodgeRate = input.readInt();
                GameState.gold = input.readInt();
                GameState.skillPoints = input.readInt();
                GameState.statPoints = input.readInt();
                GameState.heroRage = input.readInt();
                GameState.weaponSlot = input.readInt();
                GameState.armorSlot = input.readInt();
                GameState.helmetSlot = input.readInt();
                GameState.bootsSlot = input.readInt();
                GameState.accessorySlot = input.readInt();
                // Nothing is rebuilt from these counts here; loadInventory uses them to decide how
                // many items to create in each list.
                GameState.equipCount = input.readInt();
                GameState.useCount = input.readInt();
                GameState.keyItemCount = input.readInt();
                GameState.materialCount = input.readInt();
                GameState.craftCount = input.readInt();
                GameState.specialCount = input.readInt();
                GameState.transformUnlocked = input.readBoolean();
                GameState.shopUnlocked = input.readBoolean();
                GameState.transformed = input.readBoolean();
                GameState.mapUnlocked = input.readBoolean();
                PlayerData.formLevel = input.readInt();
                PlayerData.formExp = input.readInt();
                PlayerData.formHp = input.readInt();
                PlayerData.formMaxHp = input.readInt();
                PlayerData.formMp = input.readInt();
                PlayerData.formMaxMp = input.readInt();
                PlayerData.formAttack = input.readInt();
                PlayerData.formDefense = input.readInt();
                GameState.heroX = input.readInt();
                GameState.heroY = input.readInt();
                GameState.storyProgress[0] = input.readByte();
                GameState.storyProgress[1] = input.readByte();

                // Each array is filled to its current length, which must match the length it had
                // when the record was saved.
                for(int i = 0; i < PlayerData.skillSlots[1].length; ++i) {
                    PlayerData.skillSlots[1][i] = input.readByte();
                }

                for(int i = 0; i < GameState.questStates.length; ++i) {
                    for(int j = 0; j < GameState.questStates[i].length; ++j) {
                        GameState.questStates[i][j] = input.readByte();
                    }
                }

                for(int i = 0; i < GameState.chestFlags.length; ++i) {
                    GameState.chestFlags[i] = input.readByte();
                }

                for(int i = 0; i < GameState.npcFlags.length; ++i) {
                    GameState.npcFlags[i] = input.readByte();
                }

                for(int i = 0; i < GameState.skillLevels.length; ++i) {
                    GameState.skillLevels[i][0] = input.readInt();
                }

                for(int i = 0; i < GameState.shortcutSkills.length; ++i) {
                    GameState.shortcutSkills[i] = input.readInt();
                }

                for(int i = 0; i < GameState.sceneStates.length; ++i) {
                    for(int j = 0; j < GameState.sceneStates[i].length; ++j) {
                        GameState.sceneStates[i][j] = input.readInt();
                    }
                }

                for(int i = 0; i < GameState.waypointX.length; ++i) {
                    GameState.waypointX[i] = input.readInt();
                    GameState.waypointY[i] = input.readInt();
                }

                for(int i = 0; i < GameState.bossFlags.length; ++i) {
                    GameState.bossFlags[i] = input.readByte();
                }

                for(int i = 0; i < PlayerData.skillStates.length; ++i) {
                    PlayerData.skillStates[i][1] = input.readByte();
                }

                for(int i = 0; i < PlayerData.skillCooldowns.length; ++i) {
                    PlayerData.skillCooldowns[i][0] = input.readInt();
                    PlayerData.skillCooldowns[i][1] = input.readInt();
                }

                bytes.close();
                input.close();
                store.closeRecordStore();
                return true;
            }

            store.closeRecordStore();
        } catch (Exception e) {
            // Prints the error and closes the store. Because fields are assigned as they are read,
            // a failure part way leaves the game state partly from the save and partly as it was
            // before.
            System.out.println("read game  error" + e);
            closeStore(store);
        }

        return false;
    }

    /**
     * Rebuilds quest texts, item lists and craft items from the slot's second record. Each list is
     * first padded with blank items through GameState.addItem or addCraftItem, one per count
     * restored by loadGame. Every element is then overwritten from the record in saveInventory's
     * order. Returns true only when the whole record was read; a store with no record returns
     * false.
     */
    public static boolean loadInventory(int slot) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(backupSavePrefix + slot, true);
            if (store.getNumRecords() > 0) {
                byte[] record = store.getRecord(1);
                ByteArrayInputStream bytes = new ByteArrayInputStream(record);
                DataInputStream input = new DataInputStream(bytes);

                for(int i = 0; i < GameState.questTexts.length; ++i) {
                    GameState.questTexts[i] = input.readUTF();
                }

                ItemTemplate item;
                // A count of 0 skips the list entirely, matching saveInventory, which writes
                // nothing for an empty or null list.
                if(GameState.equipCount != 0) {
                    for(int i = 0; i < GameState.equipCount; ++i) {
                        GameState.addItem(0, 0, "", 0);
                    }

                    // The fill loop covers the list's full size from index 0, so the reads line up
                    // with the record only if the list held no items before the placeholders were
                    // added.
                    for(int i = 0; i < GameState.equipItems.size(); ++i) {
                        (item = (ItemTemplate)GameState.equipItems.elementAt(i)).name = input.readUTF();
                        item.note = input.readUTF();
                        item.description = input.readUTF();
                        item.typeId = input.readInt();
                        item.maxHpBonus = input.readInt();
                        item.attackBonus = input.readInt();
                        item.defenseBonus = input.readInt();
                        item.maxManaBonus = input.readInt();
                        item.criticalBonus = input.readInt();
                        item.dodgeBonus = input.readInt();
                        item.healHp = input.readInt();
                        item.healMana = input.readInt();
                        item.equipType = input.readInt();
                        item.quality = input.readInt();
                        item.price = input.readInt();
                        item.durability = input.readInt();
                        item.weight = input.readInt();
                        item.level = input.readInt();
                        item.category = input.readInt();
                    }
                }

                if(GameState.useCount != 0) {
                    for(int i = 0; i < GameState.useCount; ++i) {
                        GameState.addItem(1, 0, "", 0);
                    }

                    for(int i = 0; i < GameState.useItems.size(); ++i) {
                        (item = (ItemTemplate)GameState.useItems.elementAt(i)).name = input.readUTF();
                        item.note = input.readUTF();
                        item.description = input.readUTF();
                        item.typeId = input.readInt();
                        item.maxHpBonus = input.readInt();
                        item.attackBonus = input.readInt();
                        item.defenseBonus = input.readInt();
                        item.maxManaBonus = input.readInt();
                        item.criticalBonus = input.readInt();
                        item.dodgeBonus = input.readInt();
                        item.healHp = input.readInt();
                        item.healMana = input.readInt();
                        item.equipType = input.readInt();
                        item.quality = input.readInt();
                        item.price = input.readInt();
                        item.durability = input.readInt();
                        item.weight = input.readInt();
                        item.level = input.readInt();
                        item.category = input.readInt();
                    }
                }

                if(GameState.keyItemCount != 0) {
                    for(int i = 0; i < GameState.keyItemCount; ++i) {
                        GameState.addItem(2, 0, "", 0);
                    }

                    for(int i = 0; i < GameState.keyItems.size(); ++i) {
                        (item = (ItemTemplate)GameState.keyItems.elementAt(i)).name = input.readUTF();
                        item.note = input.readUTF();
                        item.description = input.readUTF();
                        item.typeId = input.readInt();
                        item.maxHpBonus = input.readInt();
                        item.attackBonus = input.readInt();
                        item.defenseBonus = input.readInt();
                        item.maxManaBonus = input.readInt();
                        item.criticalBonus = input.readInt();
                        item.dodgeBonus = input.readInt();
                        item.healHp = input.readInt();
                        item.healMana = input.readInt();
                        item.equipType = input.readInt();
                        item.quality = input.readInt();
                        item.price = input.readInt();
                        item.durability = input.readInt();
                        item.weight = input.readInt();
                        item.level = input.readInt();
                        item.category = input.readInt();
                    }
                }

                if(GameState.materialCount != 0) {
                    for(int i = 0; i < GameState.materialCount; ++i) {
                        GameState.addItem(3, 0, "", 0);
                    }

                    for(int i = 0; i < GameState.materialItems.size(); ++i) {
                        (item = (ItemTemplate)GameState.materialItems.elementAt(i)).name = input.readUTF();
                        item.note = input.readUTF();
                        item.description = input.readUTF();
                        item.typeId = input.readInt();
                        item.maxHpBonus = input.readInt();
                        item.attackBonus = input.readInt();
                        item.defenseBonus = input.readInt();
                        item.maxManaBonus = input.readInt();
                        item.criticalBonus = input.readInt();
                        item.dodgeBonus = input.readInt();
                        item.healHp = input.readInt();
                        item.healMana = input.readInt();
                        item.equipType = input.readInt();
                        item.quality = input.readInt();
                        item.price = input.readInt();
                        item.durability = input.readInt();
                        item.weight = input.readInt();
                        item.level = input.readInt();
                        item.category = input.readInt();
                    }
                }

                if(GameState.specialCount != 0) {
                    for(int i = 0; i < GameState.specialCount; ++i) {
                        // Special items are added with their index and a last argument of 1,
                        // unlike the other lists; every field is still replaced from the record
                        // below.
                        GameState.addItem(4, i, "", 1);
                    }

                    for(int i = 0; i < GameState.specialItems.size(); ++i) {
                        (item = (ItemTemplate)GameState.specialItems.elementAt(i)).name = input.readUTF();
                        item.description = input.readUTF();
                        item.typeId = input.readInt();
                        item.maxHpBonus = input.readInt();
                        item.attackBonus = input.readInt();
                        item.defenseBonus = input.readInt();
                        item.maxManaBonus = input.readInt();
                        item.criticalBonus = input.readInt();
                        item.dodgeBonus = input.readInt();
                        item.healHp = input.readInt();
                        item.healMana = input.readInt();
                        item.equipType = input.readInt();
                        item.quality = input.readInt();
                        item.price = input.readInt();
                        item.durability = input.readInt();
                        item.weight = input.readInt();
                        item.level = input.readInt();
                        item.category = input.readInt();
                    }
                }

                // The size table is read before the craft items, because it tells which craft item
                // indices carry an attribute table and how many rows and columns it has.
                for(int i = 0; i < GameState.craftTableSizes.length; ++i) {
                    for(int j = 0; j < GameState.craftTableSizes[0].length; ++j) {
                        GameState.craftTableSizes[i][j] = input.readInt();
                    }
                }

                if(GameState.craftCount != 0) {
                    for(int i = 0; i < GameState.craftCount; ++i) {
                        // Each craft placeholder starts with a null table; a table is attached
                        // below only for items named in the size table.
                        GameState.addCraftItem(0, 0, 0, 1, null, -1);
                    }

                    for(int i = 0; i < GameState.craftItems.size(); ++i) {
                        (item = (ItemTemplate)GameState.craftItems.elementAt(i)).craftCategory = input.readInt();
                        item.typeId = input.readInt();
                        item.craftRecipe = input.readInt();
                        item.craftPaidWith = input.readInt();

                        // Looks for the row whose first value equals this item's index. With rows
                        // {2, 3, 4} and {5, 3, 4}, items 2 and 5 get new 3×4 tables and every
                        // other item keeps none.
                        for(int j = 0; j < GameState.craftTableSizes.length; ++j) {
                            if(GameState.craftTableSizes[j][0] == i) {
                                item.attributeTable = new int[GameState.craftTableSizes[j][1]][GameState.craftTableSizes[j][2]];
                                break;
                            }
                        }

                        // Items without a table read nothing here, so the next int read is their
                        // weight, just as saveInventory wrote it.
                        if(item.attributeTable != null) {
                            for(int row = 0; row < item.attributeTable.length; ++row) {
                                for(int column = 0; column < item.attributeTable[0].length; ++column) {
                                    item.attributeTable[row][column] = input.readInt();
                                }
                            }
                        }

                        item.weight = input.readInt();
                    }
                }

                // Resets the size table after use, so stale rows do not carry into the next save
                // or load.
                for(int i = 0; i < GameState.craftTableSizes.length; ++i) {
                    GameState.craftTableSizes[i][0] = -1;
                    GameState.craftTableSizes[i][1] = -1;
                    GameState.craftTableSizes[i][2] = -1;
                }

                // The ten counters are the last values in the record.
                for(int i = 0; i < counters.length; ++i) {
                    counters[i] = input.readInt();
                }

                bytes.close();
                input.close();
                store.closeRecordStore();
                return true;
            }

            store.closeRecordStore();
        } catch (Exception e) {
            // On failure, padded lists and any fields already read stay as they are; the store is
            // closed and false is returned.
            System.out.println("read game  error 1111111111" + e);
            closeStore(store);
        }

        return false;
    }

    /**
     * Closes a store and ignores every exception, including the one a null store causes.
     */
    private static void closeStore(RecordStore store) {
        try {
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }

    /**
     * Reads the unlocked-title flags from one store shared by all slots, one boolean per entry of
     * PlayerData.titlesUnlocked. With no record, or on any failure, flags not yet read keep their
     * current values.
     */
    public static void loadTitleOptions() {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("QingJian_II_Title", true);
            if (store.getNumRecords() > 0) {
                byte[] record = store.getRecord(1);
                ByteArrayInputStream bytes = new ByteArrayInputStream(record);
                DataInputStream input = new DataInputStream(bytes);

                for(int i = 0; i < PlayerData.titlesUnlocked.length; ++i) {
                    PlayerData.titlesUnlocked[i] = input.readBoolean();
                }

                bytes.close();
                input.close();
                store.closeRecordStore();
                return;
            }

            store.closeRecordStore();
        } catch (Exception e) {
            closeStore(store);
        }

    }

    /**
     * Writes every titlesUnlocked flag as one byte into record 1 of the shared title store,
     * creating the store if needed. Failures are ignored: if building the bytes fails, data stays
     * null and the exception from the write step is swallowed as well.
     */
    public static void saveTitleOptions() {
        byte[] data = null;

        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream output = new DataOutputStream(bytes);

            for(int i = 0; i < PlayerData.titlesUnlocked.length; ++i) {
                output.writeBoolean(PlayerData.titlesUnlocked[i]);
            }

            data = bytes.toByteArray();
            bytes.close();
            output.close();
        } catch (Exception e) {
        }

        try {
            RecordStore store = RecordStore.openRecordStore("QingJian_II_Title", true);
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }

            store.closeRecordStore();
        } catch (Exception e) {
        }

    }

    /**
     * Draws the music setting screen: both options first in default colours, then the current one
     * again, highlighted. A marker dot sits 15 pixels above the highlighted line, at y 85 for "on"
     * (text at 100) and y 125 for "off" (text at 140).
     */
    public static void drawMusicOptions() {
        drawMenuBackground(0, 0, 320, 240, 0);
        drawFontTitle(0, 320, 15, 0);
        TextPager.drawOutlinedText(GameState.graphics, "音乐：开启", -1, 100, -1, 0, 36);
        TextPager.drawOutlinedText(GameState.graphics, "音乐：关闭", -1, 140, -1, 0, 36);
        if(GameState.musicEnabled) {
            GfxUtil.drawDot(GameState.graphics, 100, 85, 10, 10, 16576938, 3675182);
            TextPager.drawOutlinedText(GameState.graphics, "音乐：开启", -1, 100, 16576938, 3675182, 36);
        } else {
            GfxUtil.drawDot(GameState.graphics, 100, 125, 10, 10, 16576938, 3675182);
            TextPager.drawOutlinedText(GameState.graphics, "音乐：关闭", -1, 140, 16576938, 3675182, 36);
        }

    }

    /**
     * Draws the skill demonstration header: the top bar, menu image 0 with the title over it, and
     * a skip label bottom right. If the shared menuImages array is absent, it creates it with only
     * m0.png, unlike drawMenuBackground, which loads two.
     */
    public static void drawSkillDemo() {
        drawHorizontalBar(0, 16, 320);
        if(GameState.menuImages == null) {
            GameState.menuImages = new Image[1];
            for(int imageIndex = 0; imageIndex < GameState.menuImages.length; ++imageIndex) {
                GameState.menuImages[imageIndex] = GfxUtil.loadImage("/menu/m" + imageIndex + ".png");
            }
        }

        GameState.graphics.drawImage(GameState.menuImages[0], 160, 12, 17);
        TextPager.drawOutlinedText(GameState.graphics, "技能演示", -1, 13, 0, 15449705, 20);
        TextPager.drawOutlinedText(GameState.graphics, "跳过", 320, 238, 14983488, -1, 40);
    }

    /**
     * Draws one 50×43 frame of a four-frame horizontal strip and advances the shared frameTick by
     * one per call. frameTick runs 1 to 16 then back to 0, and the frame is frameTick / 2 % 4, so
     * each frame shows for two calls: ticks 2–3 show frame 1, 6–7 frame 3, and 8–9 frame 0 again.
     */
    public static void drawSpinningIcon(int x, int y) {
        if(iconImage == null) {
            iconImage = GfxUtil.loadImage("/menu/icon.png");
        }

        if(iconImage != null) {
            ++frameTick;
            if(frameTick > 16) {
                frameTick = 0;
            }

            GfxUtil.drawImageOffset(GameState.graphics, iconImage, x, y, 50, 43, frameTick / 2 % 4 * 50, 0);
        }

    }

    /**
     * Tiles a horizontal bar from an 8-pixel left cap, 17-pixel middle pieces and an 8-pixel right
     * cap, all 11 pixels tall and placed by their lower edge at y + 11.
     */
    private static void drawHorizontalBar(int x, int y, int width) {
        int[][] rects = new int[][]{{0, 0, 8, 11}, {8, 0, 17, 11}, {25, 0, 8, 11}};
        if(barImages == null) {
            barImages = new Image[1];
            for(int imageIndex = 0; imageIndex < barImages.length; ++imageIndex) {
                barImages[imageIndex] = GfxUtil.loadImage("/menu/s" + imageIndex + ".png");
            }
        }

        if(barImages != null) {
            // width / 17 + 1 middle pieces overshoot the width rather than leave a gap: for 320
            // that is 19 pieces reaching x + 323. The caps are drawn afterwards at x and at x +
            // width - 8, covering both ends.
            for(int tile = 0; tile < width / rects[1][2] + 1; ++tile) {
                GfxUtil.drawImageBottomLeft(GameState.graphics, barImages[0], x + tile * rects[1][2], y + rects[1][3], rects[1][0], rects[1][1], rects[1][2], rects[1][3], 36);
            }

            GfxUtil.drawImageBottomLeft(GameState.graphics, barImages[0], x, y + rects[0][3], rects[0][0], rects[0][1], rects[0][2], rects[0][3], 36);
            GfxUtil.drawImageBottomLeft(GameState.graphics, barImages[0], x + width - rects[2][2], y + rects[2][3], rects[2][0], rects[2][1], rects[2][2], rects[2][3], 36);
        }

    }

    /**
     * Draws a vertical scrollbar: a five-line track from y + 10 to y + length - 10, end caps cut
     * from the image at source y 0 and 20, and a 7×7 thumb from source y 30. total must not be 0,
     * since the track length is divided by it.
     */
    public static void drawVerticalScrollbar(int x, int y, int length, int position, int total) {
        if(scrollbarImage == null) {
            scrollbarImage = GfxUtil.loadImage("/menu/scroll.png");
        }

        if(scrollbarImage != null) {
            GameState.graphics.setColor(16768137);
            GameState.graphics.drawLine(x + 1, y + 10, x + 1, y + length - 10);
            GameState.graphics.setColor(7426865);
            GameState.graphics.drawLine(x + 2, y + 10, x + 2, y + length - 10);
            GameState.graphics.drawLine(x + 3, y + 10, x + 3, y + length - 10);
            GameState.graphics.drawLine(x + 4, y + 10, x + 4, y + length - 10);
            GameState.graphics.setColor(12028447);
            GameState.graphics.drawLine(x + 5, y + 10, x + 5, y + length - 10);
            GfxUtil.drawImageOffset(GameState.graphics, scrollbarImage, x, y, 7, 10, 0, 0);
            GfxUtil.drawImageOffset(GameState.graphics, scrollbarImage, x, y + length - 10, 7, 10, 0, 20);
            // The step uses integer division before the multiply: length 100 and total 30 give 90
            // / 30 = 3, so position 5 puts the thumb at y + 22. When total exceeds length - 10,
            // the step is 0 and the thumb stays at y + 7.
            GfxUtil.drawImageOffset(GameState.graphics, scrollbarImage, x, y + 7 + (length - 10) / total * position, 7, 7, 0, 30);
        }

    }

    /**
     * Draws the two halves of a banner image around x 160, pulled apart by spread and nudged
     * outward by frameTick.
     */
    public static void drawBanner(int x, int y, int spread) {
        if(bannerImage == null) {
            bannerImage = GfxUtil.loadImage("/menu/bb.png");
        }

        if(bannerImage != null) {
            // frameTick is compared before it is incremented, so here it cycles 1, 2, 0: at 2 the
            // test passes, the value becomes 3 and is reset to 0.
            if(frameTick++ > 1) {
                frameTick = 0;
            }

            int halfWidth = bannerImage.getWidth() >> 1;
            int height = bannerImage.getHeight();
            // The left half (source x 0) goes to 160 - spread + halfWidth - frameTick and the
            // right half (source x halfWidth) to 160 + spread - 2*halfWidth + frameTick, so each
            // step of frameTick moves the halves one pixel further apart.
            GfxUtil.drawImageOffset(GameState.graphics, bannerImage, 160 - spread + halfWidth - frameTick, y, halfWidth, height, 0, 0);
            GfxUtil.drawImageOffset(GameState.graphics, bannerImage, spread + 160 - (halfWidth << 1) + frameTick, y, halfWidth, height, halfWidth, 0);
        }

    }

    /**
     * Marks a double tap when a key arrives within 300 ms of the previous press and its code
     * belongs to the pair matching keyDirection: 4 or 1028 need 2, 16 or 4112 need 0, 64 or 8256
     * need 1, 256 or 2304 need 3. Presses at 1000 and 1200 ms with code 16 and keyDirection 0 set
     * doubleTapped; a gap of 301 ms clears it.
     */
    public static void updateKeyState(int keyCode) {
        prevKeyTime = keyTime;
        keyTime = System.currentTimeMillis();
        // The gap is measured from the previous call whatever key it carried, so two different
        // keys pressed quickly still pass this test.
        if(keyTime - prevKeyTime > 300L) {
            doubleTapped = false;
        } else {
            switch(keyCode) {
                case 4:
                case 1028:
                    if(keyDirection == 2) {
                        doubleTapped = true;
                    } else {
                        doubleTapped = false;
                    }
                    break;
                case 16:
                case 4112:
                    if(keyDirection == 0) {
                        doubleTapped = true;
                    } else {
                        doubleTapped = false;
                    }
                    break;
                case 64:
                case 8256:
                    if(keyDirection == 1) {
                        doubleTapped = true;
                    } else {
                        doubleTapped = false;
                    }
                    break;
                case 256:
                case 2304:
                    if(keyDirection == 3) {
                        doubleTapped = true;
                    } else {
                        doubleTapped = false;
                    }
                    break;
                // Any other key code inside the 300 ms window leaves doubleTapped as it was.
                default:
                    break;
            }
        }

    }
}
