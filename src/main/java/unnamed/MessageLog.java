package unnamed;

import java.util.Calendar;
import java.util.Date;

public final class MessageLog {

    // Display
    public Token[] entries = null;
    public Token[] extraEntries = null;
    // Data
    public long timestamp = 0;
    public String title = null;
    public char checksum = 0;

    public MessageLog(String title, String text, long now, int width, boolean wrapFirst,
            byte align, byte shown) {

        // Set timestamp
        timestamp = now;
        // Wrap the title and the text
        this.title = title;
        String timeStamp = ByteUtils.formatTime(timestamp);
        title += " (" + timeStamp + "):";
        TextWrapper tw = new TextWrapper(width);
        extraEntries = tw.wrapText(title, Theme.fontDefault, align);
        entries = tw.wrapText(SmileyTable.encodeSmileys(text), Theme.fontDefault, shown);

        for (int i = 0; i < extraEntries.length; i++)
            checksum += extraEntries[i].kind;
        for (int i = 0; i < entries.length; i++)
            checksum += entries[i].kind;
    }

    public final String toString() {
        Date date = new Date(timestamp);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Set title
        String str = "";
        str += title + " [";
        str += ByteUtils.formatTime(timestamp, true);
        str += "]:\n";
        // Append text
        for (int i = 0; i < entries.length; i++) {
            str += SmileyTable.decodeSmileys(entries[i].text);
        }
        str += "\n\n";
        // Return log
        return str;
    }
}
