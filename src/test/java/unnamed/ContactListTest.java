/*
 * Drives the contact list screen key by key against a test server process and checks the
 * selection, grouping, removals and live presence updates it shows. Each test logs in through the
 * main menu, presses phone keys on the shared TreeView and then reads the model behind it. The
 * helper selected() turns the model's scroll offset and selected row into the group or contact on
 * that row. It counts rows the way the grouped view lays them out.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import main.ShadowIM;

import org.junit.BeforeClass;
import org.junit.Test;

public class ContactListTest {

    /**
     * Port of the server process started once for this class; every test here logs in to it.
     */
    private static int port;

    @BeforeClass
    public static void startServer() throws Exception {
        port = Emulator.startServer();
    }

    private static void key(int keyCode) {
        TreeView.instance.onKey(keyCode, 0);
        // Repainting after each key, on a 176x208 image that matches the size the tests set, runs
        // the same draw the phone would do before the next key is read.
        TreeView.instance.paint(Image.createImage(176, 208).getGraphics());
    }

    private static Object selected() {
        ContactList2 model = TreeView.instance.model;
        // Absolute row: for example, scrollOffset 2 and selectedRow 1 give row 3. In grouped mode
        // each group header takes a row and an expanded group's contacts follow it. With Friends
        // open holding two contacts and Work closed, the rows are Friends 0, its contacts 1 and 2,
        // and Work 3.
        int row = model.scrollOffset + model.selectedRow;
        int k = 0;
        for (int i = 0; i < model.groupCount; i++) {
            // In the flat view no header rows are counted, so only contacts of expanded groups can
            // match.
            if (model.grouped && k++ == row) return model.groups[i];
            if (model.groups[i].expanded)
                for (int j = 0; j < model.groups[i].count; j++)
                    if (k++ == row) return model.groups[i].items[j];
        }
        // A row past the last one finds nothing and yields null.
        return null;
    }

    @Test
    public void keysMoveOpenJumpSwitchAndRemove() throws Exception {
        Session alice = LoginTest.login("1001", "secret1", port);
        ContactList2 view = alice.view;
        TreeView.instance.setSize(176, 208);
        // the header: the name and time, drawn in the dark colour, show on the tile
        Image screen = Image.createImage(176, 208);
        TreeView.instance.paint(screen.getGraphics());
        int[] header = new int[176 * 16]; // above the selection bar, which starts a pixel early
        screen.getRGB(header, 0, 176, 0, 0, 176, 16);
        boolean text = false, tile = false;
        // getRGB returns ARGB, so the alpha byte is masked off before comparing with the theme
        // colour; any other pixel counts as the tile.
        for (int pixel : header)
            if ((pixel & 0xffffff) == Theme.colorDark) text = true;
            else tile = true;
        assertTrue(text && tile);
        key(Canvas.KEY_NUM5); // open Friends
        assertTrue(view.groups[0].expanded);
        // Down from the opened group header moves to its first contact.
        key(Canvas.KEY_NUM8);
        assertEquals("Bob", ((Contact) selected()).name);
        key(Canvas.KEY_NUM6); // right: the next group
        assertEquals("Work", ((ContactGroup) selected()).name);
        key(Canvas.KEY_NUM4); // left on a closed group: the group before
        assertEquals("Friends", ((ContactGroup) selected()).name);
        // Up on the first group keeps the selection where it is.
        key(Canvas.KEY_NUM2);
        assertEquals("Friends", ((ContactGroup) selected()).name);
        key(Canvas.KEY_NUM9); // page down and up
        assertEquals("Work", ((ContactGroup) selected()).name);
        key(Canvas.KEY_NUM3);
        assertEquals("Friends", ((ContactGroup) selected()).name);

        key(Canvas.KEY_POUND); // flat: every buddy, no headers
        assertFalse(view.grouped);
        assertEquals("Bob", ((Contact) selected()).name);
        key(Canvas.KEY_POUND);
        assertTrue(view.grouped);
        // Back in grouped mode, all three contacts are still there, split over the two groups.
        assertEquals(3, view.groups[0].count + view.groups[1].count);

        // Open Friends again and move to its first contact before removing it.
        key(Canvas.KEY_NUM5);
        key(Canvas.KEY_NUM8);
        key(Canvas.KEY_STAR); // remove Bob
        assertEquals(1, view.groups[0].count);
        assertEquals("Carol", view.groups[0].items[0].name);
        key(Canvas.KEY_NUM8);
        key(Canvas.KEY_NUM5);
        key(Canvas.KEY_NUM8);
        key(Canvas.KEY_STAR); // remove Dave, the last row: fire there finds no row
        key(Canvas.KEY_NUM5);
        assertEquals("Work", ((ContactGroup) selected()).name);

        // Key 0 leaves the list for the main menu, which must be shown before the session is
        // closed.
        key(Canvas.KEY_NUM0);
        Emulator.waitForList("Main menu");
        alice.close();
    }

    @Test
    public void buddiesSigningOnChangingStatusAndLeavingUpdateTheList() throws Exception {
        Session alice = LoginTest.login("1001", "secret1", port);
        Contact bob = alice.view.groups[0].items[0];
        // 8 is what the list holds for an offline buddy; the waits below expect 1 once he signs
        // on, 2 after away and 8 again after he leaves.
        assertEquals(8, bob.status);
        Session bobSession = LoginTest.signOn("1002", "secret2", port);
        Emulator.waitFor("Bob online", () -> bob.status == 1);
        // The count is 1 for online and stays 1 for away, so away still counts as online.
        assertEquals(1, alice.view.groups[0].onlineCount);

        bobSession.send(new StatusPacketBuilder().build(2));
        Emulator.waitFor("Bob away", () -> bob.status == 2);
        assertEquals(1, alice.view.groups[0].onlineCount);

        bobSession.close();
        Emulator.waitFor("Bob gone", () -> bob.status == 8);
        assertEquals(0, alice.view.groups[0].onlineCount);
        alice.close();
    }

    @Test
    public void statusChosenInTheMenuIsEchoedAndSeenByBuddies() throws Exception {
        Session bob = LoginTest.login("1002", "secret2", port);
        // Signing alice on after bob's login switches the shared contact list to her view, so the
        // key and menu steps below act for alice.
        Session alice = LoginTest.signOn("1001", "secret1", port);
        Contact aliceSeenByBob = bob.view.groups[0].items[0];
        Emulator.waitFor("Alice online", () -> aliceSeenByBob.status == 1);

        TreeView.instance.onKey(Canvas.KEY_NUM0, 0);
        Emulator.select("Main menu", "Status");
        Emulator.select("Status", "Occupied");
        Emulator.waitFor("own status", () -> alice.status == 4);
        // After the status choice the canvas shows the contact list again.
        assertTrue(ShadowIM.getCurrentDrawer() == TreeView.instance);
        Emulator.waitFor("Bob sees it", () -> aliceSeenByBob.status == 4);
        alice.close();
        bob.close();
    }
}
