// Stand-in for the game client's wait-for-reply guard as the task package reaches it, not the client's code.
package zalrivik.task;

import zalrivik.ActionSender;

public class ActionGuard {
    public static void cancelAction() {
        ActionSender.begin();
    }

    public static void resetAction() {
        ActionSender.end();
    }
}
