// Stand-in for the game client's object list, not the client's code.
package app.bot;

import java.util.Vector;

public class ObjectList extends Vector {
}
