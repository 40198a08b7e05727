package app.autotask;

/**
 * Stand-in for the game client's notice texts, not the client's code: a placeholder.
 */
public final class Notices {
    public static String resetNotice = "<notice reset>";
}
