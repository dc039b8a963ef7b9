/*
 * Maps text emoticons to ten images and converts message text both ways. encodeSmileys replaces
 * each recognized emoticon with the escape char 0xFFFE followed by the entry's image index.
 * decodeSmileys turns each such pair back into the text of the first entry with that index.
 * loadSmileys must run first, since it loads the images and builds the first- and second-character
 * sets that encoding tests against.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import main.ShadowIM;

public final class SmileyTable
{
    public static Image[] smiles = null;
    public static char escapeChar = 0xFFFE;
    /**
     * Entries must stay ordered by text length, because the encoder grows its candidate buffer and
     * never shrinks it. Several texts share one index, and decoding picks the earliest, so ":-D"
     * comes back as ":D".
     */
    public static SymbolEntry[] smileyEntries =
    {
        new SymbolEntry(":D",   0),
        new SymbolEntry(":$",   1),
        new SymbolEntry("=0",   4),
        new SymbolEntry(":)",   5),
        new SymbolEntry("B)",   6),
        new SymbolEntry("8)",   6),
        new SymbolEntry(":P",   7),
        new SymbolEntry(":(",   8),
        new SymbolEntry(";)",   9),
        new SymbolEntry(":-D",  0),
        new SymbolEntry(":-$",  1),
        new SymbolEntry(":'(",  2),
        new SymbolEntry(":\"(", 2),
        new SymbolEntry(":-)",  5),
        new SymbolEntry("8-)",  6),
        new SymbolEntry("B-)",  6),
        new SymbolEntry(":-P",  7),
        new SymbolEntry(":-(",  8),
        new SymbolEntry(";-)",  9),
        new SymbolEntry("]:>",  3),
        new SymbolEntry("=-0",  4),
        new SymbolEntry("]:->", 3)
    };
    /**
     * Filled by loadSmileys with each distinct first and each distinct second character of the
     * entry texts.
     */
    public static String smileyFirstChars = null;
    public static String smileySecondChars = null;

    public final void loadSmileys()
    {
        smiles = new Image[10];
        smiles[0] = loadImage("/smiles/1.png");
        smiles[1] = loadImage("/smiles/2.png");
        smiles[2] = loadImage("/smiles/3.png");
        smiles[3] = loadImage("/smiles/4.png");
        smiles[4] = loadImage("/smiles/5.png");
        smiles[5] = loadImage("/smiles/6.png");
        smiles[6] = loadImage("/smiles/7.png");
        smiles[7] = loadImage("/smiles/8.png");
        smiles[8] = loadImage("/smiles/9.png");
        smiles[9] = loadImage("/smiles/10.png");
        smileyFirstChars = "";
        smileySecondChars = "";
        int num1 = 0;
        int num2 = 0;

        int i;
        for (i = 0; i < smileyEntries.length; ++i)
        {
            // Every entry text needs at least two characters, or charAt(1) throws.
            char first = smileyEntries[i].text.charAt(0);
            char second = smileyEntries[i].text.charAt(1);
            if (smileyFirstChars.indexOf(first) == -1)
                smileyFirstChars = new StringBuffer().append(smileyFirstChars).append(first).toString();
            if (smileySecondChars.indexOf(second) == -1)
                smileySecondChars = new StringBuffer().append(smileySecondChars).append(second).toString();
        }
    }

    /**
     * Returns null for an index at or past the array length, and throws if loadSmileys has not run
     * yet, since smiles is then null.
     */
    public static Image getSmiley(char number)
    {
        if (smiles.length > number) return smiles[number];
        else return null;
    }

    /**
     * Each load first advances the wait canvas by one. A failed load leaves that slot null instead
     * of stopping the rest.
     */
    private static Image loadImage(String path)
    {
        Image image = null;
        ShadowIM.WAITCANVAS.advance(0x0001);
        try
        {
            image = Image.createImage(path);
        }
        catch (Exception exc)
        {}
        return image;
    }

    public static String encodeSmileys(String input)
    {
        int inputLen = input.length();
        StringBuffer resultBuffer = new StringBuffer();
        for (int i = 0; i < inputLen; i++)
        {
            char currentChar = input.charAt(i);
            // Escape chars already in the input are dropped, so they cannot pass for an encoded
            // emoticon.
            if (currentChar == escapeChar) continue;
            
            // A first-set character in the last position is copied as is, since no pair can start
            // there.
            if (smileyFirstChars.indexOf(currentChar) >= 0 && i < inputLen - 1)
            {
                i++;
                StringBuffer smileyBuffer;
                (smileyBuffer = new StringBuffer()).append(currentChar);
                currentChar = input.charAt(i);
                smileyBuffer.append(currentChar);
                
                if (smileySecondChars.indexOf(currentChar) >= 0)
                {
                    int entryIndex = 0;
                    for (entryIndex = 0; entryIndex < smileyEntries.length; entryIndex++)
                    {
                        // Characters read to reach a longer entry's length stay in the buffer.
                        // When the input ends before that length, the scan stops and the buffer is
                        // copied unchanged; for example, ":-" at the end of the input stays ":-".
                        while (smileyBuffer.length() < smileyEntries[entryIndex].text.length() && i < inputLen - 1)
                        {
                            i++;
                            smileyBuffer.append(input.charAt(i));
                        }
                        if (smileyBuffer.length() < smileyEntries[entryIndex].text.length()) break;
                        if (smileyBuffer.toString().equals(smileyEntries[entryIndex].text))
                        {
                            (smileyBuffer = new StringBuffer()).append(escapeChar);
                            smileyBuffer.append(smileyEntries[entryIndex].symbol);
                            break;
                        }
                    }
                    resultBuffer.append(smileyBuffer);
                }
                else resultBuffer.append(smileyBuffer);
            }
            else resultBuffer.append(currentChar);
        }
        return resultBuffer.toString();
    }

    public static String decodeSmileys(String encoded)
    {
        int length = encoded.length();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < length; i++)
        {
            char current = encoded.charAt(i);
            if (current == escapeChar)
            {
                // An escape in the last position throws StringIndexOutOfBoundsException. An index
                // that matches no entry adds nothing to the output.
                char nextChar = encoded.charAt(++i);
                for (int j = 0; j < smileyEntries.length; j++)
                {
                    if (smileyEntries[j].symbol == nextChar)
                    {
                        buffer.append(smileyEntries[j].text);
                        break;
                    }
                }
            }
            else buffer.append(current);
        }
        return buffer.toString();
    }
}
