// Stand-in for the game client's ground item, not the client's code.
package zalrivik;

public class Target {
    public int uid, x, y;
    public boolean skipped;
    public Info info = new Info();

    public static class Info {
        public int id, rank, kind;
        public boolean protectedFlag;
    }
}
