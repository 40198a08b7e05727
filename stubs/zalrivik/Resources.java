// Stand-in for the game client's resource texts, not the client's code: placeholders only.
package zalrivik;

public class Resources {
    public static String reconnectMessage = "<text reconnect>";
}
