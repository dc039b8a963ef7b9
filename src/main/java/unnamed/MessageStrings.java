/*
 * Keeps the UI texts in a static list filled from a resource. loadMessages must run before
 * getMessage can return anything but an empty string.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

public final class MessageStrings
{
    private static Vector messages = new Vector();

    /**
     * Reads the UTF-8 messages resource, one message a line; the line number is the index.
     */
    public final void loadMessages()
    {
        messages = new Vector();
        try
        {
            InputStream in = getClass().getResourceAsStream("/messages.txt");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            int read;
            // Collects the whole stream before decoding, so a multi-byte UTF-8 character split
            // across two reads still decodes whole.
            while ((read = in.read(buffer)) > 0)
                bytes.write(buffer, 0, read);
            in.close();
            String text = new String(bytes.toByteArray(), "UTF-8");
            int start = 0;
            int end;
            // Only text ended by a newline is kept, so the resource needs a newline after its last
            // message as well.
            while ((end = text.indexOf('\n', start)) >= 0)
            {
                String line = text.substring(start, end);
                if (line.endsWith("\r")) line = line.substring(0, line.length() - 1);
                messages.addElement(line);
                start = end + 1;
            }
        }
        catch (Exception e)
        {
            // On failure the list keeps the lines already read, and getMessage returns empty
            // strings for the rest.
            System.out.println(e);
        }
    }

    public static String getMessage(int index)
    {
        if (index < messages.size()) return (String) messages.elementAt(index);
        return "";
    }
}
