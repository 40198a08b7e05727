// Stand-in for the game client's auto-route fallback, not the client's code.
package app.bot;

public final class FallbackHandler {
    /** Nothing in range on this stop: the route goes on to its next stop. */
    public static void handle() {
        System.out.println("route: next stop");
    }
}
