// Stand-in for the game client's command helper (GameCommands), not the client's code.
package app.bot;

public final class GameCommands {
    public static GameCommands instance = new GameCommands();
    /** The saved user name and password, and the server list. */
    public static String spawnX;
    public static String spawnY;
    public static String[] spawnData = { "<server 0>" };
    private static final Navigator navigator = new Navigator();

    public static String getPrefix() {
        return "<prefix>";
    }

    /** The stand-in's key is the character's name; it holds no licence key. */
    public static String getKey() {
        return Hero.current().name;
    }

    public static Navigator getNavigator() {
        return navigator;
    }

    public static void waitSeconds(long seconds) {
        System.out.println("wait " + seconds + " s");
    }

    public static void showNotice(String text) {
        System.out.println("notice: " + text);
    }

    public static void moveTo(int x, int y) {
        Hero.current().x = x;
        Hero.current().y = y;
        System.out.println("move to " + x + " " + y);
    }

    public static String[] split(String s, String sep) {
        java.util.Vector parts = new java.util.Vector();
        int from = 0;
        int at;
        while ((at = s.indexOf(sep, from)) >= 0) {
            parts.addElement(s.substring(from, at));
            from = at + sep.length();
        }
        parts.addElement(s.substring(from));
        String[] out = new String[parts.size()];
        parts.copyInto(out);
        return out;
    }

    /** Climbs or drops the player by dy pixels. */
    public static final class Navigator {
        public void adjust(int dy) {
            Hero.current().y += dy;
            System.out.println("climb " + dy);
        }

        public void pathStep(int dy) {
            adjust(dy);
        }
    }
}
