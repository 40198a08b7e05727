// Stand-in for the game client's player (the local one and the others), not the client's code.
package app.bot;

import java.util.Vector;

public class Hero {
    private static Hero local = new Hero();
    /** Level band and pickup filters of the local player. */
    public static int tier;
    public static boolean pickupAll;
    public static boolean includeGroup27;
    public static boolean includeGroup16;
    public static boolean includeGroup19;
    public static boolean needsReset;

    public String name;
    public int id;
    public int level = 1;
    public int x;
    public int y;
    public int hp = 100;
    public int maxHp = 100;
    /** 14 and 5 mean dead. */
    public int state;
    public int faction;
    public int partyId = -1;
    public int guildId = -1;
    public int direction = 1;
    public boolean dead;
    public MapObject combatTarget;
    public Hero attackTarget;
    public Target moveTarget;
    public GroundItem pickupTarget;
    public CombatConfig combatConfig = new CombatConfig();
    /** The bag: null is an empty slot. */
    public Slot[] skillSlots;
    /** The daily quest list (NpcEntry). */
    public Vector npcEntries = new Vector();
    /** Active effects (Integer ids). */
    public Vector statuses = new Vector();

    public static Hero current() {
        return local;
    }

    /** Makes this hero the local player. */
    public static void setCurrent(Hero hero) {
        local = hero;
    }

    public boolean hasStatus(int effect) {
        return statuses.contains(new Integer(effect));
    }

    public boolean isReachable(Hero other) {
        return other != null && other != this && !other.dead && other.hp > 0;
    }

    /** Attack range, target cap and pace. */
    public static final class CombatConfig {
        public int rangeX = 60;
        public int rangeY = 40;
        public int maxTargets = 5;
        public int phase;
        public long cooldown = 500L;
    }

    /** A bag slot holding an item. */
    public static final class Slot {
        public ItemInfo info;

        public Slot(ItemInfo info) {
            this.info = info;
        }
    }
}
