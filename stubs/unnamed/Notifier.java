package unnamed;

/**
 * Stand-in for the game client's on-screen notices, not the client's code: they are printed.
 */
public class Notifier {
    public static void show(String text) {
        System.out.println("notice: " + text);
    }
}
