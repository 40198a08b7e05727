// Stand-in for the game client's notices, not the client's code.
package zalrivik;

public class Notifier {
    public static void show(String text) {
        System.out.println("notice: " + text);
    }
}
