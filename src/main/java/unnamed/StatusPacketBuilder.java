/*
 * Builds a channel 2 FLAP frame holding a family 1, subtype 30 packet. Its payload is one
 * four-byte 0x0006 TLV whose first byte is 1 and whose last two bytes setStatusBytes chooses from
 * the status number.
 */
package unnamed;

public final class StatusPacketBuilder {

  public final FlapPacket build(int status) {
    // Initialize Packet
    FlapPacket flapPacket = new FlapPacket();
    /* Channel */
    flapPacket.setChannel(2);
    /* Command Header Payload */
    Packet packet = new Packet();
    packet.setFamily(1);
    packet.setSubtype(30);
    /* Status Tlv */
    byte[] tlvData = new byte[] { 0x0001, 0x0000, 0x0000, 0x0000 };
    setStatusBytes(status, tlvData);
    Tlv tlv = new Tlv(0x0006, tlvData);
    packet.appendPayload(tlv.data);
    /* Append command to Flap */
    flapPacket.appendData(packet.toBytes());

    return flapPacket;

  }

  private static void setStatusBytes(int status, byte[] tlvData) {

    // Statuses 0, 2, 3, 4, 5 and 6 each write a fixed pair, and any other number, including 1,
    // writes zeros; for status 6 the TLV value becomes 01 00 01 00.
    switch (status) {
    case 0:
      tlvData[2] = (byte) 0x0000;
      tlvData[3] = (byte) 0x0020;
      break;
    case 2:
      tlvData[2] = (byte) 0x0000;
      tlvData[3] = (byte) 0x0001;
      break;
    case 6:
      tlvData[2] = (byte) 0x0001;
      tlvData[3] = (byte) 0x0000;
      break;
    case 3:
      tlvData[2] = (byte) 0x0000;
      tlvData[3] = (byte) 0x0005;
      break;
    case 4:
      tlvData[2] = (byte) 0x0000;
      tlvData[3] = (byte) 0x0011;
      break;
    case 5:
      tlvData[2] = (byte) 0x0000;
      tlvData[3] = (byte) 0x0003;
      break;
    default:
      tlvData[2] = (byte) 0x0000;
      tlvData[3] = (byte) 0x0000;
      break;
    }

  }

}
