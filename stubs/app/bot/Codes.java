// Stand-in for the game client's message codes, not the client's code: a neutral placeholder.
package app.bot;

public final class Codes {
    public static String waitMessage = "<wait message>";
}
