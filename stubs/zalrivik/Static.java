// Stand-in for the game client's class registry, not the client's code.
package zalrivik;

import java.util.Vector;

public class Static {
    private static final Vector registered = new Vector();

    public static void regClass(int id) {
        registered.addElement(new Integer(id));
    }
}
