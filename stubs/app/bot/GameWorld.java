// Stand-in for the game client's world screen and its lists, not the client's code.
package app.bot;

import java.util.Vector;

public class GameWorld {
    /** Items lying on the map (Target). */
    public static Vector targets = new Vector();
    /** NPCs on the map (GroundItem). */
    public static Vector groundItems = new Vector();
    /** Monsters on the map (MapObject). */
    public static Vector mapObjects = new Vector();
    /** Other players on the map (Hero). */
    public static Vector heroes = new Vector();
    /** Map height in rows of 24 px. */
    public static int mapHeight = 20;
    private static final Controller controller = new Controller();

    public static Controller getController() {
        return controller;
    }

    public static void handleDisconnect() {
        System.out.println("world reload");
    }

    /** The client's own attack control. */
    public static final class Controller {
        public void attack(boolean on) {
            System.out.println("client attack " + (on ? "on" : "off"));
        }
    }
}
