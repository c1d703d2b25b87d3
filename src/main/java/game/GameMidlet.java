/*
 * startApp builds the canvas and starts its loop thread only the first time, as it can be called
 * again after a pause, then shows the canvas each time; pause and destroy do nothing.
 */
package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the phone starts: shows GameCore's canvas and runs its loop.
 */
public final class GameMidlet extends MIDlet {
    private GameCore core;

    protected void startApp() {
        if (core == null) {
            core = new GameCore();
            new Thread(core).start();
        }
        Display.getDisplay(this).setCurrent(core);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
