/*
 * One chat entry prepared for display. The constructor appends the formatted time to the title,
 * wraps the title and the smiley-encoded text to the given width, and adds up the wrapped line
 * heights into height. toString builds a plain-text copy with the original title, the time from
 * formatTime with true, and the text lines with smileys decoded.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

public final class MessageLog {

    // Display
    public Token[] textLines = null;
    public Token[] titleLines = null;
    // Data
    public long timestamp = 0;
    public String title = null;
    /**
     * Kept as a char, so a total above 65535 wraps around.
     */
    public char height = 0;

    public MessageLog(String title, String text, long now, int width, boolean incoming,
            byte titleColor, byte textColor) {

        // Set timestamp
        timestamp = now;
        // Wrap the title and the text
        this.title = title;
        String timeStamp = ByteUtils.formatTime(timestamp);
        title += " (" + timeStamp + "):";
        TextWrapper tw = new TextWrapper(width);
        titleLines = tw.wrapText(title, Theme.fontDefault, titleColor);
        textLines = tw.wrapText(SmileyTable.encodeSmileys(text), Theme.fontDefault, textColor);

        for (int i = 0; i < titleLines.length; i++)
            height += titleLines[i].height;
        for (int i = 0; i < textLines.length; i++)
            height += textLines[i].height;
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
        for (int i = 0; i < textLines.length; i++) {
            str += SmileyTable.decodeSmileys(textLines[i].text);
        }
        str += "\n\n";
        // Return log
        return str;
    }
}
