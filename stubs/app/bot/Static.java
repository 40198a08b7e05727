// Stand-in for the game client's class registry, not the client's code.
package app.bot;

import java.util.Vector;

public final class Static {
    /** Ids of the classes registered with the client, in order. */
    public static Vector registered = new Vector();

    public static void regClass(int id) {
        registered.addElement(new Integer(id));
    }
}
