// Stand-in for the game client's utility class as the task package reaches it, not the client's code.
package zalrivik.task;

import zalrivik.GameUtil;
import zalrivik.Player;

public class PlayerActions {
    public static void moveTo(int x, int y) {
        GameUtil.moveTo(x, y);
    }

    public static GameUtil.Navigator pathfinder() {
        return GameUtil.navigator();
    }

    public static String playerName() {
        return Player.current().name;
    }

    public static String[] split(String text, String sep) {
        return GameUtil.split(text, sep);
    }
}
