/*
 * Sends text as a family 3, subtype 4 packet in a channel 2 frame, after one length byte that
 * keeps only the low eight bits of the byte count.
 */
package unnamed;

public final class StringPacketFactory {

    public static FlapPacket build(String text) {
        FlapPacket flapPacket = new FlapPacket();
        flapPacket.setChannel(2);
        Packet packet = new Packet();
        packet.setFamily(3);
        packet.setSubtype(4);
        byte[] data = text.getBytes();
        byte[] length = { (byte)data.length };
        packet.appendPayload(length);
        packet.appendPayload(data);
        flapPacket.appendData(packet.toBytes());
        return flapPacket;
    }

}
