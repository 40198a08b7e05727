// Stand-in for the game client's utility class (moving, splitting, login data), not the client's code.
package zalrivik;

import java.util.Vector;

public class GameUtil {
    public static Object gameRef;
    public static String startMap;
    public static String startPoint;
    public static int[] startCoords = new int[1];
    private static final Navigator navigator = new Navigator();

    // The value the client computes from the running game; here the character's name
    public static String computeSignature() {
        return Player.current().name;
    }

    public static void moveTo(int x, int y) {
        Player.current().x = x;
        Player.current().y = y;
        System.out.println("move to " + x + " " + y);
    }

    public static Navigator navigator() {
        return navigator;
    }

    public static void say(String text) {
        System.out.println("say: " + text);
    }

    public static String[] split(String text, String sep) {
        Vector parts = new Vector();
        int from = 0, at;
        while ((at = text.indexOf(sep, from)) >= 0) {
            parts.addElement(text.substring(from, at));
            from = at + sep.length();
        }
        parts.addElement(text.substring(from));
        String[] out = new String[parts.size()];
        parts.copyInto(out);
        return out;
    }

    // The client's chat prefix is one of its texts
    public static String tag() {
        return "<tag>";
    }

    public static void waitSeconds(long seconds) {
        System.out.println("reconnect in " + seconds + " s");
    }

    public static class Navigator {
        public void adjust(int dy) {
            System.out.println("adjust " + dy);
        }

        public void adjustY(int dy) {
            adjust(dy);
        }
    }
}
