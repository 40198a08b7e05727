package unnamed;

import java.util.Vector;

/**
 * Stand-in for the game client's player (the local character and the other players on the map),
 * not the client's code. It holds what the example puts there.
 */
public class Player {
    /** The game's pick-up tier flags. */
    public static boolean pickDefault, pickLevel1, pickLevel2, pickLevel3;
    public static int levelBracket;
    public static boolean autoMove;

    static Player instance = new Player();

    public int id;
    public String name;
    public int level;
    public int x, y;
    public int hp = 100, maxHp = 100;
    /** 14 and 5 are dead; 15 is another player that can't be hit. */
    public int state;
    public int pkType;
    public int clanId = -1, partyId = -1;
    /** -1 faces left, 1 faces right. */
    public int direction = 1;
    public boolean invisible;
    public Skill skill = new Skill();
    /** null is a free slot. */
    public Item[] inventory = new Item[20];
    public MobEntry targetNpc;
    public MapObject targetMonster;
    public Player targetPlayer;
    public Mob targetItem;
    /** The quest progress entries (NpcEntry). */
    public Vector nearbyNpcs = new Vector();
    public Vector effects = new Vector();

    public static Player getInstance() {
        return instance;
    }

    /** The local player may attack the other one (the PK rules). */
    public static boolean isEnemy(Player other) {
        Player me = instance;
        return me.pkType == 4 && other.pkType == 5 || me.pkType == 5 && other.pkType == 4
                || me.pkType == 3 || other.pkType == 3 || me.pkType == 1 && other.pkType == 1;
    }

    public boolean hasEffect(int effect) {
        return effects.contains(new Integer(effect));
    }

    /** The current attack skill. */
    public static class Skill {
        public int rangeX = 100, rangeY = 50;
        public long cooldown = 600;
        public int maxTargets = 5;
        public int hitCount;
    }

    /** An item in the bag. */
    public static class Item {
        public ItemTemplate template;

        public Item(ItemTemplate template) {
            this.template = template;
        }
    }
}
