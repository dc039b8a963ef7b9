/*
 * Checks the main menu's items and where they lead: Accounts and back, Exit, and the items shown
 * while a session is connected. Each test starts the MIDlet fresh. The connected test starts its
 * own server process because this class has no class-level setup.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.midlet.MIDlet;

import main.ShadowIM;

import org.junit.Test;

public class MainMenuTest {

    @Test
    public void accountsListLeadsBackToTheMenu() throws Exception {
        Emulator.start("MIDP-2.0");
        Emulator.select("Main menu", "Accounts");
        Emulator.press(Emulator.waitForList("Accounts"), Command.BACK);
        CharKeyList menu = Emulator.waitForList("Main menu");
        // Item 1 is Connect while no session is connected.
        assertEquals("Connect", menu.getString(1));
    }

    @Test
    public void exitEndsTheMidlet() throws Exception {
        ShadowIM midlet = Emulator.start("MIDP-2.0");
        Emulator.select("Main menu", "Exit");
        // destroyed is a non-public field of the emulator's MIDlet class, so it is read through
        // reflection.
        Field destroyed = MIDlet.class.getDeclaredField("destroyed");
        destroyed.setAccessible(true);
        assertTrue(destroyed.getBoolean(midlet));
    }

    @Test
    public void whileConnectedTheMenuLeadsBackToTheContactList() throws Exception {
        int port = Emulator.startServer();
        Session session = LoginTest.login("1004", "secret4", port);
        TreeView.instance.onKey(Canvas.KEY_NUM0, 0);
        CharKeyList menu = Emulator.waitForList("Main menu");
        // While connected, item 1 becomes Contact list and item 2 becomes Status.
        assertEquals("Contact list", menu.getString(1));
        assertEquals("Status", menu.getString(2));
        Emulator.select("Main menu", "Contact list");
        Emulator.waitFor("contact list", () -> Emulator.current() == ShadowIM.CANVAS
                && ShadowIM.getCurrentDrawer() == TreeView.instance);
        session.close();
    }
}
