package app.autotask;

import java.util.Vector;

/**
 * Stand-in for the game client's pickup filters, not the client's code.
 */
public final class SkillConfig {
    public static boolean pickItem493, pickCategory27, pickItem959, pickItem213, pickItem214, pickItem215;
    public static boolean pickItem961, pickItem958, pickItem216, pickItem217, pickItem218, pickItem960;
    public static boolean pickItem188, pickItem189, pickItem190, pickItem191, pickItem192;
    public static boolean pickItemRanges;
    /** The stand-in's menu picks up every item. */
    public static boolean pickAll = true;
    public static Vector customList = new Vector();
}
