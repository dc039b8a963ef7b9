/*
 * Builds and parses FLAP frames. Outgoing data is collected with appendData and framed by toBytes,
 * and received frame data is split into a SNAC by toPacket. The sequence counter is static, so it
 * is shared by all frames, and it advances only when a frame is serialised.
 */
package unnamed;

/**
 * A FLAP frame: 0x2A, channel (1), sequence (2), data length (2), data.
 */
public final class FlapPacket {

    private static int sequence = 0;

    public byte[] data = new byte[0];
    private int channel = 0;

    public final void setChannel(int channel) {
        this.channel = channel;
    }

    public final void appendData(byte[] bytes) {
        data = join(data, bytes);
    }

    static byte[] join(byte[] first, byte[] second) {
        byte[] joined = new byte[first.length + second.length];
        System.arraycopy(first, 0, joined, 0, first.length);
        System.arraycopy(second, 0, joined, first.length, second.length);
        return joined;
    }

    public final int getDataSize() {
        return data.length;
    }

    public final byte[] toBytes() {
        byte[] bytes = new byte[6 + data.length];
        bytes[0] = 0x2A;
        bytes[1] = (byte) channel;
        synchronized (FlapPacket.class) {
            // The counter is bumped under the class lock and wraps at 16 bits, so 0xFFFF is
            // followed by 0; the first frame serialised gets 1.
            sequence = (sequence + 1) & 0xFFFF;
            System.arraycopy(ByteUtils.shortToBytes(sequence), 0, bytes, 2, 2);
        }
        System.arraycopy(ByteUtils.shortToBytes(data.length), 0, bytes, 4, 2);
        System.arraycopy(data, 0, bytes, 6, data.length);
        return bytes;
    }

    // The SNAC that a channel 2 frame carries
    public final Packet toPacket() {
        Packet packet = new Packet();
        // Fewer than 10 bytes cannot hold a SNAC header, so an empty Packet with family and
        // subtype 0 is returned.
        if (data.length < 10)
            return packet;
        packet.setFamily(ByteUtils.readCharBig(data, 0));
        packet.setSubtype(ByteUtils.readCharBig(data, 2));
        // Bytes 4 to 9, the flags and request id, are dropped, and the payload starts at byte 10.
        byte[] payload = new byte[data.length - 10];
        System.arraycopy(data, 10, payload, 0, payload.length);
        packet.setPayload(payload);
        return packet;
    }
}
