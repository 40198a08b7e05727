// Stand-in for the game client's connection to the server, not the client's code.
package zalrivik;

public class Connection {
    private static final Connection instance = new Connection();
    public static boolean reconnecting;
    private boolean connected = true;

    public static Connection instance() {
        return instance;
    }

    public boolean isConnected() {
        return connected;
    }

    // The client tells the add-on when the connection drops
    public void disconnect() {
        connected = false;
        System.out.println("disconnect");
        AttackManager.scheduleNextCheck();
    }
}
