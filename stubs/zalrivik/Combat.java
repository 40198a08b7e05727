// Stand-in for the game client's route and zone helper, not the client's code.
package zalrivik;

public class Combat {
    public static boolean active;
    public static boolean clearBeforeAttack;
    public static boolean recoverEnabled;
    public static int hpThreshold;
    public static PendingAction pendingDest;
    public static boolean awaitingReply;

    public static void start() {
        awaitingReply = false;
    }

    // Redraws the client's route panel; the stand-in has none
    public static void refresh() {
    }

    // Changes zone, then goes to x, y
    public static void castAt(int zone, int x, int y) {
        awaitingReply = true;
        PacketSender.instance().sendZone(zone);
        GameUtil.moveTo(x, y);
    }
}
