// Stand-in for the game client's monster, not the client's code.
package app.bot;

public class MapObject {
    /** Monster templates; the names are neutral placeholders. */
    public static Template[] templates = new Template[256];

    static {
        for (int i = 0; i < templates.length; i++) {
            templates[i] = new Template("<monster " + i + ">");
        }
    }

    public byte id;
    public int typeId;
    public int x;
    public int y;
    public int baseY;
    /** 0 and 1 mean dead or dying. */
    public int state = 2;
    /** Tier 0..3. */
    public int side;
    public int durability = 100;
    public int reserved;

    public MapObject(int id, int typeId, int x, int y) {
        this.id = (byte) id;
        this.typeId = typeId;
        this.x = x;
        this.y = y;
        this.baseY = y;
    }

    public static final class Template {
        public String name;

        public Template(String name) {
            this.name = name;
        }
    }
}
