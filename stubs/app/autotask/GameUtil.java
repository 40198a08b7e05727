package app.autotask;

/**
 * Stand-in for the game client's utility class (clock, sleep, licence values and the text
 * table's separators), not the client's code. The expected owner and name stay empty and
 * nothing sets them. The separators are the stand-in's own choice, not the client's text.
 */
public final class GameUtil {
    public static String expectedOwner = "";
    public static String expectedName = "";
    /** [0] prefix and field separator, [1] section separator. */
    public static String[] markers = {"#", "/"};
    /** [0] a placeholder text, [1] field separator, [2] section separator. */
    public static String[] separators = {"<text s0>", ":", ";"};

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
