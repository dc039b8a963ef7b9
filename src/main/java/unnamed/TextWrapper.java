package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class TextWrapper
{
    private int maxWidth = 0;
    private Token[] lines = null;
    private String currentLine;
    private int currentWidth = 0;
    private int lineCount = 0;
    private char maxLineHeight = 0;
    private char lineHeight = 0;
    private byte color = 0;

    public TextWrapper(int width)
    {
        maxWidth = width;
    }

    public final Token[] wrapText(String text, Font font, byte color)
    {
        char ch;
        int length;
        boolean isSpace;
        boolean wrap;
        this.color = color;
        lines = new Token[10];
        lineCount = 0;
        lineHeight = (char) font.getHeight();
        maxLineHeight = lineHeight;
        currentWidth = 0;
        currentLine = "";
        LineSegment segment = new LineSegment(this);
        length = text.length();
        int i = 0;
        while (i < length)
        {
            ch = text.charAt(i);
            char height = 0;
            char width = (char) font.charWidth(ch);
            isSpace = ch == ' ';
            if (i + 1 < length)
                isSpace = isSpace || text.charAt(i + 1) == SmileyTable.escapeChar;
            
            if (ch == SmileyTable.escapeChar && i + 1 < length)
            {
                segment.append(ch, '\u0000');
                Image smiley = SmileyTable.getSmiley(ch = text.charAt(i + 1));
                segment.append(ch, (char) smiley.getWidth());
                isSpace = true;
                height = (char) (smiley.getHeight() + 2);
                i++;
            }
            else segment.append(ch, width);
            wrap = (ch == '\n' || ch == '\r') || (i + 1 >= length);
            if (isSpace || wrap)
            {
                appendSegment(segment);
                if (maxLineHeight < height) maxLineHeight = height;
                segment = new LineSegment(this);
                if (wrap) flushLine();
            }
            i++;
        }
        Token[] result = new Token[lineCount];
        System.arraycopy(lines, 0, result, 0, lineCount);
        return result;
    }

    private void flushLine()
    {
        if (lineCount == lines.length) growLines(20);
        lines[lineCount] = new Token(currentLine, maxLineHeight, color);
        lineCount++;
        maxLineHeight = lineHeight;
        currentWidth = 0;
        currentLine = "";
    }

    private void appendSegment(LineSegment segment)
    {
        int segmentWidth = segment.width;
        if (currentWidth + segmentWidth < maxWidth)
        {
            currentLine = new StringBuffer().append(currentLine).append(segment.toString()).toString();
            currentWidth += segmentWidth;
            return;
        }
        if (segmentWidth < maxWidth)
        {
            flushLine();
            appendSegment(segment);
        }
        if (segmentWidth >= maxWidth)
        {
            int len = segment.text.length();
            for (int i = 0; i < len; i++)
            {
                char charVal = segment.charAt(i);
                char charWidth = segment.widthAt(i);
                appendSegment(new LineSegment(this, charVal, charWidth));
            }
        }
    }

    private void growLines(int increment)
    {
        Token[] old = lines;
        lines = new Token[old.length + increment];
        System.arraycopy(old, 0, lines, 0, old.length);
    }
}
