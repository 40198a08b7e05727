package app.autotask;

/**
 * Stand-in for the game client's login screen with its saved login, not the client's code.
 */
public final class GameScene {
    public static String defaultMap;
    public static String defaultSpot;
}
