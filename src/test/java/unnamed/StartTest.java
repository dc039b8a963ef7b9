/*
 * Starts the program in an emulator under the MIDP-2.0 and MIDP-1.0 profiles and checks which
 * canvas class each profile puts in ShadowIM.CANVAS. Each test then waits for a list titled Main
 * menu. Under MIDP-2.0 the test also checks that messages, smileys and theme icons were loaded,
 * and that the wait canvas paints on a 176 by 208 image.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import main.ShadowIM;

import org.junit.Test;

public class StartTest {

    @Test
    public void splashLoadsEverythingThenShowsMainMenu() throws Exception {
        Emulator.start("MIDP-2.0");
        assertTrue(ShadowIM.CANVAS instanceof MainCanvas);
        CharKeyList menu = Emulator.waitForList("Main menu");
        assertEquals("Accounts", menu.getString(0));
        // what the splash loaded
        assertEquals("Login failed", MessageStrings.getMessage(23));
        assertTrue(SmileyTable.getSmiley((char) 9) != null);
        assertTrue(Theme.icons[4] != null);
        // the splash paints its logo, clock and progress bar
        Image screen = Image.createImage(176, 208);
        ShadowIM.WAITCANVAS.setSize(176, 208);
        // No assertion follows, so this step passes as long as painting at this size throws no
        // exception.
        ShadowIM.WAITCANVAS.paint(screen.getGraphics());
    }

    @Test
    public void midp1ProfileStartsThroughScreenCanvas() throws Exception {
        Emulator.start("MIDP-1.0");
        assertTrue(ShadowIM.CANVAS instanceof ScreenCanvas);
        assertTrue(((ScreenCanvas) ShadowIM.CANVAS).screen instanceof SplashDrawer);
        Emulator.waitForList("Main menu");
    }
}
