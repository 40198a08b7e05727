package unnamed;

/**
 * Stand-in for the game client's quest progress entry (named NpcEntry here), not the client's code.
 */
public class NpcEntry {
    /** 0 or 3: an active quest. */
    public int type;
    /** The monster template to kill. */
    public int targetId;
    /** Progress and goal. */
    public int hp, maxHp;
}
