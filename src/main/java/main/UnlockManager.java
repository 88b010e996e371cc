/*
 * Runs a modal in-game purchase dialog paid by premium SMS. It covers four features (gold,
 * invincibility, revive, full unlock), each with one table row per platform layout. A caller
 * starts a purchase with begin, then calls updateFlow every frame to draw the current step and
 * handleKey for input. Both methods read and advance the shared step counter and selected entry.
 * Sending is handed to SmsSender asynchronously, and updateFlow polls it until it finishes.
 * Feature states, three saved values and the gold total are persisted together in one record-store
 * record through saveState and loadState.
 */
package main;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import unnamed.GameUtil;
import unnamed.GfxUtil;
import unnamed.InfoProvider;
import unnamed.SmsSender;
import unnamed.TextPager;

// 破解系统 管理器
public final class UnlockManager {
    /**
     * Instance used only to start the asynchronous send; progress and results are read through
     * SmsSender's static members.
     */
    private static SmsSender sender = new SmsSender();
    /**
     * True while the dialog owns the screen; updateFlow returns it so the caller knows whether to
     * keep routing frames and keys here.
     */
    static boolean active = false;
    /**
     * Eight prompts: entries 0-3 belong to platform 0 and 4-7 to platform 1, in feature order
     * gold, invincibility, revive, unlock.
     */
    private static String[] messages = new String[]{
            "还在为金钱不足烦恼吗？需支付信息费2元，只需破解1条短信，2元/条（不含通信费），便可获得20000金币。是否支付？",
            "想要获得神一样力量吗？需支付信息费2元，只需破解1条短信，2元/条（不含通信费），游戏中您的角色将不会死亡。是否支付？",
            "您的角色已死亡。需支付信息费1元，只需破解1条短信，1元/条（不含通信费），便可立即原地复活。是否支付？",
            "上古世界刚刚开启，一男两女三个伙伴等待你去寻找，众多奇珍异宝等待你去发现。只需破解2条短信便可永久开启所有关卡、并免费赠送5000金币。需支付信息费4元，只需破解2条短信，2元/条（不含通信费），是否支付？",
            "还在为金钱不足烦恼吗？需支付信息费2元，只需破解1条短信，2元/条（不含通信费），便可获得20000金币。是否支付？",
            "想要获得神一样力量吗？需支付信息费2元，只需破解1条短信，2元/条（不含通信费），游戏中您的角色将不会死亡。是否支付？",
            "您的角色已死亡。需支付信息费1元，只需破解1条短信，1元/条（不含通信费），便可立即原地复活。是否支付？",
            "上古世界刚刚开启，一男两女三个伙伴等待你去寻找，众多奇珍异宝等待你去发现。只需破解1条短信便可永久开启所有关卡、并免费赠送5000金币。需支付信息费4元，只需破解1条短信，4元/条（不含通信费），是否支付？"};
    /**
     * Number of SMS messages a purchase needs, with the same indexing as messages.
     */
    private static int[] prices = new int[]{1, 1, 1, 2, 1, 1, 1, 1};
    /**
     * Total fee per entry; divided by prices it gives the per-message fee passed to getCodes, e.g.
     * entry 3 gives 4 / 2 = 2.
     */
    private static int[] totalCosts = new int[]{2, 2, 1, 4, 2, 2, 1, 4};
    /**
     * -1 marks a repeatable purchase that grantReward never decrements, 1 a one-time feature not
     * yet bought, and 0 a bought one.
     */
    private static int[] state = new int[]{-1, 1, -1, 1, -1, 1, -1, 1}; // 状态.用以判断该级别功能是否已开启
    public static int[] savedValues = new int[]{-1, -1, -1}; // (saved) value : 保存的值
    public static byte keyResponse = 0;
    /**
     * Absolute table index, i.e. feature index plus platformId * 4, so selected % 4 recovers the
     * feature.
     */
    private static int selected = 0;
    private static int vstep = 0; // 执行阶段
    private static InfoProvider infoProvider = new InfoProvider(GameMidlet.app); // 信息提供者
    /**
     * Platform layout 0 or 1, used both as the table half and to choose how the SMS destination
     * and content are built.
     */
    private static int platformId = InfoProvider.getVariant();
    /**
     * Two code columns per entry that are appended to platform 0 message content.
     */
    private static String[][] buylikeCodes = new String[][]{{"06", "10", "03", "01", "06", "10", "03", "01"},
            {"01", "01", "01", "01", "01", "01", "01", "01"}};
    /**
     * Set once the success text is fully shown; handleKey in step 3 closes the dialog only after
     * this is true.
     */
    private static boolean paid = false;

    /**
     * Looks up a feature for the current platform, e.g. feature 2 on platform 1 reads state[2 + 4]
     * = state[6].
     */
    public static int getState(int index) {
        return state[index + platformId * (prices.length / 2)];
    }

    /**
     * Restarts at the prompt step with a fresh pager, so earlier page progress is not carried into
     * the new dialog.
     */
    public static void begin(int index) {
        TextPager.reset(false);
        selected = index + platformId * (prices.length / 2);
        vstep = 0;
        active = true;
    }

    public static boolean updateFlow() {
        if (active) {
            // Clears the whole screen each frame before the dialog is redrawn on top.
            GfxUtil.clearScreen(GameState.graphics, 4915242);
            switch (vstep) {
                case 0:
                case 1:
                    // A one-time feature already bought gets an info box instead of a prompt; once
                    // it is revealed, the break leaves the switch and closes the dialog.
                    if (state[selected] == 0) {
                        drawDialog("此功能已经开启，不用再次开启。                    ", 320, 150, 45);
                        if (TextPager.isPageRevealed()) {
                            break;
                        }
                    } else {
                        StringBuffer sb;
                        (sb = new StringBuffer()).append(messages[selected]);
                        // After a partial send, the remaining count is added, e.g. prices 2 with
                        // sentCount 1 asks for 1 more message.
                        if (SmsSender.sentCount > 0) {
                            sb.append(new StringBuffer("您已经成功破解过").append(SmsSender.sentCount).append("条短信。只需再破解")
                                    .append(prices[selected] - SmsSender.sentCount).append("条短信便可支付成功。").toString());
                        }
                        drawDialog(sb.toString(), 320, 150, 45);
                        // The yes and no labels and step 1 appear only on the last, fully revealed
                        // page, which is the state the step 1 key handling checks.
                        if (TextPager.isPageRevealed() && !TextPager.hasNextPage()) {
                            TextPager.drawFooterLabels(GameState.graphics, "是", "否");
                            vstep = 1;
                        }
                    }
                    return active;
                case 2:  // 短信发送中
                    drawDialog("破解中……", 320, 150, 45);
                    // Waits for both the text reveal and the end of the asynchronous send before
                    // judging the result.
                    if (TextPager.isPageRevealed() && !SmsSender.isSending()) {
                        TextPager.reset(false);
                        if (SmsSender.getResult() == 0) // 0 成功, 否则失败
                            if (SmsSender.sentCount >= prices[selected]) {
                                grantReward();
                            } else { // 继续
                                begin(selected);
                            }
                        else {
                            // A failure shows its message and then returns to the prompt in step 0
                            // rather than closing.
                            vstep = 4;
                        }
                    }
                    return active;
                case 3: // 支付成功阶段
                    drawDialog("支付成功！请注意即时存档！祝您游戏愉快。", 320, 150, 45);
                    if (TextPager.isPageRevealed()) {
                        // Closing is left to handleKey, which waits for this flag.
                        paid = true;
                    }
                    return active;
                case 4:  // 支付失败阶段
                    drawDialog("支付失败！          ", 320, 150, 45);
                    if (TextPager.isPageRevealed()) {
                        vstep = 0;
                        TextPager.reset(false);
                    }
                    return active;
                case 5: // 取消支付阶段
                    // Nothing is drawn here, so this step relies on the reveal state left by the
                    // prompt; feature 3 hands the decline to GameState, and the others go back to
                    // the previous screen.
                    if (TextPager.isPageRevealed()) {
                        switch (selected % 4) {
                            case 3:
                                GameState.onUnlockDeclined();
                                break;
                            default:
                                GameState.screen = GameState.lastScreen;
                                break;
                        }
                        break;
                    }
                    return active;
                default:
                    return active;
            }
            // Reached only through a break in steps 0 to 5, which ends the dialog and clears pager
            // state for the next user.
            vstep = 0;
            active = false;
            TextPager.reset(false);
            return active;
        }
        return active;
    }

    /**
     * Applies the feature's effect. Feature 1 has no case here, so its purchase only changes
     * state. The sent count is then reduced by the price and saved, which keeps any surplus for
     * later purchases.
     */
    private static void grantReward() { // 授予奖励
        switch (selected % 4) {
            case 0:
                GameState.gold += 20000;
                break;
            case 2:
                // Revive restores the leader to full HP and MP and clears the game-over flag so
                // play resumes in place.
                Party.members[GameState.leader].setAction(0, 1);
                GameState.heroHp = GameState.getMaxHp();
                GameState.heroMp = GameState.getMaxMp();
                GameState.gameOver = false;
                GameState.running = true;
                break;
            case 3:
                GameState.gold += 5000;
        }

        SmsSender.sentCount -= prices[selected];
        SmsSender.saveSentCount(SmsSender.sentCount);
        // Only one-time features (1) drop to 0; repeatable ones (-1) stay unchanged so they can be
        // bought again.
        if (state[selected] > 0) {
            state[selected]--;
        }

        saveState();
        vstep = 3;
    }

    public static void handleKey(int keyCode) {
        switch (vstep) {
            case 0:
                switch (keyCode) {
                    // Any of these three keys reveals the current page first and turns to the next
                    // page only once it is shown.
                    case 32:  // 0x0020
                    case 16416: // 0x4020
                    case 32768: // 0x8000
                        if (TextPager.isPageRevealed()) {
                            TextPager.nextPage();
                        } else {
                            TextPager.revealCurrentPage();
                        }
                        return;
                    default:
                        return;
                }
            case 1:
                switch (keyCode) {
                    case 32768:
                        // Confirming first turns any remaining page; payment starts only when no
                        // page is left.
                        if (TextPager.nextPage()) {
                            return;
                        } else {
                            // Re-reads the persisted count so messages sent in an earlier session
                            // count toward this price.
                            SmsSender.sentCount = SmsSender.readSentCount();  // 读取已发送的短信数
                            if (prices[selected] - SmsSender.sentCount <= 0) { // 判断是否支付成功
                                grantReward();
                                vstep = 3;
                            } else {
                                // Defaults kept when the provider returns null for the destination
                                // or the content.
                                String param2 = "1066170073";
                                String param3 = "JG";
                                String[] platformInfo = new String[2];
                                if (platformId == 0) {
                                    platformInfo = InfoProvider.getCodes(totalCosts[selected] / prices[selected]);
                                } else if (platformId == 1) {
                                    // Platform 1 asks for the pair by feature number 1 to 4, e.g.
                                    // selected 6 gives 6 - 4 + 1 = 3.
                                    platformInfo = infoProvider.getInfoPair(selected - prices.length / 2 + 1, 117);
                                }

                                if (platformInfo[1] != null) {
                                    param2 = platformInfo[1];
                                }

                                if (platformInfo[0] != null) {
                                    param3 = platformInfo[0];
                                }

                                if (platformId == 0) {
                                    // Platform 0 content is the code followed by space-separated
                                    // app, device, locale, entry-code and channel fields.
                                    param3 = new StringBuffer(String.valueOf(param3)).append(" ").append("YOUR_APP_ID").append(" ").append(InfoProvider.getModel()).append(" ").append(InfoProvider.getFirmware()).append(" ").append(InfoProvider.getImsi()).append(" ").append(InfoProvider.getLanguage()).append(" ").append(InfoProvider.getRegion()).append(" ").append(buylikeCodes[0][selected]).append(" ").append(buylikeCodes[1][selected]).append(" ").append("YOUR_CHANNEL_ID").toString();
                                }

                                System.out.println(new StringBuffer(String.valueOf(param2)).append(":").append(param3).toString());
                                // Asks only for the messages still missing; progress is then
                                // polled in step 2.
                                sender.sendAsync(prices[selected] - SmsSender.sentCount, param2, param3);
                                vstep = 2;
                            }
                            TextPager.reset(false);
                            return;
                        }
                    case 65536:
                        // Declining is accepted only from the last, fully revealed page in step 1.
                        if (TextPager.isPageRevealed() && !TextPager.hasNextPage() && vstep == 1) {
                            vstep = 5;
                        }

                        return;
                    default:
                        break;
                }
            case 2:
            default:
                break;
            case 3:
                switch (keyCode) {
                    case 32:
                    case 16416:
                    case 32768:
                        if (TextPager.isPageRevealed()) {
                            // Confirming closes the dialog only after updateFlow has set paid, and
                            // then returns to the screen that was active before.
                            if (paid) {
                                vstep = 0;
                                active = false;
                                TextPager.reset(false);
                                paid = false;
                                GameState.screen = GameState.lastScreen;
                                switch (selected % 4) {
                                    case 3:
                                        // A full unlock also clears the trial stage, trial map and
                                        // trial lock.
                                        GameState.trialStage = -1;
                                        GameState.trialMap = -1;
                                        GameState.trialLock = false;
                                        TextPager.reset(false);
                                    case 0:
                                    case 1:
                                    default:
                                        return;
                                }
                            }

                            return;
                        }

                        TextPager.revealCurrentPage();
                        return;
                    default:
                        return;
                }
        }

    }

    // 保存状态
    public static void saveState() {
        // Writes one record of twelve ints: eight states, three saved values, then gold; loadState
        // must read them back in this exact order.
        RecordStore store = null;
        byte[] stateData = null;

        try {
            ByteArrayOutputStream baOs = new ByteArrayOutputStream();
            DataOutputStream dataOs = new DataOutputStream(baOs);

            for (int i = 0; i < state.length; ++i) {
                dataOs.writeInt(state[i]);
            }

            for (int i = 0; i < savedValues.length; ++i) {
                dataOs.writeInt(savedValues[i]);
            }

            dataOs.writeInt(GameState.gold);  // 金币
            stateData= baOs.toByteArray();
            baOs.close();
            dataOs.close();
        } catch (Exception e) {
        }

        try {
            store = RecordStore.openRecordStore("buylikeqingjian2", true);
            // Record 1 is overwritten when present; otherwise the first record is added, so the
            // store holds a single record.
            if (store.getNumRecords() > 0) {
                store.setRecord(1, stateData, 0, stateData.length);
            } else {
                store.addRecord(stateData, 0, stateData.length);
            }

            store.closeRecordStore();
        } catch (Exception e) {
        }
    }

    public static void loadState() {
        Object input = null;

        try {
            RecordStore store;
            // Opening with create set makes an empty store on first run, and the current values
            // are then kept because nothing is read.
            if ((store = RecordStore.openRecordStore("buylikeqingjian2", true)).getNumRecords() > 0) {
                byte[] record = store.getRecord(1);
                input = new ByteArrayInputStream(record);
                DataInputStream dataIs = new DataInputStream((ByteArrayInputStream) input);

                for (int i = 0; i < state.length; ++i) {
                    state[i] = dataIs.readInt();
                }

                for (int i = 0; i < savedValues.length; ++i) {
                    savedValues[i] = dataIs.readInt();
                }

                GameState.gold = dataIs.readInt();
                ((ByteArrayInputStream) input).close();
                dataIs.close();
            }

            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println(new StringBuffer(String.valueOf(e.toString())).append(" = buylike").toString());
        }

    }

    /**
     * The width, height and top arguments are not used; the box is fixed at 320 by 150 from y 45.
     * Text x is (fontCharWidth + 6) >> 1, e.g. a width of 12 gives 9, and the text width is 320
     * minus one character.
     */
    private static void drawDialog(String text, int width, int height, int top) {
        GfxUtil.drawPanel(GameState.graphics, 0, 45, 320, 150, 4263240, 16706981);
        GfxUtil.drawPanel(GameState.graphics, 1, 46, 318, 148, 16706981, 16577503);
        TextPager.drawPagedText(GameState.graphics, text, 4915242, 320 - (318 - GameUtil.fontCharWidth()) + 4 >> 1, 51, 320 - GameUtil.fontCharWidth(), 142);
    }
}
