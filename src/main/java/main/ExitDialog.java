/*
 * Shows a two-step exit screen over a background image and turns key masks into leaving the game
 * or going back. Both paint methods load the image on first use and keep it until clearBackground
 * drops it. handleKeyRelease moves choice from the confirm step (0) to the channel step (1). On
 * step 1, mask 32768 sends a platform request and exits, and 65536 just exits. On step 0, 65536
 * sets GameState.screenState to 3. handleKeyPress acts on a press without looking at choice.
 */
package main;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Image;
import unnamed.GameUtil;
import unnamed.GfxUtil;
import unnamed.TextPager;

public final class ExitDialog {
	/**
	 * Holds 0 or 1. Only handleKeyRelease changes it, and only from 0 to 1.
	 */
	private int choice = 0;
	private Image background;
	private int spareCounter = 0;
	private int spare = 0;
	
	public ExitDialog(GameState eng) {
	
	}
	
	public final void paintExitPrompt() {
		if (background == null) {
			background = GfxUtil.loadImage("/logo/exit_bg.png");
		}
		
		drawBackground(background, 0, 0);
		TextPager.drawOutlinedText(GameState.graphics, "确定访问游戏频道", -1, 120
			- GameUtil.fontHeight() - 50, 16770143, 0, 20);
		TextPager.drawOutlinedText(GameState.graphics, "并退出游戏吗？", -1, 120
			- GameUtil.fontHeight() - 20, 16770143, 0, 20);
		TextPager.drawOutlinedText(GameState.graphics, "wap.gameportal.example", -1, 120
			- GameUtil.fontHeight() + 10, 16770143, 0, 20);
		TextPager.drawFooterLabelsAt(GameState.graphics, "是", "否", 2, 318, 238, 36, 40,
			6495022, 14794654);
	}
	
	/**
	 * Which screen is drawn depends on choice; any value other than 0 or 1 draws only the
	 * background.
	 */
	public final void paintExitChoice() {
		if (background == null) {
			background = GfxUtil.loadImage("/logo/exit_bg.png");
		}
		
		drawBackground(background, 0, 0);
		if (choice == 0) {
			TextPager.drawOutlinedText(GameState.graphics, "确认退出", -1, 120
				- GameUtil.fontHeight() - 40, 16770143, 0, 20);
			TextPager.drawFooterLabelsAt(GameState.graphics, "是", "否", 2, 318, 238, 36, 40,
				6495022, 14794654);
		}
		else if (choice == 1) {
			TextPager.drawOutlinedText(GameState.graphics, "更多精彩游戏", -1, 120
				- GameUtil.fontHeight() - 50, 16770143, 0, 20);
			TextPager.drawOutlinedText(GameState.graphics, "尽在游戏频道", -1, 120
				- GameUtil.fontHeight() - 20, 16770143, 0, 20);
			TextPager.drawOutlinedText(GameState.graphics, "wap.gameportal.example", -1, 120
				- GameUtil.fontHeight() + 10, 16770143, 0, 20);
			TextPager.drawFooterLabelsAt(GameState.graphics, "确认", "退出", 2, 318, 238, 36,
				40, 6495022, 14794654);
		}
	}
	
	public final void handleKeyPress(int key) {
		switch (key) {
			case 32768: {
				// A failed request is only printed, so exitApp runs whether or not the request
				// worked.
				try {
					GameCanvas.midlet.platformRequest("http://channel.example/wap/s.do?j=3channel");
				}
				catch (ConnectionNotFoundException e) {
					System.out.println("连接网络出错 = " + e);
				}
				GameCanvas.exitApp();
				break;
			}
			case 65536: {
				GameState.screenState = 3;
				clearBackground();
				break;
			}
		}
	}
	
	public final void handleKeyRelease(int key) {
		switch (key) {
			case 32768: {
				if (choice == 0) {
					choice = 1;
				}
				else if (choice == 1) {
					try {
						GameCanvas.midlet.platformRequest("http://channel.example/wap/s.do?j=3channel");
					}
					catch (ConnectionNotFoundException ex) {
						System.out.println("连接网络出错 = " + ex);
					}
					GameCanvas.exitApp();
				}
				break;
			}
			case 65536: {
				// Leaving from step 0 frees the image, so the next time the dialog opens it
				// reloads it.
				if (choice == 0) {
					GameState.screenState = 3;
					clearBackground();
					choice = 0;
				}
				else if (choice == 1) {
					GameCanvas.exitApp();
				}
				break;
			}
		}
	}
	
	private void clearBackground() {
		if (background != null) {
			background = null;
		}
	}
	
	private void drawBackground(Image img, int x, int y) {
		if (img != null) {
			GameState.graphics.drawImage(img, 0, 0, 0);
		}
	}
}
