/*
 * Screen shown during startup and sign-on: a white background, the logo centred, the current time
 * at the top and a gradient progress bar at the bottom. Progress is value measured against
 * maximum, and setProgress and advance change value and ask ShadowIM to repaint. When a session is
 * set as listener a Back command appears, and choosing it removes the command and closes that
 * session.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.ShadowIM;

public final class SplashDrawer implements Screen {

    /**
     * With maximum 100, value 5 and a 240-pixel-wide screen, the bar is 240 * 5 / 100 = 12 pixels
     * wide; a value above maximum gives a bar wider than the screen.
     */
    public int maximum = 0; // Maximum value (0 = no bar, negative = full bar)
    private int value = 0; // Current value
    private Image logo = null; // Logo image
    private Session listener = null; // Command listener
    private Command command = null; // Command
    // From Screen
    public int width = 0; // Screen width
    public int height = 0; // Screen height

    public SplashDrawer() {
        // Load the image
        try {
            // If the image cannot be loaded, logo stays null and the exception is only printed.
            logo = Image.createImage("/logo.png");
        }
        catch (Exception e) {
            System.out.println(e);
        }
    }

    public final void show() {
        // Display this screen
        value = 0;
        ShadowIM.setCurrentDrawer(this);
        ShadowIM.showDrawer();
    }

    public final void setListener(Session listener) {
        // Set the command listener
        if (this.listener != null) {
            if (listener == null)
                ShadowIM.removeCommand(command);
        }
        else {
            if (listener != null) {
                // Add back command
                command = new Command(MessageStrings.getMessage(20),
                        Command.BACK, 0);
                ShadowIM.addCommand(command);
            }
        }
        this.listener = listener;
    }

    // From Screen
    public final void paint(Graphics g) {

        int width = this.width;
        int height = this.height;

        // White background
        g.setColor(0xffffff);
        g.fillRect(0, 0, width, height);

        // ShadowIM Logo
        g.drawImage(logo, width / 2, height / 2, Graphics.VCENTER | Graphics.HCENTER);

        // Local Clock
        g.setColor(0x00ff);
        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_LARGE));
        g.drawString(ByteUtils.formatNow(), this.width / 2, 1, Graphics.TOP | Graphics.HCENTER);

        // Progress Bar
        if (maximum > 0)
            fillGradientBar(g, 0, height - 16, width * value / maximum, 16);
        else if (maximum < 0)
            fillGradientBar(g, 0, height - 16, width, 16);

    }

    public final void onKey(int keyCode, int type) {
    }

    private static void fillGradientBar(Graphics g, int x, int y, int w, int h) {
        // Draw a gradient bar
        for (int i = 0; i <= (h / 2); i++) {
            // Each of the h / 2 + 1 steps lowers red and green by 0x10. A 16-pixel bar runs from
            // 0xffffff at its edge rows to 0x7f7fff at its middle row y + 8, which both lines
            // draw.
            int c = 0xffffff - 0x101000 * i;
            g.setColor(c);
            g.drawLine(x, y + i, w, y + i);
            g.drawLine(x, y + h - i, w, y + h - i);
        }
    }

    public final void setProgress(int value) {
        // Display determinate value
        this.value = value;
        ShadowIM.repaint();
    }

    public final void advance(int value) {
        // Advance by a value
        this.value += value;
        ShadowIM.repaint();
    }

    public final void onCommand() {
        // Execute command
        Session listener = this.listener;
        setListener(null);
        // The listener is cleared first, so the Back command is gone before the session closes.
        listener.close();
    }

    public final void setSize(int width, int height) {
        // Set splash size
        this.width = width;
        this.height = height;
    }
}
