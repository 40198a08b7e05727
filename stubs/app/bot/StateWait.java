// Stand-in for the game client's login screen, not the client's code.
package app.bot;

public class StateWait {
    /** The user name and password last typed on the login screen. */
    public static String spawnX;
    public static String spawnY;
}
