package app.autotask;

import java.util.Vector;

/**
 * Stand-in for the game client's object list, not the client's code.
 */
public final class ObjectList extends Vector {
}
