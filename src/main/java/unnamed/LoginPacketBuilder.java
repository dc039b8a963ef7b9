/*
 * Builds the channel 1 sign-on frame: a four-byte version word followed by TLVs. The TLVs hold the
 * screen name, the password passed through xorWithKey, a client name made from ShadowIM.VERSION, a
 * fixed client id, and the version split into major, minor and lesser parts with a build of 1.
 * They end with a fixed protocol value and language and country strings from MessageStrings.
 * Session config field 1 supplies the name and field 2 the password.
 */
package unnamed;

import main.ShadowIM;

public final class LoginPacketBuilder {

    public final FlapPacket build(Session session) {

        // Initialize packet
        FlapPacket flapPacket = new FlapPacket();
        /* Channel */
        flapPacket.setChannel(1);

        /* Version */
        flapPacket.appendData(new byte[] { 0, 0, 0, 1 });

        /* SN */
        String sn = session.config.fields[1];
        // getBytes uses the platform default encoding, so the bytes sent for a non-ASCII name
        // depend on the device.
        byte[] tlvData = sn.getBytes();
        Tlv tlv = new Tlv(0x0001, tlvData);
        flapPacket.appendData(tlv.data);

        /* Password */
        tlvData = session.config.fields[2].getBytes();
        tlvData = xorWithKey(tlvData);
        tlv = new Tlv(0x0002, tlvData);
        flapPacket.appendData(tlv.data);

        /* Client Name */
        tlvData = ("ShadowIM v" + ShadowIM.VERSION).getBytes();
        tlv = new Tlv(0x0003, tlvData);
        flapPacket.appendData(tlv.data);

        /* Client ID */
        tlvData = new byte[2];
        tlvData[0] = 0x0020;
        tlvData[1] = 0x0006;
        tlv = new Tlv(0x0016, tlvData);
        flapPacket.appendData(tlv.data);

        /* Major Version, Minor Version, Lesser Version, Build Number */
        String version = ShadowIM.VERSION;
        // VERSION must have exactly two dots between integers; "0.0.1" gives major 0, minor 0 and
        // lesser 1. With fewer dots, indexOf returns -1 and substring throws, and with more dots
        // the last part such as "3.4" throws NumberFormatException.
        int idx1 = version.indexOf('.');
        int major = Integer.parseInt(version.substring(0, idx1));
        version = version.substring(idx1 + 1);
        idx1 = version.indexOf('.');
        int minor = Integer.parseInt(version.substring(0, idx1));
        version = version.substring(idx1 + 1);
        int lesser = Integer.parseInt(version.substring(0, version.length()));
        int build = 1;
        /* TLV: Major */
        byte[] data = ByteUtils.shortToBytes(major);
        tlv = new Tlv(0x0017, data);
        flapPacket.appendData(tlv.data);
        /* TLV: Minor */
        data = ByteUtils.shortToBytes(minor);
        tlv = new Tlv(0x0018, data);
        flapPacket.appendData(tlv.data);
        /* Lesser */
        data = ByteUtils.shortToBytes(lesser);
        tlv = new Tlv(0x0019, data);
        flapPacket.appendData(tlv.data);
        /* Build */
        data = ByteUtils.shortToBytes(build);
        tlv = new Tlv(0x001A, data);
        flapPacket.appendData(tlv.data);

        /* Protocol Version */
        tlvData = new byte[4];
        tlvData[0] = 0x0000;
        tlvData[1] = 0x0000;
        tlvData[2] = 0x0000;
        tlvData[3] = 0x0055;
        tlv = new Tlv(0x0014, tlvData);
        flapPacket.appendData(tlv.data);

        /* Language */
        tlvData = MessageStrings.getMessage(21).getBytes();
        tlv = new Tlv(0x000F, tlvData);
        flapPacket.appendData(tlv.data);

        /* Country */
        tlvData = MessageStrings.getMessage(22).getBytes();
        tlv = new Tlv(0x000E, tlvData);
        flapPacket.appendData(tlv.data);

        /* Return packet */
        return flapPacket;

    }

    /**
     * XORs each byte in place with the 16-byte key, cycling through the key by index modulo its
     * length, and returns the same array it was given.
     */
    private static byte[] xorWithKey(byte[] data) {
        // Password obfuscation key (placeholder)
        byte[] key =
                { (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
                        (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
                        (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00 };
        for (int i = 0; i < data.length; i++) {
            data[i] ^= key[i % key.length];
        }
        return data;
    }

}
