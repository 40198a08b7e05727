// Stand-in for the game client's clock and its config constants, not the client's code.
// No licence here: the expected signature stays empty and nothing sets it.
package zalrivik;

public class Clock {
    public static String expectedSignature = "";
    // The stand-in's own separators, in place of the client's
    public static String[] markers = {"#", "|"};

    public static long now() {
        return System.currentTimeMillis();
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }
}
