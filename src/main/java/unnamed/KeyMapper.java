/*
 * Turns a device key code into the application's own key numbers. The twelve keypad keys are
 * checked first, then the canvas game actions up, down, left, right and fire, and anything else
 * gives 0.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

import main.ShadowIM;

public final class KeyMapper {

    public static int toGameCode(int keyCode) {

        // Number keys
        switch (keyCode) {

            // Keypad codes are tested before game actions, so a digit key that the device also
            // maps to a direction returns its digit number.
            case Canvas.KEY_STAR:
                return 32788;

            case Canvas.KEY_POUND:
                return 32789;

            case Canvas.KEY_NUM0:
                return 32787;

            case Canvas.KEY_NUM1:
                return 32772;

            case Canvas.KEY_NUM2:
                return 32773;

            case Canvas.KEY_NUM3:
                return 32774;

            case Canvas.KEY_NUM4:
                return 32775;

            case Canvas.KEY_NUM5:
                return 32776;

            case Canvas.KEY_NUM6:
                return 32777;

            case Canvas.KEY_NUM7:
                return 32784;

            case Canvas.KEY_NUM8:
                return 32785;

            case Canvas.KEY_NUM9:
                return 32786;

        }

        // Game actions
        switch (ShadowIM.getGameAction(keyCode)) {

            // Game actions come from whichever canvas ShadowIM created at startup, so the same key
            // code can map differently on MIDP 1 and MIDP 2 devices.
            case Canvas.UP:
                return 32768;

            case Canvas.DOWN:
                return 32769;

            case Canvas.LEFT:
                return 32770;

            case Canvas.RIGHT:
                return 32771;

            case Canvas.FIRE:
                return 32790;

        }

        // No mapped keys
        return 0;

    }

}
