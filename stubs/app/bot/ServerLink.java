// Stand-in for the game client's server connection, not the client's code.
package app.bot;

public final class ServerLink {
    public static boolean reconnecting;
    private static final ServerLink instance = new ServerLink();
    public boolean connected = true;

    public static ServerLink getInstance() {
        return instance;
    }

    public boolean isConnected() {
        return connected;
    }

    public void reconnect() {
        connected = true;
        System.out.println("reconnect");
    }
}
