package unnamed;

/**
 * Stand-in for the game client's destination (a position in a zone), not the client's code.
 */
public class Destination {
    public int x, y, map;

    public Destination(int x, int y, int map) {
        this.x = x;
        this.y = y;
        this.map = map;
    }
}
