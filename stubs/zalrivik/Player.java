// Stand-in for the game client's character class (the local character and the other players),
// not the client's code.
package zalrivik;

import java.util.Vector;

public class Player {
    private static final Player local = new Player();

    public static boolean farPickupMode;
    public static boolean attackBosses;
    public static boolean attackElites;
    public static boolean attackAll;
    public static int levelBand;
    public static boolean rebuildState;

    public String name;
    public int id, level, x, y, hp, maxHp, guildId = -1, allyId = -1, direction = 1, role, stance;
    public boolean hidden;
    public Slot[] slots;
    public Stats stats = new Stats();
    public Vector nearbyNpcs = new Vector();
    public GroundItem pickupTarget;
    public Entity targetEntity;
    public Player targetPlayer;
    public Target targetMob;

    public static Player current() {
        return local;
    }

    // Another player can be fought when it is not the local character and is in sight
    public static boolean canTarget(Player p) {
        return p != null && p != local && !p.hidden;
    }

    // The stand-in's characters carry no status effects
    public boolean hasStatus(int status) {
        return false;
    }

    public static class Stats {
        public int rangeX, rangeY, maxTargets, comboCount;
        public long delayMs;
    }

    public static class Slot {
        public Item item;
    }

    public static class Item {
        public int itemId;
    }
}
