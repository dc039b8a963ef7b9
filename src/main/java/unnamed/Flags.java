/*
 * Holds two global display switches, both on at startup.
 */
package unnamed;

public final class Flags
{
    public static boolean sortByStatus = true;
    public static boolean showGroups = true;
}
