package unnamed;

/**
 * Stand-in for the game client's map point (a position in a zone), not the client's code.
 */
public class MapPoint {
    public int x, y, zone;

    public MapPoint(int x, int y, int zone) {
        this.x = x;
        this.y = y;
        this.zone = zone;
    }
}
