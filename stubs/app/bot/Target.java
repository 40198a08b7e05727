// Stand-in for the game client's item lying on the map, not the client's code.
package app.bot;

public class Target {
    public int id;
    public int x;
    public int y;
    public boolean blocked;
    public ItemInfo info;

    public Target(int id, int x, int y, ItemInfo info) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.info = info;
    }
}
