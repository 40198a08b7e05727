package app.autotask;

/**
 * Stand-in for the game client's NPC on the map, not the client's code.
 */
public final class MobEntry {
    public int x;
    public int y;
    public Info npcInfo = new Info();

    public static final class Info {
        public int type;
    }
}
