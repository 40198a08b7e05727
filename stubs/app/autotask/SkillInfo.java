package app.autotask;

/**
 * Stand-in for the game client's current map (map id, zone and standable cells), not the
 * client's code.
 */
public final class SkillInfo {
    public static short mapId;
    public static int mapGroup;

    /** Every cell inside the map's rows can be stood on. */
    public static boolean isWalkable(int x, int y, int size) {
        return y >= 0 && y < GameWorld.mapRows * 24;
    }

    public static boolean isBlocked(int x, int y, int size) {
        return isWalkable(x, y, size);
    }
}
