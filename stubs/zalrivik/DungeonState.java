// Stand-in for the game client's login screen and its saved login data, not the client's code.
package zalrivik;

public class DungeonState {
    public static String defaultMap;
    public static String defaultPoint;
}
