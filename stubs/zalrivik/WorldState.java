// Stand-in for the game client's world screen and its lists, not the client's code.
package zalrivik;

import java.util.Vector;

public class WorldState {
    public static Vector monsters = new Vector();
    public static Vector mapObjects = new Vector();
    public static Vector groundItems = new Vector();
    public static Vector players = new Vector();
    public static int mapRows = 20;
    private static final Skills skills = new Skills();

    public static void reloadMap() {
        System.out.println("reload map " + MapState.currentMap);
    }

    public static Skills skills() {
        return skills;
    }

    // The client's own auto-fight
    public static class Skills {
        public void setActive(boolean on) {
            System.out.println("auto-fight " + (on ? "on" : "off"));
        }
    }
}
