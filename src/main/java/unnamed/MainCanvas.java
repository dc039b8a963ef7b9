/*
 * MIDP 2 canvas that hands painting, key events and commands to one current Screen, which may be
 * null. ShadowIM creates it on MIDP 2 devices and drives it through its static wrappers. Presses,
 * repeats and releases reach the screen's onKey tagged 0, 1 and 2, and any command calls onCommand
 * without saying which command was chosen.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public final class MainCanvas extends Canvas implements CommandListener {

    // Key Event Types
    private static final int KEY_PRESSED = 0;
    private static final int KEY_REPEATED = 1;
    private static final int KEY_RELEASED = 2;

    public Screen drawer = null;

    public final void setFullScreen(boolean fullScreen) {
        super.setFullScreenMode(fullScreen);
    }

    public final void keyPressed(int keyCode) {
        dispatchKey(keyCode, KEY_PRESSED);
    }

    public final void keyRepeated(int keyCode) {
        dispatchKey(keyCode, KEY_REPEATED);
    }

    public final void keyReleased(int keyCode) {
        dispatchKey(keyCode, KEY_RELEASED);
    }

    private void dispatchKey(int keyCode, int type) {
        // Dispatch an event to the current drawer
        if (this.drawer != null)
            this.drawer.onKey(keyCode, type);
    }

    public final void paint(Graphics g) {
        // Prepare the canvas
        super.setCommandListener(this);
        // Call the current drawer for paint event
        if (drawer != null) {
            // The screen is resized before each paint, so a size change such as leaving
            // full-screen mode is picked up on the next frame.
            drawer.setSize(getWidth(), getHeight());
            drawer.paint(g);
        }
    }

    public final void setDrawer(Screen drawer) {
        // Set the current active drawer
        this.drawer = drawer;
        // The new screen is sized right away, so it has dimensions before its first paint.
        if (this.drawer != null)
            this.drawer.setSize(getWidth(), getHeight());
    }

    // From CommandListener;
    public final void commandAction(Command command, Displayable displayable) {
        // Send command to active drawer
        if (drawer != null)
            drawer.onCommand();
    }

    // Width
    public final int getWidth() {
        return super.getWidth();
    }

    // Height
    public final int getHeight() {
        return super.getHeight();
    }
}
