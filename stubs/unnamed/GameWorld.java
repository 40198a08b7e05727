package unnamed;

import java.util.Vector;

/**
 * Stand-in for the game client's world screen and its lists of what is on the map, not the
 * client's code. The lists hold what the example puts there.
 */
public class GameWorld {
    /** Mob elements (items on the ground). */
    public static Vector groundItems = new Vector();
    /** MapObject elements. */
    public static Vector monsters = new Vector();
    /** Player elements (the other players). */
    public static Vector players = new Vector();
    /** MobEntry elements. */
    public static Vector npcs = new Vector();
    /** The map's height in 24-px rows. */
    public static int mapRows = 20;

    private static GameWorld instance = new GameWorld();

    public static GameWorld getInstance() {
        return instance;
    }

    /** Leaves the world for the character select screen. */
    public static void restart() {
        System.out.println("restart: back to character select");
        main.instance.currentScreen = new GameScreen();
    }

    /** Hands attacking to the game's own auto-fight. */
    public void autoFight(boolean on) {
        System.out.println("auto fight " + (on ? "on" : "off"));
    }
}
