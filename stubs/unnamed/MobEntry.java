package unnamed;

/**
 * Stand-in for the game client's NPC on the map (named MobEntry here), not the client's code.
 * Template 4 is the shop, 5 the teleporter, 25 the school's quest NPC.
 */
public class MobEntry {
    public int x, y;
    public Template template;

    public MobEntry(int templateId, int x, int y) {
        this.template = new Template(templateId);
        this.x = x;
        this.y = y;
    }

    public static class Template {
        public int id;

        public Template(int id) {
            this.id = id;
        }
    }
}
