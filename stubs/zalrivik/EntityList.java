// Stand-in for the game client's object list, not the client's code.
package zalrivik;

import java.util.Vector;

public class EntityList extends Vector {
}
