package app.autotask;

import java.util.Vector;

/**
 * Stand-in for the game client's character (the local player and the others in
 * GameWorld.players), not the client's code.
 */
public final class Player {
    public static boolean pickupMode;
    public static boolean targetSpecial;
    public static boolean targetRare;
    public static boolean targetElite;
    public static int attackRangeLevel;
    public static boolean resetRequested;
    private static final Player self = new Player();

    public int x;
    public int y;
    public int level;
    public int hp;
    public int maxHp;
    public int kind;
    public int team;
    public int partyId = -1;
    public int guildId = -1;
    public int id;
    public int direction = 1;
    public boolean ignored;
    /** The character name. */
    public String savedLocation;
    public Slot[] skillSlots;
    public MobEntry targetEntry;
    public MapObject targetObject;
    public Mob targetMob;
    public Player targetPlayer;
    public Stats attackStats = new Stats();
    public Vector nearbyNpcs = new Vector();
    public Vector buffs = new Vector();

    public static final class Stats {
        public int rangeX;
        public int rangeY;
        public long cooldown;
        public int maxTargets;
        public int phase;
    }

    public static final class Slot {
        public Skill skill;
    }

    public static final class Skill {
        public int id;
    }

    public static Player current() {
        return self;
    }

    public static Player local() {
        return current();
    }

    public boolean hasBuff(int buff) {
        return buffs.contains(new Integer(buff));
    }

    /** The stand-in's map has no walls: every player can be reached. */
    public boolean canReach(Player other) {
        return other != null;
    }
}
