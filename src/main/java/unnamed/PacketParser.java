/*
 * Acts on the SNACs it is handed by subtype. Only subtype 7, an incoming message, is handled, and
 * it is added to the session's contact list view; other subtypes are ignored.
 */
package unnamed;

public final class PacketParser {

    public final void handlePacket(Packet packet, Session session) {
        switch (packet.getSubtype()) {
            case 7:
                handleMessage(session, packet);
                break;
        }
    }

    /**
     * SNAC 04,07: cookie (8), channel (2), sender name length (1), sender, warning (2), count (2)
     * of the fixed TLVs, those TLVs, then the message TLVs with the text in TLV 2.
     */
    private static void handleMessage(Session session, Packet packet) {
        byte[] payload = packet.payload;
        if (payload.length < 11)
            return;
        // at skips the cookie, channel, name and the two-byte warning to land on the TLV count; a
        // 4-byte name gives at = 11 + 4 + 2 = 17.
        int snLen = payload[10] & 0xFF;
        int at = 11 + snLen + 2;
        if (at + 2 > payload.length)
            return;
        String sn = new String(payload, 11, snLen);
        char tlvCount = ByteUtils.readCharBig(payload, at);
        at += 2;
        for (int i = 0; i < tlvCount && at + 4 <= payload.length; i++)
            at += 4 + ByteUtils.readCharBig(payload, at + 2);
        // A TLV length that runs past the end leaves at beyond the payload, and the message is
        // dropped.
        if (at > payload.length)
            return;
        byte[] text = new TlvList(payload, at).find(0x0002);
        if (text == null)
            return;
        String message = ByteUtils.readUtf(text, 0, (char) text.length);
        // Colours 0 and 1 are the incoming title and text indexes of ChatView's palette.
        session.view.addMessage(sn, message, ByteUtils.getCalendarTime(), true, (byte) 0x00, (byte) 0x01);
    }
}
