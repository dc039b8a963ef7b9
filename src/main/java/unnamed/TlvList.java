/*
 * Parses a byte range into a list of type and value pairs and looks values up by type. Each record
 * is a two-byte type, a two-byte length and the value. find returns the first record that matches,
 * or null.
 */
package unnamed;

import java.util.Vector;

public final class TlvList {

    public Vector elements = new Vector();

    public TlvList(byte[] data) {
        this(data, 0, data.length);
    }

    public TlvList(byte[] data, int offset) {
        // Reads from offset to the end; an offset past the end gives a negative length, so the
        // loop never runs and the list is empty.
        this(data, offset, data.length - offset);
    }

    private TlvList(byte[] data, int offset, int length) {
        int cursor = 0;
        int limit = 0;
        char type = 0;
        char len = 0;
        Element tlv = null;
        byte[] v = null;
        try {
            // A record that runs past the array, including a trailing fragment shorter than four
            // bytes, throws. The exception is printed and parsing ends, keeping the records read
            // before it.
            while (cursor < length) {
                // get type and len
                type = ByteUtils.bytesToChar(data[cursor + offset], data[cursor + 1 + offset]);
                len = ByteUtils.bytesToChar(data[cursor + 2 + offset], data[cursor + 3 + offset]);
                // extract data
                cursor += 4;
                v = new byte[len];
                System.arraycopy(data, cursor + offset, v, 0, len);
                cursor += len;
                tlv = new Element(type, v);
                elements.addElement(tlv);
            }
        }
        catch (Exception e) {
            System.out.println(e);
        }
    }

    public final byte[] find(int type) {
        int count = elements.size();
        for (int i = 0; i < count; i++)
            if (((Element)elements.elementAt(i)).num == type)
                return ((Element)elements.elementAt(i)).buffer;
        return null;
    }

    private static final class Element {

        public char num = 0;
        public byte[] buffer = null;

        Element(char type, byte[] value) {
            num = type;
            buffer = value;
        }

    }

}
