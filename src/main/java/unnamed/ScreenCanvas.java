package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * The MIDP 1.0 screen canvas: the same as MainCanvas, without full-screen mode.
 */
public final class ScreenCanvas extends Canvas implements CommandListener {

    // Key Event Types
    private static final int KEY_PRESSED = 0;
    private static final int KEY_REPEATED = 1;
    private static final int KEY_RELEASED = 2;

    public Screen screen = null;

    public final void keyPressed(int keyCode) {
        dispatchKey(keyCode, KEY_PRESSED);
    }

    public final void keyRepeated(int keyCode) {
        dispatchKey(keyCode, KEY_REPEATED);
    }

    public final void keyReleased(int keyCode) {
        dispatchKey(keyCode, KEY_RELEASED);
    }

    /**
     * Keys that arrive while no screen is set are dropped.
     */
    private void dispatchKey(int keyCode, int type) {
        // Dispatch an event to the current screen
        if (this.screen != null)
            this.screen.onKey(keyCode, type);
    }

    public final void paint(Graphics g) {
        // Call the current screen for paint event
        if (screen != null) {
            // The size is passed on before every paint, so a screen always draws to the current
            // canvas size.
            screen.setSize(getWidth(), getHeight());
            screen.paint(g);
        }
    }

    public final void setScreen(Screen screen) {
        // Set the current active screen
        this.screen = screen;
        // The screen gets the size as soon as it is set, before its first paint.
        if (this.screen != null)
            this.screen.setSize(getWidth(), getHeight());
    }

    // From CommandListener;
    public final void commandAction(Command command, Displayable displayable) {
        // Send command to active screen
        if (screen != null)
            screen.onCommand();
    }
}
