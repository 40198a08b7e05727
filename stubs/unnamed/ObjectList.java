package unnamed;

import java.util.Vector;

/**
 * Stand-in for the game client's object list, not the client's code.
 */
public class ObjectList extends Vector {
}
