/*
 * Encodes one tag-length-value record into data: a two-byte tag and a two-byte length, high byte
 * first, then the value. Only the low 16 bits of the tag and length are kept, and a null value
 * gives a four-byte record with length 0.
 */
package unnamed;

public final class Tlv {

    public byte[] data = null;

    public Tlv(int tag, byte[] value) {
        int length = 0;
        if (value != null) {
            length = value.length;
            data = new byte[4 + length];
            data[0] = (byte)((tag & 0xFF00) >> 8);
            data[1] = (byte)(tag & 0xFF);
            data[2] = (byte)((length & 0xFF00) >> 8);
            data[3] = (byte)(length & 0xFF);
            System.arraycopy(value, 0, data, 4, length);
        }
        else {
            data = new byte[4];
            data[0] = (byte)((tag & 0xFF00) >> 8);
            data[1] = (byte)(tag & 0xFF);
            data[2] = (byte)0;
            data[3] = (byte)0;
        }
    }

}
