package app.autotask;

/**
 * Stand-in for the game client's text table, not the client's code: each entry is a placeholder.
 */
public final class Text {

    public static String get(int id) {
        return "<text " + id + ">";
    }
}
