// Stand-in for the game client's "waiting for the server" state, not the client's code.
package app.bot;

public final class ActionSender {
    public static boolean waiting;

    public static void begin() {
        waiting = true;
        System.out.println("wait: on");
    }

    public static void cancel() {
        waiting = false;
        System.out.println("wait: off");
    }

    public static void sendIdle() {
        begin();
    }

    public static void sendCancel() {
        cancel();
    }
}
