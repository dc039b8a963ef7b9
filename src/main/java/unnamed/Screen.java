package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A view drawn on the screen canvas: it paints itself and takes the canvas keys and commands.
 */
public interface Screen {

    void paint(Graphics g);

    /**
     * type is 0 pressed, 1 repeated, 2 released, as ScreenCanvas passes it.
     */
    void onKey(int keyCode, int type);

    void onCommand();

    void setSize(int width, int height);
}
