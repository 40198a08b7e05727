// Stand-in for the game client's current map, not the client's code.
package app.bot;

public final class MapInfo {
    public static short currentMap;
    /** The zone of the map, 0..29. */
    public static int currentGroup;

    /** True where the player can stand; the stand-in map is flat ground everywhere. */
    public static boolean isBlocked(int x, int y, int layer) {
        return true;
    }
}
