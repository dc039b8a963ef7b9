package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class Theme
{
    /*
     * 0 contact status strip (15-pixel frames: unread mark, then status + 1), 1 group strip
     * (9-pixel frames: +1 items shown, +2 no unread), 2 and 3 the same for the selected row,
     * 4 header tile.
     */
    public static Image[] icons = new Image[5];
    public static Font fontDefault = Font.getDefaultFont();
    public static Font fontPlain = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static Font fontBold = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    public static int colorGray = 0x888888;
    public static int colorOnlineGreen = 0x00c000;
    public static int colorLime = 0xa0ff40;
    public static int colorDark = 0x102030;
    public static int colorBlue = 0x2040ff;
    public static int colorWhite = 0xffffff;

    public final void loadIcons()
    {
        // This order fixes the icon indexes described above.
        String[] names = { "contacts", "groups", "contacts_selected", "groups_selected", "header" };
        for (int i = 0; i < names.length; i++)
            try
            {
                // A missing image leaves its slot null, and the other icons still load.
                icons[i] = Image.createImage("/icons/" + names[i] + ".png");
            }
            catch (Exception e)
            {
                System.out.println(e);
            }
    }
}
