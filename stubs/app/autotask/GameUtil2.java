package app.autotask;

import java.util.Vector;

/**
 * Stand-in for the game client's second utility class (login data, chat tag, movement and
 * split), not the client's code. No licence is held here: the names it gives are the
 * character's own.
 */
public final class GameUtil2 {
    public static Object instance;
    public static String targetMap;
    public static String targetSpot;
    public static String[] spawnLayers = {"<server 0>"};
    private static final Navigator navigator = new Navigator();

    /** Moves the player up when no standable row lies near the target. */
    public static final class Navigator {
        public void search(int gap) {
            moveTo(Player.current().x, Player.current().y - gap);
        }

        public void walkUp(int gap) {
            search(gap);
        }
    }

    public static Navigator getInstance() {
        return navigator;
    }

    public static Navigator instance() {
        return getInstance();
    }

    public static String tag() {
        return "<text tag>";
    }

    public static String ownerName() {
        return Player.current().savedLocation;
    }

    public static String getName() {
        return Player.current().savedLocation;
    }

    public static void showCountdown(long seconds) {
        System.out.println("countdown: " + seconds);
    }

    public static void say(String text) {
        System.out.println("say: " + text);
    }

    public static void moveTo(int x, int y) {
        Player.current().x = x;
        Player.current().y = y;
        System.out.println("move to " + x + " " + y);
    }

    public static String[] split(String s, String sep) {
        Vector parts = new Vector();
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
}
