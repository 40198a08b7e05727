// Stand-in for the game client's item filter settings (true = pick up), not the client's code.
package zalrivik;

import java.util.Vector;

public class FilterConfig {
    public static boolean skip493, skipRank27, skip959, skip213, skip214, skip215, skip216, skip217, skip218;
    public static boolean skip958, skip960, skip961, skip188, skip189, skip190, skip191, skip192;
    public static boolean skipRanges, skipAll;
    public static Vector customList = new Vector();
}
