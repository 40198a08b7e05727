package unnamed;

/**
 * Stand-in for the game client's connection, not the client's code.
 */
public class GameClient {
    public static boolean reconnecting;

    private static GameClient instance = new GameClient();

    /** Set on login, dropped by connect(). */
    public boolean connected = true;

    public static GameClient getInstance() {
        return instance;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isLoggedIn() {
        return isConnected();
    }

    /** Drops the link, so that the bot logs in anew. */
    public void connect() {
        System.out.println("connection dropped");
        connected = false;
    }
}
