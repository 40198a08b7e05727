package unnamed;

/**
 * Stand-in for the game client's monster on the map (named MapObject here), not the client's code.
 */
public class MapObject {
    /** Monster templates; the names come from the client's text tables, here placeholders. */
    public static Template[] templates = new Template[512];

    static {
        for (int i = 0; i < templates.length; i++) {
            templates[i] = new Template("<monster " + i + ">");
        }
    }

    /** The id on the map, the key of PacketHandler.pendingItems. */
    public byte id;
    /** 0 and 1 can't be targeted. */
    public int state = 2;
    public int x, y;
    /** The top of the sprite: where the search for ground below starts. */
    public int top;
    public int rank;
    public int hp = 100;
    /** The template id. */
    public int typeId;
    /** 0 while it can be attacked. */
    public int dead;
    /** The category (1, 19, 27). */
    public byte kind;

    public MapObject(byte id, int typeId, int x, int y) {
        this.id = id;
        this.typeId = typeId;
        this.x = x;
        this.y = y;
        this.top = y;
    }

    public static class Template {
        public String name;

        public Template(String name) {
            this.name = name;
        }
    }
}
