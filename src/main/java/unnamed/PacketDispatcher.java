/*
 * Routes incoming packets by subtype. Subtype 3 answers with a fixed family 1, subtype 23 packet,
 * and 15 reads the session's own status from a 0x0006 TLV. Subtype 24 sends the record from
 * ContactStore as family 19, subtype 5, while 19 and unknown subtypes are dropped.
 */
package unnamed;

public final class PacketDispatcher {

    public final void dispatch(Packet packet, Session session) {

        switch (packet.getSubtype()) {

            case 3:

                sendInit(session, packet);
                break;

            case 15:
                handleStatusChange(session, packet);
                break;

            case 19:
                // ignore
                break;

            case 24:

                sendSync(session, packet);
                break;

        }

    }

    private static void sendInit(Session session, Packet packet) {
        // A fixed forty-byte table that is sent unchanged as the reply payload.
        byte[] payload = {
                 0, 01, 0, 04, 0, 0x13, 0, 04, 0, 02,
                 0, 01, 0, 03, 0, 01, 0, 0x15, 0, 01,
                 0, 04, 0, 01, 0, 06, 0, 01, 0, 0x09,
                 0, 01, 0, 0x0A, 0, 01, 0, 0x0B, 0, 01
        };
        Packet init = new Packet();
        init.setFamily(1);
        init.setSubtype(23);
        init.setPayload(payload);
        session.send(init.toFlapPacket());
    }

    private static void sendSync(Session session, Packet packet) {
        Packet sync = new Packet();
        ContactStore contactStore = new ContactStore();
        byte[] payload = contactStore.loadRecord(session);
        sync.setFamily(19);
        sync.setSubtype(5);
        sync.appendPayload(payload);
        session.send(sync.toFlapPacket());
    }

    private static void handleStatusChange(Session session, Packet packet) {
        byte[] payload = packet.payload;
        if (payload == null || payload.length < 1)
            return;
        int at = 0;
        int snlen = payload[at];
        // Skips the length-prefixed name and two more bytes to reach the two-byte TLV count; with
        // a name length of 5 the count is read at offset 1 + 5 + 2 = 8.
        at += 1 + (snlen & 0xFF) + 2;
        if (at + 2 > payload.length)
            return;
        char tlvCount = ByteUtils.readCharBig(packet.payload, at);
        at += 2;
        // Each TLV has a two-byte tag and a two-byte length. The loop stops at the first tag 6 and
        // reads the first four bytes of its value as the status. It also stops early when a header
        // or that value would pass the end of the payload.
        for (int i = 0; i < tlvCount; i++) {
            if (at + 4 > payload.length)
                break;
            System.out.println("status change " + i);
            char tag = ByteUtils.readCharBig(packet.payload, at);
            char len = ByteUtils.readCharBig(packet.payload, at + 2);
            at += 4;
            if (tag == 6) {
                if (at + 4 > payload.length)
                    break;
                byte[] tlv = new byte[4];
                System.arraycopy(packet.payload, at, tlv, 0, 4);
                session.setStatus(ByteUtils.getStatus(tlv));
                System.out.println("status change ok" + i);
                break;
            }
            at += len;
        }
    }

}
