// Stand-in for the game client's helper GameUtil2 (GameCommands under another name), not the client's code.
package app.bot;

public final class GameUtil2 {
    public static String getName() {
        return Hero.current().name;
    }

    public static GameCommands.Navigator instance() {
        return GameCommands.getNavigator();
    }

    public static void moveTo(int x, int y) {
        GameCommands.moveTo(x, y);
    }

    public static String[] split(String s, String sep) {
        return GameCommands.split(s, sep);
    }
}
