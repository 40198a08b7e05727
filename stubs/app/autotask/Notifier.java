package app.autotask;

/**
 * Stand-in for the game client's on-screen notices, not the client's code.
 */
public final class Notifier {

    public static void show(String text) {
        System.out.println("notice: " + text);
    }
}
