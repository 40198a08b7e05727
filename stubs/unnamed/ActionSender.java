package unnamed;

/**
 * Stand-in for the game client's wait on a teleport or map change (named ActionSender here), not
 * the client's code.
 */
public class ActionSender {
    public static boolean waiting;

    public static void beginWait() {
        waiting = true;
    }

    public static void endWait() {
        waiting = false;
    }

    public static void stop() {
        beginWait();
    }

    public static void reset() {
        endWait();
    }
}
