package unnamed;

public final class PingPacketFactory {

    public static FlapPacket build() {
        FlapPacket flapPacket = new FlapPacket();
        flapPacket.setChannel(2);
        Packet packet = new Packet();
        packet.setType(19);
        packet.setCount(7);
        flapPacket.appendData(packet.toBytes());
        return flapPacket;
    }

}
