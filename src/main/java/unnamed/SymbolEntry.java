/*
 * Pairs a smiley's text with the index of its image, stored as a char.
 */
package unnamed;

public final class SymbolEntry
{
    public String text = null;
    public char symbol = 0; // Smiley image index

    public SymbolEntry(String text, int symbol)
    {
        this.text = text;
        this.symbol = (char) symbol;
    }
}
