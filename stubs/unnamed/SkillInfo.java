package unnamed;

/**
 * Stand-in for the game client's current map (named SkillInfo here), not the client's code. The
 * map has no tile data: every spot can be stood on.
 */
public class SkillInfo {
    public static short mapId;
    /** The zone, 0..29. */
    public static int zoneId;

    public static boolean isTile(int x, int y, int layer) {
        return true;
    }

    public static boolean isBlocked(int x, int y, int layer) {
        return isTile(x, y, layer);
    }
}
