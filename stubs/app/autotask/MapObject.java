package app.autotask;

/**
 * Stand-in for the game client's monster, not the client's code. status 0 and 1 mean not
 * attackable. The template names are placeholders.
 */
public final class MapObject {
    public static Template[] templates = new Template[256];
    public byte id;
    public int status = 2;
    public int layer;
    public int visible = 1;
    public int baseY;
    public int x;
    public int y;
    public int mobId;
    public int tag;
    public byte type;

    public static final class Template {
        public String name;
    }

    static {
        for (int i = 0; i < templates.length; i++) {
            templates[i] = new Template();
            templates[i].name = "<mob " + i + ">";
        }
    }
}
