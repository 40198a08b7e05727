package unnamed;

/**
 * Stand-in for the game client's item template (of a ground item or a bag item), not the
 * client's code.
 */
public class ItemTemplate {
    public int id;
    public int group;
    /** 16, 17, 19 or 27: the item's kind, used by the pick-up tiers. */
    public int type;
    /** Always picked up, even after a refused pick-up. */
    public boolean special;

    public ItemTemplate(int id, int type) {
        this.id = id;
        this.type = type;
    }
}
