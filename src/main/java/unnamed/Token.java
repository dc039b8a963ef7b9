package unnamed;

/**
 * One wrapped line of a message: its text, its height and the index of its colour.
 */
public final class Token
{
    public String text = null;
    /**
     * Height in pixels. ChatView moves down by it after each line.
     */
    public char height = 0;
    public byte color = 0;

    public Token(String text, char height, byte color)
    {
        this.text = text;
        this.height = height;
        this.color = color;
    }
}
