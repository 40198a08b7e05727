package unnamed;

/**
 * Stand-in for the game client's route step (named RouteClearer here), not the client's code.
 */
public class RouteClearer {
    public static int step;

    /** Goes on to the next point of the route. */
    public static void next() {
        step++;
        System.out.println("route step " + step);
    }
}
