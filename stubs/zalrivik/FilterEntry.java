// Stand-in for the game client's custom filter entry, not the client's code.
package zalrivik;

public class FilterEntry {
    public int id;
}
