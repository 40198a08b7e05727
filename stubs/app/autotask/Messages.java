package app.autotask;

/**
 * Stand-in for the game client's "waiting for the server" lock, not the client's code.
 */
public final class Messages {
    public static boolean waiting;

    public static void begin() {
        waiting = true;
    }

    public static void cancel() {
        waiting = false;
    }
}
