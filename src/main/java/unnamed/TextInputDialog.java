/*
 * Shows a text box for writing to a contact. On Send it builds an ICQ message SNAC, queues it on
 * the session, records it in the contact's history and reopens the chat. Back, or Send with empty
 * text, returns to the contact list. showEmpty must be called before any command arrives, because
 * commandAction reads the box, contact and session it sets.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import main.ShadowIM;

public final class TextInputDialog implements CommandListener {

    private TextBox box = null;
    private Command send = null;
    private Contact contact = null;
    private Session session = null;

    public final void showEmpty(Contact contact, Session session) {
        this.contact = contact;
        this.session = session;
        // The message is capped at 1000 characters.
        box = new TextBox(contact.name, "", 1000, TextField.ANY);
        send = new Command(MessageStrings.getMessage(31), Command.OK, 0);
        box.addCommand(send);
        box.addCommand(new Command(MessageStrings.getMessage(5), Command.BACK, 1));
        box.setCommandListener(this);
        ShadowIM.setCurrent(box);
    }

    /**
     * SNAC 04,06: cookie (8), channel (2) 1, name length (1), name, TLV 2 the message, TLV 6
     * empty.
     */
    private static FlapPacket build(String name, String text) throws Exception {
        Packet packet = new Packet();
        packet.setFamily(4);
        packet.setSubtype(6);
        // The cookie is the current time in milliseconds, written low byte first into bytes 0 to
        // 7; 0x0102 gives 02 01 00 00 00 00 00 00.
        long cookie = System.currentTimeMillis();
        byte[] header = new byte[11];
        for (int i = 0; i < 8; i++)
            header[i] = (byte) (cookie >> (8 * i));
        // Bytes 8 and 9 hold channel 1 big-endian, so byte 8 stays 0.
        header[9] = 1;
        byte[] nameBytes = name.getBytes();
        // The name length must fit in one byte; the name is the contact's UIN in the platform's
        // default encoding.
        header[10] = (byte) nameBytes.length;
        packet.appendPayload(header);
        packet.appendPayload(nameBytes);
        // The text is sent as UTF-8, which PacketParser decodes from TLV 2 with readUtf.
        packet.appendPayload(new Tlv(0x0002, text.getBytes("UTF-8")).data);
        packet.appendPayload(new Tlv(0x0006, null).data);
        return packet.toFlapPacket();
    }

    public final void commandAction(Command command, Displayable displayable) {
        String text = box.getString();
        if (command == send && text.length() > 0) {
            try {
                session.send(build(contact.uin, text));
            }
            catch (Exception e) {
                // On failure the box stays open and nothing is added to the history.
                System.out.println(e);
                return;
            }
            // Own messages are titled with the account name, fields[0], use ChatView colour index
            // 2 and are not marked unread.
            contact.addMessage(text, session.config.fields[0], ByteUtils.getCalendarTime(), session, false, (byte) 2, (byte) 1);
            // open clears the unread mark, re-sorts the group and shows the chat view in place of
            // the text box.
            contact.open();
            return;
        }
        // Back to the contact list, which has no commands
        ShadowIM.removeAllCommands();
        ShadowIM.setCurrentDrawer(TreeView.instance);
        ShadowIM.showDrawer();
    }
}
