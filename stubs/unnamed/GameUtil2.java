package unnamed;

import java.util.Vector;

/**
 * Stand-in for the game client's second utility class (the character, the account, walking),
 * not the client's code.
 */
public class GameUtil2 {
    public static GameUtil2 instance = new GameUtil2();
    public static String username, password;
    public static String[] servers = {"<server 0>"};
    private static long lastCountdown = -1;

    public static GameUtil2 getInstance() {
        return instance;
    }

    public static GameUtil2 getPathFinder() {
        return instance;
    }

    /** This install's key: the account it logged in with. */
    public static String getKey() {
        return username != null ? username : GameScene.savedUsername;
    }

    public static String getName() {
        return Player.getInstance().name;
    }

    public static String getPrefix() {
        return "<prefix>";
    }

    public static void showCountdown(long seconds) {
        if (seconds != lastCountdown) {
            lastCountdown = seconds;
            System.out.println("countdown: " + seconds);
        }
    }

    public static void showMessage(String text) {
        System.out.println("message: " + text);
    }

    /** Walks the player there. */
    public static void moveTo(int x, int y) {
        Player.getInstance().x = x;
        Player.getInstance().y = y;
        System.out.println("move to " + x + " " + y);
    }

    /** Moves the player up or down by dy. */
    public void jump(int dy) {
        Player.getInstance().y -= dy;
        System.out.println("jump " + dy);
    }

    public void climb(int dy) {
        jump(dy);
    }

    public static String[] split(String text, String separator) {
        Vector parts = new Vector();
        int from = 0;
        int at;
        while ((at = text.indexOf(separator, from)) >= 0) {
            parts.addElement(text.substring(from, at));
            from = at + separator.length();
        }
        parts.addElement(text.substring(from));
        String[] out = new String[parts.size()];
        parts.copyInto(out);
        return out;
    }
}
