// Stand-in for the game client's helper GameUtil (the clock under another name), not the client's code.
package app.bot;

public final class GameUtil {
    /** The expected name: empty, no licence here, and nothing sets it. */
    public static String expectedName = "";
    /** Markers of the quest NPC's text: the stand-in's own choice. */
    public static String[] markers = { "<m0>", "<m1>", "<m2>" };

    public static long nowMillis() {
        return Clock.now();
    }

    public static void sleep(long ms) {
        Clock.sleep(ms);
    }
}
