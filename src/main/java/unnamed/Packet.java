package unnamed;

/**
 * A SNAC: family (2), subtype (2), flags (2), request id (4), payload.
 */
public final class Packet {

    public byte[] payload = new byte[0];
    private int type = 0; // Family
    private int count = 0; // Subtype

    public final int getType() {
        return type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public final void appendPayload(byte[] bytes) {
        payload = FlapPacket.join(payload, bytes);
    }

    public final byte[] toBytes() {
        byte[] bytes = new byte[10 + payload.length];
        System.arraycopy(ByteUtils.shortToBytes(type), 0, bytes, 0, 2);
        System.arraycopy(ByteUtils.shortToBytes(count), 0, bytes, 2, 2);
        System.arraycopy(payload, 0, bytes, 10, payload.length);
        return bytes;
    }

    public final FlapPacket toPacket() {
        FlapPacket flapPacket = new FlapPacket();
        flapPacket.setChannel(2);
        flapPacket.appendData(toBytes());
        return flapPacket;
    }
}
