// Stand-in for the game client's clock and its tables, not the client's code.
package app.bot;

public final class Clock {
    /** The expected key: empty, no licence here, and nothing sets it. */
    public static String expectedKey = "";
    /** Separators of the wait message: the stand-in's own choice. */
    public static String[] tokens = { "<t0>", "<t1>" };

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
