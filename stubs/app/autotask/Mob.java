package app.autotask;

/**
 * Stand-in for the game client's ground item, not the client's code.
 */
public final class Mob {
    public int x;
    public int y;
    public boolean flagged;
    public int mobId;
    public Info info = new Info();

    public static final class Info {
        public boolean flagged;
        public int id;
        public int categoryCode;
        public int kindCode;
    }
}
