package unnamed;

public final class Flags
{
    public static boolean soundEnabled = true;
    public static boolean popupEnabled = true;
}
