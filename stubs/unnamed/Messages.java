package unnamed;

/**
 * Stand-in for the game client's message table, not the client's code: placeholders only.
 */
public class Messages {
    public static String loading = "<loading>";
}
