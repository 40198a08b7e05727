package unnamed;

/**
 * Stand-in for the game client's route and heal mode (named AttackSender here), not the client's
 * code. Its zone change is a request: it is printed and keeps opcode 28 in
 * PacketHandler.pendingOpcode.
 */
public class AttackSender {
    public static final byte CHANGE_ZONE = 28;

    public static boolean autoRoute;
    public static boolean noPickup;
    public static boolean autoHeal;
    public static HealPoint healPoint;
    public static int healThreshold;
    /** A zone change waits for its 117. */
    public static boolean travelling;

    public static void reset() {
        travelling = false;
    }

    public static void refresh() {
        travelling = false;
    }

    public static void stop() {
        autoRoute = false;
        travelling = false;
    }

    public static void changeZone(int zone, int x, int y) {
        travelling = true;
        PacketHandler.pendingOpcode = CHANGE_ZONE;
        System.out.println("send zone " + zone + " at " + x + " " + y);
    }

    public static void sendSkill(int zone, int x, int y) {
        changeZone(zone, x, y);
    }

    public static class HealPoint {
        public int mapId, x, y;
    }
}
