// Stand-in for the game client's map state (map id, zone and tiles), not the client's code.
package zalrivik;

public class MapState {
    public static short currentMap;
    public static int previousMap;

    // The stand-in's maps are open ground: every tile can be stood on
    public static boolean isBlocked(int x, int y, int layer) {
        return true;
    }
}
