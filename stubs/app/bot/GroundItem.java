// Stand-in for the game client's NPC on the map, not the client's code.
package app.bot;

public class GroundItem {
    public int x;
    public int y;
    public Info info;

    public GroundItem(int type, int x, int y) {
        this.info = new Info();
        this.info.templateId = type;
        this.x = x;
        this.y = y;
    }

    /** The NPC's template: 25 quest, 5 next map, 4 shop. */
    public static final class Info {
        public int templateId;
    }
}
