// Stand-in for the game client's NPC entry on the map, not the client's code.
package zalrivik;

public class GroundItem {
    public int x, y;
    public Info info = new Info();

    public static class Info {
        public int type;
    }
}
