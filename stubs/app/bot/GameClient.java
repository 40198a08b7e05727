// Stand-in for the game client's server connection under another name (GameClient), not the client's code.
package app.bot;

public final class GameClient {
    public static ServerLink get() {
        return ServerLink.getInstance();
    }
}
