// Stand-in for the game client's wait-for-reply guard around a request, not the client's code.
package zalrivik;

public class ActionSender {
    private static boolean waiting;

    public static void begin() {
        waiting = true;
    }

    public static void end() {
        waiting = false;
    }
}
