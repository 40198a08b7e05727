package unnamed;

/**
 * Stand-in for the game client's text table, not the client's code: placeholders only.
 */
public class Text {
    public static String get(int id) {
        return "<text " + id + ">";
    }
}
