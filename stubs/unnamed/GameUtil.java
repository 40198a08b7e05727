package unnamed;

/**
 * Stand-in for the game client's utilities (named GameUtil here), not the client's code. It holds
 * no licence: the expected key and owner stay empty. The text markers are the stand-in's own.
 */
public class GameUtil {
    public static String expectedKey = "";
    public static String ownerName = "";
    /** Markers of the time-limit text: [0] before the seconds, [1] after them. */
    public static String[] separators = {"=", ";"};
    /** Quest texts: [0] the end of the quest (a placeholder), [1] before the count, [2] after it. */
    public static String[] messages = {"<message 0>", ":", "/"};

    public static long now() {
        return System.currentTimeMillis();
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
