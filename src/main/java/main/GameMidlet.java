/*
 * MIDlet entry point: the constructor creates the canvas and shares this instance through static
 * fields, startApp shows the canvas, and pauseApp hands off to GameState.
 */
package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMidlet
extends MIDlet
{
    static GameMidlet app;
    private static Display display;
    private static GameCanvas canvas = null;
    
    public GameMidlet() {
        app = this;
        canvas = new GameCanvas();
        GameCanvas.midlet = this;
        display = Display.getDisplay(this);
    }
    
    protected void startApp() {
        display.setCurrent(canvas);
    }
    
    protected void pauseApp() {
    	GameState.pause();
    }
    
    protected void destroyApp(final boolean b) {
        // Tells the platform the MIDlet has finished, then clears the static reference the
        // constructor set.
        GameMidlet.app.notifyDestroyed();
        GameMidlet.app = null;
    }


}
