/*
 * Sends and reads chat messages end to end through the test server. It covers typing into the
 * message box, receipt with the unread mark, reading and scrolling a chat, a sender who is not yet
 * a buddy, and messages left for an away user. Sessions come from LoginTest, and keys go to
 * whichever drawer the canvas shows, so one key() helper drives both the list and the chat view.
 * Where both users share one phone, the TreeView model is switched by hand to act as the other
 * user.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import main.ShadowIM;

import org.junit.BeforeClass;
import org.junit.Test;

public class MessagesTest {

    private static int port;
    /**
     * Long enough to wrap over many lines and scroll past one screen, with two smileys to encode.
     */
    private static final String LONG = "Hello Alice :) these lines are long enough to be wrapped on a phone screen ;) "
            + "and more than a screen holds, so that the chat scrolls: one, two, three, four, five, six, seven, "
            + "eight, nine, ten, eleven, twelve, thirteen, fourteen, fifteen, sixteen, seventeen, eighteen, "
            + "nineteen, twenty, twenty-one, twenty-two, twenty-three, twenty-four, twenty-five, twenty-six, "
            + "twenty-seven, twenty-eight, twenty-nine, thirty, thirty-one, thirty-two, thirty-three, thirty-four.";

    @BeforeClass
    public static void startServer() throws Exception {
        port = Emulator.startServer();
    }

    private static void key(int keyCode) {
        // Keys go to the current drawer rather than the TreeView, since the same keys also move
        // through the chat view.
        ShadowIM.getCurrentDrawer().onKey(keyCode, 0);
        ShadowIM.getCurrentDrawer().paint(Image.createImage(176, 208).getGraphics());
    }

    /** Types the text into the message box shown and sends it. */
    private static void write(String text) throws Exception {
        Emulator.waitFor("message box", () -> Emulator.current() instanceof TextBox);
        TextBox box = (TextBox) Emulator.current();
        // The OK command is pressed directly on the test thread, as the soft key would press it.
        box.setString(text);
        Emulator.press(box, Command.OK);
    }

    private static String text(ChatHistory history, int block) {
        StringBuilder s = new StringBuilder();
        // A block's lines are joined and their smileys decoded, which gives back the text as
        // typed.
        for (Token token : history.blocks[block].textLines) s.append(token.text);
        return SmileyTable.decodeSmileys(s.toString());
    }

    @Test
    public void sendReceiveAndReadTheChat() throws Exception {
        Session alice = LoginTest.login("1001", "secret1", port);
        // bob signs on last, so the shared TreeView now shows his list.
        Session bob = LoginTest.signOn("1002", "secret2", port);
        Contact aliceAtBob = bob.view.groups[0].items[0];
        Emulator.waitFor("Alice online", () -> aliceAtBob.isOnline());

        // Bob: fire on Alice opens the chat, fire there the message box
        TreeView.instance.setSize(176, 208);
        // Open the group, move down to alice, then fire opens the chat.
        key(Canvas.KEY_NUM5);
        key(Canvas.KEY_NUM8);
        key(Canvas.KEY_NUM5);
        assertTrue(ShadowIM.getCurrentDrawer() instanceof ChatView);
        key(Canvas.KEY_NUM5);
        write(LONG);
        assertTrue(ShadowIM.getCurrentDrawer() instanceof ChatView);
        // The sender's own block is titled with its uin, and sending marks nothing unread.
        assertEquals("1002", aliceAtBob.history.blocks[0].title);
        assertFalse(aliceAtBob.unread);

        // Alice: the message arrives, Bob is marked unread and first in his group
        ContactGroup friends = alice.view.groups[0];
        Emulator.waitFor("message at Alice", () -> friends.hasUnread);
        // Unread contacts sort first, so the sender is now at index 0.
        Contact bobAtAlice = friends.items[0];
        assertEquals("1002", bobAtAlice.uin);
        assertTrue(bobAtAlice.unread);
        assertEquals(LONG, text(bobAtAlice.history, 0));
        // The long text was wrapped into more than one line.
        assertTrue(bobAtAlice.history.blocks[0].textLines.length > 1);
        assertEquals("Bob", bobAtAlice.history.blocks[0].title);

        // Alice's phone shows her list: opening the chat clears the mark
        TreeView.instance.model = alice.view;
        // The model and drawer are set by hand and the selection reset to the top, so the same key
        // path reaches the first contact of alice's list.
        ShadowIM.setCurrentDrawer(TreeView.instance);
        TreeView.instance.model.selectedRow = 0;
        TreeView.instance.model.scrollOffset = 0;
        key(Canvas.KEY_NUM5);
        key(Canvas.KEY_NUM8);
        key(Canvas.KEY_NUM5);
        assertFalse(bobAtAlice.unread);
        assertFalse(friends.hasUnread);

        // reading: scroll up to the first line and back, Back to the list
        ChatHistory history = bobAtAlice.history;
        // The chat opens scrolled to its end.
        int end = history.scrollLines;
        key(Canvas.KEY_NUM2);
        assertEquals(end - 1, history.scrollLines);
        // Key 1 jumps to the first line, and key 2 there stays at 0.
        key(Canvas.KEY_NUM1);
        assertEquals(0, history.scrollLines);
        key(Canvas.KEY_NUM2);
        assertEquals(0, history.scrollLines);
        key(Canvas.KEY_NUM8);
        assertEquals(1, history.scrollLines);
        ((MainCanvas) ShadowIM.CANVAS).commandAction(null, null);
        // Calling the canvas's command handler with nulls took the chat back to the list.
        assertTrue(ShadowIM.getCurrentDrawer() == TreeView.instance);
        alice.close();
        bob.close();
    }

    @Test
    public void senderNotInTheListIsAddedToTheLastGroup() throws Exception {
        Emulator.start("MIDP-2.0");
        Session dave = LoginTest.signOn("1004", "secret4", port);
        Session carol = LoginTest.signOn("1003", "secret3", port);
        // carol adds dave with status 8, so he is listed as offline; she then opens a message box
        // to him.
        carol.view.addContact("1004", "Dave", (byte) 8, (char) 9, carol.view.groups[0].groupId);
        new TextInputDialog().showEmpty(carol.view.groups[0].items[2], carol);
        write("who is this?");

        // The unknown sender lands in dave's last group.
        ContactGroup work = dave.view.groups[dave.view.groupCount - 1];
        // added, with the unread mark that puts her first
        Emulator.waitFor("Carol added at Dave", () -> work.count == 2 && "1003".equals(work.items[0].uin));
        Contact carolAtDave = work.items[0];
        assertTrue(carolAtDave.unread);
        assertEquals("who is this?", text(carolAtDave.history, 0));
        // the server took the new buddy (03,04) and tells Dave that Carol is on
        Emulator.waitFor("Carol online at Dave", () -> carolAtDave.isOnline());
        carol.close();
        dave.close();
    }

    @Test
    public void messagesToAnAwayUserComeAtItsNextLoginOnce() throws Exception {
        Session alice = LoginTest.login("1001", "secret1", port);
        TreeView.instance.setSize(176, 208);
        key(Canvas.KEY_NUM5);
        key(Canvas.KEY_NUM8);
        key(Canvas.KEY_NUM8);
        assertEquals("Carol", alice.view.groups[0].items[1].name);
        key(Canvas.KEY_NUM5); // Carol is away: the empty message box
        write("call me");
        key(Canvas.KEY_NUM5); // from the chat, the next one
        write("please :D");
        key(Canvas.KEY_NUM5); // Back from the message box: the list, with no soft key
        Emulator.waitFor("message box", () -> Emulator.current() instanceof TextBox);
        Emulator.press(Emulator.current(), Command.BACK);
        assertTrue(ShadowIM.getCurrentDrawer() == TreeView.instance);
        // The list shows no soft key after leaving the message box.
        assertEquals(0, Emulator.commands((Displayable) ShadowIM.CANVAS).size());
        Thread.sleep(500); // the sender threads write before the session closes
        alice.close();

        Session carol = LoginTest.signOn("1003", "secret3", port);
        Contact aliceAtCarol = carol.view.groups[0].items[0];
        // Both stored messages arrive at carol's login, in the order they were sent.
        Emulator.waitFor("offline messages", () -> aliceAtCarol.history != null && aliceAtCarol.history.blockCount == 2);
        assertEquals("call me", text(aliceAtCarol.history, 0));
        assertEquals("please :D", text(aliceAtCarol.history, 1));
        assertTrue(aliceAtCarol.unread);
        Emulator.waitFor("offline messages ended", () -> !carol.closed);
        Thread.sleep(500); // the delete request is written before the session closes
        carol.close();

        Session again = LoginTest.signOn("1003", "secret3", port);
        // This pause gives any repeat delivery time to arrive; none must come, so the history
        // stays null.
        Thread.sleep(1000);
        assertNull(again.view.groups[0].items[0].history);
        again.close();
    }
}
