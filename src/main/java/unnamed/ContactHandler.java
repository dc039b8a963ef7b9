/*
 * Routes incoming packets by subtype to contact presence updates. Subtype 11 reads a screen name
 * and the status in a 0x0006 TLV and passes both to the session view. Subtype 12 gives the named
 * contact status byte 8, and other subtypes are ignored.
 */
package unnamed;

public final class ContactHandler {

    public final void dispatch(Packet packet, Session session) {

        switch (packet.getSubtype()) {

            case 11:

                handleContactOnline(session, packet);
                break;

            case 12:

                handleContactOffline(session, packet);
                break;

        }

    }

    private static void handleContactOnline(Session session, Packet packet) {

        if (packet.payload == null || packet.payload.length < 1)
            return;
        int snLen = packet.payload[0] & 0xFF;
        // The name is one unsigned length byte followed by that many bytes; a length that runs
        // past the payload drops the packet.
        if (1 + snLen > packet.payload.length)
            return;
        String sn = new String(packet.payload, 1, snLen);

        // TLVs start after the name plus four bytes that are skipped unread; if the payload ends
        // before that offset the list is empty and no status is set.
        TlvList tlvs = new TlvList(packet.payload, 1 + snLen + 4);
        byte[] value = null;
        if ((value = tlvs.find(0x0006)) != null)
            session.view.setStatus(sn, ByteUtils.getStatus(value));

    }

    private static void handleContactOffline(Session session, Packet packet) {

        if (packet.payload == null || packet.payload.length < 1)
            return;
        int snLen = packet.payload[0] & 0xFF;
        if (1 + snLen > packet.payload.length)
            return;
        String sn = new String(packet.payload, 1, snLen);

        session.view.setStatus(sn, (byte) 8);

    }

}
