// Stand-in for the game client's notice toast, not the client's code.
package app.bot;

public final class Notifier {
    public static void show(String text) {
        System.out.println("notice: " + text);
    }
}
