package unnamed;

/**
 * Stand-in for the game client's ground item (named Mob here), not the client's code.
 */
public class Mob {
    public int id;
    public int x, y;
    public boolean picked;
    public ItemTemplate template;

    public Mob(int id, int x, int y, ItemTemplate template) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.template = template;
    }
}
