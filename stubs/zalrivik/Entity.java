// Stand-in for the game client's monster class and its template table, not the client's code.
package zalrivik;

public class Entity {
    // The client's monster names are its texts: placeholders here
    public static Template[] templates = new Template[256];

    static {
        for (int i = 0; i < templates.length; i++) {
            templates[i] = new Template();
            templates[i].name = "<monster " + i + ">";
        }
    }

    public byte id;
    public int kind, team, x, y, topY, hp, targetId;

    public static class Template {
        public String name;
    }
}
