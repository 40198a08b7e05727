// Stand-in for the game client's network sender under another name (NetworkSender), not the client's code.
package app.bot;

public final class NetworkSender {
    public static PacketSender get() {
        return PacketSender.getInstance();
    }
}
