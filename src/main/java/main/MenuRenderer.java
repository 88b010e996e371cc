/*
 * Draws the game's tabbed menu pages and several full-screen menus (equipment upgrade, lottery and
 * item shop, crafting, inventory, equipment and titles, guide, area map) on a 320x240 canvas, and
 * turns input events into cursor and flow changes for the upgrade and lottery screens. drawMenu is
 * the per-frame entry for the tabbed menu: it slides a tab strip between pages 1 to 9 and hands
 * the content area to a drawer chosen by GameState.selectedIndex. All state is static, here and in
 * GameState (rowIndex, selectedIndex, subMode, confirmStep, dialogOpen, screenState, amount,
 * gold). Each onKey method changes the fields that its matching draw method reads on the next
 * frame. Images load lazily into static caches on first draw, and releaseImages drops them so the
 * next draw reloads them.
 */
package main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import unnamed.GameUtil;
import unnamed.GfxUtil;
import unnamed.MenuUi;
import unnamed.TextPager;

/**
 * Holds only static members. Every method draws into GameState.graphics, except that
 * drawPlayerPosition also draws its schematic into the Graphics it is given. Vertical layout is
 * taken from MenuUi.listOffset, so that value must be set before any page is drawn.
 */
public final class MenuRenderer {
    /**
     * Eleven-slot cache filled by loadMenuImages: slots 0 to 7 hold /menu/h0 to h7, slot 8 holds
     * menu1, slot 9 holds h8 and slot 10 holds equip. drawGuide instead fills it with a two-slot
     * array when it finds it null. Because loadMenuImages only loads while the field is null,
     * whichever array is present stays in place until releaseImages clears it.
     */
    private static Image[] menuImages = null;
    /**
     * Two tab-label strips. Slot 0 holds 39x20 cells drawn for the resting current tab. Slot 1
     * holds 31x15 cells used for the neighbours, and for the current tab while it slides. A tab's
     * cell is found at its tabLabels value times the cell height.
     */
    private static Image[] fontImages = null;
    /**
     * Maps a page index to its row in the label strips. The static block builds it as
     * {0,1,2,...,8,0,1}: pages 1 to 8 use rows 1 to 8 and page 9 uses row 0. Slots 0 and 10 repeat
     * pages 9 and 1, so the neighbours drawn beside pages 1 and 9 show the wrapped-around labels.
     */
    private static int[] tabLabels;
    /**
     * Current step of the lottery sequence. onKeyLottery sets it to 0 when the dialog opens and to
     * 5 after a paid round, and drawLottery moves the other steps on frame by frame. The Back key
     * is honoured only in steps 0, 1, 2 and 6.
     */
    private static int lotteryStep;
    /**
     * Text drawn inside drawLotteryBox. It is rewritten at each lottery step and set to null when
     * the lottery dialog closes through Back.
     */
    private static String lotteryText;
    /**
     * Becomes true once the lottery rules are first set up. While it is true, drawLottery skips
     * its two list frames and onKeyLottery skips its trailing pager reset. Only Back, when it
     * closes the dialog, clears it again.
     */
    private static boolean lotteryOpened;

    /**
     * Drops this class's two image caches and MenuUi's caches, then asks the VM to collect garbage
     * so their memory can be reclaimed. The next drawMenu or loader call reloads the images from
     * resources. GameState.portraits, filled by page 7, is not cleared here and keeps its four
     * images.
     */
    public static void releaseImages() {
        menuImages = null;
        fontImages = null;
        MenuUi.releaseImages();
        System.gc();
    }

    /**
     * Loads the eleven menu images once and does nothing while menuImages is non-null, so every
     * drawer can call it at the start of each frame cheaply. Each path is built from the slot
     * index; for i below 8 the file is /menu/h{i}.png, so slot 3 reads /menu/h3.png.
     */
    private static void loadMenuImages() {
        if (menuImages == null) {
            menuImages = new Image[11];
            for (int i = 0; i < menuImages.length; i++) {
                if (i < 8) {
                    menuImages[i] = GfxUtil.loadImage(new StringBuffer("/menu/h").append(i).append(".png").toString());
                } else if (i == 8) {
                    // Slot 8 is the fixed strip that the status page draws behind its single line
                    // of stats.
                    menuImages[8] = GfxUtil.loadImage("/menu/menu1.png");
                } else if (i == 10) {
                    // Slot 10 is the icon sheet that equipment and item rows cut 43x43 cells from.
                    menuImages[10] = GfxUtil.loadImage("/menu/equip.png");
                } else {
                    // Only slot 9 reaches this branch, and i - 1 makes it load /menu/h8.png. This
                    // is the label sheet that the row drawers cut their 36x18 and 52x18 text cells
                    // from.
                    menuImages[i] = GfxUtil.loadImage(new StringBuffer("/menu/h").append(i - 1).append(".png").toString());
                }
            }
        }
    }

    /**
     * Draws one frame of the tabbed menu. It draws the background, loads the label strips on first
     * use and advances any running tab slide. It then draws three tab labels and finally the page
     * for GameState.selectedIndex (1 to 9). A slide runs while slideDirection is 1 or 2; this
     * method moves it 12 pixels per frame and, when it completes, changes selectedIndex and resets
     * the text pager so the new page's text starts from its beginning.
     */
    public static void drawMenu() {
        MenuUi.drawMenuBackground(0, 0, 320, 240, 1);
        // The label strips are cached apart from menuImages, so releaseImages has to clear both
        // fields to force a full reload.
        if (fontImages == null) {
            fontImages = new Image[2];
            for (int i = 0; i < fontImages.length; i++) {
                fontImages[i] = GfxUtil.loadImage(new StringBuffer("/menu/font").append(i).append(".png").toString());
            }
        }
        // tabRects[0][2] and tabRects[1][2] are the widths used to space the tabs. Their half-sum
        // plus 15 is the distance from the centre tab at x 160 to each neighbour, and it is also
        // the distance a slide travels.
        int[][] tabRects = MenuUi.tabRects;
        if (fontImages != null) {
            // Labels are placed 12 pixels above MenuUi.listOffset; the resting centre label is
            // placed 2 pixels lower.
            int y = MenuUi.listOffset - 12;
            // slide the tab strip; once it has moved a full slot, switch to the neighbouring page
            if (GameState.slideDirection == 1) {
                // Direction 1 makes the offset negative, which shifts the labels right so the left
                // neighbour moves to the centre. With example widths 40 and 30 the limit is 15 +
                // 15 + 20 = 50. The offset goes -12, -24, -36, -48, -60, and the frame after it
                // reaches -60 ends the slide. The strip can therefore overshoot by up to 11 pixels
                // before it snaps back to 0.
                if (GameState.slideOffset > -(15 + (tabRects[1][2] >> 1) + (tabRects[0][2] >> 1))) {
                    GameState.slideOffset -= 12;
                } else {
                    GameState.slideOffset = 0;
                    GameState.slideDirection = 0;
                    // Stepping left from page 1 wraps to tabLabels.length - 2, which is page 9 for
                    // the eleven-entry table.
                    GameState.selectedIndex = GameState.selectedIndex - 1 < 1 ? tabLabels.length - 2 : GameState.selectedIndex - 1;
                    TextPager.reset(false);
                }
            } else if (GameState.slideDirection == 2) {
                // Direction 2 mirrors direction 1: the offset grows by 12 until it reaches the
                // same limit, moving the labels left until the right neighbour is centred.
                if (GameState.slideOffset < 15 + (tabRects[1][2] >> 1) + (tabRects[0][2] >> 1)) {
                    GameState.slideOffset += 12;
                } else {
                    GameState.slideOffset = 0;
                    GameState.slideDirection = 0;
                    // Stepping right from page 9 wraps back to page 1. selectedIndex therefore
                    // stays within 1 to 9, and j in the loop below stays within 0 to 10, inside
                    // tabLabels.
                    GameState.selectedIndex = GameState.selectedIndex + 1 > tabLabels.length - 2 ? 1 : GameState.selectedIndex + 1;
                    TextPager.reset(false);
                }
            }
            // Draws the previous, current and next labels. j runs from selectedIndex - 1 to
            // selectedIndex + 1, and the sentinel slots 0 and 10 of tabLabels cover both ends.
            for (int j = GameState.selectedIndex - 1; j <= GameState.selectedIndex + 1; j++) {
                if (j == GameState.selectedIndex) {
                    // While a slide runs, the centre label switches to the smaller 31x15 strip so
                    // it matches the neighbours it moves toward. At rest it uses the 39x20 strip.
                    if (GameState.slideDirection != 0) {
                        GfxUtil.drawImageBottomCenter(GameState.graphics, fontImages[1], 160 - GameState.slideOffset, y, 0, tabLabels[j] * 15, 31, 15, 33);
                    } else {
                        GfxUtil.drawImageBottomCenter(GameState.graphics, fontImages[0], 160 - GameState.slideOffset, y + 2, 0, tabLabels[j] * 20, 39, 20, 33);
                    }
                } else if (j == GameState.selectedIndex + 1) {
                    // The right neighbour sits at 175 (160 + 15) plus the half-widths, and it
                    // moves with the same slideOffset as the centre label.
                    GfxUtil.drawImageBottomCenter(GameState.graphics, fontImages[1], 175 + (tabRects[1][2] >> 1) + (tabRects[0][2] >> 1) - GameState.slideOffset, y, 0, tabLabels[j] * 15, 31, 15, 33);
                } else if (j == Math.abs(GameState.selectedIndex - 1)) {
                    // j starts at selectedIndex - 1, which is at least 0, so Math.abs leaves it
                    // unchanged. The left neighbour sits at 145 (160 - 15) minus the half-widths.
                    GfxUtil.drawImageBottomCenter(GameState.graphics, fontImages[1], 145 - (tabRects[1][2] >> 1) - (tabRects[0][2] >> 1) - GameState.slideOffset, y, 0, tabLabels[Math.abs(j)] * 15, 31, 15, 33);
                }
            }
        }
        // Page content is drawn after the tabs. If selectedIndex is not between 1 and 9, no page
        // content is drawn.
        loadMenuImages();
        if (menuImages != null) {
            switch (GameState.selectedIndex) {
                case 1:
                    // Page 1 draws a hint line near the bottom of the screen (y 233) before
                    // drawing the status panel.
                    TextPager.drawOutlinedText(GameState.graphics, "5\u952e\u9009\u62e9\u79f0\u53f7", -1, 233, 16376009, 3480324, 36);
                    drawStatusPanel(MenuUi.listOffset);
                    return;
                case 2:
                    // Pages 2 and 3 pass listOffset + 20, and the row drawers subtract the 20
                    // again, so their first row sits at listOffset.
                    drawEquipmentRows(MenuUi.listOffset + 20);
                    return;
                case 3:
                    drawItemRows(MenuUi.listOffset + 20);
                    return;
                case 4:
                    // Pages 4 and 9 start their two-frame layout 5 pixels below the list offset.
                    // Page 5 starts 15 pixels below it and page 6 starts 10 pixels below it.
                    drawSkillCards(MenuUi.listOffset + 5, 3);
                    return;
                case 5:
                    drawTaskList(MenuUi.listOffset + 15, 3);
                    return;
                case 6:
                    drawRowList(MenuUi.listOffset + 10, 5);
                    return;
                case 7: {
                    // Page 7 splits the area below y0 into two stacked frames of height h with a
                    // 5-pixel gap, leaving 30 pixels at the bottom for the hint. For listOffset
                    // 40, y0 is 50 and h is (240 - 50 - 30) >> 1 = 80. The portrait frame then
                    // spans 50 to 130 and the description frame starts at 135.
                    int y0 = MenuUi.listOffset + 10;
                    loadMenuImages();
                    int h = (240 - y0 - 30) >> 1;
                    // Each row is {srcX, srcY, width, height} for one portrait. Only width and
                    // height are filled in, so every portrait is cut from the top-left corner of
                    // its image. GameState.rowIndex picks the row and must be between 0 and 3.
                    int[][] portraitRects = new int[][]{new int[4], new int[4], new int[4], new int[4]};
                    portraitRects[0][2] = 121;
                    portraitRects[0][3] = 115;
                    portraitRects[1][2] = 151;
                    portraitRects[1][3] = 121;
                    portraitRects[2][2] = 139;
                    portraitRects[2][3] = 113;
                    portraitRects[3][2] = 126;
                    portraitRects[3][3] = 120;
                    String[] desc = new String[]{
                            "\u7476\u6d1b\uff1a\u672c\u4e3a\u4eba\u65cf\uff0c\u9ec4\u5e1d\u5927\u5c06\u9b3c\u5bb9\u533a\u7684\u5973\u513f\u3002\u88ab\u9b54\u738b\u6b3a\u9a97\u6210\u4e3a\u9b54\u65cf\u3002",
                            "\u5e94\u9f99\uff1a\u6c34\u795e\uff0c\u5c45\u4f4f\u5728\u4e0d\u5468\u5c71\u3002\u5bf9\u5973\u9b43\u4e00\u89c1\u949f\u60c5\uff0c\u4ece\u6b64\u8ddf\u968f\u82cd\u7fbd\u8e0f\u4e0a\u9664\u9b54\u4e4b\u8def\u3002",
                            "\u51cc\u6670\uff1a\u86a9\u5c24\u7684\u5973\u513f\uff0c\u4e3a\u4e86\u523a\u6740\u67ab\u800c\u63a5\u8fd1\u82cd\u7fbd\u3002\u5584\u4e8e\u4f7f\u7528\u96f7\u7cfb\u6cd5\u672f\u3002",
                            "\u5973\u9b43\uff1a\u957f\u5927\u540e\u7684\u5973\u5a03\uff0c\u8ddf\u968f\u4e5d\u5929\u7384\u5973\u5b66\u4e60\u6cd5\u5c5e\uff0c\u5929\u751f\u5bf9\u706b\u6709\u8d85\u4eba\u7684\u638c\u63a7\u529b\u3002"
                    };
                    // Portraits are cached on GameState and loaded on the first visit to this
                    // page. releaseImages leaves them in place.
                    if (GameState.portraits == null) {
                        GameState.portraits = new Image[4];
                        GameState.portraits[0] = GfxUtil.loadImage("/touxiang/yaoluo.png");
                        GameState.portraits[1] = GfxUtil.loadImage("/touxiang/yinglong.png");
                        GameState.portraits[2] = GfxUtil.loadImage("/touxiang/lingxi.png");
                        GameState.portraits[3] = GfxUtil.loadImage("/touxiang/nvba.png");
                    }
                    MenuUi.drawFrame(3, 30, y0, 260, h, false);
                    // Each portrait is centred on x 160 and placed 5 pixels above the bottom of
                    // the upper frame, so portraits of different heights share a baseline.
                    GfxUtil.drawImageBottomCenter(GameState.graphics, GameState.portraits[GameState.rowIndex], 160, y0 + h - 5, portraitRects[GameState.rowIndex][0], portraitRects[GameState.rowIndex][1], portraitRects[GameState.rowIndex][2], portraitRects[GameState.rowIndex][3], 33);
                    MenuUi.drawFrame(1, 30, y0 + h + 5, 260, h, false);
                    // The description starts 17 pixels into the lower frame and wraps within the
                    // frame width 260 and height h - 15.
                    TextPager.drawWrappedText(GameState.graphics, desc[GameState.rowIndex], 30, y0 + h + 17 + 5, 260, h - 15, false, 2829099);
                    TextPager.drawOutlinedText(GameState.graphics, "\u4e0a\u4e0b\u952e\u67e5\u770b\u8bf4\u660e", -1, 238, 16576938, 5583427, 36);
                    return;
                }
                case 8:
                    // Page 8 shows multi-page text through showMessage, which reveals each page in
                    // full straight away.
                    showMessage(GameData.manualText);
                    return;
                case 9:
                    // Page 9 is the shop list. When the Back key leaves the upgrade or lottery
                    // screen, onKeyUpgrade and onKeyLottery set selectedIndex to 9, which returns
                    // to this page.
                    drawShop(MenuUi.listOffset + 5, 3);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Draws four blocks from top to bottom. First is the bar banner (menuImages[0]) with HP, MP,
     * an optional rage bar and experience. Then come a strip (menuImages[1]), one stat line over
     * menuImages[8], and the gold box (menuImages[2]). Each block's y is the previous block's y
     * plus that block's image height, so a taller image pushes every block below it down.
     */
    private static void drawStatusPanel(int y0) {
        loadMenuImages();
        if (menuImages != null) {
            int bannerY = y0;
            // statsY is measured from MenuUi.listOffset rather than from y0. drawMenu passes
            // listOffset itself, so the two values agree there.
            int statsY = MenuUi.listOffset + menuImages[0].getHeight();
            int avatarY = statsY + menuImages[1].getHeight();
            int goldY = avatarY + menuImages[8].getHeight() + 10;
            // x0 centres the banner on the 320-pixel screen. Bars start at x0 + 109, while the
            // numbers use absolute x positions: the value at 177, a separator cell at 201 and the
            // maximum at 209.
            int x0 = (320 - menuImages[0].getWidth()) >> 1;
            GfxUtil.drawImageAt(GameState.graphics, menuImages[0], x0, bannerY);
            // Bar width is value * 72 / maximum using integer division, so the bar reaches 72
            // pixels only when the value equals the maximum. For HP 30 of 120 the width is 30 * 72
            // / 120 = 18. The maximum must be non-zero, or the division throws
            // ArithmeticException; the same holds for the MP, rage and experience bars below.
            GfxUtil.fillRectColor(GameState.graphics, 16711680, x0 + 109, bannerY + 16, (GameState.getHp() * 72) / GameState.getMaxHp(), 3);
            GfxUtil.drawNumber(GameState.graphics, GameState.digitImage, GameState.getHp(), 177, bannerY + 6, 7, 7, 0);
            // Draws the 7x7 cell at source x 70 of the digit image between the current value and
            // the maximum.
            GfxUtil.drawImageOffset(GameState.graphics, GameState.digitImage, 201, bannerY + 6, 7, 7, 70, 0);
            GfxUtil.drawNumber(GameState.graphics, GameState.digitImage, GameState.getMaxHp(), 209, bannerY + 6, 7, 7, 0);
            GfxUtil.fillRectColor(GameState.graphics, 2033915, x0 + 109, bannerY + 32, (GameState.heroMp * 72) / GameState.getMaxMp(), 3);
            GfxUtil.drawNumber(GameState.graphics, GameState.digitImage, GameState.heroMp, 177, bannerY + 24, 7, 7, 0);
            GfxUtil.drawImageOffset(GameState.graphics, GameState.digitImage, 201, bannerY + 24, 7, 7, 70, 0);
            GfxUtil.drawNumber(GameState.graphics, GameState.digitImage, GameState.getMaxMp(), 209, bannerY + 24, 7, 7, 0);
            // The rage row is drawn only when hasRageBar is set. Otherwise its slot (bannerY + 39
            // to bannerY + 47) stays empty, and the experience row keeps its fixed position below
            // it.
            if (GameState.hasRageBar) {
                GfxUtil.fillRectColor(GameState.graphics, 16776960, x0 + 109, bannerY + 47, (GameState.heroRage * 72) / GameState.maxRage, 3);
                GfxUtil.drawNumber(GameState.graphics, GameState.digitImage, GameState.heroRage, 177, bannerY + 39, 7, 7, 0);
                GfxUtil.drawImageOffset(GameState.graphics, GameState.digitImage, 201, bannerY + 39, 7, 7, 70, 0);
                GfxUtil.drawNumber(GameState.graphics, GameState.digitImage, GameState.maxRage, 209, bannerY + 39, 7, 7, 0);
            }
            GfxUtil.fillRectColor(GameState.graphics, 16057586, x0 + 109, bannerY + 63, (GameState.heroExp * 72) / GameState.getMaxExperience(), 3);
            GfxUtil.drawNumber(GameState.graphics, GameState.digitImage, GameState.heroExp, 177, bannerY + 55, 7, 7, 0);
            GfxUtil.drawImageOffset(GameState.graphics, GameState.digitImage, 201, bannerY + 55, 7, 7, 70, 0);
            GfxUtil.drawNumber(GameState.graphics, GameState.digitImage, GameState.getMaxExperience(), 209, bannerY + 55, 7, 7, 0);
            GfxUtil.drawImageAt(GameState.graphics, menuImages[1], x0, statsY);
            // GameData.titles stores four strings per title, so titleIndex << 2 selects the first
            // string of the current title; title 3, for example, reads titles[12].
            TextPager.drawOutlinedText(GameState.graphics, new StringBuffer("\u5f53\u524d\u79f0\u53f7\uff1a").append(GameData.titles[GameState.titleIndex << 2]).toString(), -1, avatarY - 4, 16376009, 3480324, 36);
            String[] statLabels = new String[]{"\u653b\u51fb\uff1a", "\u9632\u5fa1\uff1a", "\u66b4\u51fb\uff1a", "\u95ea\u907f\uff1a"};
            int[] statValues = new int[]{GameState.getAttack(), GameState.getDefense(), GameState.getCritical(), GameState.getDodge()};
            int i = 0;
            // The loop runs once, and i is the base index of four label/value pairs, so all four
            // stats go onto one line over menuImages[8]. The text is placed 4 pixels above the
            // bottom edge of that image.
            for (int i2 = 0; i2 < 1; i2++) {
                GfxUtil.drawImageAt(GameState.graphics, menuImages[8], (320 - menuImages[8].getWidth()) >> 1, avatarY + (i2 * menuImages[8].getHeight()));
                TextPager.drawOutlinedText(GameState.graphics, new StringBuffer(String.valueOf(statLabels[i])).append(" ").append(statValues[i]).append("  ").append(statLabels[i + 1]).append(" ").append(statValues[i + 1]).append("  ").append(statLabels[i + 2]).append(" ").append(statValues[i + 2]).append("  ").append(statLabels[i + 3]).append(" ").append(statValues[i + 3]).toString(), -1, avatarY + ((i2 + 1) * menuImages[8].getHeight()) - 4, 16376009, 3480324, 36);
                i += 4;
            }
            GfxUtil.drawImageAt(GameState.graphics, menuImages[2], x0, goldY);
            // Gold is drawn at fixed x 170 with a leading space, 22 pixels below the top of the
            // gold box.
            TextPager.drawOutlinedText(GameState.graphics, new StringBuffer(" ").append(GameState.gold).toString(), 170, goldY + 22, 16376009, 3480324, 36);
        }
    }

    /**
     * Draws the four category rows used by page 2, and by drawUpgrade before its item list opens.
     * Each row is the menuImages[3] frame, a 36x18 label cut from menuImages[9] and a 43x43 icon
     * cut from menuImages[10]. The spinning marker sits on GameState.rowIndex. Rows 0 to 3 match
     * the subMode values that onKeyUpgrade maps to weapons, hats, clothes and treasures.
     */
    private static void drawEquipmentRows(int y0) {
        int[][] entries;
        int[][] entries2;
        loadMenuImages();
        if (menuImages != null) {
            entries = new int[4][];
            // Each entry is {srcX, srcY, width, height} in the label sheet. Rows 1 and 2 take the
            // cells at 126 and 108, out of sheet order, and the icon table below swaps the same
            // two rows (86 and 43).
            entries[0] = new int[]{0, 90, 36, 18};
            entries[1] = new int[]{0, 126, 36, 18};
            entries[2] = new int[]{0, 108, 36, 18};
            entries[3] = new int[]{0, 144, 36, 18};
            entries2 = new int[4][];
            entries2[0] = new int[]{0, 0, 43, 43};
            entries2[1] = new int[]{86, 0, 43, 43};
            entries2[2] = new int[]{43, 0, 43, 43};
            entries2[3] = new int[]{129, 0, 43, 43};
            int baseX = (320 - menuImages[3].getWidth()) >> 1;
            int baseY = y0 - 20;
            int cellH = menuImages[3].getHeight();
            // pitch is the frame height plus a 5-pixel gap, and the first row starts 20 pixels
            // above y0.
            int pitch = 5 + cellH;
            for (int i = 0; i < 4; i++) {
                GfxUtil.drawImageAt(GameState.graphics, menuImages[3], (320 - menuImages[3].getWidth()) >> 1, baseY + (i * pitch));
                // Label x is (320 - width / 2) >> 1, which for the 36-pixel label gives (320 - 18)
                // >> 1 = 151. Each label sits 14 pixels below the top of its row.
                GfxUtil.drawImageOffset(GameState.graphics, menuImages[9], (320 - (entries[i][2] / 2)) >> 1, (baseY + 14) + (i * pitch), entries[i][2], entries[i][3], entries[i][0], entries[i][1]);
                // Icon x is half of (320 - frameWidth + 6). That is 3 pixels right of the frame's
                // left edge whenever 320 - frameWidth is even.
                GfxUtil.drawImageOffset(GameState.graphics, menuImages[10], ((320 - menuImages[3].getWidth()) + 6) >> 1, baseY + (i * pitch), entries2[i][2], entries2[i][3], entries2[i][0], entries2[i][1]);
            }
            // The marker uses the same pitch, so rowIndex must be between 0 and 3 for the marker
            // to land on a drawn row.
            MenuUi.drawSpinningIcon(baseX, baseY + (GameState.rowIndex * pitch));
        }
    }

    /**
     * Uses the same four-row layout as drawEquipmentRows, for page 3, with different label and
     * icon cells. Here the labels follow sheet order, starting at y 162 in steps of 18.
     */
    private static void drawItemRows(int y0) {
        int[][] entries;
        loadMenuImages();
        if (menuImages != null) {
            int i;
            int[][] labelMeta = new int[][]{
                    new int[]{0, 162, 36, 18},
                    new int[]{0, 180, 36, 18},
                    new int[]{0, 198, 36, 18},
                    new int[]{0, 216, 36, 18}
            };
            entries = new int[4][];
            // Icons continue along the 43-pixel strip at x 172, 215 and 258. Row 3 then wraps to
            // the start of the next strip row, at y 43.
            entries[0] = new int[]{172, 0, 43, 43};
            entries[1] = new int[]{215, 0, 43, 43};
            entries[2] = new int[]{258, 0, 43, 43};
            entries[3] = new int[]{0, 43, 43, 43};
            int baseX = (320 - menuImages[3].getWidth()) >> 1;
            int baseY = y0 - 20;
            int cellH = menuImages[3].getHeight();
            int pitch = 5 + cellH;
            for (i = 0; i < 4; i++) {
                GfxUtil.drawImageAt(GameState.graphics, menuImages[3], (320 - menuImages[3].getWidth()) >> 1, baseY + (pitch * i));
                GfxUtil.drawImageOffset(GameState.graphics, menuImages[9], (320 - (labelMeta[i][2] / 2)) >> 1, (baseY + 14) + (pitch * i), labelMeta[i][2], labelMeta[i][3], labelMeta[i][0], labelMeta[i][1]);
                GfxUtil.drawImageOffset(GameState.graphics, menuImages[10], ((320 - menuImages[3].getWidth()) + 6) >> 1, baseY + (i * pitch), entries[i][2], entries[i][3], entries[i][0], entries[i][1]);
            }
            MenuUi.drawSpinningIcon(baseX, baseY + (GameState.rowIndex * pitch));
        }
    }

    /**
     * Draws the five rows of page 6 at a fixed 32-pixel pitch, starting 15 pixels above y0. Each
     * row is a 128x44 slice of menuImages[3] taken from source x 50 and drawn at x 96, plus a
     * 52x18 label from menuImages[9]. The selection is a red 10x10 dot at x 101 on
     * GameState.rowIndex, which must be between 0 and 4 to fall on a row.
     */
    private static void drawRowList(int y0, int visibleCount) {
        loadMenuImages();
        if (menuImages != null) {
            int[][] rowMeta = new int[5][];
            rowMeta[0] = new int[]{0, 0, 52, 18};
            rowMeta[1] = new int[]{0, 18, 52, 18};
            rowMeta[2] = new int[]{0, 36, 52, 18};
            rowMeta[3] = new int[]{0, 54, 52, 18};
            rowMeta[4] = new int[]{0, 72, 52, 18};

            int[][] rowIcons = new int[5][];
            rowIcons[0] = new int[]{43, 43, 43, 43};
            rowIcons[1] = new int[]{86, 43, 43, 43};
            rowIcons[2] = new int[]{129, 43, 43, 43};
            rowIcons[3] = new int[]{172, 43, 43, 43};
            rowIcons[4] = new int[]{215, 43, 43, 43};
            int baseY = y0 - 15;
            for (int i = 0; i < 5; i++) {
                GfxUtil.drawImageOffset(GameState.graphics, menuImages[3], 96, baseY + 32 * i, 128, 44, 50, 0);
                // These labels are 52 pixels wide, so their x is (320 - 26) >> 1 = 147.
                GfxUtil.drawImageOffset(GameState.graphics, menuImages[9], (320 - rowMeta[i][2] / 2) >> 1, baseY + 14 + i * 32, rowMeta[i][2], rowMeta[i][3], rowMeta[i][0], rowMeta[i][1]);
            }
            GfxUtil.drawDot(GameState.graphics, 101, baseY + 14 + 32 * GameState.rowIndex, 10, 10, 16711680, 16711680);
        }
    }

    /**
     * Draws page 4. The upper frame lists skills three at a time and the lower frame describes the
     * highlighted skill; a scrollbar is added, and the shortcut dialog when dialogOpen is set. It
     * reads menuImages without a null check, so it relies on loadMenuImages having produced the
     * eleven-slot array.
     */
    private static void drawSkillCards(int y, int visibleRows) {
        loadMenuImages();
        int top = y;
        // h halves the space that remains after 30 bottom pixels. The upper frame is h + 10 tall,
        // and the lower frame starts 15 pixels further down and is h tall. For y 45, h is (240 -
        // 45 - 30) >> 1 = 82.
        int h = (240 - top - 30) >> 1;
        int rowH = menuImages[5].getHeight();
        int rowH2 = rowH + 5;
        int labelY2 = top + 9;
        int x = (320 - menuImages[5].getWidth()) >> 1;
        MenuUi.drawFrame(3, 30, top, 260, h + 10, false);
        MenuUi.drawFrame(1, 30, top + h + 15, 260, h, false);
        for (int row = 0; row < 3; row++) {
            // off is the skill index shown in this row, counted from the page start, which is
            // rowIndex rounded down to a multiple of 3. For rowIndex 4 the page starts at 3, the
            // rows show skills 3, 4 and 5, and row 1 (4 % 3) is highlighted.
            int off = row + (GameState.rowIndex / 3) * 3;
            if (off < GameState.skillCount) {
                // The highlighted row replaces the plain card (menuImages[5]) with menuImages[4],
                // switches to the bright text colour and appends a marker string to the name.
                if (row == GameState.rowIndex % 3) {
                    GfxUtil.drawImageAt(GameState.graphics, menuImages[4], x, labelY2 + (row * rowH2));
                    TextPager.drawOutlinedText(GameState.graphics, new StringBuffer(String.valueOf(GameState.skillNames[row + ((GameState.rowIndex / 3) * 3)])).append(" (^o^)").toString(), -1, labelY2 + (row * rowH2), 16707534, -1, 0);
                } else {
                    GfxUtil.drawImageAt(GameState.graphics, menuImages[5], x, labelY2 + (row * rowH2));
                    TextPager.drawOutlinedText(GameState.graphics, GameState.skillNames[row + ((GameState.rowIndex / 3) * 3)], -1, labelY2 + (row * rowH2), 6495022, -1, 0);
                }
                // The description always belongs to rowIndex, not to off. It goes 5 pixels into
                // the lower frame and is drawn only when the page has at least one filled row.
                TextPager.drawWrappedText(GameState.graphics, GameState.skillDescriptions[GameState.rowIndex], 30, (top + h) + 20, 260, h - 5, false, 2829099);
            } else {
                GfxUtil.drawImageAt(GameState.graphics, menuImages[5], x, labelY2 + (row * rowH2));
                // Rows past the last skill show a placeholder on the plain card.
                TextPager.drawOutlinedText(GameState.graphics, "\u65e0\u6280\u80fd", -1, labelY2 + (row * rowH2), 6495022, -1, 0);
            }
        }
        // The scrollbar total is clamped to at least 1, so an empty skill list still gives a
        // non-zero range.
        MenuUi.drawVerticalScrollbar(((320 + menuImages[5].getWidth()) >> 1) + 10, labelY2 - 5, h - 10, GameState.rowIndex, GameState.skillCount > 0 ? GameState.skillCount : 1);
        // The dialog is the shortcut picker for the highlighted skill. It uses menuImages[7] and
        // the dialogCursor and subMode held in GameState.
        if (GameState.dialogOpen) {
            MenuUi.drawFrame(2, -10, 60, 340, 120, false);
            MenuUi.drawShortcutDialog(menuImages[7], GameState.dialogCursor, GameState.subMode, GameState.skillNames[GameState.rowIndex]);
        }
    }

    /**
     * Draws page 9: seven fixed entries listed three at a time, the highlighted entry's
     * description below them, a scrollbar over 7 entries and the gold total at y 220. When
     * dialogOpen is set, a message chosen by ShopDialog.state is added. State 1 asks for
     * confirmation and shows two footer labels, states 2 and 3 show status lines, and every state
     * gets a single-label footer.
     */
    private static void drawShop(int y0, int visibleCount) {
        // Titles and descriptions are parallel arrays indexed by the same entry number, 0 to 6.
        String[] shopTitles = new String[]{
                "\u4e0d\u6b7b\u4e4b\u8eab",
                "\u91d1\u5e01\u5151\u6362",
                "\u9053\u5177\u5546\u5e97",
                "\u6740\u6c14\u65e0\u9650",
                "\u8363\u8a89\u65e0\u9650",
                "\u798f\u661f\u9ad8\u7167",
                "\u5347\u7ea7\u88c5\u5907"
        };
        String[] shopDescriptions = new String[]{
                "\u8d2d\u4e70\u540e\u53ef\u83b7\u5f97\u4e0d\u6b7b\u4e4b\u8eab\uff0c\u6c38\u4e45\u65e0\u654c\u3002",
                "\u8fd8\u5728\u4e3a\u91d1\u94b1\u4e0d\u8db3\u70e6\u607c\u5417\uff1f\u9009\u62e9\u91d1\u5e01\u5151\u6362\u53ef\u8d2d\u4e70\u91d1\u5e01\u3002",
                "\u968f\u8eab\u643a\u5e26\u7684\u795e\u5947\u5546\u5e97\uff0c\u51fa\u552e\u5956\u5238\u548c\u9053\u5177\u3002",
                "\u66b4\u51fb\u7387\u63d0\u5347\u81f3\uff11\uff10\uff10\uff05\u3002\u9700\u8981\uff12\uff10\uff10\uff10\uff10\u91d1\u5e01\u3002",
                "\u83b7\u5f97\u6240\u6709\u79f0\u53f7\u3002\u9700\u8981\uff12\uff10\uff10\uff10\uff10\u91d1\u5e01\u3002",
                "\u6389\u5b9d\u7387\u63d0\u5347\u81f3\uff11\uff10\uff10\uff05\u3002\u9700\u8981\uff12\uff10\uff10\uff10\uff10\u91d1\u5e01\u3002",
                "\u63d0\u5347\u88c5\u5907\u7b49\u7ea7\u3002"
        };
        loadMenuImages();
        int y = y0;
        int h = (240 - y - 30) >> 1;
        int rowH = menuImages[5].getHeight();
        int rowH2 = rowH + 5;
        int labelY = y + 9;
        int x = (320 - menuImages[5].getWidth()) >> 1;
        MenuUi.drawFrame(3, 30, y, 260, h + 10, false);
        MenuUi.drawFrame(1, 30, y + h + 15, 260, h, false);

        // Every row gets the plain card first, and rows past the seventh entry stay blank. For
        // rowIndex 6 the page holds entries 6, 7 and 8, so only row 0 gets text.
        for (int row = 0; row < 3; row++) {
            int off = row + (GameState.rowIndex / 3) * 3;
            GfxUtil.drawImageAt(GameState.graphics, menuImages[5], x, labelY + (row * rowH2));
            if (off < 7) {
                int textColor = 6495022;
                if (row == GameState.rowIndex % 3) {
                    textColor = 16707534;
                    GfxUtil.drawImageAt(GameState.graphics, menuImages[4], x, labelY + (row * rowH2));
                }
                TextPager.drawOutlinedText(GameState.graphics, shopTitles[off], -1, labelY + (row * rowH2), textColor, -1, 0);
                // The description is indexed by rowIndex, which equals off on the highlighted row,
                // so rowIndex must stay below 7.
                TextPager.drawWrappedText(GameState.graphics, shopDescriptions[GameState.rowIndex], 30, (y + h) + 20, 260, h - 5, false, 2829099);
            }
        }
        // The scrollbar range is the fixed entry count 7.
        MenuUi.drawVerticalScrollbar(((320 + menuImages[5].getWidth()) >> 1) + 10, labelY - 5, h - 10, GameState.rowIndex, 7);
        if (GameState.dialogOpen) {
            MenuUi.drawFrame(2, -10, 60, 340, 120, false);
            if (ShopDialog.state == 2) {
                TextPager.drawOutlinedText(GameState.graphics, "\u6b64\u529f\u80fd\u5df2\u5f00\u542f", -1, 90, 2829099, -1, 0);
            } else if (ShopDialog.state == 1) {
                TextPager.drawOutlinedText(GameState.graphics, "\u786e\u5b9a\u8d2d\u4e70?", -1, 90, 2829099, -1, 0);
                TextPager.drawFooterLabelsAt(GameState.graphics, "\u786e\u5b9a", "\u8fd4\u56de", 2, 318, 175, 36, 40, 3546132, -1);
            } else if (ShopDialog.state == 3) {
                TextPager.drawOutlinedText(GameState.graphics, "\u8d2d\u4e70\u6210\u529f\uff01\u8bf7\u5373\u65f6\u5b58\u6863\uff01", -1, 90, 2829099, -1, 0);
            }
            // This footer is drawn in every dialog state, after the state's own text. In state 1
            // it is therefore drawn at the same position as the two-label footer, after it.
            TextPager.drawFooterLabelsAt(GameState.graphics, null, "\u8fd4\u56de", 2, 318, 175, 36, 40, 3546132, -1);
        }
        TextPager.drawOutlinedText(GameState.graphics, new StringBuffer("\u91d1\u5e01").append(GameState.gold).toString(), -1, 220, 2829099, -1, 0);
    }

    /**
     * Draws the upgrade screen in one of two modes. Without dialogOpen it shows the four category
     * rows. With dialogOpen and screenState 100 it lists the items of category subMode three at a
     * time, and confirmStep chooses the overlay. Step 0 shows the highlighted item's description,
     * step 2 asks for confirmation with the cost from getUpgradeCost, and step 3 reports success
     * or failure from lastSuccess. onKeyUpgrade is the matching input handler.
     */
    public static void drawUpgrade() {
        loadMenuImages();
        int y = MenuUi.listOffset + 15;
        // h splits the height that remains after 20 bottom pixels. With listOffset 40, y is 55 and
        // h is (240 - 55 - 20) >> 1 = 82.
        int h = (240 - y - 20) >> 1;
        int rowH = menuImages[5].getHeight();
        int rowH2 = rowH + 5;
        int labelY = y + 8;
        int labelW = menuImages[5].getWidth();
        // This screen uses background variant 0 and its own title at y 35 instead of the tab
        // strip.
        MenuUi.drawMenuBackground(0, 0, 320, 240, 0);
        TextPager.drawOutlinedText(GameState.graphics, "\u88c5\u5907\u5347\u7ea7", 160, 35, 3546132, 15581547, 33);
        if (!GameState.dialogOpen) {
            drawEquipmentRows(MenuUi.listOffset + 20);
            return;
        }

        if (GameState.screenState == 100) {
            MenuUi.drawFrame(3, 30, y, 260, h + 5, false);
            // itemCount stays 0 when subMode is outside 0 to 3. Every row then stays empty, and
            // the loop below never reaches a null item.
            int itemCount = 0;
            switch (GameState.subMode) {
                case 0:
                    itemCount = GameState.weapons.size();
                    break;
                case 1:
                    itemCount = GameState.hats.size();
                    break;
                case 2:
                    itemCount = GameState.clothes.size();
                    break;
                case 3:
                    itemCount = GameState.treasures.size();
                    break;
                default:
                    break;
            }
            // The scrollbar follows selectedIndex, which is the item cursor in this mode, while
            // rowIndex keeps the category row.
            MenuUi.drawVerticalScrollbar(((labelW + 320) >> 1) + 10, labelY - 5, h, GameState.selectedIndex, itemCount > 0 ? itemCount : 1);
            MenuUi.drawFrame(1, 30, y + h + 5, 260, h - 10, false);
            TextPager.drawOutlinedText(GameState.graphics, new StringBuffer("\u91d1\u94b1\uff1a").append(GameState.gold).toString(), 160, 238, 3546132, 15581547, 33);

            for (int row = 0; row < 3; row++) {
                // Pages hold three items, as on the other lists: selectedIndex 5 shows items 3, 4
                // and 5 with row 2 highlighted.
                int off = row + (GameState.selectedIndex / 3) * 3;
                GfxUtil.drawImageAt(GameState.graphics, menuImages[5], (320 - labelW) >> 1, labelY + (row * rowH2));
                if (off < itemCount) {
                    ItemTemplate item = null;
                    switch (GameState.subMode) {
                        case 0:
                            item = (ItemTemplate) GameState.weapons.elementAt(off);
                            break;
                        case 1:
                            item = (ItemTemplate) GameState.hats.elementAt(off);
                            break;
                        case 2:
                            item = (ItemTemplate) GameState.clothes.elementAt(off);
                            break;
                        case 3:
                            item = (ItemTemplate) GameState.treasures.elementAt(off);
                            break;
                        default:
                            break;
                    }

                    int textColor = 6495022;
                    if (row == GameState.selectedIndex % 3) {
                        GfxUtil.drawImageAt(GameState.graphics, menuImages[4], (320 - labelW) >> 1, labelY + (row * rowH2));
                        textColor = 16707534;
                        // The description is drawn only while no confirm step is pending; steps 2
                        // and 3 draw their own text in the overlay instead.
                        if (GameState.confirmStep == 0) {
                            GameState.drawDescription(GameState.describeItem(item, 0, 0, 0), 260, h - 10, y + h + 5);
                        }
                    }
                    TextPager.drawOutlinedText(GameState.graphics, item.name, -1, labelY + (row * rowH2), textColor, -1, 0);
                }
            }

            // The overlay reads the item at selectedIndex again, and it returns early when the
            // category list is empty, so elementAt is never called on an empty list.
            if (GameState.confirmStep != 0) {
                // The overlay frame spans x -10 to 330, so its sides extend past both screen
                // edges.
                MenuUi.drawFrame(2, -10, 30, 340, 180, false);
                TextPager.drawFooterLabelsAt(GameState.graphics, "\u786e\u5b9a", "\u8fd4\u56de", 2, 318, 205, 36, 40, 3546132, -1);
                ItemTemplate item = null;
                switch (GameState.subMode) {
                    case 0:
                        if (GameState.weapons.size() <= 0) {
                            return;
                        }
                        item = (ItemTemplate) GameState.weapons.elementAt(GameState.selectedIndex);
                        break;
                    case 1:
                        if (GameState.hats.size() <= 0) {
                            return;
                        }
                        item = (ItemTemplate) GameState.hats.elementAt(GameState.selectedIndex);
                        break;
                    case 2:
                        if (GameState.clothes.size() <= 0) {
                            return;
                        }
                        item = (ItemTemplate) GameState.clothes.elementAt(GameState.selectedIndex);
                        break;
                    case 3:
                        if (GameState.treasures.size() <= 0) {
                            return;
                        }
                        item = (ItemTemplate) GameState.treasures.elementAt(GameState.selectedIndex);
                        break;
                    default:
                        break;
                }

                if (GameState.confirmStep == 2) {
                    TextPager.drawOutlinedText(GameState.graphics, new StringBuffer("\u786e\u5b9a\u5347\u7ea7\uff1a").append(item.name).append("  ?").toString(), 160, 40, 3546132, 15581547, 17);
                    TextPager.drawWrappedText(GameState.graphics, GameState.describeItem(item, 1, 0, 0), 10, 70, 300, 120, false, 2829099);
                    // The total is bottom-anchored at y 205. getUpgradeCost is evaluated here on
                    // every frame and again in onKeyUpgrade when the charge is made, so both calls
                    // must return the same value for the shown cost to match the amount charged.
                    TextPager.drawOutlinedText(GameState.graphics, new StringBuffer("\u603b\u5171\uff1a").append(GameState.getUpgradeCost(item)).append("  \u91d1\u94b1").toString(), 160, 205, 3546132, -1, 33);
                    return;
                }
                if (GameState.confirmStep == 3) {
                    // lastSuccess chooses between a success line that names the item and a fixed
                    // failure line.
                    TextPager.drawOutlinedText(GameState.graphics, GameState.lastSuccess ? new StringBuffer(String.valueOf(item.name)).append("\u5347\u7ea7\u6210\u529f").toString() : "\u91d1\u94b1\u4e0d\u8db3\uff0c\u5347\u7ea7\u5931\u8d25", 160, 70, 3546132, 15581547, 17);
                    return;
                }
            }

        }
    }

    /**
     * Handles one input event for the upgrade screen. Events 4 and 1028 move backward; 32, 16416
     * and 32768 confirm; 256 and 2304 move forward; 65536 goes back; any other value is ignored.
     * With the dialog closed, the cursor is rowIndex over the four categories. With the dialog
     * open and screenState 100, the cursor is selectedIndex over the items, and confirmStep runs
     * the flow 0 → 2 → 3 → 0.
     */
    public static void onKeyUpgrade(int event) {
        int itemCount;
        switch (event) {
            case 4:
            case 1028:
                if (!GameState.dialogOpen) {
                    // The category rows wrap: moving backward from row 0 goes to row 3.
                    GameState.rowIndex = GameState.rowIndex - 1 < 0 ? 3 : GameState.rowIndex - 1;
                } else if (GameState.screenState == 100) {
                    // The item cursor stops at 0 instead of wrapping.
                    GameState.selectedIndex = GameState.selectedIndex - 1 < 0 ? 0 : GameState.selectedIndex - 1;
                }
                // Resetting the pager restarts any paged description for the newly highlighted
                // entry.
                TextPager.reset(false);
                return;
            case 32:
            case 16416:
            case 32768:
                // Opening the list takes the category from rowIndex and starts at its first item.
                if (!GameState.dialogOpen) {
                    GameState.dialogOpen = true;
                    GameState.screenState = 100;
                    GameState.subMode = GameState.rowIndex;
                    GameState.selectedIndex = 0;
                } else if (GameState.screenState == 100) {
                    // Step 0 moves on to the confirmation prompt (step 2) only when the category
                    // has items. With an empty list the key only resets the pager.
                    if (GameState.confirmStep == 0) {
                        switch (GameState.subMode) {
                            case 0:
                                if (GameState.weapons.size() > 0) {
                                    GameState.confirmStep = 2;
                                }
                                break;
                            case 1:
                                if (GameState.hats.size() > 0) {
                                    GameState.confirmStep = 2;
                                }
                                break;
                            case 2:
                                if (GameState.clothes.size() > 0) {
                                    GameState.confirmStep = 2;
                                }
                                break;
                            case 3:
                                if (GameState.treasures.size() > 0) {
                                    GameState.confirmStep = 2;
                                }
                                break;
                            default:
                                break;
                        }

                        TextPager.reset(false);
                    } else if (GameState.confirmStep == 2) {
                        ItemTemplate item = null;
                        switch (GameState.subMode) {
                            case 0:
                                item = (ItemTemplate) GameState.weapons.elementAt(GameState.selectedIndex);
                                break;
                            case 1:
                                item = (ItemTemplate) GameState.hats.elementAt(GameState.selectedIndex);
                                break;
                            case 2:
                                item = (ItemTemplate) GameState.clothes.elementAt(GameState.selectedIndex);
                                break;
                            case 3:
                                item = (ItemTemplate) GameState.treasures.elementAt(GameState.selectedIndex);
                                break;
                            default:
                                break;
                        }

                        // The affordability check comes before the subtraction, so gold never
                        // drops below zero here, provided it starts non-negative and
                        // getUpgradeCost returns the same value both times. On success,
                        // describeItem is called with the flags 1, 1, 0. The item's level is then
                        // tested, and a level of 5, 9 or 15 sets the matching GameData marker.
                        if (GameState.gold >= GameState.getUpgradeCost(item)) {
                            GameState.gold -= GameState.getUpgradeCost(item);
                            GameState.describeItem(item, 1, 1, 0);
                            if (item.level == 5) {
                                GameData.reachedLevel5 = 5;
                            } else if (item.level == 9) {
                                GameData.reachedLevel9 = 9;
                            } else if (item.level == 15) {
                                GameData.reachedLevel15 = 15;
                            }
                            GameState.lastSuccess = true;
                            GameState.confirmStep = 3;
                        } else if (GameState.paymentEnabled) {
                            ShopDialog.open(0);
                        } else {
                            GameState.confirmStep = 3;
                            GameState.lastSuccess = false;
                        }

                    } else if (GameState.confirmStep == 3) {
                        // Confirming on the result screen returns to browsing and leaves the
                        // cursor where it was.
                        GameState.confirmStep = 0;
                    }
                }

                TextPager.reset(false);
                break;
            case 256:
            case 2304:
                if (!GameState.dialogOpen) {
                    // Moving forward over the categories wraps from row 3 back to row 0.
                    GameState.rowIndex = GameState.rowIndex + 1 > 3 ? 0 : GameState.rowIndex + 1;
                } else if (GameState.screenState == 100) {
                    switch (GameState.subMode) {
                        case 0:
                            itemCount = GameState.weapons.size();
                            // With 4 items, selectedIndex 3 + 1 exceeds 3 and wraps to 0. With no
                            // items itemCount - 1 is -1, so any step sets selectedIndex to 0.
                            GameState.selectedIndex = GameState.selectedIndex + 1 > itemCount - 1 ? 0 : GameState.selectedIndex + 1;
                            break;
                        case 1:
                            itemCount = GameState.hats.size();
                            GameState.selectedIndex = GameState.selectedIndex + 1 > itemCount - 1 ? 0 : GameState.selectedIndex + 1;
                            break;
                        case 2:
                            itemCount = GameState.clothes.size();
                            GameState.selectedIndex = GameState.selectedIndex + 1 > itemCount - 1 ? 0 : GameState.selectedIndex + 1;
                            break;
                        case 3:
                            itemCount = GameState.treasures.size();
                            GameState.selectedIndex = GameState.selectedIndex + 1 > itemCount - 1 ? 0 : GameState.selectedIndex + 1;
                            break;
                        default:
                            break;
                    }
                }

                TextPager.reset(false);
                return;
            case 65536:
                if (!GameState.dialogOpen) {
                    // Leaving returns to the menu on page 9 with row 3 highlighted. The flow
                    // fields are cleared so the next visit starts fresh.
                    GameState.screen = GameState.MENU;
                    GameState.screenState = 0;
                    GameState.confirmStep = 0;
                    GameState.subMode = 0;
                    GameState.lastSuccess = false;
                    GameState.selectedIndex = 9;
                    GameState.rowIndex = 3;
                } else if (GameState.screenState == 100) {
                    // Back first cancels a pending confirm step. Only a second Back closes the
                    // item list and returns to the category rows.
                    if (GameState.confirmStep != 0) {
                        GameState.confirmStep = 0;
                    } else {
                        GameState.dialogOpen = false;
                        GameState.screenState = 0;
                    }
                }

                TextPager.reset(false);
                return;
            default:
                break;
        }

    }

    /**
     * Draws the lottery and item-shop screen. With the dialog closed, it shows two choices with a
     * banner on rowIndex and a text for the highlighted choice. With the dialog open and
     * screenState 100, subMode 0 runs the lottery sequence in lotteryStep. subMode 1 lists
     * GameState.shopItems three per page, with a purchase overlay driven by confirmStep: step 1
     * picks the quantity, step 2 confirms and step 3 shows the result. The lottery steps advance
     * partly here, frame by frame, and partly in onKeyLottery.
     */
    public static void drawLottery() {
        loadMenuImages();
        int y = MenuUi.listOffset + 15;
        int h = (240 - y - 20) >> 1;
        int rowH = menuImages[5].getHeight();
        int rowH2 = rowH + 5;
        int labelY = y + 8;
        int labelW = menuImages[5].getWidth();
        MenuUi.drawMenuBackground(0, 0, 320, 240, 0);
        if (!GameState.dialogOpen) {
            TextPager.drawOutlinedText(GameState.graphics, "\u7269\u54c1", 160, 35, 3546132, 15581547, 33);
            int listY = y + 80;

            for (int row = 0; row < 2; ++row) {
                // Two 260x30 panels, 40 pixels apart, hold the two choices. The banner below goes
                // on the panel at rowIndex, which must be 0 or 1.
                GfxUtil.drawPanel(GameState.graphics, -1, y + (40 * row), 260, 30, 11572071, 5057083);
            }

            TextPager.drawOutlinedText(GameState.graphics, "\u5feb\u4e50\u62bd\u5956", -1, labelY, 16707534, -1, 0);
            TextPager.drawOutlinedText(GameState.graphics, "\u7269\u54c1\u5217\u8868", -1, labelY + 40, 16707534, -1, 0);
            MenuUi.drawBanner(160, labelY + (40 * GameState.rowIndex), 130);
            MenuUi.drawFrame(1, 30, listY, 260, h, false);
            // Row 0 gets a long description through drawDescription, and row 1 gets a single fixed
            // line.
            if (GameState.rowIndex == 0) {
                String descText = "\u53ea\u9700\u82b1\u8d391000\u91d1\u5e01\u4fbf\u53ef\u8d2d\u4e70\u4e00\u5f20\u5956\u5238\u3002100%\u51e0\u7387\u4e2d\u5956\uff01\u5956\u91d1\u6700\u9ad8\u989d\u5ea6\u4e94\u767e\u4e07\u91d1\u5e01\uff01\u8fd8\u7b49\u4ec0\u4e48\uff0c\u8d76\u5feb\u8bd5\u8bd5\u81ea\u5df1\u89c9\u5f97\u8fd0\u6c14\u5427\uff01";
                GameState.drawDescription(descText, 260, h - 10, listY + 10);
                return;
            }
            TextPager.drawOutlinedText(GameState.graphics, "\u53ef\u8d2d\u4e70\u7684\u9053\u5177", -1, listY + 10, 2829099, -1, 0);
            return;
        }
        if (GameState.screenState == 100) {
            // The two list frames are drawn only until the lottery rules have been set up; after
            // that the box from drawLotteryBox takes their place.
            if (!lotteryOpened) {
                MenuUi.drawFrame(3, 30, y, 260, h + 5, false);
                MenuUi.drawFrame(1, 30, y + h + 5, 260, h - 10, false);
            }

            int itemCount = 0;
            switch (GameState.subMode) {
                case 0:
                    TextPager.drawOutlinedText(GameState.graphics, "\u5feb\u4e50\u62bd\u5956", 160, 35, 3546132, 15581547, 33);
                    break;
                case 1:
                    TextPager.drawOutlinedText(GameState.graphics, "\u9053\u5177\u8d2d\u4e70", 160, 35, 3546132, 15581547, 33);
                    // Only the item shop has a list, so only subMode 1 sets itemCount and draws a
                    // scrollbar.
                    itemCount = GameState.shopItems.size();
                    MenuUi.drawVerticalScrollbar(((labelW + 320) >> 1) + 10, labelY - 5, h, GameState.selectedIndex, itemCount > 0 ? itemCount : 1);
                    break;
                default:
                    break;
            }
            // The gold total is drawn for both modes, centred at x 160 near the bottom edge.
            TextPager.drawOutlinedText(GameState.graphics, new StringBuffer("\u91d1\u94b1\uff1a").append(GameState.gold).toString(), 160, 238, 3546132, 15581547, 33);
            if (GameState.subMode == 1) {
                for (int row = 0; row < 3; ++row) {
                    // Rows use the same three-per-page scheme, and the highlighted item's
                    // description goes into the lower frame.
                    int off = row + (GameState.selectedIndex / 3) * 3;
                    GfxUtil.drawImageAt(GameState.graphics, menuImages[5], (320 - labelW) >> 1, labelY + (row * rowH2));
                    if (off < itemCount) {
                        switch (GameState.subMode) {
                            case 1: {
                                ItemTemplate item = (ItemTemplate) GameState.shopItems.elementAt(off);
                                int textColor = 6495022;
                                if (row == GameState.selectedIndex % 3) {
                                    GfxUtil.drawImageAt(GameState.graphics, menuImages[4], (320 - labelW) >> 1, labelY + (row * rowH2));
                                    textColor = 16707534;
                                    GameState.drawDescription(item.description, 260, h - 10, y + h + 5);
                                }
                                TextPager.drawOutlinedText(GameState.graphics, new StringBuffer(String.valueOf(item.name)).append(item.note).toString(), -1, labelY + (row * rowH2), textColor, -1, 0);
                                break;
                            }
                            default:
                                break;
                        }
                    }
                }

                // While confirmStep is non-zero, the purchase overlay is drawn over the list. The
                // item is read again at selectedIndex, so the shop list must hold an item at that
                // index.
                if (GameState.confirmStep != 0) {
                    MenuUi.drawFrame(2, -10, 60, 340, 120, false);
                    TextPager.drawFooterLabelsAt(GameState.graphics, "\u786e\u5b9a", "\u53d6\u6d88", 2, 318, 175, 36, 40, 3546132, -1);
                    switch (GameState.subMode) {
                        case 1: {
                            ItemTemplate item = (ItemTemplate) GameState.shopItems.elementAt(GameState.selectedIndex);
                            if (GameState.confirmStep == 1) {
                                TextPager.drawOutlinedText(GameState.graphics, "\u6570\u91cf", 160, 70, 3546132, 15581547, 17);
                                TextPager.drawOutlinedText(GameState.graphics, new StringBuffer().append(GameState.amount).toString(), 160, 100, 3546132, 15581547, 17);
                                TextPager.drawOutlinedText(GameState.graphics, "\u4e0b", 103, 100, 0, 16777215, 0);
                                TextPager.drawOutlinedText(GameState.graphics, "\u4e0a", 200, 100, 0, 16777215, 0);
                                // The total is amount * price; 5 items priced 300 show 1500. The
                                // two single characters at x 103 and 200 sit on either side of the
                                // quantity.
                                TextPager.drawOutlinedText(GameState.graphics, new StringBuffer("\u603b\u5171\uff1a").append(GameState.amount * item.price).append("  \u91d1\u94b1").toString(), 160, 140, 3546132, -1, 17);
                                return;
                            }

                            if (GameState.confirmStep == 2) {
                                TextPager.drawOutlinedText(GameState.graphics, new StringBuffer("\u786e\u5b9a\u8d2d\u4e70\uff1a").append(item.name).append("  ?").toString(), 160, 100, 3546132, 15581547, 17);
                                return;
                            }

                            if (GameState.confirmStep == 3) {
                                TextPager.drawOutlinedText(GameState.graphics, GameState.lastSuccess ? new StringBuffer(String.valueOf(item.name)).append("  \u8d2d\u4e70\u6210\u529f\uff01").toString() : "\u8d2d\u4e70\u5931\u8d25\uff0c\u91d1\u94b1\u4e0d\u8db3", 160, 100, 3546132, 15581547, 17);
                                break;
                            }
                            return;
                        }
                        default:
                            break;
                    }
                }
                return;
            }
            // The lottery steps run only for subMode 0, because the item-shop block has already
            // returned.
            if (GameState.subMode == 0) {
                // lottery states: 0 show rules, 1 page through rules, 2 idle, 5 drawing, 6 pay out, 7 show result
                switch (lotteryStep) {
                    // Step 0 lasts one frame and draws nothing. It loads the rules text, marks the
                    // lottery as opened, sets pagingText so that step 1 waits for the player to
                    // page through, and moves to step 1.
                    case 0: {
                        lotteryOpened = true;
                        GameState.pagingText = true;
                        lotteryText = "\u6e38\u620f\u8bf4\u660e\uff1a\u6309\u786e\u5b9a\u952e\u542f\u52a8\u6447\u5956\u673a\u3002\u4e00\u7b49\u5956\uff1a\u4e94\u767e\u4e07\uff0c1%\u51e0\u7387\u3002\u4e8c\u7b49\u5956\uff1a\u5341\u4e07\uff0c2%\u51e0\u7387\u3002\u4e09\u7b49\u5956\uff1a\u4e00\u4e07\uff0c5%\u51e0\u7387\u3002\u56db\u7b49\u5956\uff1a\u4e24\u5343\uff0c10%\u51e0\u7387\u3002\u4e94\u7b49\u5956\uff1a\u4e00\u5343\uff0c32%\u51e0\u7387\u3002\u516d\u7b49\u5956\uff1a\u4e94\u767e\uff0c50%\u51e0\u7387\u3002";
                        lotteryStep = 1;
                        return;
                    }
                    // Step 1 draws the rules until onKeyLottery clears pagingText after the last
                    // page. It then loads the prompt text and moves to step 2.
                    case 1:
                        drawLotteryBox(256, 148);
                        if (!GameState.pagingText) {
                            lotteryStep = 2;
                            TextPager.reset(false);
                            lotteryText = "\u542f\u52a8\u5f00\u5956\uff0c\u4e0b\u4e00\u4e2a\u5e78\u8fd0\u7684\u5c31\u662f\u4f60\uff01";
                            return;
                        }
                        break;
                    // Step 2 idles on the prompt. Only the confirm key, with at least 1000 gold,
                    // moves the sequence on to step 5.
                    case 2:
                        lotteryText = "\u542f\u52a8\u5f00\u5956\uff0c\u4e0b\u4e00\u4e2a\u5e78\u8fd0\u7684\u5c31\u662f\u4f60\uff01";
                        drawLotteryBox(256, 148);
                        return;
                    // Step 5 shows the drawing text until GameUtil.tickEveryM(60) returns true,
                    // then advances to step 6.
                    case 5:
                        lotteryText = "\u5f00\u5956\u4e2d\u2026\u2026";
                        drawLotteryBox(256, 148);
                        if (GameUtil.tickEveryM(60)) {
                            ++lotteryStep;
                            return;
                        }
                        break;
                    case 6: {
                        drawLotteryBox(256, 148);
                        // If randomBelow(200) yields 0 to 199, the payouts are: 99 pays 5,000,000
                        // (1 value); 97 or 98 pays 100,000 (2); 90 to 94 pays 10,000 (5); 80 to 89
                        // pays 2,000 (10); 0 to 30 pays 1,000 (31); and 150 to 199 pays 500 (50).
                        // The remaining 101 values (31 to 79, 95, 96, 100 to 149) pay nothing. The
                        // ranges do not overlap, so the order of the tests does not change the
                        // outcome.
                        int roll = GameUtil.randomBelow(200);
                        if (roll == 99) {
                            GameState.gold += 5000000;
                            lotteryText = "\u606d\u559c\u4e2d\u4e00\u7b49\u5956\uff015000000\u91d1\u5e01\u3002";
                        } else if (roll != 98 && roll != 97) {
                            if (roll >= 90 && roll <= 94) {
                                GameState.gold += 10000;
                                lotteryText = "\u606d\u559c\u4e2d\u4e09\u7b49\u5956\uff0110000\u91d1\u5e01\u3002";
                            } else if (roll >= 80 && roll <= 89) {
                                GameState.gold += 2000;
                                lotteryText = "\u606d\u559c\u4e2d\u56db\u7b49\u5956\uff012000\u91d1\u5e01\u3002";
                            } else if (roll <= 30) {
                                GameState.gold += 1000;
                                lotteryText = "\u606d\u559c\u4e2d\u4e94\u7b49\u5956\uff011000\u91d1\u5e01\u3002";
                            } else if (roll >= 150) {
                                GameState.gold += 500;
                                lotteryText = "\u606d\u559c\u4e2d\u516d\u7b49\u5956\uff01500\u91d1\u5e01\u3002";
                            } else {
                                lotteryText = "\u5dee\u4e00\u70b9\u5c31\u4e2d\u4e86\uff0c\u518d\u63a5\u518d\u5389\u5427\u3002";
                            }
                        } else {
                            GameState.gold += 100000;
                            lotteryText = "\u606d\u559c\u4e2d\u4e8c\u7b49\u5956\uff01100000\u91d1\u5e01\u3002";
                        }

                        // Step 6 lasts one frame. The pager is reset so the result text starts
                        // from its first page, and step 7 follows.
                        TextPager.reset(false);
                        lotteryStep = 7;
                        return;
                    }
                    // Step 7 shows the result until tickEveryM(20) returns true, then goes back to
                    // the idle prompt in step 2 for another round.
                    case 7:
                        drawLotteryBox(256, 148);
                        if (GameUtil.tickEveryM(20)) {
                            lotteryText = "\u542f\u52a8\u5f00\u5956\uff0c\u4e0b\u4e00\u4e2a\u5e78\u8fd0\u7684\u5c31\u662f\u4f60\uff01";
                            TextPager.reset(false);
                            lotteryStep = 2;
                        }
                        break;
                    // Steps 3 and 4, and any other value, fall through here and draw nothing.
                    default:
                        break;
                }
            }
        }

    }

    /**
     * Handles one input event for the lottery and item-shop screen, using the same event groups as
     * onKeyUpgrade. With the dialog closed, the cursor is rowIndex over the two choices. With the
     * dialog open and screenState 100, subMode 0 pages through the rules and pays for lottery
     * rounds. subMode 1 moves through shopItems and the quantity, confirm and result steps.
     */
    public static void onKeyLottery(int event) {
        switch (event) {
            case 4:
            case 1028:
                if (!GameState.dialogOpen) {
                    // The two choices wrap: moving backward from 0 goes to 1.
                    GameState.rowIndex = GameState.rowIndex - 1 < 0 ? 1 : GameState.rowIndex - 1;
                } else if (GameState.screenState == 100) {
                    if (GameState.confirmStep == 1) {
                        // The quantity goes down to 0 and then wraps to 99, while moving forward
                        // wraps 99 to 1. 0 is therefore reachable only by stepping down from 1,
                        // and step 1 refuses to continue with it.
                        GameState.amount = GameState.amount - 1 < 0 ? 99 : GameState.amount - 1;
                    } else {
                        GameState.selectedIndex = GameState.selectedIndex - 1 < 0 ? 0 : GameState.selectedIndex - 1;
                    }
                }

                TextPager.reset(false);
                return;
            case 32:
            case 16416:
            case 32768:
                if (!GameState.dialogOpen) {
                    GameState.dialogOpen = true;
                    GameState.screenState = 100;
                    // Opening resets lotteryStep to 0, so the rules are shown again each time
                    // subMode 0 is entered. subMode is copied from rowIndex, which is 0 or 1.
                    lotteryStep = 0;
                    GameState.subMode = GameState.rowIndex;
                    TextPager.reset(false);
                } else if (GameState.screenState == 100) {
                    if (GameState.confirmStep == 0) {
                        switch (GameState.subMode) {
                            case 0:
                                switch (lotteryStep) {
                                    case 1:
                                        // The first press reveals the rest of the current page.
                                        // Once the page is revealed, a press turns it. When
                                        // nextPage reports no further page, pagingText is cleared,
                                        // which lets drawLottery leave step 1.
                                        if (TextPager.isPageRevealed()) {
                                            if (!TextPager.nextPage()) {
                                                TextPager.reset(false);
                                                GameState.pagingText = false;
                                            }
                                            break;
                                        }
                                        TextPager.revealCurrentPage();
                                        break;
                                    case 2:
                                        // A round costs 1000 gold, charged here before step 5
                                        // starts; the prize is added later, in step 6. Without
                                        // enough gold ShopDialog.open(0) is called and the step
                                        // stays at 2.
                                        if (GameState.gold >= 1000) {
                                            GameState.gold -= 1000;
                                            ShopDialog.startLottery();
                                            TextPager.reset(false);
                                            lotteryStep = 5;
                                            break;
                                        }
                                        ShopDialog.open(0);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 1:
                                // The item shop goes straight to the quantity picker with whatever
                                // value GameState.amount holds. That is 0 after Back from the
                                // closed screen or after a completed purchase, and drawTaskList
                                // also writes this field.
                                GameState.confirmStep = 1;
                                TextPager.reset(false);
                                break;
                            default:
                                break;
                        }
                    } else if (GameState.confirmStep == 1) {
                        if (GameState.amount > 0) {
                            GameState.confirmStep = 2;
                        }
                    } else if (GameState.confirmStep == 2) {
                        // The total price is price * amount, computed twice. With amount at most
                        // 99 it stays within int range for prices below about 21.6 million.
                        // addItem is called with type 4 and an empty string before the gold is
                        // deducted.
                        ItemTemplate item = (ItemTemplate) GameState.shopItems.elementAt(GameState.selectedIndex);
                        if (GameState.gold >= item.price * GameState.amount) {
                            GameState.addItem(4, item.typeId, "", GameState.amount);
                            GameState.lastSuccess = true;
                            GameState.confirmStep = 3;
                            GameState.gold -= item.price * GameState.amount;
                        } else if (GameState.paymentEnabled) {
                            ShopDialog.open(0);
                        } else {
                            GameState.confirmStep = 3;
                            GameState.lastSuccess = false;
                        }
                    } else if (GameState.confirmStep == 3) {
                        GameState.confirmStep = 0;
                        GameState.amount = 0;
                    }
                }

                // Only the item shop gets this reset, and only while lotteryOpened is false. The
                // lottery branch resets the pager itself at the points where it needs to.
                if (GameState.subMode == 1 && !lotteryOpened) {
                    TextPager.reset(false);
                }
                break;
            case 256:
            case 2304:
                if (!GameState.dialogOpen) {
                    // Moving forward over the two choices wraps from 1 to 0. In the item shop,
                    // forward changes the quantity while step 1 is shown and moves the list cursor
                    // otherwise, wrapping to 0 past the last item.
                    GameState.rowIndex = GameState.rowIndex + 1 > 1 ? 0 : GameState.rowIndex + 1;
                } else if (GameState.screenState == 100) {
                    switch (GameState.subMode) {
                        case 1:
                            if (GameState.confirmStep == 1) {
                                if (++GameState.amount > 99) {
                                    GameState.amount = 1;
                                }
                                break;
                            }
                            GameState.selectedIndex = GameState.selectedIndex + 1 > GameState.shopItems.size() - 1 ? 0 : GameState.selectedIndex + 1;
                            break;
                        default:
                            break;
                    }
                }
                TextPager.reset(false);
                return;
            case 65536:
                if (!GameState.dialogOpen) {
                    // Leaving returns to menu page 9 with row 0 highlighted, and clears the
                    // quantity and the flow fields.
                    GameState.screen = GameState.MENU;
                    GameState.screenState = 0;
                    GameState.confirmStep = 0;
                    GameState.subMode = 0;
                    GameState.lastSuccess = false;
                    GameState.amount = 0;
                    GameState.selectedIndex = 9;
                    GameState.rowIndex = 0;
                    TextPager.reset(false);
                } else if (GameState.screenState == 100) {
                    if (GameState.confirmStep != 0) {
                        GameState.confirmStep = 0;
                        TextPager.reset(false);
                    } else if ((GameState.subMode == 0 && (lotteryStep == 0 || lotteryStep == 1 || lotteryStep == 2 || lotteryStep == 6)) || GameState.subMode == 1) {
                        TextPager.reset(false);
                        lotteryStep = 0;
                        lotteryText = null;
                        GameState.dialogOpen = false;
                        GameState.screenState = 0;
                        lotteryOpened = false;
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Draws paged text in a 280-pixel-wide area that starts at listOffset + 10 and ends 30 pixels
     * above the bottom edge. The current page is revealed in full on every frame, a hint line is
     * added at y 238, and the clip is reset afterwards.
     */
    private static void showMessage(String text) {
        loadMenuImages();
        byte top = MenuUi.listOffset;
        TextPager.drawPagedText(GameState.graphics, text, 3278869, 20, top + 10, 280, 240 - top - 30);
        TextPager.revealCurrentPage();
        TextPager.drawOutlinedText(GameState.graphics, "5\u952e\u7ffb\u9875", -1, 238, 0, 14794654, 36);
        GfxUtil.resetClip(GameState.graphics);
    }

    /**
     * Draws page 5: a header strip, then a frame listing accepted tasks around GameState.rowIndex,
     * visibleRows per page. A highlighted name that is too wide scrolls back and forth. A
     * scrollbar follows, and when dialogOpen is set with subMode 0, a centred box shows the
     * highlighted task's description. GameState.amount doubles as the sideways offset of the
     * highlighted name.
     */
    public static void drawTaskList(int y, int visibleRows) {
        loadMenuImages();
        // The list starts one and a half header heights below y, so a 30-pixel header puts listY
        // at y + 45. Rows are spaced by the card height plus 10.
        int listY = y + menuImages[1].getHeight() * 3 / 2;
        int listH = 240 - listY - 40;
        int rowH = menuImages[5].getHeight() + 10;
        int labelY = listY + 9;
        GfxUtil.drawImageAt(GameState.graphics, menuImages[1], (320 - menuImages[1].getWidth()) >> 1, y);
        TextPager.drawOutlinedText(GameState.graphics, "\u5df2\u63a5\u4efb\u52a1\u5217\u8868", -1, y + 5, 6495022, 14794654, 0);
        MenuUi.drawFrame(3, 30, listY, 260, listH, false);

        for (int row = 0; row < visibleRows; row++) {
            String s;
            // The task index for this row is the row number plus the page start, which is rowIndex
            // rounded down to a multiple of visibleRows. Rows past the end show a placeholder.
            if (row + (GameState.rowIndex / visibleRows) * visibleRows < GameState.tasks.size()) {
                if (row == GameState.rowIndex % visibleRows) {
                    GfxUtil.drawImageAt(GameState.graphics, menuImages[4], (320 - menuImages[5].getWidth()) >> 1, labelY + (rowH * row));
                    s = GameData.getTaskName(((ItemTemplate) GameState.tasks.elementAt(row + (GameState.rowIndex / visibleRows) * visibleRows)).typeId);
                    // A task whose status is 1 gets a suffix appended to its name.
                    if (((ItemTemplate) GameState.tasks.elementAt(row + (GameState.rowIndex / visibleRows) * visibleRows)).status == 1) {
                        s = new StringBuffer(String.valueOf(s)).append("\uff08\u5b8c\u6210\uff09").toString();
                    }

                    // The clip is set to the card's inner width, 14 pixels narrower and centred,
                    // so the scrolling text stays inside the card. The clip stays set for the rows
                    // that follow and is reset after the loop.
                    GfxUtil.setClipRect(GameState.graphics, (320 - menuImages[4].getWidth() + 14) >> 1, listY, menuImages[4].getWidth() - 14, listH);
                    // The name is centred at 160 - amount, so changing amount slides it sideways.
                    TextPager.drawPlainText(GameState.graphics, s, 160 - GameState.amount, labelY + (rowH * row), 16707534, -1, 17);
                    // long names scroll back and forth inside the clipped row
                    if (s.length() * GameUtil.fontCharWidth() >= menuImages[4].getWidth() + 14) {
                        int overflow = s.length() * GameUtil.fontCharWidth() - menuImages[4].getWidth() + 14;
                        if (GameState.scrollDirection == 0) {
                            if (GameState.amount++ >= overflow / 2) {
                                GameState.amount = overflow / 2;
                                GameState.scrollDirection = 1;
                            }
                        } else if (GameState.amount-- <= -overflow / 2) {
                            GameState.amount = -overflow / 2;
                            GameState.scrollDirection = 0;
                        }
                    }
                } else {
                    GfxUtil.drawImageAt(GameState.graphics, menuImages[5], (320 - menuImages[5].getWidth()) >> 1, labelY + (rowH * row));
                    s = GameData.getTaskName(((ItemTemplate) GameState.tasks.elementAt(row + (GameState.rowIndex / visibleRows) * visibleRows)).typeId);
                    if (((ItemTemplate) GameState.tasks.elementAt(row + (GameState.rowIndex / visibleRows) * visibleRows)).status == 1) {
                        s = new StringBuffer(String.valueOf(s)).append("\uff08\u5b8c\u6210\uff09").toString();
                    }

                    GfxUtil.setClipRect(GameState.graphics, (320 - menuImages[4].getWidth() + 14) >> 1, listY, menuImages[4].getWidth() - 14, listH);
                    TextPager.drawPlainText(GameState.graphics, s, -1, labelY + (rowH * row), 6495022, -1, 0);
                }
            } else {
                GfxUtil.drawImageAt(GameState.graphics, menuImages[5], (320 - menuImages[5].getWidth()) >> 1, labelY + (rowH * row));
                TextPager.drawPlainText(GameState.graphics, "\u65e0", -1, labelY + (rowH * row), 6495022, -1, 0);
            }
        }

        // The clip is reset before the scrollbar is drawn, so the row clip does not cut the
        // scrollbar.
        GfxUtil.resetClip(GameState.graphics);
        // The scrollbar spans listH - 20 and takes the task count clamped to at least 1.
        MenuUi.drawVerticalScrollbar(((320 + menuImages[5].getWidth()) >> 1) + 10, labelY - 5, listH - 20, GameState.rowIndex, GameState.tasks.size() > 0 ? GameState.tasks.size() : 1);
        if (GameState.dialogOpen && GameState.subMode == 0) {
            // With no tasks, nothing is drawn for the dialog.
            if (GameState.tasks.size() <= 0) {
                return;
            }

            String descText = GameState.getTaskDescription(GameState.rowIndex);
            // The box height fits the wrapped lines: lines * (font height + 5) + 60, and the box
            // is centred vertically. For 3 lines and a 16-pixel font it is 3 * 21 + 60 = 123,
            // placed at (240 - 123) >> 1 = 58. The footer labels sit 5 pixels above its bottom
            // edge, at y 176.
            int boxH = TextPager.wrapText(descText, GameUtil.font, 300).length * (GameUtil.fontHeight() + 5) + 60;
            MenuUi.drawFrame(2, -10, (240 - boxH) >> 1, 340, boxH, false);
            TextPager.drawWrappedText(GameState.graphics, descText, 20, ((240 - boxH) >> 1) + 10, 300, boxH, false, 5057083);
            TextPager.drawFooterLabelsAt(GameState.graphics, "\u786e\u5b9a", "\u53d6\u6d88", 2, 318, ((boxH + 240) >> 1) - 5, 36, 40, 0, 14075555);
        }

    }

    /**
     * Draws the crafting screen. It lists one category's recipes three per page, masks locked
     * recipes and describes the highlighted recipe below the list. When dialogOpen is set,
     * confirmStep picks a dialog: 0 item menu, 1 materials list, 2 cost, 3 or 6 confirmation, 4
     * success, 5 failure. selectedRecipe is found while the rows are drawn, so each dialog names
     * the recipe on the highlighted row.
     */
    public static void drawCraftPanel(int y1, int visibleRows) {
        loadMenuImages();
        MenuUi.drawMenuBackground(0, 0, 320, 240, 0);
        int y = y1 + 15;
        int h = (240 - y - 30) >> 1;
        int rowH = menuImages[5].getHeight();
        int rowH2 = rowH + 5;
        int labelY = y + 8;
        int selectedRecipe = -1;
        MenuUi.drawFrame(3, 30, y, 260, h + 15, false);
        int recipeCount;
        int category;
        // subMode 0 maps to recipe category 4 and title 1. Any other subMode n uses category n - 1
        // and title n + 1, so subMode 2 shows category 1 under title 3.
        if (GameState.subMode == 0) {
            MenuUi.drawFontTitle(1, 320, 15, 1);
            recipeCount = GameData.getRecipeCount(4);
            category = 4;
        } else {
            MenuUi.drawFontTitle(GameState.subMode + 1, 320, 15, 1);
            recipeCount = GameData.getRecipeCount(GameState.subMode - 1);
            category = GameState.subMode - 1;
        }

        int[] recipeIds = GameData.getRecipeIds(category, recipeCount);
        MenuUi.drawVerticalScrollbar(((320 + menuImages[5].getWidth()) >> 1) + 10, labelY - 5, h, GameState.rowIndex, recipeCount + 1);
        MenuUi.drawFrame(1, 30, y + h + 17, 260, h - 15, false);

        for (int row = 0; row < 3; row++) {
            int off = row + (GameState.rowIndex / 3) * 3;
            GfxUtil.drawImageAt(GameState.graphics, menuImages[5], (320 - menuImages[5].getWidth()) >> 1, labelY + (row * rowH2));
            if (off < recipeCount) {
                int textColor = 0;
                if (row == GameState.rowIndex % 3) {
                    // selectedRecipe stays -1 when the highlighted row lies beyond the last
                    // recipe, and the dialogs below then pass -1 to GameData.
                    selectedRecipe = recipeIds[off];
                    GfxUtil.drawImageAt(GameState.graphics, menuImages[4], (320 - menuImages[5].getWidth()) >> 1, labelY + (row * rowH2));
                    textColor = 16707534;
                    // A locked recipe (getRecipeLock non-zero) shows no description. Step 1 also
                    // hides the description, leaving the materials box on its own.
                    if (GameData.getRecipeLock(recipeIds[off]) == 0 && GameState.confirmStep != 1) {
                        TextPager.drawWrappedText(GameState.graphics, GameData.getRecipeDescription(recipeIds[off]), 30, y + h + 17 + 5, 260, h - 15, false, 2829099);
                    }
                }

                if (GameData.getRecipeLock(recipeIds[off]) == 0) {
                    TextPager.drawOutlinedText(GameState.graphics, GameData.getRecipeName(recipeIds[off]), -1, labelY + (row * rowH2), textColor, -1, 0);
                } else {
                    TextPager.drawOutlinedText(GameState.graphics, "\uff1f\uff1f\uff1f", -1, labelY + (row * rowH2), textColor, -1, 0);
                }
            }
        }

        if (GameState.dialogOpen) {
            if (GameState.confirmStep == 0) {
                MenuUi.drawItemMenu(3, GameState.selectedIndex);
                return;
            }

            if (GameState.confirmStep == 2) {
                MenuUi.drawFrame(2, -10, 80, 340, 80, false);
                TextPager.drawOutlinedText(GameState.graphics, new StringBuffer("\u5408\u6210\uff1a").append(GameData.getRecipeName(selectedRecipe)).toString(), -1, 95, 3278869, -1, 20);
                // The crafting cost shown here is the fixed figure 20000.
                TextPager.drawOutlinedText(GameState.graphics, new StringBuffer("\u5408\u6210\u9700\u8981\uff1a").append(20000).append("\u91d1\u5e01").toString(), -1, 140, 3278869, -1, 36);
                return;
            }
            // Steps 3 and 6 share the same confirmation box with two footer labels.
            if (GameState.confirmStep == 3 || GameState.confirmStep == 6) {
                MenuUi.drawFrame(2, -10, 90, 340, 60, false);
                TextPager.drawOutlinedText(GameState.graphics, new StringBuffer("\u786e\u5b9a\u5408\u6210\uff1a").append(GameData.getRecipeName(selectedRecipe)).toString(), -1, 95, 3278869, -1, 20);
                TextPager.drawFooterLabelsAt(GameState.graphics, "\u786e\u5b9a", "\u53d6\u6d88", 2, 318, 145, 36, 40, 0, 14075555);
                return;
            }
            if (GameState.confirmStep == 4) {
                MenuUi.drawFrame(2, -10, 90, 340, 60, false);
                TextPager.drawOutlinedText(GameState.graphics, new StringBuffer("\u5408\u6210\u6210\u529f\uff1a").append(GameData.getRecipeName(selectedRecipe)).toString(), -1, 120, 3278869, -1, 20);
                return;
            }
            if (GameState.confirmStep == 5) {
                MenuUi.drawFrame(2, -10, 90, 340, 60, false);
                // In step 5, selectedIndex 0 and 1 each pick one of two failure lines; any other
                // value shows only the frame.
                switch (GameState.selectedIndex) {
                    case 0:
                        TextPager.drawOutlinedText(GameState.graphics, "\u5408\u6210\u5931\u8d25\uff0c\u6750\u6599\u4e0d\u8db3\uff01", -1, 95, 3278869, -1, 20);
                        return;
                    case 1:
                        TextPager.drawOutlinedText(GameState.graphics, "\u5408\u6210\u5931\u8d25\uff0c\u91d1\u94b1\u4e0d\u8db3\uff01", -1, 95, 3278869, -1, 20);
                        break;
                    default:
                        break;
                }
                return;
            }
            if (GameState.confirmStep == 1) {
                String descText = GameData.getRecipeMaterials(selectedRecipe);
                // The box is sized like the task description box. The text starts 60 pixels from
                // the left and 25 pixels below the box top, under the line with the recipe name.
                int boxH = TextPager.wrapText(descText, GameUtil.font, 300).length * (GameUtil.fontHeight() + 5) + 60;
                MenuUi.drawFrame(2, -10, (240 - boxH) >> 1, 340, boxH, false);
                TextPager.drawWrappedText(GameState.graphics, descText, 60, ((240 - boxH) >> 1) + 25, 300, boxH, false, 5057083);
                TextPager.drawOutlinedText(GameState.graphics, new StringBuffer("\u5408\u6210\uff1a").append(GameData.getRecipeName(selectedRecipe)).toString(), -1, ((240 - boxH) >> 1) + 5, 3278869, -1, 20);
                TextPager.drawFooterLabelsAt(GameState.graphics, "\u786e\u5b9a", "\u53d6\u6d88", 2, 318, ((boxH + 240) >> 1) - 5, 36, 40, 0, 14075555);
            }

        }
    }

    /**
     * Draws one inventory list from GameState.inventory for GameState.screen 35 to 38, three rows
     * per page. The title and the label format depend on screen, and the dialogs depend on subMode
     * when dialogOpen is set. itemCount limits which rows are filled, while the scrollbar uses
     * inventory.size(), so callers pass a count no larger than the list.
     */
    public static void drawInventory(int y1, int visibleRows, int itemCount) {
        loadMenuImages();
        MenuUi.drawMenuBackground(0, 0, 320, 240, 0);
        int y = y1 + 15;
        int h = (240 - y - 30) >> 1;
        int rowH = menuImages[5].getHeight();
        int rowH2 = rowH + 5;
        int labelY = y + 8;
        MenuUi.drawFrame(3, 30, y, 260, h + 15, false);
        // Title index by screen: 35 → 9, 36 → 7, 37 → 8, 38 → 0.
        switch (GameState.screen) {
            case 35:
                MenuUi.drawFontTitle(9, 320, 15, 1);
                break;
            case 36:
                MenuUi.drawFontTitle(7, 320, 15, 1);
                break;
            case 37:
                MenuUi.drawFontTitle(8, 320, 15, 1);
                break;
            case 38:
                MenuUi.drawFontTitle(0, 320, 15, 1);
                break;
            default:
                break;
        }

        MenuUi.drawVerticalScrollbar(((320 + menuImages[5].getWidth()) >> 1) + 10, labelY - 5, h, GameState.rowIndex, GameState.inventory.size() > 0 ? GameState.inventory.size() : 1);
        MenuUi.drawFrame(1, 30, y + h + 17, 260, h - 15, false);

        for (int row = 0; row < 3; row++) {
            if (row + (GameState.rowIndex / 3) * 3 < itemCount) {
                ItemTemplate item = (ItemTemplate) GameState.inventory.elementAt(row + (GameState.rowIndex / 3) * 3);
                int textColor;
                if (row == GameState.rowIndex % 3) {
                    GfxUtil.drawImageAt(GameState.graphics, menuImages[4], (320 - menuImages[5].getWidth()) >> 1, labelY + (row * rowH2));
                    textColor = 16707534;
                    // The description is drawn 5 pixels into the lower frame, which starts at y +
                    // h + 17. The last describeItem flag is 1 here, where the equipment lists pass
                    // 0.
                    GameState.drawDescription(GameState.describeItem(item, 0, 0, 1), 260, h - 15, y + h + 2 + 20);
                } else {
                    GfxUtil.drawImageAt(GameState.graphics, menuImages[5], (320 - menuImages[5].getWidth()) >> 1, labelY + (row * rowH2));
                    textColor = 6495022;
                }

                switch (GameState.screen) {
                    case 35:
                        TextPager.drawOutlinedText(GameState.graphics, new StringBuffer(String.valueOf(item.name)).append(item.note).toString(), -1, labelY + (row * rowH2), textColor, -1, 0);
                        break;
                    case 36:
                    case 37:
                    case 38:
                        // Screens 36 to 38 show the name, an x and the level field; screen 35
                        // appends the note field instead.
                        TextPager.drawOutlinedText(GameState.graphics, new StringBuffer(String.valueOf(item.name)).append("x").append(item.level).toString(), -1, labelY + (row * rowH2), textColor, -1, 0);
                        break;
                    default:
                        break;
                }
            } else {
                GfxUtil.drawImageAt(GameState.graphics, menuImages[5], (320 - menuImages[5].getWidth()) >> 1, labelY + (row * rowH2));
                TextPager.drawOutlinedText(GameState.graphics, "\u65e0", -1, labelY + (row * rowH2), 6495022, -1, 0);
            }
        }

        if (GameState.dialogOpen) {
            // subMode 1 opens item menu variant 0, 1 or 2 for screens 35, 36 and 37; screen 38
            // gets no menu.
            if (GameState.subMode == 1) {
                switch (GameState.screen) {
                    case 35:
                        MenuUi.drawItemMenu(0, GameState.selectedIndex);
                        return;
                    case 36:
                        MenuUi.drawItemMenu(1, GameState.selectedIndex);
                        return;
                    case 37:
                        MenuUi.drawItemMenu(2, GameState.selectedIndex);
                        return;
                    default:
                        return;
                }
            } else if (GameState.subMode == 2) {
                switch (GameState.screen) {
                    case 35: {
                        String[] lines = GameState.getItemStats(GameState.inventory, GameState.rowIndex);
                        int boxH = lines.length * (GameUtil.fontHeight() + 5);
                        MenuUi.drawFrame(2, -10, (240 - boxH) >> 1, 340, boxH, false);

                        for (int i = 0; i < lines.length; i++) {
                            if (i == 0) {
                                TextPager.drawOutlinedText(GameState.graphics, lines[i], -1, ((240 - boxH) >> 1) + 5 + (i * (GameUtil.fontHeight() + 1)), 0, 14075555, 20);
                            } else {
                                TextPager.drawOutlinedText(GameState.graphics, lines[i], -1, ((240 - boxH) >> 1) + 5 + (i * (GameUtil.fontHeight() + 1)), 5057083, -1, 20);
                            }
                        }

                        TextPager.drawFooterLabelsAt(GameState.graphics, "\u786e\u5b9a", "\u53d6\u6d88", 2, 318, ((boxH + 240) >> 1) - 5, 36, 40, 0, 14075555);
                        return;
                    }
                    case 36: {
                        ItemTemplate item = (ItemTemplate) GameState.inventory.elementAt(GameState.rowIndex);
                        // Screen 36 reuses the shortcut dialog and passes subMode - 2, which is 0
                        // here and 1 in the subMode 3 branch.
                        MenuUi.drawShortcutDialog(menuImages[7], GameState.dialogCursor, GameState.subMode - 2, item.name);
                        break;
                    }
                    default:
                        break;
                }
            } else if (GameState.subMode == 3) {
                switch (GameState.screen) {
                    case 35: {
                        MenuUi.drawFrame(2, -10, 90, 340, 60, false);
                        String descText = new StringBuffer(String.valueOf(((ItemTemplate) GameState.inventory.elementAt(GameState.rowIndex)).name)).append("--\u5df2\u88c5\u5907").toString();
                        TextPager.drawOutlinedText(GameState.graphics, descText, -1, 120, 16707534, 5057083, 36);
                        return;
                    }
                    case 36: {
                        ItemTemplate item = (ItemTemplate) GameState.inventory.elementAt(GameState.rowIndex);
                        MenuUi.drawShortcutDialog(menuImages[7], GameState.dialogCursor, GameState.subMode - 2, item.name);
                        break;
                    }
                    default:
                        break;
                }
            } else if (GameState.subMode == 4) {
                // subModes 4 and 5 show fixed one-line notices in the same 60-pixel box.
                MenuUi.drawFrame(2, -10, 90, 340, 60, false);
                TextPager.drawOutlinedText(GameState.graphics, "\u6b64\u9053\u5177\u4ee5\u88c5\u5907\uff0c\u4e0d\u80fd\u4e22\u5f03", -1, 120, 5057083, -1, 36);
            } else if (GameState.subMode == 5) {
                MenuUi.drawFrame(2, -10, 90, 340, 60, false);
                TextPager.drawOutlinedText(GameState.graphics, "\u6b64\u88c5\u5907\u4ee5\u4e22\u5f03", -1, 120, 5057083, -1, 36);
            }

        }
    }

    /**
     * Draws the title list (screen TITLES) or an equipment list (screens 29 to 32: weapons,
     * clothes, hats, treasures). It shows a header naming what is in the slot, then the list three
     * per page with the highlighted entry described below. When dialogOpen is set, it adds a stats
     * box (subMode 0) or an equipped notice (subMode 1).
     */
    public static void drawEquipment(int top, int visibleRows, int itemCount) {
        loadMenuImages();
        MenuUi.drawMenuBackground(0, 0, 320, 240, 0);
        int y2 = top + menuImages[1].getHeight();
        int h = (240 - y2 - 30) >> 1;
        int rowH = menuImages[5].getHeight();
        int rowH2 = rowH + 5;
        int labelY = y2 + 8;
        GfxUtil.drawImageAt(GameState.graphics, menuImages[1], (320 - menuImages[1].getWidth()) >> 1, top);
        switch (GameState.screen) {
            case GameState.TITLES:
                MenuUi.drawFontTitle(11, 320, 15, 1);
                // Each title takes four strings. << 2 gives the name and + 3 a suffix shown after
                // it in the list, while + 1 and + 2 are the two halves of its description.
                TextPager.drawOutlinedText(GameState.graphics, new StringBuffer("\u79f0\u53f7\uff1a ").append(GameData.titles[GameState.titleIndex << 2]).toString(), -1, top + 5, 6495022, 14794654, 0);
                break;
            case 29:
                MenuUi.drawFontTitle(9, 320, 15, 1);
                // A negative slot means nothing is equipped, and the header line is left out. An
                // empty list prints the label with an empty name.
                if (GameState.weaponSlot >= 0) {
                    TextPager.drawOutlinedText(GameState.graphics, new StringBuffer("\u6b66\u5668\uff1a ").append(GameState.weapons.size() > 0 ? ((ItemTemplate) GameState.weapons.elementAt(GameState.weaponSlot)).name : "").toString(), -1, top + 5, 6495022, 14794654, 0);
                }
                break;
            case 30:
                MenuUi.drawFontTitle(9, 320, 15, 1);
                if (GameState.armorSlot >= 0) {
                    TextPager.drawOutlinedText(GameState.graphics, new StringBuffer("\u8863\u670d\uff1a ").append(GameState.clothes.size() > 0 ? ((ItemTemplate) GameState.clothes.elementAt(GameState.armorSlot)).name : "").toString(), -1, top + 5, 6495022, 14794654, 0);
                }
                break;
            case 31:
                MenuUi.drawFontTitle(9, 320, 15, 1);
                if (GameState.helmetSlot >= 0) {
                    TextPager.drawOutlinedText(GameState.graphics, new StringBuffer("\u5e3d\u5b50\uff1a ").append(GameState.hats.size() > 0 ? ((ItemTemplate) GameState.hats.elementAt(GameState.helmetSlot)).name : "").toString(), -1, top + 5, 6495022, 14794654, 0);
                }
                break;
            case 32:
                MenuUi.drawFontTitle(9, 320, 15, 1);
                if (GameState.accessorySlot >= 0) {
                    TextPager.drawOutlinedText(GameState.graphics, new StringBuffer("\u6cd5\u5b9d\uff1a ").append(GameState.treasures.size() > 0 ? ((ItemTemplate) GameState.treasures.elementAt(GameState.accessorySlot)).name : "").toString(), -1, top + 5, 6495022, 14794654, 0);
                }
                break;
            default:
                break;
        }

        MenuUi.drawFrame(3, 30, y2, 260, h + 25, false);
        switch (GameState.screen) {
            case GameState.TITLES:
                // The title scrollbar counts getTitleCount() + 1 entries, while the item lists
                // clamp their size to at least 1.
                MenuUi.drawVerticalScrollbar(((320 + menuImages[5].getWidth()) >> 1) + 10, labelY - 5, h, GameState.rowIndex, GameData.getTitleCount() + 1);
                break;
            case 29:
                MenuUi.drawVerticalScrollbar(((320 + menuImages[5].getWidth()) >> 1) + 10, labelY - 5, h, GameState.rowIndex, GameState.weapons.size() > 0 ? GameState.weapons.size() : 1);
                break;
            case 30:
                MenuUi.drawVerticalScrollbar(((320 + menuImages[5].getWidth()) >> 1) + 10, labelY - 5, h, GameState.rowIndex, GameState.clothes.size() > 0 ? GameState.clothes.size() : 1);
                break;
            case 31:
                MenuUi.drawVerticalScrollbar(((320 + menuImages[5].getWidth()) >> 1) + 10, labelY - 5, h, GameState.rowIndex, GameState.hats.size() > 0 ? GameState.hats.size() : 1);
                break;
            case 32:
                MenuUi.drawVerticalScrollbar(((320 + menuImages[5].getWidth()) >> 1) + 10, labelY - 5, h, GameState.rowIndex, GameState.treasures.size() > 0 ? GameState.treasures.size() : 1);
                break;
            default:
                break;
        }

        MenuUi.drawFrame(1, 30, y2 + h + 30, 260, h - 15, false);

        String descText;
        for (int row = 0; row < 3; row++) {
            int off = row + (GameState.rowIndex / 3) * 3;
            if (off < itemCount) {
                // On the highlighted row, off equals rowIndex, because off = row + page start and
                // row = rowIndex % 3. Descriptions read through rowIndex therefore match the name
                // drawn through off.
                if (row == GameState.rowIndex % 3) {
                    GfxUtil.drawImageAt(GameState.graphics, menuImages[4], (320 - menuImages[5].getWidth()) >> 1, labelY + (row * rowH2));
                    switch (GameState.screen) {
                        case GameState.TITLES: {
                            // ownedTitles maps list positions to title ids, so it is indexed by
                            // off or rowIndex, and the id << 2 then indexes GameData.titles.
                            int[] ownedTitles = GameData.getOwnedTitles(GameData.getTitleCount());
                            TextPager.drawOutlinedText(GameState.graphics, new StringBuffer(String.valueOf(GameData.titles[ownedTitles[off] << 2])).append(GameData.titles[(ownedTitles[off] << 2) + 3]).toString(), -1, labelY + (row * rowH2), 16707534, -1, 0);
                            descText = new StringBuffer(String.valueOf(GameData.titles[(ownedTitles[GameState.rowIndex] << 2) + 1])).append(GameData.titles[(ownedTitles[GameState.rowIndex] << 2) + 2]).toString();
                            TextPager.drawWrappedText(GameState.graphics, descText, 30, y2 + h + 30, 260, h - 15, false, 2829099);
                            break;
                        }
                        case 29:
                            TextPager.drawOutlinedText(GameState.graphics, new StringBuffer(String.valueOf(((ItemTemplate) GameState.weapons.elementAt(off)).name)).append(((ItemTemplate) GameState.weapons.elementAt(off)).note).toString(), -1, labelY + (row * rowH2), 16707534, -1, 0);
                            descText = GameState.describeItem((ItemTemplate) GameState.weapons.elementAt(GameState.rowIndex), 0, 0, 0);
                            GameState.drawDescription(descText, 260, h - 15, y2 + h + 30);
                            break;
                        case 30:
                            TextPager.drawOutlinedText(GameState.graphics, new StringBuffer(String.valueOf(((ItemTemplate) GameState.clothes.elementAt(off)).name)).append(((ItemTemplate) GameState.clothes.elementAt(off)).note).toString(), -1, labelY + (row * rowH2), 16707534, -1, 0);
                            descText = GameState.describeItem((ItemTemplate) GameState.clothes.elementAt(GameState.rowIndex), 0, 0, 0);
                            GameState.drawDescription(descText, 260, h - 15, y2 + h + 30);
                            break;
                        case 31:
                            TextPager.drawOutlinedText(GameState.graphics, new StringBuffer(String.valueOf(((ItemTemplate) GameState.hats.elementAt(off)).name)).append(((ItemTemplate) GameState.hats.elementAt(off)).note).toString(), -1, labelY + (row * rowH2), 16707534, -1, 0);
                            descText = GameState.describeItem((ItemTemplate) GameState.hats.elementAt(GameState.rowIndex), 0, 0, 0);
                            GameState.drawDescription(descText, 260, h - 15, y2 + h + 30);
                            break;
                        case 32:
                            TextPager.drawOutlinedText(GameState.graphics, new StringBuffer(String.valueOf(((ItemTemplate) GameState.treasures.elementAt(off)).name)).append(((ItemTemplate) GameState.treasures.elementAt(off)).note).toString(), -1, labelY + (row * rowH2), 16707534, -1, 0);
                            descText = GameState.describeItem((ItemTemplate) GameState.treasures.elementAt(GameState.rowIndex), 0, 0, 0);
                            GameState.drawDescription(descText, 260, h - 15, y2 + h + 30);
                            break;
                        default:
                            break;
                    }
                } else {
                    GfxUtil.drawImageAt(GameState.graphics, menuImages[5], (320 - menuImages[5].getWidth()) >> 1, labelY + (row * rowH2));
                    switch (GameState.screen) {
                        case GameState.TITLES: {
                            int[] ownedTitles = GameData.getOwnedTitles(GameData.getTitleCount());
                            TextPager.drawOutlinedText(GameState.graphics, new StringBuffer(String.valueOf(GameData.titles[ownedTitles[off] << 2])).append(GameData.titles[(ownedTitles[off] << 2) + 3]).toString(), -1, labelY + (row * rowH2), 6495022, -1, 0);
                            break;
                        }
                        case 29:
                            TextPager.drawOutlinedText(GameState.graphics, new StringBuffer(String.valueOf(((ItemTemplate) GameState.weapons.elementAt(off)).name)).append(((ItemTemplate) GameState.weapons.elementAt(off)).note).toString(), -1, labelY + (row * rowH2), 6495022, -1, 0);
                            break;
                        case 30:
                            TextPager.drawOutlinedText(GameState.graphics, new StringBuffer(String.valueOf(((ItemTemplate) GameState.clothes.elementAt(off)).name)).append(((ItemTemplate) GameState.clothes.elementAt(off)).note).toString(), -1, labelY + (row * rowH2), 6495022, -1, 0);
                            break;
                        case 31:
                            TextPager.drawOutlinedText(GameState.graphics, new StringBuffer(String.valueOf(((ItemTemplate) GameState.hats.elementAt(off)).name)).append(((ItemTemplate) GameState.hats.elementAt(off)).note).toString(), -1, labelY + (row * rowH2), 6495022, -1, 0);
                            break;
                        case 32:
                            TextPager.drawOutlinedText(GameState.graphics, new StringBuffer(String.valueOf(((ItemTemplate) GameState.treasures.elementAt(off)).name)).append(((ItemTemplate) GameState.treasures.elementAt(off)).note).toString(), -1, labelY + (row * rowH2), 6495022, -1, 0);
                            break;
                        default:
                            break;
                    }
                }
            } else {
                GfxUtil.drawImageAt(GameState.graphics, menuImages[5], (320 - menuImages[5].getWidth()) >> 1, labelY + (row * rowH2));
                TextPager.drawOutlinedText(GameState.graphics, "\u65e0", -1, labelY + (row * rowH2), 6495022, -1, 0);
            }
        }

        if (GameState.dialogOpen) {
            if (GameState.subMode == 0) {
                String[] lines = null;
                switch (GameState.screen) {
                    case 29:
                        lines = GameState.getItemStats(GameState.weapons, GameState.rowIndex);
                        break;
                    case 30:
                        lines = GameState.getItemStats(GameState.clothes, GameState.rowIndex);
                        break;
                    case 31:
                        lines = GameState.getItemStats(GameState.hats, GameState.rowIndex);
                        break;
                    case 32:
                        lines = GameState.getItemStats(GameState.treasures, GameState.rowIndex);
                        break;
                    default:
                        break;
                }

                // The stats box uses the same layout as in drawInventory's subMode 2. lines is set
                // only for screens 29 to 32.
                int boxH = lines.length * (GameUtil.fontHeight() + 5);
                MenuUi.drawFrame(2, -10, (240 - boxH) >> 1, 340, boxH, false);

                for (int i = 0; i < lines.length; i++) {
                    if (i == 0) {
                        TextPager.drawOutlinedText(GameState.graphics, lines[i], -1, ((240 - boxH) >> 1) + 5 + (i * (GameUtil.fontHeight() + 1)), 0, 14075555, 20);
                    } else {
                        TextPager.drawOutlinedText(GameState.graphics, lines[i], -1, ((240 - boxH) >> 1) + 5 + (i * (GameUtil.fontHeight() + 1)), 5057083, -1, 20);
                    }
                }

                TextPager.drawFooterLabelsAt(GameState.graphics, "\u786e\u5b9a", "\u53d6\u6d88", 2, 318, ((boxH + 240) >> 1) - 5, 36, 40, 0, 14075555);
            } else if (GameState.subMode == 1) {
                // The notice names the highlighted entry followed by a fixed marker, drawn at y
                // 120 in a 60-pixel box.
                descText = "";
                MenuUi.drawFrame(2, -10, 90, 340, 60, false);
                switch (GameState.screen) {
                    case GameState.TITLES: {
                        int[] ownedTitles = GameData.getOwnedTitles(GameData.getTitleCount());
                        descText = new StringBuffer(String.valueOf(GameData.titles[ownedTitles[GameState.rowIndex] << 2])).append("--\u5df2\u88c5\u5907").toString();
                        break;
                    }
                    case 29:
                        descText = new StringBuffer(String.valueOf(((ItemTemplate) GameState.weapons.elementAt(GameState.rowIndex)).name)).append("--\u5df2\u88c5\u5907").toString();
                        break;
                    case 30:
                        descText = new StringBuffer(String.valueOf(((ItemTemplate) GameState.clothes.elementAt(GameState.rowIndex)).name)).append("--\u5df2\u88c5\u5907").toString();
                        break;
                    case 31:
                        descText = new StringBuffer(String.valueOf(((ItemTemplate) GameState.hats.elementAt(GameState.rowIndex)).name)).append("--\u5df2\u88c5\u5907").toString();
                        break;
                    case 32:
                        descText = new StringBuffer(String.valueOf(((ItemTemplate) GameState.treasures.elementAt(GameState.rowIndex)).name)).append("--\u5df2\u88c5\u5907").toString();
                        break;
                    default:
                        break;
                }

                TextPager.drawOutlinedText(GameState.graphics, descText, -1, 120, 16707534, 5057083, 36);
            }

        }
    }

    /**
     * Draws the guide screen according to MenuUi.menuState. State 0 is a two-entry chooser with a
     * fixed line below it. State 1 is a title list, four per page, with the highlighted title's
     * description. State 2 is paged guide text shown through showMessage. When menuImages is null
     * this method fills it with /menu/menu0 and /menu/menu1 instead of the eleven-slot set, and
     * uses those two slots as row backgrounds.
     */
    public static void drawGuide() {
        MenuUi.drawMenuBackground(0, 0, 320, 240, 0);
        if (menuImages == null) {
            menuImages = new Image[2];

            for (int i = 0; i < menuImages.length; i++) {
                menuImages[i] = GfxUtil.loadImage(new StringBuffer("/menu/menu").append(i).append(".png").toString());
            }
        }

        if (menuImages != null) {
            if (MenuUi.menuState == 0) {
                MenuUi.drawFontTitle(6, 320, 15, 0);
                int y = MenuUi.listOffset + 10;
                int labelY = y + 8;
                int pitch = menuImages[0].getHeight() + 10;

                for (int i = 0; i < 2; i++) {
                    // Row backgrounds use Graphics.drawImage with anchor 17, which is HCENTER |
                    // TOP, so they are centred on x 160.
                    GameState.graphics.drawImage(menuImages[0], 160, y + i * pitch, 17);
                }

                TextPager.drawOutlinedText(GameState.graphics, "\u79f0\u53f7\u8bf4\u660e", -1, labelY, 16707534, -1, 0);
                TextPager.drawOutlinedText(GameState.graphics, "\u6e38\u620f\u653b\u7565", -1, labelY + pitch, 16707534, -1, 0);
                // The banner width is half the width of the row image.
                MenuUi.drawBanner(160, labelY + pitch * GameState.selectedIndex, menuImages[0].getWidth() / 2);
                int boxY = y + (pitch << 1);
                MenuUi.drawFrame(1, 30, boxY, 260, 240 - boxY - 30, false);
                if (GameState.selectedIndex == 0) {
                    TextPager.drawOutlinedText(GameState.graphics, "\u5173\u4e8e\u79f0\u53f7\u7684\u8bf4\u660e", -1, boxY + 10, 2829099, -1, 0);
                    return;
                }
                TextPager.drawOutlinedText(GameState.graphics, "\u5173\u4e8e\u6e38\u620f\u653b\u7565\u7684\u8bf4\u660e", -1, boxY + 10, 2829099, -1, 0);
                return;
            }
            if (MenuUi.menuState == 1) {
                MenuUi.drawFontTitle(4, 320, 15, 0);
                int y0 = MenuUi.listOffset + 5;
                int labelY = y0 + 2;
                int pitch = menuImages[1].getHeight() + 2;
                int boxY = y0 + (pitch << 2);
                int boxH = 240 - boxY - 30;
                MenuUi.drawFrame(1, 30, boxY, 260, boxH, false);

                for (int i = 0; i < 4; i++) {
                    GameState.graphics.drawImage(menuImages[1], 160, y0 + i * pitch, 17);
                    // The page start is selectedIndex rounded down to a multiple of 4, and titleNo
                    // << 2 is that title's offset in the four-strings-per-title array. With 40
                    // strings (10 titles), titleNo 9 passes both tests because 9 < 39 and 36 <=
                    // 39; titleNo 10 fails the second test.
                    int titleNo = i + ((GameState.selectedIndex / 4) << 2);
                    if (titleNo < GameData.titles.length - 1 && titleNo << 2 <= GameData.titles.length - 1) {
                        TextPager.drawOutlinedText(GameState.graphics, GameData.titles[titleNo << 2], -1, labelY + i * pitch, 16707534, -1, 0);
                    }

                    // The description always comes from strings + 1 and + 2 of the title at
                    // selectedIndex. It is drawn into the lower box on each of the four passes.
                    String guideText = new StringBuffer().append(GameData.titles[(GameState.selectedIndex << 2) + 1]).append(GameData.titles[(GameState.selectedIndex << 2) + 2]).toString();
                    TextPager.drawWrappedText(GameState.graphics, guideText, 30, boxY + 10, 260, boxH, false, 2829099);
                }

                // The banner follows selectedIndex % 4, the highlighted row on the current page.
                MenuUi.drawBanner(160, labelY + pitch * (GameState.selectedIndex % 4), menuImages[1].getWidth() / 2);
                return;
            }
            if (MenuUi.menuState == 2) {
                TextPager.drawOutlinedText(GameState.graphics, "\u6e38\u620f\u653b\u7565", -1, 15, 3546132, 15581547, 0);
                // State 2 draws a title at y 15 and leaves the rest of the screen to showMessage.
                showMessage(GameData.guideText);
            }

        }
    }

    /**
     * Draws a full-screen map panel: the map name, a legend swatch with its caption, an exit
     * footer, and a schematic of the current area. The area is GameState.mapIndex, 1 to 9, drawn
     * as 30x20 room boxes joined by lines, with the box for room in the highlight colours. The
     * header parts go to GameState.graphics and the schematic goes to g. Optional rooms and their
     * links appear only when the matching mapLinks entry is not -1, and such a room is not
     * highlighted while hidden.
     */
    public static void drawPlayerPosition(Graphics g, int room) {
        MenuUi.drawFrame(2, 0, 0, 320, 240, false);
        GfxUtil.drawBevelBox(GameState.graphics, 30, 20, 260, 30, 8144940, 8144940, 16577503, 15258292);
        // mapNames is zero-based while mapIndex starts at 1, hence the index mapIndex - 1.
        TextPager.drawOutlinedText(GameState.graphics, GameData.mapNames[GameState.mapIndex - 1], -1, 30, 4395040, 16577503, 0);
        // The swatch uses the same border and fill as the highlighted room, 917762 and 13200503.
        GfxUtil.drawBevelBox(GameState.graphics, 30, 70, 30, 15, 917762, 13200503, 13200503, 13200503);
        TextPager.drawOutlinedText(GameState.graphics, "\u73a9\u5bb6\u5f53\u524d\u4f4d\u7f6e", 70, 70, 8144940, -1, 0);
        TextPager.drawFooterLabelsAt(GameState.graphics, null, "\u9000\u51fa", 0, 317, 237, 0, 40, 8144940, -1);
        GfxUtil.drawBevelBox(GameState.graphics, 30, 105, 260, 105, 8144940, 15258292, 15258292, 15258292);
        // Normal rooms use borderColor with fillColor. The current room is drawn again on top with
        // activeBorder and activeFill, so it must come after the plain boxes.
        int borderColor = 917762;
        int fillColor = 9354738;
        int activeBorder = 917762;
        int activeFill = 13200503;
        // draw the room map of the current area, then highlight the room the player is in
        switch (GameState.mapIndex) {
            case 1:
                GfxUtil.drawLine(g, 52, 155, 104, 155, 0);
                // Area 1's fourth room and its connecting line depend on mapLinks[1][3], and the
                // same test guards the highlight for room 4.
                if (GameState.mapLinks[1][3] != -1) {
                    GfxUtil.drawLine(g, 104, 155, 156, 155, 0);
                }

                GfxUtil.drawLine(g, 119, 145, 119, 185, 0);
                GfxUtil.drawBevelBox(g, 52, 145, 30, 20, borderColor, fillColor, fillColor, fillColor);
                GfxUtil.drawBevelBox(g, 104, 145, 30, 20, borderColor, fillColor, fillColor, fillColor);
                GfxUtil.drawBevelBox(g, 104, 185, 30, 20, borderColor, fillColor, fillColor, fillColor);
                if (GameState.mapLinks[1][3] != -1) {
                    GfxUtil.drawBevelBox(g, 156, 145, 30, 20, borderColor, fillColor, fillColor, fillColor);
                }

                switch (room) {
                    case 1:
                        GfxUtil.drawBevelBox(g, 52, 145, 30, 20, activeBorder, activeFill, activeFill, activeFill);
                        return;
                    case 2:
                        GfxUtil.drawBevelBox(g, 104, 145, 30, 20, activeBorder, activeFill, activeFill, activeFill);
                        return;
                    case 3:
                        GfxUtil.drawBevelBox(g, 104, 185, 30, 20, activeBorder, activeFill, activeFill, activeFill);
                        return;
                    // When the fourth room is hidden, case 4 falls through to default and nothing
                    // is highlighted.
                    case 4:
                        if (GameState.mapLinks[1][3] != -1) {
                            GfxUtil.drawBevelBox(g, 156, 145, 30, 20, activeBorder, activeFill, activeFill, activeFill);
                            return;
                        }
                    default:
                        return;
                }
            case 2:
                GfxUtil.drawLine(g, 52, 195, 104, 195, 0);
                if (GameState.mapLinks[2][3] != -1) {
                    GfxUtil.drawLine(g, 104, 155, 156, 155, 0);
                }

                GfxUtil.drawLine(g, 119, 145, 119, 185, 0);
                GfxUtil.drawBevelBox(g, 52, 185, 30, 20, borderColor, fillColor, fillColor, fillColor);
                GfxUtil.drawBevelBox(g, 104, 145, 30, 20, borderColor, fillColor, fillColor, fillColor);
                GfxUtil.drawBevelBox(g, 104, 185, 30, 20, borderColor, fillColor, fillColor, fillColor);
                if (GameState.mapLinks[2][3] != -1) {
                    GfxUtil.drawBevelBox(g, 156, 145, 30, 20, borderColor, fillColor, fillColor, fillColor);
                }

                switch (room) {
                    case 1:
                        GfxUtil.drawBevelBox(g, 52, 185, 30, 20, activeBorder, activeFill, activeFill, activeFill);
                        return;
                    case 2:
                        GfxUtil.drawBevelBox(g, 104, 145, 30, 20, activeBorder, activeFill, activeFill, activeFill);
                        return;
                    case 3:
                        GfxUtil.drawBevelBox(g, 104, 185, 30, 20, activeBorder, activeFill, activeFill, activeFill);
                        return;
                    case 4:
                        if (GameState.mapLinks[2][3] != -1) {
                            GfxUtil.drawBevelBox(g, 156, 145, 30, 20, activeBorder, activeFill, activeFill, activeFill);
                            return;
                        }
                    default:
                        return;
                }
            // Area 3 stacks five rooms in the column at x 104, from y 107 to y 267, with two more
            // on the left. Room numbers do not follow drawing order: room 1 is the box at y 227
            // and room 5 the box at y 107.
            case 3:
                GfxUtil.drawLine(g, 52, 117, 104, 117, 0);
                GfxUtil.drawLine(g, 52, 197, 104, 197, 0);
                if (GameState.mapLinks[3][6] != -1) {
                    GfxUtil.drawLine(g, 104, 237, 156, 237, 0);
                }

                GfxUtil.drawLine(g, 119, 107, 119, 267, 0);
                GfxUtil.drawBevelBox(g, 52, 107, 30, 20, borderColor, fillColor, fillColor, fillColor);
                GfxUtil.drawBevelBox(g, 52, 187, 30, 20, borderColor, fillColor, fillColor, fillColor);
                GfxUtil.drawBevelBox(g, 104, 107, 30, 20, borderColor, fillColor, fillColor, fillColor);
                GfxUtil.drawBevelBox(g, 104, 147, 30, 20, borderColor, fillColor, fillColor, fillColor);
                GfxUtil.drawBevelBox(g, 104, 187, 30, 20, borderColor, fillColor, fillColor, fillColor);
                GfxUtil.drawBevelBox(g, 104, 227, 30, 20, borderColor, fillColor, fillColor, fillColor);
                GfxUtil.drawBevelBox(g, 104, 267, 30, 20, borderColor, fillColor, fillColor, fillColor);
                if (GameState.mapLinks[3][6] != -1) {
                    GfxUtil.drawBevelBox(g, 156, 227, 30, 20, borderColor, fillColor, fillColor, fillColor);
                }

                switch (room) {
                    case 1:
                        GfxUtil.drawBevelBox(g, 104, 227, 30, 20, activeBorder, activeFill, activeFill, activeFill);
                        return;
                    case 2:
                        GfxUtil.drawBevelBox(g, 104, 187, 30, 20, activeBorder, activeFill, activeFill, activeFill);
                        return;
                    case 3:
                        GfxUtil.drawBevelBox(g, 52, 187, 30, 20, activeBorder, activeFill, activeFill, activeFill);
                        return;
                    case 4:
                        GfxUtil.drawBevelBox(g, 104, 147, 30, 20, activeBorder, activeFill, activeFill, activeFill);
                        return;
                    case 5:
                        GfxUtil.drawBevelBox(g, 104, 107, 30, 20, activeBorder, activeFill, activeFill, activeFill);
                        return;
                    case 6:
                        GfxUtil.drawBevelBox(g, 52, 107, 30, 20, activeBorder, activeFill, activeFill, activeFill);
                        return;
                    case 7:
                        if (GameState.mapLinks[3][6] != -1) {
                            GfxUtil.drawBevelBox(g, 156, 227, 30, 20, activeBorder, activeFill, activeFill, activeFill);
                        }
                        return;
                    case 8:
                        GfxUtil.drawBevelBox(g, 104, 267, 30, 20, activeBorder, activeFill, activeFill, activeFill);
                        return;
                    default:
                        return;
                }
            // Area 4 is a row of three rooms at y 185, with an optional fourth above the rightmost
            // one guarded by mapLinks[4][2].
            case 4:
                GfxUtil.drawLine(g, 52, 195, 156, 195, 0);
                if (GameState.mapLinks[4][2] != -1) {
                    GfxUtil.drawLine(g, 171, 145, 171, 185, 0);
                }

                GfxUtil.drawBevelBox(g, 52, 185, 30, 20, borderColor, fillColor, fillColor, fillColor);
                GfxUtil.drawBevelBox(g, 104, 185, 30, 20, borderColor, fillColor, fillColor, fillColor);
                GfxUtil.drawBevelBox(g, 156, 185, 30, 20, borderColor, fillColor, fillColor, fillColor);
                if (GameState.mapLinks[4][2] != -1) {
                    GfxUtil.drawBevelBox(g, 156, 145, 30, 20, borderColor, fillColor, fillColor, fillColor);
                }

                switch (room) {
                    case 1:
                        GfxUtil.drawBevelBox(g, 52, 185, 30, 20, activeBorder, activeFill, activeFill, activeFill);
                        return;
                    case 2:
                        GfxUtil.drawBevelBox(g, 156, 185, 30, 20, activeBorder, activeFill, activeFill, activeFill);
                        return;
                    case 3:
                        if (GameState.mapLinks[4][2] != -1) {
                            GfxUtil.drawBevelBox(g, 156, 145, 30, 20, activeBorder, activeFill, activeFill, activeFill);
                        }
                        return;
                    case 4:
                        GfxUtil.drawBevelBox(g, 104, 185, 30, 20, activeBorder, activeFill, activeFill, activeFill);
                        return;
                    default:
                        return;
                }
            case 5:
                GfxUtil.drawLine(g, 32, 235, 77, 235, 0);
                GfxUtil.drawLine(g, 77, 195, 122, 195, 0);
                // From area 5 on, the optional-room test indexes mapLinks by GameState.mapIndex,
                // which equals the case value in each branch.
                if (GameState.mapLinks[GameState.mapIndex][5] != -1) {
                    GfxUtil.drawLine(g, 122, 195, 167, 195, 0);
                }

                GfxUtil.drawLine(g, 137, 195, 137, 155, 0);
                GfxUtil.drawLine(g, 92, 235, 92, 195, 0);
                GfxUtil.drawBevelBox(g, 32, 225, 30, 20, borderColor, fillColor, fillColor, fillColor);
                GfxUtil.drawBevelBox(g, 77, 225, 30, 20, borderColor, fillColor, fillColor, fillColor);
                GfxUtil.drawBevelBox(g, 77, 185, 30, 20, borderColor, fillColor, fillColor, fillColor);
                GfxUtil.drawBevelBox(g, 122, 185, 30, 20, borderColor, fillColor, fillColor, fillColor);
                if (GameState.mapLinks[GameState.mapIndex][5] != -1) {
                    GfxUtil.drawBevelBox(g, 167, 185, 30, 20, borderColor, fillColor, fillColor, fillColor);
                }

                GfxUtil.drawBevelBox(g, 122, 145, 30, 20, borderColor, fillColor, fillColor, fillColor);
                switch (room) {
                    case 1:
                        GfxUtil.drawBevelBox(g, 32, 225, 30, 20, activeBorder, activeFill, activeFill, activeFill);
                        return;
                    case 2:
                        GfxUtil.drawBevelBox(g, 77, 225, 30, 20, activeBorder, activeFill, activeFill, activeFill);
                        return;
                    case 3:
                        GfxUtil.drawBevelBox(g, 77, 185, 30, 20, activeBorder, activeFill, activeFill, activeFill);
                        return;
                    case 4:
                        GfxUtil.drawBevelBox(g, 122, 185, 30, 20, activeBorder, activeFill, activeFill, activeFill);
                        return;
                    case 5:
                        GfxUtil.drawBevelBox(g, 122, 145, 30, 20, activeBorder, activeFill, activeFill, activeFill);
                        return;
                    case 6:
                        if (GameState.mapLinks[GameState.mapIndex][5] != -1) {
                            GfxUtil.drawBevelBox(g, 167, 185, 30, 20, activeBorder, activeFill, activeFill, activeFill);
                            return;
                        }
                    default:
                        return;
                }
            case 6:
                GfxUtil.drawLine(g, 50, 205, 154, 205, 0);
                if (GameState.mapLinks[GameState.mapIndex][3] != -1) {
                    GfxUtil.drawLine(g, 169, 205, 169, 165, 0);
                }

                GfxUtil.drawBevelBox(g, 50, 195, 30, 20, borderColor, fillColor, fillColor, fillColor);
                GfxUtil.drawBevelBox(g, 102, 195, 30, 20, borderColor, fillColor, fillColor, fillColor);
                GfxUtil.drawBevelBox(g, 154, 195, 30, 20, borderColor, fillColor, fillColor, fillColor);
                if (GameState.mapLinks[GameState.mapIndex][3] != -1) {
                    GfxUtil.drawBevelBox(g, 154, 155, 30, 20, borderColor, fillColor, fillColor, fillColor);
                }

                switch (room) {
                    case 1:
                        GfxUtil.drawBevelBox(g, 50, 195, 30, 20, activeBorder, activeFill, activeFill, activeFill);
                        return;
                    case 2:
                        GfxUtil.drawBevelBox(g, 102, 195, 30, 20, activeBorder, activeFill, activeFill, activeFill);
                        return;
                    case 3:
                        GfxUtil.drawBevelBox(g, 154, 195, 30, 20, activeBorder, activeFill, activeFill, activeFill);
                        return;
                    case 4:
                        if (GameState.mapLinks[GameState.mapIndex][3] != -1) {
                            GfxUtil.drawBevelBox(g, 154, 155, 30, 20, activeBorder, activeFill, activeFill, activeFill);
                            return;
                        }
                    default:
                        return;
                }
            case 7:
                GfxUtil.drawLine(g, 50, 175, 154, 175, 0);
                GfxUtil.drawLine(g, 169, 175, 169, 255, 0);
                GfxUtil.drawLine(g, 65, 175, 65, 135, 0);
                if (GameState.mapLinks[GameState.mapIndex][6] != -1) {
                    GfxUtil.drawLine(g, 65, 215, 65, 175, 0);
                }

                GfxUtil.drawBevelBox(g, 50, 125, 30, 20, borderColor, fillColor, fillColor, fillColor);
                GfxUtil.drawBevelBox(g, 50, 165, 30, 20, borderColor, fillColor, fillColor, fillColor);
                if (GameState.mapLinks[GameState.mapIndex][6] != -1) {
                    GfxUtil.drawBevelBox(g, 50, 205, 30, 20, borderColor, fillColor, fillColor, fillColor);
                }

                GfxUtil.drawBevelBox(g, 102, 165, 30, 20, borderColor, fillColor, fillColor, fillColor);
                GfxUtil.drawBevelBox(g, 154, 165, 30, 20, borderColor, fillColor, fillColor, fillColor);
                GfxUtil.drawBevelBox(g, 154, 205, 30, 20, borderColor, fillColor, fillColor, fillColor);
                GfxUtil.drawBevelBox(g, 154, 245, 30, 20, borderColor, fillColor, fillColor, fillColor);
                // In area 7, room 1 leaves the switch with break instead of return and reaches the
                // return after it, so the effect is the same.
                switch (room) {
                    case 1:
                        GfxUtil.drawBevelBox(g, 154, 245, 30, 20, activeBorder, activeFill, activeFill, activeFill);
                        break;
                    case 2:
                        GfxUtil.drawBevelBox(g, 154, 205, 30, 20, activeBorder, activeFill, activeFill, activeFill);
                        return;
                    case 3:
                        GfxUtil.drawBevelBox(g, 154, 165, 30, 20, activeBorder, activeFill, activeFill, activeFill);
                        return;
                    case 4:
                        GfxUtil.drawBevelBox(g, 102, 165, 30, 20, activeBorder, activeFill, activeFill, activeFill);
                        return;
                    case 5:
                        GfxUtil.drawBevelBox(g, 50, 165, 30, 20, activeBorder, activeFill, activeFill, activeFill);
                        return;
                    case 6:
                        GfxUtil.drawBevelBox(g, 50, 125, 30, 20, activeBorder, activeFill, activeFill, activeFill);
                        return;
                    case 7:
                        if (GameState.mapLinks[GameState.mapIndex][6] != -1) {
                            GfxUtil.drawBevelBox(g, 50, 205, 30, 20, activeBorder, activeFill, activeFill, activeFill);
                            return;
                        }
                        break;
                    default:
                        break;
                }
                return;
            case 8:
                GfxUtil.drawLine(g, 156, 215, 104, 215, 0);
                GfxUtil.drawLine(g, 52, 155, 104, 155, 0);
                if (GameState.mapLinks[GameState.mapIndex][4] != -1) {
                    GfxUtil.drawLine(g, 104, 195, 156, 195, 0);
                }

                GfxUtil.drawLine(g, 119, 145, 119, 185, 0);
                GfxUtil.drawBevelBox(g, 52, 145, 30, 20, borderColor, fillColor, fillColor, fillColor);
                GfxUtil.drawBevelBox(g, 104, 145, 30, 20, borderColor, fillColor, fillColor, fillColor);
                // Area 8's third room is a 30x40 box, twice the usual height, and its highlight is
                // drawn at the same size.
                GfxUtil.drawBevelBox(g, 104, 185, 30, 40, borderColor, fillColor, fillColor, fillColor);
                GfxUtil.drawBevelBox(g, 156, 207, 30, 20, borderColor, fillColor, fillColor, fillColor);
                if (GameState.mapLinks[GameState.mapIndex][4] != -1) {
                    GfxUtil.drawBevelBox(g, 156, 183, 30, 20, borderColor, fillColor, fillColor, fillColor);
                }

                switch (room) {
                    case 1:
                        GfxUtil.drawBevelBox(g, 52, 145, 30, 20, activeBorder, activeFill, activeFill, activeFill);
                        return;
                    case 2:
                        GfxUtil.drawBevelBox(g, 104, 145, 30, 20, activeBorder, activeFill, activeFill, activeFill);
                        return;
                    case 3:
                        GfxUtil.drawBevelBox(g, 104, 185, 30, 40, activeBorder, activeFill, activeFill, activeFill);
                        return;
                    case 4:
                        GfxUtil.drawBevelBox(g, 156, 207, 30, 20, activeBorder, activeFill, activeFill, activeFill);
                        return;
                    case 5:
                        if (GameState.mapLinks[GameState.mapIndex][4] != -1) {
                            GfxUtil.drawBevelBox(g, 156, 183, 30, 20, activeBorder, activeFill, activeFill, activeFill);
                            return;
                        }
                    default:
                        return;
                }
            case 9:
                GfxUtil.drawLine(g, 32, 195, 77, 195, 0);
                GfxUtil.drawLine(g, 77, 155, 122, 155, 0);
                GfxUtil.drawLine(g, 122, 195, 167, 195, 0);
                GfxUtil.drawLine(g, 137, 195, 137, 155, 0);
                GfxUtil.drawLine(g, 92, 195, 92, 155, 0);
                if (GameState.mapLinks[GameState.mapIndex][6] != -1) {
                    GfxUtil.drawLine(g, 137, 235, 137, 195, 0);
                }

                GfxUtil.drawBevelBox(g, 32, 185, 30, 20, borderColor, fillColor, fillColor, fillColor);
                GfxUtil.drawBevelBox(g, 77, 145, 30, 20, borderColor, fillColor, fillColor, fillColor);
                GfxUtil.drawBevelBox(g, 77, 185, 30, 20, borderColor, fillColor, fillColor, fillColor);
                GfxUtil.drawBevelBox(g, 122, 185, 30, 20, borderColor, fillColor, fillColor, fillColor);
                if (GameState.mapLinks[GameState.mapIndex][6] != -1) {
                    GfxUtil.drawBevelBox(g, 122, 225, 30, 20, borderColor, fillColor, fillColor, fillColor);
                }

                GfxUtil.drawBevelBox(g, 167, 185, 30, 20, borderColor, fillColor, fillColor, fillColor);
                GfxUtil.drawBevelBox(g, 122, 145, 30, 20, borderColor, fillColor, fillColor, fillColor);
                // Area 9 uses break rather than return in every case. Nothing follows the outer
                // switch, so the effect is the same.
                switch (room) {
                    case 1:
                        GfxUtil.drawBevelBox(g, 32, 185, 30, 20, activeBorder, activeFill, activeFill, activeFill);
                        break;
                    case 2:
                        GfxUtil.drawBevelBox(g, 77, 185, 30, 20, activeBorder, activeFill, activeFill, activeFill);
                        break;
                    case 3:
                        GfxUtil.drawBevelBox(g, 77, 145, 30, 20, activeBorder, activeFill, activeFill, activeFill);
                        break;
                    case 4:
                        GfxUtil.drawBevelBox(g, 122, 145, 30, 20, activeBorder, activeFill, activeFill, activeFill);
                        break;
                    case 5:
                        GfxUtil.drawBevelBox(g, 122, 185, 30, 20, activeBorder, activeFill, activeFill, activeFill);
                        break;
                    case 6:
                        GfxUtil.drawBevelBox(g, 167, 185, 30, 20, activeBorder, activeFill, activeFill, activeFill);
                        break;
                    case 7:
                        if (GameState.mapLinks[GameState.mapIndex][6] != -1) {
                            GfxUtil.drawBevelBox(g, 122, 225, 30, 20, activeBorder, activeFill, activeFill, activeFill);
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Draws the lottery box as two nested panels: 256x148 at (32, 46), and 252x144 inset by 2
     * pixels. lotteryText is then drawn inside as paged text. The text width is 256 minus the
     * width w of the one-character string measured here. Its x is (320 - (254 - w) + 4) >> 1,
     * because + binds tighter than >>; for w = 12 that gives (320 - 242 + 4) >> 1 = 41 with width
     * 244.
     */
    private static void drawLotteryBox(int width, int height) {
        GfxUtil.drawPanel(GameState.graphics, 32, 46, 256, 148, 6907220, 15580812);
        GfxUtil.drawPanel(GameState.graphics, 34, 48, 252, 144, 15580812, 16707534);
        TextPager.drawPagedText(GameState.graphics, lotteryText, 6764371, 320 - (254 - GameUtil.font.stringWidth("\u8fdb")) + 4 >> 1, 52, 256 - GameUtil.font.stringWidth("\u8fdb"), 140);
    }

    static {
        // Builds the page-to-label-row table. Slots that are not set default to 0, which gives
        // slots 0 and 9 row 0, the row that page 9 uses.
        int[] table = new int[11];
        table[1] = 1;
        table[2] = 2;
        table[3] = 3;
        table[4] = 4;
        table[5] = 5;
        table[6] = 6;
        table[7] = 7;
        table[8] = 8;
        table[10] = 1;
        tabLabels = table;
        // The lottery fields start at the same values that Back in onKeyLottery restores when it
        // closes the dialog.
        lotteryStep = 0;
        lotteryText = null;
        lotteryOpened = false;
    }
}
