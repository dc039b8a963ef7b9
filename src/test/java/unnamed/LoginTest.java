/*
 * Covers logging in. The helpers start the MIDlet with one stored account and pick Connect, or
 * sign on a further session directly. The tests check the roster that arrives, the error alert
 * after a wrong password or an unreachable port, and that cancelling the splash closes the socket.
 * The other test classes reuse login and signOn, so the waits here decide when a session counts as
 * ready.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.lcdui.Alert;

import main.ShadowIM;

import org.junit.BeforeClass;
import org.junit.Test;

public class LoginTest {

    private static int port;

    @BeforeClass
    public static void startServer() throws Exception {
        port = Emulator.startServer();
    }

    static void connect(String uin, String password, int port) throws Exception {
        Emulator.start("MIDP-2.0");
        Emulator.waitForList("Main menu");
        // The account goes into slot 0 and that slot is selected, so Connect uses it; "Me" becomes
        // the list title, as the roster test checks.
        ContactListScreen.contacts.addElement(new AccountRecord("Me", uin, password, "127.0.0.1", "" + port, "0", "7"));
        ContactListScreen.selectedSlot = 0;
        Emulator.select("Main menu", "Connect");
    }

    /** Logs in through the main menu and waits for the contact list. */
    static Session login(String uin, String password, int port) throws Exception {
        connect(uin, password, port);
        // Ready once the canvas draws the TreeView and it has a model; the session is then taken
        // from that model's owner.
        Emulator.waitFor("contact list", () -> ShadowIM.getCurrentDrawer() == TreeView.instance
                && TreeView.instance.model != null);
        return TreeView.instance.model.owner;
    }

    /** A further user, signed on the way the Connect item does it; the contact list then shows this user. */
    static Session signOn(String uin, String password, int port) throws Exception {
        Session session = new Session(new AccountRecord(uin, uin, password, "127.0.0.1", "" + port, "0", "7"));
        // Reference equality ties the wait to this session's view, and it also waits until the
        // session's status drops below 7.
        Emulator.waitFor("contact list of " + uin, () -> TreeView.instance != null && TreeView.instance.model == session.view
                && session.status < 7);
        return session;
    }

    @Test
    public void rightPasswordBringsTheRosterIntoTheContactList() throws Exception {
        Session session = login("1001", "secret1", port);
        ContactList2 view = session.view;
        assertEquals(2, view.groupCount);
        assertEquals("Friends", view.groups[0].name);
        assertEquals(2, view.groups[0].count);
        assertEquals("Bob", view.groups[0].items[0].name);
        assertEquals("1002", view.groups[0].items[0].uin);
        assertEquals("Work", view.groups[1].name);
        assertEquals("Dave", view.groups[1].items[0].name);
        assertEquals("Me", view.title);
        // the server's echo of the status the client sent
        Emulator.waitFor("own status", () -> session.status == 1);
        session.close();
    }

    private static String error() throws Exception {
        Emulator.waitFor("error alert", () -> Emulator.current() instanceof Alert);
        // The alert's text is returned for the caller to match.
        return ((Alert) Emulator.current()).getString();
    }

    @Test
    public void wrongPasswordEndsInTheLoginError() throws Exception {
        // also one longer than the 16-byte password key
        for (String password : new String[] { "wrong", "a-wrong-password-of-28-bytes" }) {
            // connect starts a fresh MIDlet each time, so the second password meets no state left
            // from the first.
            connect("1001", password, port);
            String text = error();
            assertTrue(text, text.startsWith("Login failed") && text.endsWith("Code: 5"));
            // After a failed login no contact list model may exist; the TreeView may not exist at
            // all.
            assertTrue(TreeView.instance == null || TreeView.instance.model == null);
        }
    }

    @Test
    public void unreachableServerEndsInAnError() throws Exception {
        // Binding port 0 and closing it at once leaves a port with nothing listening, so the
        // connect is refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        connect("1001", "secret1", closed.getLocalPort());
        assertTrue(error().contains("Exception"));
    }

    @Test
    public void cancelDuringTheSplashClosesTheSession() throws Exception {
        // This socket accepts but never answers, which holds the client on its splash screen.
        ServerSocket silent = new ServerSocket(0);
        connect("1001", "secret1", silent.getLocalPort());
        Socket accepted = silent.accept();
        // A five-second limit keeps the read below from hanging; if it runs out, the read throws
        // and the test fails.
        accepted.setSoTimeout(5000);
        assertTrue(ShadowIM.getCurrentDrawer() instanceof SplashDrawer);
        ((MainCanvas) ShadowIM.CANVAS).commandAction(null, null);
        // Calling the canvas's command handler with null arguments above must leave the splash for
        // the main menu.
        Emulator.waitForList("Main menu");
        // -1 means the client closed its end of the connection.
        assertEquals(-1, accepted.getInputStream().read());
        silent.close();
    }
}
