package app.autotask;

import java.util.Vector;

/**
 * Stand-in for the game client's world screen and its lists, not the client's code. The lists
 * hold what the example puts on the map.
 */
public final class GameWorld {
    public static Vector mapObjects = new Vector();
    public static Vector mapEntries = new Vector();
    public static Vector mobs = new Vector();
    public static Vector players = new Vector();
    public static int mapRows = 20;
    private static final Control control = new Control();

    /** The client's own skill auto-attack. */
    public static final class Control {
        public void setAttacking(boolean on) {
            System.out.println("player control attacking " + on);
        }
    }

    public static void reset() {
        System.out.println("world reset");
    }

    public static Control playerControl() {
        return control;
    }
}
