/*
 * Turns the server's roster reply into the contact list and then finishes logging in. It first
 * adds groups and then buddies to the session's ContactList2. It then sends ping, status and
 * offline-message requests and shows the contact list with the account name as its title.
 */
package unnamed;

import main.ShadowIM;

public final class ServiceHandler {

    public final void dispatch(Packet packet, Session session) {
        switch (packet.getSubtype()) {
            case 6:
                handleRoster(session, packet);
                break;
        }
    }

    private static void handleRoster(Session session, Packet packet) {
        // Groups first, then the buddies into the groups whose id they name
        for (int pass = 1; pass >= 0; pass--) {
            byte[] payload = packet.payload;
            // Items begin at offset 3, after one byte and the two-byte item count read at offset
            // 1.
            int at = 3;
            for (int i = 0; i < ByteUtils.readCharBig(payload, 1); i++) {
                char nameLength = ByteUtils.readCharBig(payload, at);
                String name = ByteUtils.readUtf(payload, at + 2, nameLength);
                at += 2 + nameLength;
                char groupId = ByteUtils.readCharBig(payload, at);
                char itemId = ByteUtils.readCharBig(payload, at + 2);
                char type = ByteUtils.readCharBig(payload, at + 4);
                char tlvLength = ByteUtils.readCharBig(payload, at + 6);
                at += 8;
                // Pass 1 takes items of type 1 as groups and pass 0 takes type 0 as buddies; items
                // of any other type are skipped, but their bytes are still consumed.
                if (type == pass && pass == 1) {
                    session.view.addGroup(name, groupId);
                }
                else if (type == pass) {
                    byte[] tlvData = new byte[tlvLength];
                    System.arraycopy(payload, at, tlvData, 0, tlvLength);
                    // TLV 0x0131 holds the buddy's alias; without it the UIN is shown as the name.
                    byte[] nick = new TlvList(tlvData).find(0x0131);
                    String alias = name;
                    if (nick != null)
                        alias = ByteUtils.readUtf(nick, 0, (char) nick.length);
                    // Every contact starts at status 8, not online, until its presence arrives.
                    session.view.addContact(name, alias, (byte) 8, itemId, groupId);
                }
                // Moves past the item's TLV block in both passes, whatever the item's type.
                at += tlvLength;
            }
        }
        session.view.refreshGroups();
        ShadowIM.WAITCANVAS.advance(1);

        // Activate the list, send the status, ask for offline messages
        session.send(PingPacketFactory.build());
        session.send(new StatusPacketBuilder().build(session.status));
        session.send(StatusPacketFactory.buildOfflineRequest(session));

        // Show the contact list
        TreeView.ensureInstance();
        TreeView.instance.model = session.view;
        TreeView.instance.setTitle(session.config.fields[0]);
        ShadowIM.WAITCANVAS.setListener(null);
        ShadowIM.setCurrentDrawer(TreeView.instance);
        ShadowIM.showDrawer();
    }
}
