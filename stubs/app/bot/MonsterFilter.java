// Stand-in for the game client's pickup filter settings, not the client's code.
package app.bot;

import java.util.Vector;

public final class MonsterFilter {
    public static boolean ignoreRange;
    public static boolean ignoreClass27;
    public static boolean ignore959;
    public static boolean ignore213;
    public static boolean ignore214;
    public static boolean ignore215;
    public static boolean ignore216;
    public static boolean ignore217;
    public static boolean ignore218;
    public static boolean ignore958;
    public static boolean ignore960;
    public static boolean ignore961;
    public static boolean ignore188;
    public static boolean ignore189;
    public static boolean ignore190;
    public static boolean ignore191;
    public static boolean ignore192;
    public static boolean ignoreSpecial;
    public static boolean ignoreAll;
    /** Item ids to pick up (SkillFilter). */
    public static Vector skillFilters = new Vector();
}
