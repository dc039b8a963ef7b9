/*
 * Wraps a family 19, subtype 7 packet with no payload set in a channel 2 FLAP frame, built new on
 * each call.
 */
package unnamed;

public final class PingPacketFactory {

    public static FlapPacket build() {
        FlapPacket flapPacket = new FlapPacket();
        flapPacket.setChannel(2);
        Packet packet = new Packet();
        packet.setFamily(19);
        packet.setSubtype(7);
        flapPacket.appendData(packet.toBytes());
        return flapPacket;
    }

}
