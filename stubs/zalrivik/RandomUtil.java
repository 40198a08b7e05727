// Stand-in for the game client's random helper, not the client's code. nextInt(n) gives 0..n.
package zalrivik;

import java.util.Random;

public class RandomUtil {
    private static final Random random = new Random();

    public static int nextInt(int n) {
        return random.nextInt(n + 1);
    }

    public static int next(int n) {
        return nextInt(n);
    }
}
