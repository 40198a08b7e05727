package app.autotask;

/**
 * Stand-in for the game client's connection, not the client's code. It counts as connected on
 * every screen but the login screen.
 */
public final class GameClient {
    public static boolean waiting;
    private static final GameClient client = new GameClient();

    public static GameClient instance() {
        return client;
    }

    public boolean isLoading() {
        return !(main.game.currentScreen instanceof GameScene);
    }

    public boolean isLoggedIn() {
        return isLoading();
    }

    public void requestReset() {
        System.out.println("reconnect");
    }
}
