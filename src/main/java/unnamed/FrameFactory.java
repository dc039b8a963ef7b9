/*
 * Builds a channel-1 FlapPacket whose payload is the four bytes 00 00 00 01 followed by a TLV of
 * type 6 carrying data.
 */
package unnamed;

public final class FrameFactory {
    public static FlapPacket buildFrame(byte[] data) {
        FlapPacket frame = new FlapPacket();
        frame.setChannel(1);
        byte[] header = {0x00, 0x00, 0x00, 0x01};
        frame.appendData(header);
        Tlv tlv = new Tlv(0x6, data);
        frame.appendData(tlv.data);
        return frame;
    }
}
