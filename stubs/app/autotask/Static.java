package app.autotask;

/**
 * Stand-in for the game client's class registry, not the client's code.
 */
public final class Static {

    public static void regClass(int id) {
    }
}
