package unnamed;

/**
 * One wrapped line of a message: its text, its height and the index of its colour.
 */
public final class Token
{
    public String text = null;
    public char kind = 0; // Line height
    public byte color = 0;

    public Token(String text, char height, byte color)
    {
        this.text = text;
        this.kind = height;
        this.color = color;
    }
}
