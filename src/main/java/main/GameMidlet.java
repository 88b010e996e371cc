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
        this.app = this;
        this.canvas = new GameCanvas();
        canvas.midlet = this;
        this.display = Display.getDisplay(this);
    }
    
    protected void startApp() {
        this.display.setCurrent(this.canvas);
    }
    
    protected void pauseApp() {
    	GameState.pause();
    }
    
    protected void destroyApp(final boolean b) {
        ((MIDlet)GameMidlet.app).notifyDestroyed();
        GameMidlet.app = null;
    }


}
