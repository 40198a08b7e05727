package unnamed;

/**
 * Stand-in for the game client's class registry, not the client's code: it registers nothing.
 */
public class Static {
    public static void regClass(int id) {
    }
}
