/*
 * Tests message handling below the screens: smiley encoding and decoding, text wrapping, parsing
 * of live and offline message packets, the order in which frames are written, and byte encoding of
 * text. The MIDlet is started once for the class so fonts and the display exist. Packet tests use
 * a session whose connect failed, so no server is needed and packets are fed straight to the
 * parsers.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

public class MessageRulesTest {

    /**
     * Marks an encoded smiley; the character after it is the smiley's image index.
     */
    private static final char ESC = SmileyTable.escapeChar;

    @BeforeClass
    public static void start() throws Exception {
        // offlineSession waits for an Alert, which needs a started MIDlet and its display.
        Emulator.start("MIDP-2.0");
        Emulator.waitForList("Main menu");
    }

    @Test
    public void smileysEncodeToTheirImageIndexAndDecodeBack() {
        // Each smiley becomes the escape plus its index: 5 for :-), 9 for ;) and 3 for ]:->. The
        // lone colon at the end is not a smiley and stays.
        assertEquals("a" + ESC + (char) 5 + " b" + ESC + (char) 9 + ESC + (char) 3 + " c:",
                SmileyTable.encodeSmileys("a:-) b;)]:-> c:"));
        assertEquals("8 a :x " + ESC + (char) 6 + "B", SmileyTable.encodeSmileys("8 a :x B-)B"));
        // An escape already in the text is removed, so it cannot be read as a smiley code.
        assertEquals("no escape", SmileyTable.encodeSmileys("no " + ESC + "escape"));
        // every smiley comes back as the first text of its image
        for (SymbolEntry entry : SmileyTable.smileyEntries) {
            String encoded = SmileyTable.encodeSmileys("x " + entry.text + " y");
            String decoded = SmileyTable.decodeSmileys(encoded);
            assertEquals(encoded, SmileyTable.encodeSmileys(decoded));
            // The 4 covers the "x " and " y" around the smiley, so the decoded form is never
            // longer than the entry's own text.
            assertTrue(decoded, decoded.length() <= entry.text.length() + 4);
        }
    }

    private static String joined(Token[] lines) {
        StringBuilder s = new StringBuilder();
        for (Token line : lines) s.append(line.text);
        return s.toString();
    }

    @Test
    public void wrappingKeepsEveryCharacterWithinTheWidth() {
        Font font = Theme.fontDefault;
        // The line is only as wide as "wrapped words", which forces the sentence and the long word
        // across several lines.
        int width = font.stringWidth("wrapped words");
        String text = SmileyTable.encodeSmileys("some wrapped words :) and averyveryverylongword\nnext");
        Token[] lines = new TextWrapper(width).wrapText(text, font, (byte) 1);
        // The joined lines must equal the input, so wrapping adds and drops no character, the
        // newline included.
        assertEquals(text, joined(lines));
        assertTrue(lines.length > 4);
        for (Token line : lines) {
            // Escape characters are measured as spaces, and each line is allowed one space's width
            // of slack.
            assertTrue(line.text, font.stringWidth(line.text.replace(ESC, ' ')) <= width + font.charWidth(' '));
            assertEquals(1, line.color);
        }
        // The newline stays at the end of its line, so the last line holds only what follows it.
        assertTrue(lines[lines.length - 2].text.endsWith("\n"));
        // a word exactly as wide as the line
        assertEquals("wrapped", joined(new TextWrapper(font.stringWidth("wrapped")).wrapText("wrapped", font, (byte) 0)));
        // an escape with no smiley after it is a plain character
        assertEquals("hi" + ESC, joined(new TextWrapper(width).wrapText("hi" + ESC, font, (byte) 0)));
    }

    private static Session offlineSession() throws Exception {
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        // Connecting to a closed port fails at once, leaving a session with no server behind it.
        Session session = new Session(new AccountRecord("Me", "1001", "x", "127.0.0.1", "" + closed.getLocalPort(), "0", "7"));
        Emulator.waitFor("no server", () -> Emulator.current() instanceof Alert);
        // This group is the last one, so senders not yet in the list are added to it.
        session.view.addGroup("General", (char) 1);
        return session;
    }

    private static Packet packet(int family, int subtype, byte[] payload) {
        Packet packet = new Packet();
        packet.setFamily(family);
        packet.setSubtype(subtype);
        packet.setPayload(payload);
        return packet;
    }

    @Test
    public void shortOrBrokenMessagesAreDropped() throws Exception {
        Session session = offlineSession();
        byte[] live = { 1, 2, 3, 4, 5, 6, 7, 8, 0, 1, 4, '1', '0', '0', '2', 0, 0, 0, 1, 0, 5, 0, 0,
                0, 2, 0, 2, 'h', 'i' };
        byte[] offline = { 0, 1, 0, 26, 24, 0, (byte) 0xE9, 3, 0, 0, 0x41, 0, 0, 0, (byte) 0xEB, 3, 0, 0,
                (byte) 0xEA, 7, 12, 1, 12, 30, 1, 0, 2, 0, 'y', 'o' };
        // Every proper prefix of each payload, from empty up to one byte short, must be dropped
        // without an exception and without adding a sender.
        for (int n = 0; n < live.length; n++)
            new PacketParser().handlePacket(packet(4, 7, Arrays.copyOf(live, n)), session);
        for (int n = 0; n < offline.length; n++)
            new IncomingMessageHandler().dispatch(packet(0x15, 3, Arrays.copyOf(offline, n)), session);
        byte[] tooLong = offline.clone();
        // tooLong differs from the valid payload in one byte and must also be dropped.
        tooLong[26] = 3;
        new IncomingMessageHandler().dispatch(packet(0x15, 3, tooLong), session);
        ContactGroup group = session.view.groups[0];
        // None of the broken packets added a contact.
        assertEquals(0, group.count);

        new PacketParser().handlePacket(packet(4, 7, live), session);
        new IncomingMessageHandler().dispatch(packet(0x15, 3, offline), session);
        // Each full payload adds its unknown sender as one contact.
        assertEquals(2, group.count);
        assertEquals("1002", group.items[0].uin);
        assertEquals("hi", SmileyTable.decodeSmileys(group.items[0].history.blocks[0].textLines[0].text));
        assertEquals("1003", group.items[1].uin);
        assertEquals("yo", group.items[1].history.blocks[0].textLines[0].text);
        // the month comes 1-based: 12 is December
        Calendar sent = Calendar.getInstance();
        sent.setTime(new Date(group.items[1].history.blocks[0].timestamp));
        assertEquals(2026, sent.get(Calendar.YEAR));
        assertEquals(Calendar.DECEMBER, sent.get(Calendar.MONTH));
    }

    @Test
    public void framesSentInARowAreWrittenOnceEachInTheirOrder() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The sender writes to an in-memory stream; the other two constructor arguments are null.
        SenderThread sender = new SenderThread(null, null, out);
        for (int i = 0; i < 100; i++) {
            FlapPacket frame = new FlapPacket();
            frame.appendData(new byte[] { (byte) i });
            sender.send(frame);
        }
        // 700 is 100 frames of 7 bytes each: the one data byte follows 6 header bytes, so frame
        // i's byte sits at 7 * i + 6.
        Emulator.waitFor("100 frames", () -> out.size() == 700);
        byte[] written = out.toByteArray();
        // Because the total is exactly 700, each frame was written once, and these checks show
        // they came out in send order.
        for (int i = 0; i < 100; i++)
            assertEquals(i, written[7 * i + 6]);
    }

    @Test
    public void textIsCountedAndEncodedByteForByte() {
        // a name's length in bytes, as the server reads it
        byte[] added = StringPacketFactory.build("Zo\u00eb").data;
        // Byte 10 holds the count of the bytes that follow it.
        assertEquals(added.length - 11, added[10]);
        // CP1251: one byte a character, whatever the platform's charset
        assertArrayEquals(new byte[] { ' ', ' ', (byte) 0xCF, (byte) 0xF0, 'i' },
                ByteUtils.encodeCp1251("\u041f\u0440i"));
    }
}
