/*
 * Static, stateless helpers for byte and text conversion: endian-aware char and int packing,
 * length-prefixed modified UTF-8 decoding with a CP1251 fallback, Cyrillic CP1251 encoding and
 * decoding, a status code taken from a four-byte flag field, and HH:MM time formatting in the
 * default time zone. readUtf builds on shortToBytes and falls back to decodeCp1251.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class ByteUtils {
    /**
     * Masking with 0xff00 and 0xff strips the sign extension of the byte arguments; big 0x12 and
     * little (byte) 0xF0 give 0x12F0, where an unmasked -16 would set every high bit.
     */
    public static char bytesToChar(byte big, byte little) {
        char value = (char) (big << 8);
        return (char) ((value & 0xff00) | (little & 0xff));
    }

    public static char bytesToCharLittle(byte little, byte big) {
        return bytesToChar(big, little);
    }

    public static char readCharBig(byte[] data, int offset) {
        return bytesToChar(data[offset], data[offset + 1]);
    }

    public static char readCharLittle(byte[] data, int offset) {
        return bytesToChar(data[offset + 1], data[offset]);
    }

    private static int bytesToInt(byte big, byte middle, byte nmiddle, byte little) {
        return big << 24 & 0xff000000 | middle << 16 & 0xff0000 | nmiddle << 8 & 0xff00 | little & 0xff;
    }

    /**
     * Little-endian, lowest address least significant: bytes 01 00 00 00 give 1, and each byte is
     * masked into its own 8-bit lane so a negative byte cannot set higher bits.
     */
    public static int readInt(byte[] data, int offset) {
        return bytesToInt(data[offset + 3], data[offset + 2], data[offset + 1], data[offset]);
    }

    /**
     * Keeps only the low 16 bits, high byte first: 0x1234 gives {0x12, 0x34}, and 0x12345 gives
     * the same.
     */
    public static byte[] shortToBytes(int value) {
        byte[] result = new byte[2];
        result[0] = (byte) ((value & 0xff00) >> 8);
        result[1] = (byte) (value & 0xff);
        return result;
    }

    /**
     * Rebuilds the layout DataInputStream.readUTF expects, a two-byte big-endian length followed
     * by the bytes, by copying length bytes from offset behind that prefix. Any exception, such as
     * bytes that are not valid modified UTF-8, makes the same bytes get decoded as CP1251 instead.
     */
    public static String readUtf(byte[] data, int offset, char length) {
        try {
            byte[] shifted = new byte[data.length - offset + 2];
            byte[] lenBytes = shortToBytes(length);
            shifted[0] = lenBytes[0];
            shifted[1] = lenBytes[1];
            System.arraycopy(data, offset, shifted, 2, length);
            ByteArrayInputStream bais = new ByteArrayInputStream(shifted);
            DataInputStream dis = new DataInputStream(bais);
            return dis.readUTF();
        } catch (Exception ex) {
            // Fall back to CP1251 decoding
            return decodeCp1251(data, offset, length);
        }
    }

    /**
     * Only bit 0x01 of byte 2 and five bits of byte 3 are examined, and the first match in the
     * order shown wins: byte 3 equal to 0x05 has both 0x04 and 0x01 set and yields 3. With none
     * set the result is 1.
     */
    public static byte getStatus(byte[] oscar_type_flag) {
        if ((oscar_type_flag[2] & 0x01) != 0) return 6;

        if ((oscar_type_flag[3] & 0x20) != 0) return 0;
        if ((oscar_type_flag[3] & 0x04) != 0) return 3;
        if ((oscar_type_flag[3] & 0x02) != 0) return 5;
        if ((oscar_type_flag[3] & 0x10) != 0) return 4;
        if ((oscar_type_flag[3] & 0x01) != 0) return 2;

        return 1;
    }

    /**
     * Hours and minutes are zero-padded, so 9:05 becomes 09:05; the optional date part is an
     * unpadded day.month.year with the month counted from 1.
     */
    private static String formatNow(boolean with_date) {
        String res = "";

        TimeZone tz = TimeZone.getDefault();
        Calendar c = Calendar.getInstance(tz);
        String hours = Integer.toString(c.get(Calendar.HOUR_OF_DAY));
        if (hours.length() < 2) hours = "0" + hours;
        String min = Integer.toString(c.get (Calendar.MINUTE));
        if (min.length() < 2) min = "0" + min;

        if (with_date) {
            res = Integer.toString(c.get(Calendar.DAY_OF_MONTH)) + "." +
                    (Integer.toString(c.get (Calendar.MONTH) + 1)) + "." +
                    (Integer.toString(c.get (Calendar.YEAR)));
        }
        res = res + hours + ":" + min;

        return res;
    }

    public static String formatNow() {
        return formatNow(false);
    }

    public static long getCalendarTime() {
        TimeZone tz = TimeZone.getDefault();
        Calendar c = Calendar.getInstance(tz);

        return c.getTime().getTime();
    }

    /**
     * Output is zero-padded HH:MM, preceded when with_date is set by an unpadded day.month.year
     * and a space.
     */
    public static String formatTime(long time, boolean with_date) {
        String res = "";

        TimeZone tz = TimeZone.getDefault();
        Calendar c = Calendar.getInstance(tz);

        // Shift by the difference between the calendar time and the system clock
        long time_diff = c.getTime().getTime() - System.currentTimeMillis();
        time += time_diff;

        Date d = new Date();
        d.setTime(time);
        c.setTime(d);
        String hours = Integer.toString(c.get(Calendar.HOUR_OF_DAY));
        if (hours.length() < 2) hours = "0" + hours;
        String min = Integer.toString(c.get (Calendar.MINUTE));
        if (min.length() < 2) min = "0" + min;

        if (with_date) {
            res = Integer.toString(c.get(Calendar.DAY_OF_MONTH)) + "." +
                    Integer.toString(c.get (Calendar.MONTH) + 1) + "." +
                    Integer.toString(c.get (Calendar.YEAR)) + " ";
        }
        res = res + hours + ":" + min;

        return res;
    }

    public static String formatTime(long time) {
        return formatTime(time, false);
    }

    /**
     * Reads big-endian UTF-16 pairs and drops an odd final byte: with length 5, chars come from
     * bytes off to off+3 and the loop returns when i reaches off+4. Length 0 gives an empty
     * string.
     */
    public static String decodeString(byte[] buf, int off, int length) {
        StringBuffer res = new StringBuffer();
        for (int i = off; i < off + length; i += 2) {
            if (i == off + length - 1) {
                return res.toString();
            }
            res.append(bytesToChar(buf[i], buf[i+1]));
        }
        return res.toString();
    }

    /**
     * Only the Cyrillic range is remapped: 0xA8 and 0xB8 become U+0401 and U+0451, bytes 192 to
     * 255 become U+0410 to U+044F (0xC0 gives 1040), and every other byte keeps its own value as a
     * char.
     */
    private static String decodeCp1251(byte[] buf, int off, int length) {
        StringBuffer res = new StringBuffer(length);
        for (int i = off; i < off + length; i++) {
            char b = (char) (buf[i] & 0xff);
            switch (b) {
                case 0xa8: {
                    res.append('\u0401');
                    break;
                }
                case 0xb8: {
                    res.append('\u0451');
                    break;
                }
                default: {
                    if (b >= 192 && b <= 255) {
                        res.append((char) (b - 192 + 1040));
                    } else {
                        res.append(b);
                    }
                }
            }
        }
        return res.toString();
    }

    /**
     * Inverse of decodeCp1251 for the same ranges: U+0430 gives 0x430 - 0x410 + 192 = 224 (0xE0);
     * any other char keeps only its low 8 bits.
     */
    public static byte[] encodeCp1251(String text) {
        // Two leading spaces are prepended, so the result is always 2 bytes longer than text. One
        // byte per char, whatever the platform's charset, so res[i] lines up with t.charAt(i).
        String t = "  " + text;
        byte[] res = new byte[t.length()];

        for (int i = 0; i < t.length(); i++) {
            char c = t.charAt(i);
            switch (c) {
                case 0x0401: {
                    res[i] = (byte) 0xa8;
                    break;
                }
                case 0x0451: {
                    res[i] = (byte) 0xb8;
                    break;
                }
                default: {
                    if (c >= 0x0410 && c <= 0x044f) {
                        res[i] = (byte) (c - 0x0410 + 192);
                    } else {
                        res[i] = (byte) c;
                    }
                }
            }
        }

        return res;
    }
}
