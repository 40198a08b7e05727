// Stand-in for the game client's text table, not the client's code: neutral placeholders only.
package app.bot;

public final class TextTable {
    public static String text(int id) {
        return "<text " + id + ">";
    }
}
