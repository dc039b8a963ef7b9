/*
 * Holds a SNAC's family, subtype and payload, and wraps it in a channel 2 FLAP frame for sending.
 */
package unnamed;

/**
 * A SNAC: family (2), subtype (2), flags (2), request id (4), payload.
 */
public final class Packet {

    public byte[] payload = new byte[0];
    private int family = 0;
    private int subtype = 0;

    public final int getFamily() {
        return family;
    }

    public final void setFamily(int family) {
        this.family = family;
    }

    public final int getSubtype() {
        return subtype;
    }

    public final void setSubtype(int subtype) {
        this.subtype = subtype;
    }

    public final void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public final void appendPayload(byte[] bytes) {
        payload = FlapPacket.join(payload, bytes);
    }

    public final byte[] toBytes() {
        // The flags and request id, bytes 4 to 9, are left zero.
        byte[] bytes = new byte[10 + payload.length];
        System.arraycopy(ByteUtils.shortToBytes(family), 0, bytes, 0, 2);
        System.arraycopy(ByteUtils.shortToBytes(subtype), 0, bytes, 2, 2);
        System.arraycopy(payload, 0, bytes, 10, payload.length);
        return bytes;
    }

    /**
     * Each call makes a new frame; its sequence number is assigned later, when the frame's toBytes
     * runs.
     */
    public final FlapPacket toFlapPacket() {
        FlapPacket flapPacket = new FlapPacket();
        flapPacket.setChannel(2);
        flapPacket.appendData(toBytes());
        return flapPacket;
    }
}
