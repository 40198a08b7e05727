package app.autotask;

/**
 * Stand-in for the game client's route, not the client's code.
 */
public final class RouteClearer {

    public static void clear() {
        System.out.println("route cleared");
    }
}
