// Stand-in for the game client's text table, not the client's code: placeholders only.
package zalrivik;

public class Texts {
    public static String get(int id) {
        return "<text " + id + ">";
    }
}
