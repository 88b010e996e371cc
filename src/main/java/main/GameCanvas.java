/*
 * Full-screen canvas whose own thread asks for a repaint about every 60 ms. Each paint first
 * advances the game with update and then draws it, and key codes reach the game as masks from
 * GameUtil.keyToMask.
 */
package main;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import unnamed.GameUtil;

public final class GameCanvas extends Canvas implements Runnable {
	private GameState game = null;
	public static MIDlet midlet;
	private Thread gameThread;
    		
	public GameCanvas() {
		game = new GameState(this);
		setFullScreenMode(true);
		gameThread = new Thread(this);
		gameThread.start();
	}
	/**
	 * Clears midlet after destroying it, so any later call through midlet throws
	 * NullPointerException.
	 */
	public static void exitApp() {
		midlet.notifyDestroyed();
		midlet = null;
	}
	protected final void paint(Graphics g) {
		g.setColor(0xff00ff);
		game.update();
		game.paint(g);
		g.setColor(0x00ffff);
	}
	public final void hideNotify() {
		GameState.onHide();
	}
	public final void showNotify() {
	}
	public final void keyPressed(int keyCode) {
		game.keyPressed(GameUtil.keyToMask(keyCode));
	}
	public final void keyReleased(int keyCode) {
		GameState.keyReleased(GameUtil.keyToMask(keyCode));
	}
	public final void run() {
		while(true) {
			try {
				Thread.sleep(60);
			} catch (Exception e) {
				System.out.println("线程休息错误" + e);
			}
			repaint();
		}
	}
}
