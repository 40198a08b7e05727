// Stand-in for the game client's item template, not the client's code.
package app.bot;

public final class ItemInfo {
    public int id;
    /** Special item. */
    public boolean flag;
    public int group;
    public int category;

    public ItemInfo(int id, int category) {
        this.id = id;
        this.category = category;
    }
}
