package unnamed;

/**
 * Stand-in for the game client's login screen, not the client's code.
 */
public class GameScene {
    /** The account of the last login. */
    public static String savedUsername, savedPassword;
}
