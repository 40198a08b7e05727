package app.autotask;

/**
 * Stand-in for the game client's own auto mode and zone change sender, not the client's code.
 * The zone change is printed and kept as opcode 28.
 */
public final class AttackSender {
    public static boolean enabled;
    public static boolean hasPending;
    public static boolean hasTarget;
    public static Target target;
    public static int range;
    public static boolean waitingOk;

    /** The hp-recovery point. */
    public static final class Target {
        public int mapId;
        public int x;
        public int y;
    }

    public static void prepare() {
        hasPending = false;
    }

    public static void reset() {
        prepare();
    }

    public static void clearQueue() {
        waitingOk = false;
    }

    public static void refresh() {
        clearQueue();
    }

    public static void sendTeleport(int zone, int x, int y) {
        waitingOk = true;
        NetworkSender.send("zone " + zone + " " + x + " " + y, 28);
    }

    public static void sendSkill(int zone, int x, int y) {
        sendTeleport(zone, x, y);
    }
}
