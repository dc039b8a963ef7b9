/*
 * Collects a run of characters, with the pixel width of each kept as a char in a parallel buffer.
 * It also keeps their summed width, so a wrapper can place the run whole or split it character by
 * character.
 */
package unnamed;

public final class LineSegment
{
    public StringBuffer text = new StringBuffer();
    public StringBuffer widths = new StringBuffer();
    public int width = 0;

    public LineSegment(TextWrapper wrapper)
    {}

    public LineSegment(TextWrapper wrapper, char c, char w)
    {
        this(wrapper);
        append(c, w);
    }

    public final void append(char c, char w)
    {
        width += w;
        text.append(c);
        widths.append(w);
    }

    public final String toString()
    {
        return text.toString();
    }

    public final char widthAt(int i)
    {
        return widths.charAt(i);
    }

    public final char charAt(int i)
    {
        return text.charAt(i);
    }
}
