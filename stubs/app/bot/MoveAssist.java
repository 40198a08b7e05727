// Stand-in for the game client's auto-route and zone-change helper, not the client's code.
package app.bot;

public final class MoveAssist {
    /** Auto-route mode. */
    public static boolean active;
    /** Clears the ground items each pass. */
    public static boolean clearQueue;
    /** Heal spot: on when useRange, below rangeValue hp. */
    public static boolean useRange;
    public static int rangeValue;
    public static Spot target;
    /** A zone change is pending. */
    public static boolean halted;
    /** Opcode of the zone-change request, tested by the packet handler on 117. */
    public static final byte ZONE = 28;

    public static void startMove() {
        halted = false;
    }

    public static void stopMove() {
        halted = false;
    }

    public static void move(int zone, int x, int y) {
        halted = true;
        PacketHandler.lastOpcode = ZONE;
        System.out.println("send zone " + zone + " at " + x + " " + y);
    }

    /** A place on a map. */
    public static final class Spot {
        public int mapId;
        public int x;
        public int y;
    }
}
