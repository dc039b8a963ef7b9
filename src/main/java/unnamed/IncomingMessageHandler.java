/*
 * Handles incoming packets of subtype 3, and only when the first two payload bytes read 0x0001. A
 * little-endian type at bytes 10 and 11 then picks the branch. Type 65 reads a sender id, a date
 * and a UTF text from fixed offsets, marks the session closed and adds the message to the session
 * view. Type 66 repaints and, if the session was marked closed, sends the packet built by
 * StatusPacketFactory.buildOfflineDelete before clearing the mark.
 */
package unnamed;

import java.util.Calendar;
import java.util.TimeZone;

import main.ShadowIM;

public final class IncomingMessageHandler
{
    public final void dispatch(Packet packet, Session session)
    {
        switch (packet.getSubtype())
        {
            case 3 :
                handleIncoming(session, packet);
                break;
            default :
                return;
        }
    }

    private static void handleIncoming(Session session, Packet packet)
    {
        char subtype;
        // Twelve bytes are the least needed to read the type at offsets 10 and 11, so shorter or
        // missing payloads are ignored.
        if (packet.payload == null || packet.payload.length < 12) return;
        if ((subtype = ByteUtils.bytesToChar(packet.payload[0], packet.payload[1])) == 0x0001)
        {
            switch (ByteUtils.bytesToCharLittle(packet.payload[10], packet.payload[11]))
            {
                case 65 :
                    // The fixed fields end at offset 28, where the text starts, and the text
                    // length sits at offsets 26 and 27.
                    if (packet.payload.length < 28) break;
                    session.closed = true;
                    int contactId = ByteUtils.readInt(packet.payload, 14);
                    char year = ByteUtils.readCharLittle(packet.payload, 18);
                    byte month = packet.payload[20];
                    byte day = packet.payload[21];
                    byte hour = packet.payload[22];
                    byte minute = packet.payload[23];
                    
                    TimeZone zone = TimeZone.getDefault();
                    Calendar calendar = Calendar.getInstance(zone);
                    // Calendar fields 1, 2, 5, 11 and 12 are YEAR, MONTH, DAY_OF_MONTH,
                    // HOUR_OF_DAY and MINUTE; seconds and milliseconds keep the values of the
                    // current time.
                    calendar.set(1, year);
                    calendar.set(2, month - 1); // the month comes 1-based
                    calendar.set(5, day);
                    calendar.set(11, hour);
                    calendar.set(12, minute);
                    long timestamp = calendar.getTime().getTime();
                    
                    char messageLength = ByteUtils.readCharLittle(packet.payload, 26);
                    // A stated length larger than the bytes after offset 28 drops the message, for
                    // example a length of 12 with only 10 bytes left.
                    if (messageLength > packet.payload.length - 28) break;
                    String message = ByteUtils.readUtf(packet.payload, 28, messageLength);
                    
                    session.view.addMessage(Integer.toString(contactId), message, timestamp, true, (byte) 0x00, (byte) 0x01);
                    break;
                case 66 :
                    ShadowIM.repaint();
                    if (session.closed)
                    {
                        session.send(StatusPacketFactory.buildOfflineDelete(session));
                    }
                    session.closed = false;
                    break;
            }
        }
    }
}
