package app.autotask;

/**
 * Stand-in for the game client's saved position (x, y and zone), not the client's code.
 */
public final class Destination {
    public int x;
    public int y;
    public int mapGroup;

    public Destination(int x, int y, int zone) {
        this.x = x;
        this.y = y;
        this.mapGroup = zone;
    }
}
