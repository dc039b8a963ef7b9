/*
 * Builds channel 2 frames holding a family 21, subtype 2 packet with one ten-byte 0x0001 TLV that
 * embeds the account number from session config field 1. The two builders differ only in the byte
 * at index 6.
 */
package unnamed;

public final class StatusPacketFactory {

    public static FlapPacket buildOfflineRequest(Session session) {
        // The field must parse as an int, or NumberFormatException is thrown.
        int uin = Integer.parseInt(session.config.fields[1]);
        FlapPacket packet = new FlapPacket();
        packet.setChannel(2);
        Packet statusPacket = new Packet();
        statusPacket.setFamily(21);
        statusPacket.setSubtype(2);
        byte[] tlvData = { 0x08, 0, 0, 0, 0, 0, 0x3c, 0, 2, 0 };
        // Bytes 2 to 5 hold the number least significant byte first, so 0x01020304 becomes 04 03
        // 02 01.
        tlvData[5] = (byte)((uin >> 24) & 0xFF);
        tlvData[4] = (byte)((uin >> 16) & 0xFF);
        tlvData[3] = (byte)((uin >> 8) & 0xFF);
        tlvData[2] = (byte)((uin) & 0xFF);
        Tlv playload = new Tlv(0x0001, tlvData);
        statusPacket.appendPayload(playload.data);
        packet.appendData(statusPacket.toBytes());
        return packet;
    }

    public static FlapPacket buildOfflineDelete(Session session) {
        int uin = Integer.parseInt(session.config.fields[1]);
        FlapPacket packet = new FlapPacket();
        packet.setChannel(2);
        Packet statusPacket = new Packet();
        statusPacket.setFamily(21);
        statusPacket.setSubtype(2);
        byte[] tlvData = { 0x08, 0, 0, 0, 0, 0, 0x3e, 0, 2, 0 };
        tlvData[5] = (byte)((uin >> 24) & 0xFF);
        tlvData[4] = (byte)((uin >> 16) & 0xFF);
        tlvData[3] = (byte)((uin >> 8) & 0xFF);
        tlvData[2] = (byte)((uin) & 0xFF);
        Tlv playload = new Tlv(0x0001, tlvData);
        statusPacket.appendPayload(playload.data);
        packet.appendData(statusPacket.toBytes());
        return packet;
    }

}
