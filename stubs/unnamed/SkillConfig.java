package unnamed;

import java.util.Vector;

/**
 * Stand-in for the game client's pick-up filter set from its menu (named SkillConfig here), not the
 * client's code.
 */
public class SkillConfig {
    public static boolean pickItem493, pickType27, pickItem959, pickItem213, pickItem214, pickItem215,
            pickItem961, pickItem958, pickItem216, pickItem217, pickItem218, pickItem960, pickItem188,
            pickItem189, pickItem190, pickItem191, pickItem192, pickItemGroup, pickAll;
    /** SkillEntry elements. */
    public static Vector customItems = new Vector();
}
